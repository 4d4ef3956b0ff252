/*
 * Builds a registration or profile-edit form at runtime from the field list the server returns for
 * one step, then sends the entered values back for server-side validation. onCreate shows a
 * progress view, fetches the register map for the selected campus and picks the list for
 * getStepId(). buildFormFields turns that list into one table row per field and records each input
 * view in fieldViews by field name. In edit mode, loadProfile then fills those views from the
 * saved profile before the content is shown. Pressing OK runs submitForm, which reads every view
 * back into a name-to-value map, asks the server to validate the step, and then either hands the
 * map to submitValues or marks the failing fields.
 */
package com.melvavik.demo.modules.auth;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.AuthDataSource;
import com.melvavik.demo.models.FieldType;
import com.melvavik.demo.models.auth.Field;
import com.melvavik.demo.models.auth.FieldsValidationResult;
import com.melvavik.demo.models.auth.RegistrationInfo;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.DateView;
import com.melvavik.demo.widgets.NavigationBar;
import com.crashlytics.android.Crashlytics;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Subclasses supply the step id and the layout; the layout must contain the ids title_bar, ok,
 * fields_container, content_container and progress_bar_container, since this class looks all of
 * them up.
 */
abstract class RegistrationBaseActivity extends BaseActivity {

/**
 * Intent extra holding a RegistrationInfo whose field values prefill the form when it is built.
 */
public static final String PARAM_REGISTRATION_INFO = "registrationInfo";

/**
 * Intent extra that switches to editing an existing profile; defaults to false when absent.
 */
public static final String PARAM_EDIT_MODE = "editMode";

/**
 * Input view for each field, keyed by field name. It is filled in buildFormFields and later read
 * to show errors, collect values and load the profile. It stays null until the register request
 * succeeds.
 */
private Map<String, View> fieldViews;

private boolean editMode;

protected boolean isEditMode() {
    return editMode;
}

/**
 * Fields of the current step in display order. It is null until the register request returns, and
 * in edit mode it has no field named "password".
 */
private List<Field> fields;

/**
 * @return id of the registration step whose fields this page shows and validates.
 */
protected abstract int getStepId();

/**
 * Layout inflated in onCreate; see the class comment for the view ids it must provide.
 */
protected abstract int getLayoutResId();

/**
 * Called with the entered values once the server has accepted them.
 */
protected abstract void submitValues(Map<String, Object> values);

/**
 * Errors from an earlier attempt are cleared first, so only the fields named in this result stay
 * marked.
 */
private void showValidationErrors(Map<String, String> errors) {
    clearFieldErrors();
    for (Map.Entry<String, String> entry : errors.entrySet()) {
        showFieldError(entry.getKey(), entry.getValue());
    }
}

@Override
protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(getLayoutResId());
    // The content stays hidden until the fields exist, and in edit mode until the profile has also
    // loaded.
    showProgress();
    editMode = getIntent().getBooleanExtra(PARAM_EDIT_MODE, false);
    NavigationBar navBar = (NavigationBar) findViewById(R.id.title_bar);
    if (editMode) {
        navBar.setTitle(getString(R.string.registration_info_title));
    }
    navBar.setBackButtonOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    });
    // The campus id stays -1 when no single MAIN campus is selected; that value is passed to the
    // register request as is.
    String campusId = MidrangeApp.from(this).getSingleSelectedCampus("MAIN");
    int campusIntId = -1;
    if (!TextUtils.isEmpty(campusId)) {
        campusIntId = MidrangeApp.from(this).getCampusId(campusId);
    }
    AuthDataSource.getInstance().getRegister(
            campusIntId,
            new OnSuccess() {
                @Override
                public void onSuccess(final Object register) {
                    // The callback is hopped onto the UI thread because it builds and changes
                    // views.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The register result maps step id to that step's field list. Only the
                            // list for this page's step is kept.
                            fields = ((Map<Integer, List<Field>>) register).get(getStepId());
                            if (editMode) {
                                // An iterator is used so that items can be removed while walking
                                // the list. Each field named "password" is dropped, so the edit
                                // form neither shows a password row nor submits one.
                                for (Iterator<Field> it = fields.iterator(); it.hasNext(); ) {
                                    if ("password".equals(it.next().getName())) it.remove();
                                }
                            }
                            buildFormFields(fields);
                            // In edit mode, hideProgress is left to loadProfile, so the form does
                            // not appear with empty values first.
                            if (editMode) {
                                loadProfile();
                            } else {
                                hideProgress();
                            }
                        }
                    });
                }
            },
            new OnFailure() {
                @Override
                public void onFailure(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // On failure, only a dialog is shown; the progress view stays up and
                            // fields stays null.
                            new CustomAlertDialog(RegistrationBaseActivity.this, "Error", message).show();
                        }
                    });
                }
            }
    );
    // The OK button is wired at once, while the register request may still be pending; submitForm
    // handles the case where fields is still null.
    findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            submitForm();
        }
    });
}

/**
 * Rebuilds fieldViews from scratch and appends one TableRow per field, with a label on the left
 * and an input chosen by field type. Any type other than TEXT, PASSWORD, DATE or SELECT throws.
 * The inputs are prefilled from the intent's RegistrationInfo when it has a value under the
 * field's name.
 */
private void buildFormFields(List<Field> fields) {
    fieldViews = new HashMap<>();
    TableLayout fieldsContainer = (TableLayout) findViewById(R.id.fields_container);

    final RegistrationInfo registrationInfo = getIntent().getParcelableExtra(PARAM_REGISTRATION_INFO);

    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    for (Field prop : fields) {
        View currentChildView;
        TableRow.LayoutParams labelParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT);

        // Labels take a small weight (0.1 against 1.0 for the input) and are right-aligned and
        // centred vertically against their input.
        TextView labelView = (TextView) inflater.inflate(R.layout.auth_register_textview, null, false);
        labelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        labelParams.weight = 0.1f;

        labelView.setLayoutParams(labelParams);
        labelView.setText(prop.getLabel());
        // Converts 10dp to pixels for the current screen; at a density of 2.0 this gives 20 px of
        // left and right padding.
        int padding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
        labelView.setPadding(padding, 0, padding, 0);

        TableRow.LayoutParams editTextParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        editTextParams.weight = 1.0f;
        editTextParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());
        editTextParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2f, getResources().getDisplayMetrics());


        // Text fields take their keyboard type from the field definition, and their prefill value
        // is cast to String.
        if (FieldType.TEXT.equals(prop.getType())) {
            EditText editText = (EditText) inflater.inflate(R.layout.auth_register_edittext, null, false);
            editText.setInputType(prop.getInputType().getValue());
            int editTextHeightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
            editText.setHeight(editTextHeightPixels);
            if (registrationInfo != null && registrationInfo.getFields().containsKey(prop.getName())) {
                editText.setText((String) registrationInfo.getFields().get(prop.getName()));
            }
            currentChildView = editText;
        } else if (FieldType.PASSWORD.equals(prop.getType())) {
            // Password fields ignore the field's own input type and always use masked text input.
            EditText editText = (EditText) inflater.inflate(R.layout.auth_register_edittext, null, false);
            editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            int editTextHeightPixels = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 30f, getResources().getDisplayMetrics());
            editText.setHeight(editTextHeightPixels);
            if (registrationInfo != null && registrationInfo.getFields().containsKey(prop.getName())) {
                editText.setText((String) registrationInfo.getFields().get(prop.getName()));
            }
            currentChildView = editText;
        } else if (FieldType.DATE.equals(prop.getType())) {
            // The prefill value for a date field must already be a Date, not a string.
            DateView dateView = new DateView(this);
            if (registrationInfo != null && registrationInfo.getFields().containsKey(prop.getName())) {
                dateView.setDate((Date) registrationInfo.getFields().get(prop.getName()));
            }
            currentChildView = dateView;
        } else if (FieldType.SELECT.equals(prop.getType())) {
            Spinner spinner = (Spinner) inflater.inflate(R.layout.auth_register_spinner, null, false);
            // Spinner items come from the field's values list. The selected-item layout is the
            // app's own, while the dropdown uses the platform's simple item.
            MapArrayAdapter adapter = new MapArrayAdapter(RegistrationBaseActivity.this, R.layout.auth_register_spinner_selected, prop.getValues());
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
            spinner.setPrompt("");
            currentChildView = spinner;
            // A prefill value is matched by equals against each option id, and the first match is
            // selected. With no match, the spinner keeps its default first position.
            if (registrationInfo != null && registrationInfo.getFields().containsKey(prop.getName())) {
                Object id = registrationInfo.getFields().get(prop.getName());
                for (int i = 0; i < prop.getValues().size(); i++) {
                    if (prop.getValues().get(i).getId().equals(id)) {
                        spinner.setSelection(i);
                        break;
                    }
                }
            } else {
                // Without a prefill, only an Integer default of 0 or more is used. For example, a
                // default of 3 with option ids [1, 3, 5] selects index 1. Options whose ids are
                // not Integer are skipped.
                Object defaultValue = prop.getDefault();
                if (defaultValue != null) {
                    if (defaultValue instanceof Integer) {
                        int intValue = (int) prop.getDefault();
                        if (intValue > -1) {
                            for (int i = 0; i < prop.getValues().size(); i++) {
                                Field.Value value = prop.getValues().get(i);
                                if (value.getId() instanceof Integer && intValue == (int) value.getId()) {
                                    spinner.setSelection(i);
                                    break;
                                }
                            }
                        }
                    } else {
                        // A default of any other type is only logged, and the spinner stays at its
                        // first position.
                        Log.e("RegBaseActivity", "incompatible default value type:" + defaultValue);
                    }
                }
            }
        } else {
            throw new RuntimeException("Unsupported field type");
        }
        // Every input shares the same weight-1.0 layout params, with 2dp top and bottom margins,
        // so inputs fill the width left over by the label.
        currentChildView.setLayoutParams(editTextParams);
        int currentChildViewPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics()));
        // The view is stored under the field name. A duplicate name would overwrite the earlier
        // view, leaving it unreachable for reading or error display.
        fieldViews.put(prop.getName(), currentChildView);
        currentChildView.setPadding(currentChildViewPadding, 0, currentChildViewPadding, 0);

        TableRow row = new TableRow(this);
        row.addView(labelView);
        row.addView(currentChildView);
        int rowPadding = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10f, getResources().getDisplayMetrics()));
        row.setPadding(rowPadding, Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5f, getResources().getDisplayMetrics())), rowPadding, 0);
        fieldsContainer.addView(row);
    }
}

/**
 * Only EditText and DateView fields can show a message; spinners ignore it. An error for a name
 * with no view is logged as a warning and dropped.
 */
private void showFieldError(String fieldName, String messageText) {
    View fieldView = fieldViews.get(fieldName);

    if (fieldView != null) {
        if (fieldView instanceof EditText) {
            EditText editText = (EditText) fieldView;
            editText.setError(messageText);
        } else if (fieldView instanceof Spinner) {
            // spinners show no error
        } else if (fieldView instanceof DateView) {
            DateView dateView = (DateView) fieldView;
            dateView.setError(messageText);
        } else {
            Log.e(getClass().getSimpleName(), "Unsupported field type " + fieldView.getClass().getName());
        }
    } else {
        Log.w(getClass().getSimpleName(), "Unknown field name " + fieldName);
    }
}

/**
 * Collects one value per field, keyed by field name: text as String, a date as a "yyyy-MM-dd"
 * string, a selection as the adapter's id for the chosen position. The whole map is sent to the
 * server for this step, and submitValues is called only when the server reports it valid.
 */
private void submitForm() {
    final Map<String, Object> values = new HashMap<>();
    // This is reached when OK is pressed before the register request has succeeded. The activity
    // closes after showing the dialog.
    if (fields == null) {
        Crashlytics.log(0, "RegBaseActivity", "fields are null: onOkClick() [1023]");
        new CustomAlertDialog(this, "Error", "Unrecoverable Error. Try again later").show();
        finish();
    } else {
        for (Field prop : fields) {
            Object value;
            View currentView = fieldViews.get(prop.getName());

            if (FieldType.TEXT.equals(prop.getType())) {
                EditText editText = (EditText) currentView;
                value = editText.getText().toString();
            } else if (FieldType.PASSWORD.equals(prop.getType())) {
                EditText editText = (EditText) currentView;
                value = editText.getText().toString();
            } else if (FieldType.DATE.equals(prop.getType())) {
                DateView dateView = (DateView) currentView;
                Date date = dateView.getDate();
                // Locale.US keeps the digits ASCII on any device; the result is a four-digit year,
                // then a two-digit month and day, joined by hyphens.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                value = simpleDateFormat.format(date);
            } else if (FieldType.SELECT.equals(prop.getType())) {
                Spinner spinner = (Spinner) currentView;
                MapArrayAdapter adapter = (MapArrayAdapter) spinner.getAdapter();
                // The value sent is the option's id, not its label.
                value = adapter.getId(spinner.getSelectedItemPosition());
            } else {
                throw new RuntimeException("Unsupported field type");
            }
            values.put(prop.getName(), value);
        }
        AuthDataSource.getInstance().getValidStepField(
                getStepId(),
                values,
                new OnSuccess() {
                    @Override
                    public void onSuccess(final Object o) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // When the result is not valid, its errors map, keyed by field
                                // name, goes to showValidationErrors. On a request failure, only a
                                // dialog is shown and the form stays as entered.
                                if (((FieldsValidationResult) o).isValid()) {
                                    submitValues(values);
                                } else {
                                    showValidationErrors(((FieldsValidationResult) o).getErrors());
                                }
                            }
                        });
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(final String message) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new CustomAlertDialog(RegistrationBaseActivity.this, "Error", message).show();
                            }
                        });
                    }
                }
        );
    }
}

/**
 * Removes error messages from EditText fields; any other view type is only logged.
 */
private void clearFieldErrors() {
    for (View currentView : fieldViews.values()) {
        if (currentView instanceof EditText) {
            ((EditText) currentView).setError(null);
        } else if (currentView instanceof Spinner) {
            // spinners have no error to clear
        } else {
            Log.e(getClass().getSimpleName(), "Unsupported field type " + currentView.getClass().getName());
        }
    }
}

/**
 * Edit mode only: it runs after buildFormFields, so fields and fieldViews are both set. It
 * overwrites each view with the saved profile value of the same name.
 */
private void loadProfile() {
    AuthDataSource.getInstance()
            .getProfile(
                    new OnSuccess() {
                        @Override
                        public void onSuccess(final Object profile) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A missing text value is passed as null to setText; a missing
                                    // select value matches no option and leaves the spinner as it
                                    // was.
                                    Map<String, Object> profileFields = ((RegistrationInfo) profile).getFields();
                                    for (Field prop : fields) {
                                        View currentView = fieldViews.get(prop.getName());
                                        if (FieldType.TEXT.equals(prop.getType())) {
                                            ((EditText) currentView).setText((String) profileFields.get(prop.getName()));
                                        } else if (FieldType.PASSWORD.equals(prop.getType())) {
                                            ((EditText) currentView).setText((String) profileFields.get(prop.getName()));
                                        } else if (FieldType.SELECT.equals(prop.getType())) {
                                            // This selects the index of the first option whose id
                                            // equals the saved value; -1 means no match, and then
                                            // the selection is not changed.
                                            int selectedItem = -1;
                                            int i = 0;
                                            for (Field.Value value : prop.getValues()) {
                                                if (value.getId().equals(profileFields.get(prop.getName()))) {
                                                    selectedItem = i;
                                                    break;
                                                }
                                                i++;
                                            }
                                            if (selectedItem >= 0) {
                                                ((Spinner) currentView).setSelection(selectedItem);
                                            }
                                        } else if (FieldType.DATE.equals(prop.getType())) {
                                            String stringDate = (String) profileFields.get(prop.getName());
                                            // The expected format matches the "yyyy-MM-dd" strings
                                            // that submitForm sends.
                                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                                            try {
                                                ((DateView) currentView).setDate(simpleDateFormat.parse(stringDate));
                                            } catch (ParseException ex) {
                                                Log.w(RegistrationBaseActivity.class.getSimpleName(), String.format("Failed to parse date string '%s'. %s", stringDate, ex.getMessage()));
                                            } catch (NullPointerException ex) {
                                                Log.w(RegistrationBaseActivity.class.getSimpleName(), String.format("Failed to parse date string '%s'. %s", "NULL", ex.getMessage()));
                                            }
                                        } else {
                                            throw new RuntimeException("Unsupported field type " + prop.getType());
                                        }
                                    }
                                    // The content is shown only after every field is filled. If
                                    // this request fails, the progress view remains.
                                    hideProgress();
                                }
                            });
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(final String message) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new CustomAlertDialog(RegistrationBaseActivity.this, "Error", message).show();
                                }
                            });
                        }
                    }
            );
}

/**
 * Content and progress views are swapped, so exactly one of them is visible.
 */
private void showProgress() {
    findViewById(R.id.content_container).setVisibility(View.GONE);
    findViewById(R.id.progress_bar_container).setVisibility(View.VISIBLE);
}

private void hideProgress() {
    findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
    findViewById(R.id.content_container).setVisibility(View.VISIBLE);
}
}
