/*
 * Builds a billing form for one payment method from a field list supplied by GiveDataSource, then
 * either submits a payment or saves stored billing details, chosen by an intent flag. onCreate
 * gets the method from the subclass through getMethod. It takes the fields from a static cache on
 * GiveDataSource or fetches them, and buildFields adds one table row per field, keeping each input
 * view in fieldViews under the field name. Every later step shares that map and the fields list.
 * In edit mode loadBillingInformation then fills the views with saved values; otherwise the form
 * is shown at once. The confirm button runs submitForm, which copies the view values into the
 * payment and hands off to pay or saveBillingInformation.
 */
package com.melvavik.demo.modules.give;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.datasource.AuthDataSource;
import com.melvavik.demo.datasource.GiveDataSource;
import com.melvavik.demo.models.FieldType;
import com.melvavik.demo.models.UserInfo;
import com.melvavik.demo.models.give.BillingInformation;
import com.melvavik.demo.models.give.Field;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.models.give.PaymentResult;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.CampusUtils;
import com.melvavik.demo.utils.GiveAuthUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Subclasses supply the payment method through getMethod and a hook, onFieldsLoaded, that runs
 * once the field views exist; everything else, from loading fields to submitting, is shared here.
 */
abstract public class BillingInformationMethodActivity extends BaseActivity {
    /**
     * Intent extra holding the Payment parcelable; onCreate reads it only when edit mode is off.
     */
    public static final String PARAM_PAYMENT = "payment";
    /**
     * Intent extra flag; when true the form edits saved billing details instead of paying, and
     * defaults to false when absent.
     */
    public static final String PARAM_EDIT_MODE = "editMode";

    /**
     * Input views keyed by Field name, filled by buildFields. If two fields share a name, the
     * later view replaces the earlier one, so only the later view is read or filled.
     */
    private Map<String,View> fieldViews;
    private List<Field> fields;
    /**
     * In edit mode this is a fresh Payment; otherwise it comes from the intent. Either way
     * submitForm overwrites its fields before sending.
     */
    private Payment payment;
    private boolean editMode;

    /**
     * Server-side field errors arrive by field name. An EditText shows the error inline, while a
     * Spinner has no error display, so the message becomes a toast; any other view type or an
     * unknown name is only logged.
     */
    private void showFieldError(String fieldName, String error) {
        View field = fieldViews.get(fieldName);
        if (field != null) {
            if (field instanceof EditText) {
                ((EditText) field).setError(error);
            } else if (field instanceof Spinner) {
                Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
            } else {
                Log.e(getClass().getSimpleName(), "Unsupported field type " + field.getClass().getName());
            }
        } else {
            Log.e(getClass().getSimpleName(), "Unknown field name " + fieldName);
        }
    }

    /**
     * Runs once per screen, after the field list is known and after setContentView, since it looks
     * up fields_container. The map is recreated here, so views from an earlier call would no
     * longer be reachable by name.
     */
    private void buildFields(List<Field> fields) {
        fieldViews = new HashMap<>();

        TableLayout fieldsContainer = (TableLayout) findViewById(R.id.fields_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        for (Field field: fields) {
            // Inflated with a null parent, so layout params are set by hand below rather than
            // taken from the XML root.
            TextView label = (TextView) inflater.inflate(R.layout.auth_register_textview, null, false);
            TableRow.LayoutParams layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            label.setLayoutParams(layoutParams);
            label.setLines(1);
            label.setTypeface(null, Typeface.BOLD);
            label.setTextColor(getResources().getColor(android.R.color.white));
            label.setText(field.getLabel());

            View fieldView;
            layoutParams = new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT,TableRow.LayoutParams.WRAP_CONTENT);
            layoutParams.weight = 1;
            // Margins are given in dp and turned into pixels for the device; for example 10 dp on
            // a screen with density 2.0 gives 20 px, and the int cast drops any fraction.
            layoutParams.leftMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            layoutParams.topMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());
            layoutParams.bottomMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics());

            // Only TEXT, PASSWORD and SELECT are handled; any other type in the list throws and
            // ends the screen, and the same three-way split appears again in
            // loadBillingInformation and submitForm.
            if (FieldType.TEXT.equals(field.getType())) {
                EditText editText = (EditText) inflater.inflate(R.layout.auth_register_edittext, null, false);
                editText.setLines(1);
                editText.setMaxLines(1);
                editText.setInputType(field.getInputType().getValue());
                fieldView = editText;
            } else if (FieldType.PASSWORD.equals(field.getType())) {
                EditText passwordView = (EditText) inflater.inflate(R.layout.auth_register_edittext, null, false);
                passwordView.setLines(1);
                passwordView.setMaxLines(1);
                // The field's own input type is ignored here: every password field gets a numeric
                // keypad, with the digits masked by the transformation method.
                passwordView.setInputType(InputType.TYPE_CLASS_NUMBER);
                passwordView.setTransformationMethod(PasswordTransformationMethod.getInstance());
                fieldView = passwordView;
            } else if (FieldType.SELECT.equals(field.getType())) {
                Spinner spinner = (Spinner) inflater.inflate(R.layout.auth_register_spinner, null, false);
                // The spinner's items are the field's values, so submitForm later gets the
                // selected value string itself back from getSelectedItem.
                ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.auth_register_spinner_selected, field.getValues());
                adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
                spinner.setAdapter(adapter);
                spinner.setPrompt("");
                fieldView = spinner;
            } else {
                throw new RuntimeException("Unsupported field type");
            }

            fieldView.setLayoutParams(layoutParams);
            // Registered under the field name, which is also the key in the map that submitForm
            // sends and in the field errors a payment result returns.
            fieldViews.put(field.getName(), fieldView);

            TableRow row = new TableRow(this);
            row.addView(label);
            row.addView(fieldView);
            fieldsContainer.addView(row);
        }

        // For a signed-in user the name field is prefilled from the account.
        if (AuthUtils.isLoggedIn()) {
            loadUserInfo();
        }
    }

    /**
     * Shows a blocking progress dialog while the account is fetched. On success, every field whose
     * name equals "name" ignoring case gets the user's name, and its view is cast to EditText, so
     * such a field must be TEXT or PASSWORD.
     */
    private void loadUserInfo() {
        final ProgressDialog progress = new ProgressDialog(this);
        progress.setIndeterminate(true);
        progress.setMessage(getString(R.string.loading));
        progress.show();

        new AuthDataSource().getUserInfo(new OnSuccess() {
            @Override
            public void onSuccess(final Object response) {
                UserInfo result = (UserInfo) response;
                // The callback may arrive off the main thread, so the views are touched inside
                // runOnUiThread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Field field: fields) {
                            if (field.getName().toLowerCase().equals("name")) {
                                EditText editText = (EditText) fieldViews.get(field.getName());
                                editText.setText(result.getName());;
                            }
                        }
                        progress.dismiss();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(String error) {
                progress.dismiss();
            }
        });
    }

    /**
     * Fetches the saved billing details and picks the card or check map to match getMethod; any
     * other method throws. Keys in that map are expected to be field names.
     */
    private void loadBillingInformation() {
        GiveDataSource.getInstance().getBillingInformation(new OnSuccess() {
            @Override
            public void onSuccess(final Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BillingInformation billingInformation = (BillingInformation) response;

                        Map<String,Object> fields;
                        if (getMethod().equals(Payment.Method.CARD)) {
                            fields = billingInformation.getCardFields();
                        } else if (getMethod().equals(Payment.Method.CHECK)) {
                            fields = billingInformation.getCheckFields();
                        } else {
                            throw new RuntimeException("Unsupported payment method "+getMethod());
                        }

                        for (Field field: BillingInformationMethodActivity.this.fields) {
                            View fieldView = fieldViews.get(field.getName());
                            // Text and password values are cast to String. A select field's saved
                            // value is located by indexOf in the field's value list, so it must
                            // equal one of the listed values exactly to be selected.
                            if (FieldType.TEXT.equals(field.getType()) || FieldType.PASSWORD.equals(field.getType())) {
                                EditText editText = (EditText) fieldView;
                                editText.setText((String) fields.get(field.getName()));
                            } else if (FieldType.SELECT.equals(field.getType())) {
                                Spinner spinner = (Spinner) fieldView;
                                int position = field.getValues().indexOf(fields.get(field.getName()));
                                spinner.setSelection(position);
                            } else {
                                throw new RuntimeException("Unsupported field type");
                            }
                        }

                        // The form is revealed only after every view is filled, so the user never
                        // sees a half-populated form.
                        hideProgress();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", error).show();
                    }
                });
            }
        });
    }

    /**
     * Reads each field's current value into a name-keyed map. Text and password fields give
     * strings, and a select field gives the chosen item from its values list. The map then
     * replaces the payment's fields before the request goes out.
     */
    private void submitForm() {
        Map<String, Object> fields = new HashMap<>();

        for (Field field: this.fields) {
            Object value;
            View fieldView = fieldViews.get(field.getName());
            if (FieldType.TEXT.equals(field.getType())) {
                value = ((EditText) fieldView).getText().toString();
            } else if (FieldType.PASSWORD.equals(field.getType())) {
                value = ((EditText) fieldView).getText().toString();
            } else if (FieldType.SELECT.equals(field.getType())) {
                value = ((Spinner)fieldView).getSelectedItem();
            } else {
                throw new RuntimeException("Unsupported field type");
            }
            fields.put(field.getName(), value);
        }

        payment.setFields(fields);
        // Edit mode saves the details; otherwise the same form data is used to make a payment.
        if (editMode) {
            saveBillingInformation();;
        } else {
            pay();
        }
    }

    /**
     * Called before new field errors are shown so that errors from an earlier attempt do not
     * linger; spinners keep no error state, so there is nothing to clear for them.
     */
    private void clearFieldErrors() {
        for (View fieldView: fieldViews.values()) {
            if (fieldView instanceof EditText) {
                EditText editText = (EditText) fieldView;
                editText.setError(null);
            } else if (fieldView instanceof Spinner) {
                //not supported
            } else {
                Log.e(getClass().getSimpleName(), "Unsupported field type "+ fieldView.getClass().getName());
            }
        }
    }

    /**
     * Sends the payment together with the campus chosen for the "GIVE" selection. Status 0 or 1
     * counts as success and shows the thanks dialog. Status 100 means the input was rejected, and
     * any other status shows the payment-failed dialog with the server's status description. The
     * progress dialog is cancelled as soon as any result arrives.
     */
    private void pay() {
        final ProgressDialog progress = ProgressDialog.show(this, "", getResources().getString(R.string.paying), true);

        int campusID = CampusUtils.getSingleSelectionId(this, "GIVE") ;

        GiveDataSource.getInstance().payMethod(payment,campusID, new OnSuccess() {
            @Override
            public void onSuccess(final Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.cancel();
                        final PaymentResult result = (PaymentResult) response;
                        if (result.getStatus() == 0 || result.getStatus() == 1) {
                            final GiveThanksDialog dialog = new GiveThanksDialog(BillingInformationMethodActivity.this, payment.getAmount());
                            // Only a signed-in user who is not giving as a guest is offered to
                            // keep the billing details. Whether that offer is allowed comes from a
                            // per-method flag in the GivePreferences store, which defaults to
                            // false.
                            if (GiveAuthUtils.isLoggedIn() && !GiveAuthUtils.isGiveAsGuest()) {
                                SharedPreferences preferences = getSharedPreferences("GivePreferences", MODE_PRIVATE);
                                if (payment.getMethod().equals(Payment.Method.CARD)) {
                                    dialog.setAllowSetAuthMethod(preferences.getBoolean("giveCardInfoStorageAvailable", false));
                                } else {
                                    dialog.setAllowSetAuthMethod(preferences.getBoolean("giveCheckInfoStorageAvailable", false));
                                }

                                final GiveDataSource instance = GiveDataSource.getInstance();

                                dialog.setOnOkClickListener(new View.OnClickListener(){
                                    @Override
                                    public void onClick(View view) {

                                        // Passing true asks the server to keep the details, and on
                                        // success the local flag is set to match. The next screen
                                        // starts right away without waiting for this call, so a
                                        // later failure shows its alert over whichever activity is
                                        // then in front.
                                        instance.saveBillingInformation(true, new OnSuccess() {
                                            @Override
                                            public void onSuccess(Object response) {
                                                GiveAuthUtils.setBillingInformationFilled(true);
                                            }
                                        }, new OnFailure() {
                                            @Override
                                            public void onFailure(final String error) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", error).show();
                                                    }
                                                });
                                            }
                                        });

                                        startActivity(new Intent(BillingInformationMethodActivity.this, SelectAuthMethodActivity.class));
                                    }
                                });

                                dialog.setOnCancelClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {

                                        // Declining still calls the server, with false, and
                                        // records that billing information is not filled; the user
                                        // then returns to the menu, with CLEAR_TOP removing the
                                        // give screens above it.
                                        instance.saveBillingInformation(false, new OnSuccess() {
                                            @Override
                                            public void onSuccess(Object response) {
                                                GiveAuthUtils.setBillingInformationFilled(false);
                                            }
                                        }, new OnFailure() {
                                            @Override
                                            public void onFailure(final String error) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", error).show();
                                                    }
                                                });
                                            }
                                        });

                                        startActivity(new Intent(BillingInformationMethodActivity.this, MenuUtils.getMenuClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    }
                                });
                            } else {
                                // Guests and signed-out users get a plain OK that only returns to
                                // the menu.
                                dialog.setAllowSetAuthMethod(false);

                                dialog.setOkButtonText(android.R.string.ok);

                                dialog.setOnOkClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        startActivity(new Intent(BillingInformationMethodActivity.this, MenuUtils.getMenuClass()).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
                                    }
                                });

                            }
                            dialog.show();
                        } else if (result.getStatus() == 100) {
                            // General errors take priority: they are joined one per line, so ["A",
                            // "B"] becomes "A\nB\n" in a single alert. Field errors are shown only
                            // when that list is empty.
                            if (!result.getErrors().isEmpty()) {
                                final StringBuilder builder = new StringBuilder();
                                for (String error: result.getErrors()) {
                                    builder.append(error).append("\n");
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", builder.toString()).show();
                                    }
                                });
                            } else {
                                clearFieldErrors();
                                for (Map.Entry<String,String> entry: result.getFieldErrors().entrySet()) {
                                    showFieldError(entry.getKey(), entry.getValue());
                                }
                            }
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new CustomAlertDialog(BillingInformationMethodActivity.this, getResources().getString(R.string.payment_failed), result.getStatusDescription()).show();
                                }
                            });
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.cancel();
                        new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", code).show();
                    }
                });
            }
        });
    }

    /**
     * Sends the payment's fields as the new stored billing details. A successful callback carries
     * a String: null means saved, and the thanks dialog's OK closes this screen, while a non-null
     * value is a server message shown as an error.
     */
    private void saveBillingInformation() {
        final ProgressDialog progress = ProgressDialog.show(this, "", getResources().getString(R.string.saving), true);

        GiveDataSource.getInstance().updateBillingInformation(payment, new OnSuccess() {
            @Override
            public void onSuccess(final Object response) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.cancel();
                        String error = (String) response;
                        if (error == null) {
                            SetBillingInfoThanksDialog dialog = new SetBillingInfoThanksDialog(BillingInformationMethodActivity.this);
                            dialog.setOnOkClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    finish();
                                }
                            });
                            dialog.show();
                        } else {
                            new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", error).show();
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String error) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.cancel();
                        new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", error).show();
                    }
                });
            }
        });
    }

    /**
     * Called on the main thread right after buildFields, so the views in fieldViews already exist;
     * it runs before any saved values are loaded in edit mode.
     */
    abstract protected void onFieldsLoaded(List<Field> fields);
    /**
     * Called from onCreate before the layout is set, so it must not depend on views. In onCreate,
     * anything other than CARD is treated as a check.
     */
    abstract protected Payment.Method getMethod();

    /**
     * Hides the form and its confirm button behind the progress indicator; hideProgress reverses
     * exactly these three visibility changes.
     */
    protected void showProgress() {
        findViewById(R.id.content_container).setVisibility(View.GONE);
        findViewById(R.id.confirm).setVisibility(View.GONE);
        findViewById(R.id.progress_bar_container).setVisibility(View.VISIBLE);
    }

    protected void hideProgress() {
        findViewById(R.id.progress_bar_container).setVisibility(View.GONE);
        findViewById(R.id.confirm).setVisibility(View.VISIBLE);
        findViewById(R.id.content_container).setVisibility(View.VISIBLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        editMode = getIntent().getBooleanExtra(PARAM_EDIT_MODE, false);

        // In edit mode there is no payment in progress, so an empty Payment only carries the
        // method and the form fields.
        if (editMode) {
            payment = new Payment();
        } else {
            // Callers must pass PARAM_PAYMENT when edit mode is off, since the next line
            // dereferences the result.
            payment = getIntent().getParcelableExtra(PARAM_PAYMENT);
        }

        payment.setMethod(getMethod());

        setContentView(R.layout.give_billing_information_tab_layout);
        player = new CompactPlayer(this, R.id.main_container);

        // Keeps the empty form hidden until the fields exist and, in edit mode, until the saved
        // values are in place.
        showProgress();

        if (getMethod() == Payment.Method.CARD) {
            // A static field list on GiveDataSource is used when present and saves a network call;
            // when it is null the fields are fetched instead.
            fields = GiveDataSource.billingInformationCardFields;
            if (fields == null) {
                GiveDataSource.getInstance().getCardFields(new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        fields = (List<Field>) response;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Order matters: views must exist before the subclass hook and
                                // before saved values can be written into them.
                                buildFields(fields);
                                onFieldsLoaded(fields);

                                if (editMode) {
                                    loadBillingInformation();
                                } else {
                                    hideProgress();
                                }
                            }
                        });
                    }
                }, new OnFailure() {
                    @Override
                    public void onFailure(final String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", error).show();
                            }
                        });
                    }
                });
            } else {
                buildFields(fields);
                onFieldsLoaded(fields);

                if (editMode) {
                    loadBillingInformation();
                } else {
                    hideProgress();
                }
            }
        } else {
            // Every non-card method takes this check branch, which mirrors the card branch with
            // the check-specific field source.
            fields = GiveDataSource.billingInformationCheckFields;
            if (fields == null) {
                GiveDataSource.getInstance().getCheckFields(new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        fields = (List<Field>) response;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                buildFields(fields);
                                onFieldsLoaded(fields);
                                if (editMode) {
                                    loadBillingInformation();
                                } else {
                                    hideProgress();
                                }
                            }
                        });
                    }
                }, new OnFailure() {
                    @Override
                    public void onFailure(final String error) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new CustomAlertDialog(BillingInformationMethodActivity.this, "Error", error).show();
                            }
                        });
                    }
                });
            } else {
                buildFields(fields);
                onFieldsLoaded(fields);
                if (editMode) {
                    loadBillingInformation();
                } else {
                    hideProgress();
                }
            }
        }

        // The listener is attached even while the fields are still loading; showProgress hides the
        // confirm button until then.
        findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitForm();
            }
        });

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows method-specific help text; for a method that is neither card nor check the
                // button does nothing.
                if (getMethod().equals(Payment.Method.CARD)) {
                    HelpDialog dialog = new HelpDialog(BillingInformationMethodActivity.this, R.string.help_billing_info_card);
                    dialog.show();
                } else if (getMethod().equals(Payment.Method.CHECK)) {
                    HelpDialog dialog = new HelpDialog(BillingInformationMethodActivity.this, R.string.help_billing_info_check);
                    dialog.show();
                }
            }
        });
    }
}
