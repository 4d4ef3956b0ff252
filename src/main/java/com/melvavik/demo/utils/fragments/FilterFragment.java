/*
 * Shows a panel of sort and filter controls and reports each user change to the hosting activity.
 * newInstance packs the available and selected values for categories, authors and campuses, plus a
 * sort order, into the arguments bundle. onCreateView reads that bundle, and each init method
 * either fills its MultiSpinner or hides it along with its label. Radio button changes go through
 * onCheckedChanged and spinner selections through onItemsSelected, and both forward to the
 * listener captured in onAttach. That listener is null whenever the host does not implement
 * FilterStateChangedListener or the fragment is detached, and changes are then dropped.
 */
package com.melvavik.demo.utils.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.widgets.MultiSpinner;

import java.util.ArrayList;
import java.util.List;

public class FilterFragment extends Fragment implements CompoundButton.OnCheckedChangeListener, MultiSpinner.MultiSpinnerListener {

    /**
     * Values passed to onSortOrderChanged and stored under ARG_SORT_ORDER; initSortOptions treats
     * any value other than ORDER_BY_DATE as alphabetical.
     */
    public final static int ORDER_BY_DATE = 0;
    public final static int ORDER_ALPHABETICALLY = 1;
    /**
     * Presence flags. newInstance puts each one only when its list is non-empty, and the init
     * methods test whether the key exists, not its boolean value.
     */
    public static final String ARG_CATEGORY_SELECTOR = "category";
    public static final String ARG_AUTHOR_SELECTOR = "author";
    public static final String ARG_CAMPUS_SELECTOR = "campus";
    public static final String ARG_AUTHORS_LIST = "authors_list";
    public static final String ARG_CATEOGRIES_LIST = "categories_list";
    public static final String ARG_CAMPUSES_LIST = "campuses_list";
    public static final String ARG_AUTHOR_SELECTION = "authors_selection";
    public static final String ARG_CATEGORY_SELECTION = "categories_selection";
    public static final String ARG_CAMPUSES_SELECTION = "campuses_selection";
    public static final String ARG_CAMPUS_SINGLE_SELECT = "campus_single_select";
    public static final String ARG_AUTHOR_SINGLE_SELECT = "author_single_select";
    public static final String ARG_CATEGORY_SINGLE_SELECT = "category_single_select";
    public static final String ARG_SORT_ORDER = "sort_order";
    public static final String ARG_CAMPUS_TITLE = "campus_title";
    public static final String ARG_CATEGORY_TITLE = "category_title";
    private TextView campusLabel;
    private RadioButton sortByDateButton;
    private TextView categoryLabel;
    private TextView authorLabel;
    private MultiSpinner campusSpinner;
    private RadioButton sortAlphabeticallyButton;
    private MultiSpinner categorySpinner;
    private MultiSpinner authorSpinner;
    /**
     * Host activity callback, set in onAttach and cleared in onDetach.
     */
    private FilterStateChangedListener listener;

    private void initSortOptions(View v, Bundle b) {

        sortByDateButton = (RadioButton) v.findViewById(R.id.sort_by_date);
        sortAlphabeticallyButton = (RadioButton) v.findViewById(R.id.sort_alphabetically);
        // Without the key neither button is checked. The initial check is applied before the
        // listeners are attached below, so restoring the saved order does not fire
        // onSortOrderChanged.
        if (b.containsKey(ARG_SORT_ORDER)) {
            if (b.getInt(ARG_SORT_ORDER) == ORDER_BY_DATE) {
                sortByDateButton.setChecked(true);
            } else {
                sortAlphabeticallyButton.setChecked(true);
            }
        }

        sortByDateButton.setOnCheckedChangeListener(this);
        sortAlphabeticallyButton.setOnCheckedChangeListener(this);
    }

    private void initCampusFilter(View v, Bundle b) {
        campusLabel = (TextView) v.findViewById(R.id.campusSelectorLabel);
        campusSpinner = (MultiSpinner) v.findViewById(R.id.campusSelector);
        // The filter is hidden unless newInstance saw at least one campus. The selection list is
        // left out of the bundle when nothing was selected, so getStringArrayList returns null for
        // it.
        if (b.containsKey(ARG_CAMPUS_SELECTOR)) {
            ArrayList<String> campusesList = b.getStringArrayList(ARG_CAMPUSES_LIST);
            ArrayList<String> campusesSelection = b.getStringArrayList(ARG_CAMPUSES_SELECTION);
            // The localized "all" text and this fragment as listener are passed in, so selections
            // come back through onItemsSelected.
            campusSpinner.setItems(campusesList, campusesSelection, this.getResources().getString(R.string.campus_all), this);

        } else {
            campusSpinner.setVisibility(View.GONE);
            campusLabel.setVisibility(View.GONE);
        }

    }

    private void initCategoryFilter(View v, Bundle b) {
        categoryLabel = (TextView) v.findViewById(R.id.categorySelectorLabel);
        categorySpinner = (MultiSpinner) v.findViewById(R.id.categorySelector);
        // Same scheme as the campus filter, keyed by the category constants.
        if (b.containsKey(ARG_CATEGORY_SELECTOR)) {
            ArrayList<String> categoryList = b.getStringArrayList(ARG_CATEOGRIES_LIST);
            ArrayList<String> selectedList = b.getStringArrayList(ARG_CATEGORY_SELECTION);
            categorySpinner.setItems(categoryList, selectedList, this.getResources().getString(R.string.categories_all), this);

        } else {
            categorySpinner.setVisibility(View.GONE);
            categoryLabel.setVisibility(View.GONE);
        }
    }

    private void initAuthorFilter(View v, Bundle b) {
        authorLabel = (TextView) v.findViewById(R.id.authorSelectorLabel);
        authorSpinner = (MultiSpinner) v.findViewById(R.id.authorSelector);
        if (b.containsKey(ARG_AUTHOR_SELECTOR)) {
            ArrayList<String> authorsList = b.getStringArrayList(ARG_AUTHORS_LIST);
            ArrayList<String> selectedList = b.getStringArrayList(ARG_AUTHOR_SELECTION);
            authorSpinner.setItems(authorsList, selectedList, this.getResources().getString(R.string.authors_all), this);

        } else {
            authorSpinner.setVisibility(View.GONE);
            authorLabel.setVisibility(View.GONE);
        }
    }

    /**
     * A null or empty available list leaves its flag out, which hides that filter, and a selection
     * list is stored only if it is non-empty. Lists are copied into new ArrayLists because Bundle
     * stores ArrayList, and the copy also detaches the bundle from later changes to the caller's
     * lists.
     */
    public static FilterFragment newInstance(List<String> availableCategories, List<String> selectedCategories, List<String> availableAuthors,
                                             List<String> selectedAuthors, List<String> availableCampuses, List<String> selectedCampuses, int sortOrder) {


        Bundle b = new Bundle();
        if (availableCategories != null && availableCategories.size() > 0) {
            b.putBoolean(ARG_CATEGORY_SELECTOR, true);

            b.putStringArrayList(ARG_CATEOGRIES_LIST, new ArrayList<>(availableCategories));
            if (selectedCategories != null && selectedCategories.size() > 0) {
                b.putStringArrayList(ARG_CATEGORY_SELECTION, new ArrayList<>(selectedCategories));
            }
        }
        if (availableAuthors != null && availableAuthors.size() > 0) {
            b.putBoolean(ARG_AUTHOR_SELECTOR, true);

            b.putStringArrayList(ARG_AUTHORS_LIST, new ArrayList<>(availableAuthors));
            if (selectedAuthors != null && selectedAuthors.size() > 0) {
                b.putStringArrayList(ARG_AUTHOR_SELECTION, new ArrayList<>(selectedAuthors));
            }

        }
        if (availableCampuses != null && availableCampuses.size() > 0) {
            b.putBoolean(ARG_CAMPUS_SELECTOR, true);

            b.putStringArrayList(ARG_CAMPUSES_LIST, new ArrayList<>(availableCampuses));
            if (selectedCampuses != null && selectedCampuses.size() > 0) {
                b.putStringArrayList(ARG_CAMPUSES_SELECTION, new ArrayList<>(selectedCampuses));
            }
        }

        // Always stored, so a fragment built here always has a radio button pre-checked: 0 checks
        // date, and 1 or any other int checks alphabetical.
        b.putInt(ARG_SORT_ORDER, sortOrder);

        FilterFragment f = new FilterFragment();
        f.setArguments(b);
        return f;

    }


    protected void notifySortByDate() {
        if (listener != null) {
            listener.onSortOrderChanged(ORDER_BY_DATE);
        }
    }

    protected void notifyCampusSelection(List<String> filter) {
        if (listener != null) {
            listener.onCampusSelectionChanged(filter);
        }
    }

    protected void notifySortByAlphabetically() {
        if (listener != null) {
            listener.onSortOrderChanged(ORDER_ALPHABETICALLY);
        }
    }

    protected void notifyCategorySelection(List<String> filter) {
        if (listener != null) {
            listener.onCategorySelectionChanged(filter);
        }
    }

    protected void notifyAuthorSelection(List<String> filter) {
        if (listener != null) {
            listener.onAuthorSelectionChanged(filter);
        }
    }


    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        // A host that does not implement the interface leaves listener null, and every notify
        // method then does nothing.
        if (activity instanceof FilterStateChangedListener) {
            listener = (FilterStateChangedListener) activity;
        }

    }

    /**
     * Any button other than sort_by_date counts as alphabetical. Only a button becoming checked
     * sends its order.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        if (buttonView.getId() == R.id.sort_by_date) {
            notifySortByDate();
        } else {
            notifySortByAlphabetically();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so layout parameters from container are not applied.
        View rootView = inflater.inflate(R.layout.filters_fragment, null, false);
        // Requires arguments to be set, as newInstance does; a fragment created any other way gets
        // null here, and the init methods then fail on containsKey.
        Bundle b = getArguments();
        initSortOptions(rootView, b);
        initCategoryFilter(rootView, b);
        initCampusFilter(rootView, b);
        initAuthorFilter(rootView, b);
        return rootView;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference means any callback after detach reaches no activity.
        listener = null;
    }

    @Override
    public void onItemsSelected(MultiSpinner spinner, boolean[] selected) {
        // Collects the item text at each checked index. For example, items A, B and C with
        // selected [true, false, true] give [A, C]; an empty list means nothing is selected.
        List<String> filter = new ArrayList<>();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                filter.add((String) spinner.getItemAtPosition(i));
            }
        }


        // Routes by view id, and a spinner with any other id is ignored.
        if (spinner.getId() == R.id.campusSelector) {
            notifyCampusSelection(filter);
        } else if (spinner.getId() == R.id.categorySelector) {
            notifyCategorySelection(filter);
        } else if (spinner.getId() == R.id.authorSelector) {
            notifyAuthorSelection(filter);
        }


    }

    public void show(FragmentManager fm, String tag) {
        // We do nothing
    }

    /**
     * Implemented by the host activity to receive filter changes; the sort order arrives as
     * ORDER_BY_DATE or ORDER_ALPHABETICALLY.
     */
    public interface FilterStateChangedListener {
        public void onSortOrderChanged(int sortOrder);

        public void onCategorySelectionChanged(List<String> filter);

        public void onCampusSelectionChanged(List<String> filter);

        public void onAuthorSelectionChanged(List<String> filter);
    }

}
