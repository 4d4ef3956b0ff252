/*
 * Collects the extra payer details a payment needs before billing, for users who are not logged
 * in. onCreate either forwards a logged-in user straight to BillingInformationActivity or gets the
 * field definitions, from the static GiveDataSource cache or a request. populateFields then builds
 * one table row of label plus input per field and records each input in fieldViews by field name.
 * Pressing OK runs collectDetails, which reads those inputs back into the payment and hands it to
 * validateDetails for server validation. On success the payment moves on to billing; otherwise the
 * returned errors are shown against the matching inputs.
 */
package com.melvavik.demo.modules.give;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.models.FieldType;
import com.melvavik.demo.models.auth.Field;
import com.melvavik.demo.models.auth.FieldsValidationResult;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.modules.auth.MapArrayAdapter;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.DateView;
import com.melvavik.demo.widgets.NavigationBar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetailsActivity extends BaseActivity {

    /**
     * Intent extra key under which the Payment arrives; the onward intents in this class put it
     * under the literal "payment".
     */
    public static final String PARAM_PAYMENT = "payment";

    /**
     * Payment parcelled in the launching intent; collectDetails replaces its details map before it
     * is passed on to billing.
     */
    private Payment payment;
    /**
     * Field definitions in display order; populateFields and collectDetails both iterate this same
     * list, so every field has an input registered under its name.
     */
    private List<Field> fields;
    /**
     * Input view for each field name, filled by populateFields; collectDetails, showFieldError and
     * clearFieldErrors all look inputs up here, so it stays null until populateFields has run.
     */
    private Map<String, View> fieldViews;

    /**
     * Shows one server validation message against the input for that field name: an inline error
     * on text inputs, a toast for spinners, and only a log entry for other views such as DateView
     * or for names with no input.
     */
    private void showFieldError(String field, String text) {
        View element = fieldViews.get(field);
        if (element != null) {
            if (element instanceof EditText) {
                ((EditText) element).setError(text);
            } else if (element instanceof Spinner) {
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
            } else {
                Log.e(getClass().getSimpleName(), "Unsupported field type " + element.getClass().getName());
            }
        } else {
            Log.e(getClass().getSimpleName(), "Unknown field name " + field);
        }
    }

    /**
     * Builds the form: for each field it adds a TableRow holding a styled label and an input
     * chosen by field type, prefilled from the payment's details first, else from stored
     * preferences. A field type outside TEXT, PASSWORD, DATE and SELECT aborts with a
     * RuntimeException.
     */
    private void populateFields(List<Field> fields) {
        // Reset so that only inputs from this build are kept.
        fieldViews = new HashMap<>();
        TableLayout container = (TableLayout) findViewById(R.id.fields_container);
        Map<String, Object> details = payment.getDetails();
        Map<String, String> preferences = loadDetailsPreferences();
        // A payment without details still gets an empty map, so the lookups below need no null
        // checks.
        if (details == null) {
            details = new HashMap<>();
        }
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        for (Field field : fields) {
            // Inflated with a null parent, so the row layout params are set by hand below.
            TextView nameView = (TextView) layoutInflater.inflate(R.layout.auth_register_textview, null, false);
            TableRow.LayoutParams nameLayoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            nameLayoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            nameView.setLayoutParams(nameLayoutParams);
            nameView.setLines(1);
            nameView.setText(field.getLabel());
            nameView.setTextColor(getResources().getColor(android.R.color.white));
            nameView.setTypeface(null, Typeface.BOLD);
            nameView.setShadowLayer(1, -1, -1, getResources().getColor(android.R.color.black));
            // The input takes the remaining row width (weight 1), with a 10dp gap from the label
            // and 2dp above and below, converted to pixels for the screen density.
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );
            layoutParams.weight = 1;
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            View valuesView;
            if (FieldType.TEXT.equals(field.getType())) {
                valuesView = layoutInflater.inflate(R.layout.auth_register_edittext, null, false);
                EditText valueEditText = (EditText) valuesView;
                valueEditText.setLines(1);
                valueEditText.setMaxLines(1);
                valueEditText.setInputType(field.getInputType().getValue());
                if (details.containsKey(field.getName())) {
                    // Values in details must be Strings for TEXT and PASSWORD fields, or this cast
                    // throws.
                    valueEditText.setText((String) details.get(field.getName()));
                } else if (preferences.containsKey(field.getName())) {
                    valueEditText.setText(preferences.get(field.getName()));
                }
            } else if (FieldType.PASSWORD.equals(field.getType())) {
                valuesView = layoutInflater.inflate(R.layout.auth_register_edittext, null, false);
                EditText valueEditText = (EditText) valuesView;
                valueEditText.setLines(1);
                valueEditText.setMaxLines(1);
                // Unlike TEXT, the input type is fixed to masked text whatever
                // field.getInputType() says.
                valueEditText.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
                if (details.containsKey(field.getName())) {
                    valueEditText.setText((String) details.get(field.getName()));
                } else if (preferences.containsKey(field.getName())) {
                    valueEditText.setText(preferences.get(field.getName()));
                }
            } else if (FieldType.DATE.equals(field.getType())) {
                DateView dateView = new DateView(this);
                if (details.containsKey(field.getName())) {
                    // Details hold a Date object, while preferences hold the date as a yyyy-MM-dd
                    // string; a stored value that does not parse is skipped.
                    dateView.setDate((Date) details.get(field.getName()));
                } else if (preferences.containsKey(field.getName())) {
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        dateView.setDate(simpleDateFormat.parse(preferences.get(field.getName())));
                    } catch (ParseException ignored) {
                    }
                }
                valuesView = dateView;
            } else if (FieldType.SELECT.equals(field.getType())) {
                valuesView = layoutInflater.inflate(R.layout.auth_register_spinner, null, false);
                Spinner spinner = (Spinner) valuesView;
                // Adapter over the field's allowed values; collectDetails later reads the selected
                // id back through adapter.getId.
                MapArrayAdapter<Field.Value> adapter = new MapArrayAdapter<>(
                        this,
                        R.layout.auth_register_spinner_selected,
                        field.getValues()
                );
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setPrompt("");
                // The value is compared with each option id using equals, so it must be of the
                // same type as the ids; no match keeps the spinner's initial selection.
                Object value = null;
                if (details.containsKey(field.getName())) {
                    value = details.get(field.getName());
                } else if (preferences.containsKey(field.getName())) {
                    value = preferences.get(field.getName());
                }
                if (value != null) {
                    for (int j = 0; j < field.getValues().size(); j++) {
                        if (field.getValues().get(j).getId().equals(value)) {
                            spinner.setSelection(j);
                            break;
                        }
                    }
                }
            } else {
                throw new RuntimeException("Unsupported field type");
            }
            // The input is registered under the field name before the row is added, so later
            // lookups by name find it.
            valuesView.setLayoutParams(layoutParams);
            fieldViews.put(field.getName(), valuesView);
            TableRow row = new TableRow(this);
            row.addView(nameView);
            row.addView(valuesView);
            container.addView(row);
        }
    }

    /**
     * Saves details values to the local storage
     *
     * @param details user details
     */
    private void saveDetailsPreferences(Map<String, Object> details) {
        SharedPreferences preferences = this.getSharedPreferences("GivePreferences", Context.MODE_PRIVATE);
        JSONObject jsonObject = new JSONObject();
        // Every value is stored as a string, so loadDetailsPreferences can read each one back with
        // getString; non-strings go through String.valueOf.
        for (Map.Entry<String, Object> entry : details.entrySet()) {
            String value;
            try {
                Object rawValue = entry.getValue();
                value = rawValue instanceof String ? (String) rawValue : String.valueOf(rawValue);
                jsonObject.put(entry.getKey(), value);
            } catch (JSONException ignored) {
            }
        }
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("detailsPreferences", jsonObject.toString());
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * Reads the current value of each field's input into a new details map keyed by field name,
     * replaces the payment's details with it and starts validation. Dates are formatted as
     * yyyy-MM-dd using Locale.US, and a SELECT yields the selected option's id.
     */
    private void collectDetails() {
        Map<String, Object> details = new HashMap<>();
        for (Field field : fields) {
            Object value;
            // Relies on populateFields having stored an input under every field name in the same
            // list.
            View element = fieldViews.get(field.getName());
            if (FieldType.TEXT.equals(field.getType())) {
                EditText editText = (EditText) element;
                value = editText.getText().toString();
            } else if (FieldType.PASSWORD.equals(field.getType())) {
                EditText editText = (EditText) element;
                value = editText.getText().toString();
            } else if (FieldType.DATE.equals(field.getType())) {
                DateView dateView = (DateView) element;
                Date date = dateView.getDate();
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                value = simpleDateFormat.format(date);
            } else if (FieldType.SELECT.equals(field.getType())) {
                Spinner spinner = (Spinner) element;
                MapArrayAdapter<Field.Value> adapter = (MapArrayAdapter<Field.Value>) spinner.getAdapter();
                // The stored value is the selected option's id, not its label, which is what
                // populateFields compares against when prefilling.
                value = adapter.getId(spinner.getSelectedItemPosition());
            } else {
                throw new RuntimeException("Unsupported field type");
            }
            details.put(field.getName(), value);

        }
        payment.setDetails(details);
        validateDetails();
    }

    /**
     * Shows a blocking progress dialog while the data source validates the payment's details. On a
     * valid result it saves the details (logged-in users only) and opens billing; otherwise it
     * clears old errors and shows each returned message on its field. A request failure closes the
     * dialog and shows an error alert.
     */
    private void validateDetails() {
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", getResources().getString(R.string.validating), true);
        GiveDataSource.getInstance().validateDetailsFields(payment, new OnSuccess() {
            @Override
            public void onSuccess(final Object result) {
                // View work is posted with runOnUiThread so it runs on the main thread, whichever
                // thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        FieldsValidationResult fieldsValidationResult = (FieldsValidationResult) result;
                        if (fieldsValidationResult.isValid()) {
                            if (AuthUtils.isLoggedIn()) {
                                saveDetailsPreferences(payment.getDetails());
                            }
                            Intent intent = new Intent(DetailsActivity.this, BillingInformationActivity.class);
                            intent.putExtra("payment", payment);
                            startActivity(intent);
                        } else {
                            // Old errors are cleared first, so fields that are now valid lose the
                            // message from an earlier attempt.
                            clearFieldErrors();
                            for (Map.Entry<String, String> error : fieldsValidationResult.getErrors().entrySet()) {
                                showFieldError(error.getKey(), error.getValue());
                            }
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String details) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.cancel();
                        new CustomAlertDialog(DetailsActivity.this, "Error", details).show();
                    }
                });
            }
        });
    }

    /**
     * Removes inline errors from text inputs; spinners have nothing to clear because their errors
     * are toasts, and other views such as DateView are only logged.
     */
    private void clearFieldErrors() {
        for (View element : fieldViews.values()) {
            if (element instanceof EditText) {
                ((EditText) element).setError(null);
            } else if (element instanceof Spinner) {
            } else {
                Log.e(getClass().getSimpleName(), "Unsupported field type " + element.getClass().getName());
            }
        }
    }

    /**
     * Returns the stored details as a name-to-string map parsed from the JSON written by
     * saveDetailsPreferences. When the user is not logged in it parses "{}" instead and returns an
     * empty map. A malformed stored value ends reading, returning whatever keys were copied before
     * the error.
     */
    private Map<String, String> loadDetailsPreferences() {
        Map<String, String> details = new HashMap<>();
        SharedPreferences preferences = this.getSharedPreferences("GivePreferences", Context.MODE_PRIVATE);
        JSONObject jsonObject;
        try {
            jsonObject = new JSONObject(AuthUtils.isLoggedIn() ? preferences.getString("detailsPreferences", "{}") : "{}");
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                details.put(key, jsonObject.getString(key));
            }
        } catch (JSONException ignored) {
        }
        return details;
    }

    /**
     * showProgress and showContent swap the progress view and the form, so exactly one of them is
     * visible.
     */
    private void showProgress() {
        findViewById(R.id.content_container).setVisibility(View.GONE);
        findViewById(R.id.progress_bar_container).setVisibility(View.VISIBLE);
    }

    private void showContent() {
        findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
        findViewById(R.id.content_container).setVisibility(View.VISIBLE);
    }

    /**
     * Sets up the layout, player and help button, then routes by login state. A logged-in user
     * skips this screen for BillingInformationActivity, and this activity finishes. Otherwise an
     * empty field list also forwards to billing but without finishing, and a non-empty one is
     * rendered, replacing the progress view with the form.
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_details_layout);
        player = new CompactPlayer(this, R.id.main_container);
        View infoButton = findViewById(R.id.btnHelp);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialog dialog = new HelpDialog(DetailsActivity.this, R.string.help_give_billing_info);
                dialog.show();
            }
        });
        // The progress view stays until fields are rendered; a failed fetch shows an alert and
        // leaves it in place.
        showProgress();
        payment = getIntent().getParcelableExtra(PARAM_PAYMENT);
        if (AuthUtils.isLoggedIn()) {
            Intent intent = new Intent(this, BillingInformationActivity.class);
            intent.putExtra("payment", payment);
            startActivity(intent);
            finish();
        } else {
            NavigationBar navigationBar = (NavigationBar) findViewById(R.id.title_bar);
            navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    DetailsActivity.this.onBackPressed();
                }
            });
            fields = GiveDataSource.billingInformationDetailsFields;
            if (fields == null) {
                GiveDataSource.getInstance().getDetailsFields(new OnSuccess() {
                    @Override
                    public void onSuccess(final Object result) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // This unchecked cast is why onCreate carries
                                // SuppressWarnings("unchecked").
                                fields = (List<Field>) result;
                                if (fields.size() == 0) {
                                    Intent intent = new Intent(DetailsActivity.this, BillingInformationActivity.class);
                                    intent.putExtra("payment", payment);
                                    startActivity(intent);
                                } else {
                                    populateFields(fields);
                                    showContent();
                                }
                            }
                        });
                    }
                }, new OnFailure() {
                    @Override
                    public void onFailure(final String text) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new CustomAlertDialog(DetailsActivity.this, "Error", text).show();
                            }
                        });
                    }
                });
            } else {
                if (fields.size() == 0) {
                    Intent intent = new Intent(this, BillingInformationActivity.class);
                    intent.putExtra("payment", payment);
                    startActivity(intent);
                } else {
                    populateFields(fields);
                    showContent();
                }
            }
            // OK triggers collectDetails, which reads every input registered by populateFields.
            findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collectDetails();
                }
            });
        }
    }
}
