/*
 * Filter screen holding, for authors, categories and campuses, a selected set and a
 * selection-scope set. onCreate loads these from app storage under keys prefixed by the
 * campus_scope extra, fills three MultiSpinners from them and hides any spinner with nothing to
 * list. Fragment and spinner callbacks replace the sets as the user edits; OK writes all six sets
 * back and finishes, Cancel finishes without writing. Key suffixes are .A, .C, .L for selections
 * and .AS, .CS, .LS for scopes.
 */
package com.melvavik.demo.core;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.utils.fragments.FilterFragment;
import com.melvavik.demo.widgets.MultiSpinner;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BaseFilterActivity extends BaseActivity implements FilterFragment.FilterStateChangedListener, MultiSpinner.MultiSpinnerListener {

    /**
     * Intent extra naming the prefix of every stored key.
     */
    public static final String ARG_CAMPUS_SCOPE = "campus_scope";
    public static final String ARG_AUTHORS_LIST = "authors";
    public static final String ARG_CATEGORIES_LIST = "categories";
    public static final String ARG_YEARS_LIST = "years";

    /**
     * Null when the intent has no extras or no campus_scope extra; string concatenation then
     * yields keys such as "null.A".
     */
    private String campusScope;

    /**
     * Filled by restoreSelections and the FilterStateChangedListener callbacks; each set supplies
     * the items listed by its spinner.
     */
    private HashSet<String> selectedAuthors = new HashSet<String>();
    private HashSet<String> selectedCategories = new HashSet<String>();
    private HashSet<String> selectedCampuses = new HashSet<String>();

    /**
     * Replaced by onItemsSelected with the spinner's checked items; each set supplies the
     * preselected entries of its spinner.
     */
    private HashSet<String> authorSelectionScope = new HashSet<String>();
    private HashSet<String> categorySelectionScope = new HashSet<String>();
    private HashSet<String> campusSelectionScope = new HashSet<String>();

    @SuppressWarnings("unused")
    private int sortOrder = 0;
    NavigationBar navigationBar;
    TextView campusSelectorLabel;
    MultiSpinner campusSelector;
    TextView authorSelectorLabel;
    MultiSpinner authorSelector;
    TextView categorySelectorLabel;
    MultiSpinner categorySelector;
    Button cancelButton;
    Button okButton;

    @Override
    public void onAuthorSelectionChanged(List<String> authors) {
        // Clears and refills the same set object, so duplicates in the incoming list collapse to
        // one entry.
        selectedAuthors.clear();
        selectedAuthors.addAll(authors);
    }

    @Override
    public void onCampusSelectionChanged(List<String> campuses) {
        selectedCampuses.clear();
        selectedCampuses.addAll(campuses);
    }

    @Override
    public void onCategorySelectionChanged(List<String> categories) {
        selectedCategories.clear();
        selectedCategories.addAll(categories);
    }

    @Override
    public void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.filters_fragment);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // Title, back button and filter icon are set only when BaseActivity resolved a menu item.
        if (menuItem != null) {
            navigationBar.setTitle(menuItem.getTitle());
            navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
            navigationBar.setBackButtonVisibility(View.VISIBLE);
            // The filter icon appears only when general settings report more than one campus.
            if (MidrangeApp.from(this).generalSettings().isMultiCampus()) {
                navigationBar.setCopyButtonVisibility(View.VISIBLE);
                navigationBar.setCopyButtonImage(R.drawable.ico_filter);
            }
        }

        campusSelectorLabel = (TextView) findViewById(R.id.campusSelectorLabel);
        campusSelector = (MultiSpinner) findViewById(R.id.campusSelector);

        authorSelectorLabel = (TextView) findViewById(R.id.authorSelectorLabel);
        authorSelector = (MultiSpinner) findViewById(R.id.authorSelector);

        categorySelectorLabel = (TextView) findViewById(R.id.categorySelectorLabel);
        categorySelector = (MultiSpinner) findViewById(R.id.categorySelector);

        if (getIntent().getExtras() != null)
            campusScope = getIntent().getStringExtra(ARG_CAMPUS_SCOPE);

        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
        okButton = (Button) findViewById(R.id.ok);
        okButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Saving precedes finish so the stored lists are in place before the screen
                // closes.
                storeSelections();
                finish();
            }
        });
        // Must run before the setupSpinner calls, which read the restored sets.
        restoreSelections();
        // Passes the selected set as the spinner's items and the scope set as its checked entries;
        // e.g. authors {A, B} with scope {A} lists A and B with only A checked.
        setupSpinner(authorSelectorLabel, authorSelector, selectedAuthors, authorSelectionScope,
                getString(R.string.authors_all));
        setupSpinner(campusSelectorLabel, campusSelector, selectedCampuses, campusSelectionScope,
                getString(R.string.campus_all));
        setupSpinner(categorySelectorLabel, categorySelector, selectedCategories, categorySelectionScope,
                getString(R.string.categories_all));
    }

    @Override
    public void onItemsSelected(MultiSpinner widget, boolean[] selected) {
        if (widget.getId() == R.id.authorSelector) {
            // The mask result replaces the scope set object rather than refilling it.
            authorSelectionScope = widget.getItemsWithMask(selected);
        } else if (widget.getId() == R.id.categorySelector) {
            categorySelectionScope = widget.getItemsWithMask(selected);
        } else if (widget.getId() == R.id.campusSelector) {
            campusSelectionScope = widget.getItemsWithMask(selected);
        }
    }

    @Override
    public void onSortOrderChanged(int newOrder) {
    }

    private void setupSpinner(TextView label, MultiSpinner filter, HashSet<String> inputItems,
                              HashSet<String> selectedItems, String selectAllString) {
        // An empty item set hides both label and spinner instead of showing an empty list.
        if (inputItems.size() > 0) {
            // HashSet iteration order is unspecified, so the spinner's item order can differ
            // between runs.
            ArrayList<String> items = new ArrayList<String>(inputItems);
            ArrayList<String> selected = new ArrayList<String>(selectedItems);
            filter.setItems(items, selected, selectAllString, this);
        } else {
            label.setVisibility(View.GONE);
            filter.setVisibility(View.GONE);
        }
    }

    private void loadSelection(String key, HashSet<String> set) {
        MidrangeApp app = MidrangeApp.from(this);
        // Reads the list the app returns for the key; clearing first makes the set mirror that
        // list exactly, minus duplicates.
        List<String> list = app.getSelectedCampuses(key);
        set.clear();
        for (String item : list) {
            set.add(item);
        }
    }

    private void saveSelection(String key, HashSet<String> set) {
        // Copied into a list for storage; its order follows HashSet iteration.
        ArrayList<String> items = new ArrayList<String>(set);
        MidrangeApp.from(this).setScopeSelectionList(key, items);
    }

    protected void restoreSelections() {
        selectedCampuses.clear();
        loadSelection(campusScope + ".A", selectedAuthors);
        loadSelection(campusScope + ".C", selectedCategories);
        // Campus list comes from the app's known campuses
        List<Campus> list = MidrangeApp.from(this).getKnownCampuses();
        // A fresh set replaces the one cleared above; with a null campus list it stays empty,
        // which later hides the campus spinner, and duplicate titles collapse.
        selectedCampuses = new HashSet<String>();
        if (list != null) {
            for (Campus item : list) {
                selectedCampuses.add(item.Title);
            }
        }
        loadSelection(campusScope + ".AS", authorSelectionScope);
        loadSelection(campusScope + ".CS", categorySelectionScope);
        loadSelection(campusScope + ".LS", campusSelectionScope);
    }

    protected void storeSelections() {
        saveSelection(campusScope + ".A", selectedAuthors);
        saveSelection(campusScope + ".C", selectedCategories);
        // Written alongside the others, while restoreSelections rebuilds this set from the known
        // campuses rather than reading this key.
        saveSelection(campusScope + ".L", selectedCampuses);
        saveSelection(campusScope + ".AS", authorSelectionScope);
        saveSelection(campusScope + ".CS", categorySelectionScope);
        saveSelection(campusScope + ".LS", campusSelectionScope);
    }
}
