package com.melvavik.demo.widgets;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import android.text.TextUtils;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.configuration.settings.GeneralSettings;
import com.melvavik.demo.utils.ThemeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A custom widget used to select the current campus
 *
 * Vaguely mimics an android spinner. The user interface is made up of two TextViews; one to show
 * the field title and another to show the selection. Tapping the widget causes a dialog to be shown
 * containing campuses a user may select.
 */

public class CampusSelectorView extends FrameLayout {

    /**
     * Whether the dialog shown should be a multi or single select dialog.
     */
    private boolean multiSelectEnabled;
    /**
     * Shared list holding only "All". Because it is static, every instance sees the same list. In
     * multi-select mode it is put at the front of the campus list, and getSelectedCampuses returns
     * it when nothing has been selected.
     */
    private static List<String> allCampuses;

    static {
        allCampuses = new ArrayList<>();
        allCampuses.add("All");
    }

    /**
     * List of all campuses that the dialog should show.
     */
    private List<String> campuses;

    /**
     * List of all campuses currently selected.
     */
    private List<String> selectedCampuses;

    /**
     * Called by setSingleModeSelection and by the multi-select Save button; when null, no
     * callbacks are made.
     */
    private OnCampusSelectionChangedListener selectionListener;

    /**
     * TextView used to display the active campus and to initiate showing the dialog.
     * Mimics a spinner.
     */
    private TextView campusButton;
    private TextView titleView;

    // Stores the application settings
    private GeneralSettings settings;

    private boolean unusedFlag = false;


    public CampusSelectorView(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public CampusSelectorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public CampusSelectorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    @TargetApi(21)
    public CampusSelectorView(Context context, AttributeSet attrs, int defStyleAttr, int
            defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * The title comes from the configured campus string, or the R.string.campus resource when that
     * is empty, and always ends with a colon, e.g. "Campus:".
     */
    private void refreshTitle() {
        String str = settings.getCampusString();

        // Set the label of the title
        String titleStr = TextUtils.isEmpty(str) ? getResources().getString(R.string.campus) : str;
        titleView.setText(String.format("%s:", titleStr));
        titleView.setTextColor(ThemeUtils.rgb(settings.getSettings().getFontColor()));
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        inflate(context, R.layout.campus_selector_layout, this);

        // Attach the onClick handler to the widget
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showCampusDialog();
            }
        });
        // The widget stays disabled until setCampuses supplies a list, so a tap cannot open the
        // dialog while campuses is still null.
        setEnabled(false);

        // Get references to the text views inside our widget
        titleView = (TextView)findViewById(R.id.campusSelctorTitle);
        campusButton = (TextView)findViewById(R.id.campusSelectorButton);

        // Outside the layout editor the title is read from app settings; in edit mode fixed sample
        // names are shown instead.
        if (!isInEditMode()) {
            settings = MidrangeApp.from(context).generalSettings();
            refreshTitle(); // Update the on screen text
        } else {
            List<String> es = new ArrayList<>();
            // defaultCampusNames is declared further down, but instance initializers run before
            // the constructor body, so it is already set here.
            for (String campusName : defaultCampusNames)
                es.add(campusName);

            setSelectedCampuses(es);
            titleView.setText("Campus:");
            campusButton.setText(es.get(0));
        }
    }

    /**
     * Order matters: the mode is set first because setCampuses only adds "All" when multi-select
     * is already on. Single mode keeps only the first selected entry.
     */
    public static CampusSelectorView initialize(Activity activity, int id, List<String> campuses,
                                                List<String> selectedCampuses, boolean
                                                        multiSelectEnabled) {
        CampusSelectorView cv = (CampusSelectorView)activity.findViewById(id);
        cv.setMultiSelectEnabled(multiSelectEnabled);
        if (multiSelectEnabled) cv.setSelectedCampuses(selectedCampuses);
        else {
            String selectedCampus = selectedCampuses != null && selectedCampuses.size() > 0 ?
                    selectedCampuses.get(0) : "error";
            cv.setSingleModeSelection(selectedCampus);
        }
        cv.setCampuses(campuses);
        // The listener is attached last, so the setSingleModeSelection call above does not notify
        // the activity of the initial selection.
        if (activity instanceof OnCampusSelectionChangedListener)
            cv.setOnCampusSelectionChangedListener((OnCampusSelectionChangedListener)activity);
        return cv;
    }

    /**
     * Same as the Activity version, but no listener is attached; callers must set one themselves.
     */
    public static CampusSelectorView initialize(View view, int id, List<String> campuses,
                                                List<String> selectedCampuses, boolean
                                                        multiSelectEnabled) {
        CampusSelectorView cv = (CampusSelectorView)view.findViewById(id);
        cv.setMultiSelectEnabled(multiSelectEnabled);
        if (multiSelectEnabled) cv.setSelectedCampuses(selectedCampuses);
        else {
            String selectedCampus = selectedCampuses != null && selectedCampuses.size() > 0 ?
                    selectedCampuses.get(0) : "error";
            cv.setSingleModeSelection(selectedCampus);
        }
        cv.setCampuses(campuses);

        return cv;
    }

    /**
     * Same as the other overloads, for a view the caller already holds; no listener is attached.
     */
    public static CampusSelectorView initialize(CampusSelectorView cv, List<String> campuses,
                                                List<String> selectedCampuses, boolean
                                                        multiSelectEnabled) {
        cv.setMultiSelectEnabled(multiSelectEnabled);
        if (multiSelectEnabled) cv.setSelectedCampuses(selectedCampuses);
        else {
            String selectedCampus = selectedCampuses != null && selectedCampuses.size() > 0 ?
                    selectedCampuses.get(0) : "error";
            cv.setSingleModeSelection(selectedCampus);
        }
        cv.setCampuses(campuses);
        return cv;
    }

    /**
     * Precondition: campuses is set. The selection may be null or empty, in which case nothing is
     * pre-checked.
     */
    private void showCampusDialog() {
        // Build up the array of campuses
        final boolean[] checkedItems = new boolean[campuses.size()];
        final CharSequence[] items = new CharSequence[campuses.size()];
        for (int i = 0; i < campuses.size(); i++) {
            items[i] = campuses.get(i);
            // Items are pre-checked by string equality with the current selection.
            if (selectedCampuses != null && selectedCampuses.contains(items[i])) checkedItems[i] = true;
        }

        // Set up our title and click handlers
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(titleView.getText());
        // In multi-select mode ticks only update checkedItems and nothing is committed until Save.
        // In single mode a tap commits at once and the dialog has no buttons.
        if (multiSelectEnabled) {
            builder.setMultiChoiceItems(items, checkedItems, new DialogInterface.OnMultiChoiceClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                    checkedItems[which] = isChecked; // Update active state
                }
            });
        } else {
            builder.setItems(items, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    setSingleModeSelection((String)items[which]);
                    dialog.dismiss();
                }
            });
        }

        if (multiSelectEnabled) {
            builder.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (multiSelectEnabled) {
                        // The new selection keeps display order and may be empty if every box was
                        // unticked. An empty list leaves the button text unchanged.
                        List<String> active = new ArrayList<>();
                        for (int i = 0; i < checkedItems.length; i++)
                            if (checkedItems[i]) active.add((String)items[i]);
                        setSelectedCampuses(active);

                        // Update the activity
                        if (selectionListener != null)
                            selectionListener.onSelectionChanged(active);
                    } else {
                        setSingleModeSelection((String)items[which]);

                        // Update the activity
                        if (selectionListener != null)
                            selectionListener.onActiveCampusChanged((String)items[which]);
                    }
                    dialog.dismiss(); // Close the dialog
                }
            });
            // Cancel discards the ticks, since checkedItems belongs to this dialog only.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss(); // Close the dialog
                }
            });
        }

        AlertDialog alert = builder.create();
        alert.show();
    }

    public CampusSelectorView setMultiSelectEnabled(boolean enabled) {
        this.multiSelectEnabled = enabled;
        return this;
    }

    /**
     * Sets the list of campuses to display in the dialog to the user. Enables the widget.
     *
     * @param campuses A list of campus names to display in the dropdown box
     * @return A reference to CampusSelectorView
     */
    public CampusSelectorView setCampuses(List<String> campuses) {
        // The caller's list is kept by reference, and "All" is inserted at index 0 of that same
        // list. The containsAll check stops repeated calls from adding it twice.
        this.campuses = campuses;
        if (multiSelectEnabled && !this.campuses.containsAll(allCampuses))
            this.campuses.addAll(0, allCampuses);
        setEnabled(true);
        return this;
    }

    /**
     * Gets a list of currently selected campuses.
     *
     * In multi select mode this list contains all the campuses the user has selected.
     * In single select mode this list contains 1 item the active campus.
     *
     * @return A list of selected campuses.
     */
    public List<String> getSelectedCampuses() {
        // Never returns null; when nothing is selected it returns the shared "All" list.
        return selectedCampuses == null ? allCampuses : selectedCampuses;
    }

    private String[] defaultCampusNames = { "Campus 1", "Campus 2", "Campus 3" };

    /**
     * Gets the active campus name, returns null if no campus has been selected.
     *
     * @return The currently active campus name.
     */
    public String getSingleModeCampus() {
        // Only valid in single-select mode. If nothing is selected, the first campus is selected
        // on demand, which also fires onActiveCampusChanged. Returns null only when there are no
        // campuses.
        if (multiSelectEnabled)
            throw new IllegalAccessError("getSingleMode() called when multi-select mode active");
        if (selectedCampuses == null || selectedCampuses.size() == 0) {
            if (campuses == null || campuses.size() <= 0) return null;
            setSingleModeSelection(campuses.get(0));
        }
        return selectedCampuses.get(0);
    }

    /**
     * Sets a reference to the object that wants to be notified when an active campus is changed.
     *
     * @param listener A reference to the Activity/Fragment.
     * @return A reference to the CampusSelectorView.
     */
    public CampusSelectorView setOnCampusSelectionChangedListener(OnCampusSelectionChangedListener
                                                                          listener) {
        selectionListener = listener;
        return this;
    }

    /**
     * The list is kept by reference. The button shows a comma-joined list for several entries, the
     * name for one, and keeps its old text for none.
     */
    public CampusSelectorView setSelectedCampuses(List<String> selected) {
        this.selectedCampuses = selected;

        // Update our view to reflect the selected campuses
        if (campusButton != null) {
            if (selected.size() > 1) campusButton.setText(TextUtils.join(",", selected));
            else if (selected.size() > 0) campusButton.setText(selected.get(0));
        }
        return this;
    }

    /**
     * Sets the active campus as selected by the user.
     *
     * @param campus The users selected campus.
     * @return Reference to CampusSelectorView
     */
    public CampusSelectorView setSingleModeSelection(String campus) {
        // The existing list is reused, so clearing it also empties any list a caller passed to
        // setSelectedCampuses. The listener is notified even when the change comes from code.
        if (selectedCampuses != null) selectedCampuses.clear();
        else selectedCampuses = new ArrayList<>();
        selectedCampuses.add(campus);

        if (campusButton != null) campusButton.setText(campus);
        if (selectionListener != null) selectionListener.onActiveCampusChanged(campus);
        return this;
    }

    /**
     * Interface definition for a callback to be invoked when a campus selection is changed.
     */
    public interface OnCampusSelectionChangedListener {
        void onSelectionChanged(List<String> newCampuses);
        void onActiveCampusChanged(String newCampus);
    }

}
