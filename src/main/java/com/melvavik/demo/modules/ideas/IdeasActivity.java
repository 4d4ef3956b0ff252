/*
 * Lets a user type an idea, pick one of two categories, and send it through IdeasDataSource. A
 * logged-in user sends at once. Anyone else gets a dialog to send with a name and email, to log
 * in, or to register. Login and in-app registration are started with LOGIN_REQ_CODE, and a
 * RESULT_OK from either resends the current text through sendIdea. Every send callback posts its
 * dialog through runOnUiThread. On success a thanks dialog is shown, whose OK button clears the
 * text. On failure the error message is shown and the text is kept.
 */
package com.melvavik.demo.modules.ideas;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.IdeasDataSource;
import com.melvavik.demo.datasource.RegistrationDataSource;
import com.melvavik.demo.models.RegistrationServices;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.auth.RegisterStep1Activity;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.ThanksDialog;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

public class IdeasActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code shared by LoginActivity and RegisterStep1Activity. onActivityResult matches it
     * to resend the idea.
     */
    public static final int LOGIN_REQ_CODE = 4567;

    /**
     * 0 maps to "staff" and 1 to "dev" when sending. Any nonzero value would send as "dev".
     */
    private int category = 0;
    private EditText ideaText;
    private Button churchButton;
    private Button developersButton;

    private AlertDialog unregisteredDialog;

    private boolean ideaSent = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ideas_layout);

        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        // The title comes from the configured menu entry for IDEAS rather than a string resource.
        navigationBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.IDEAS));
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ideaText = (EditText) findViewById(R.id.ideas_text);
        findViewById(R.id.ideas_send).setOnClickListener(this);

        churchButton = (Button) findViewById(R.id.ideas_church_stuff);
        churchButton.setOnClickListener(this);
        // The starting selection matches category 0.
        churchButton.setSelected(true);
        developersButton = (Button) findViewById(R.id.ideas_developers);
        developersButton.setOnClickListener(this);
        developersButton.setSelected(false);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ideas_church_stuff) {
            // Tapping the already selected category changes nothing, so the two buttons never end
            // up both selected or both cleared.
            if (category != 0) {
                category = 0;
                churchButton.setSelected(true);
                developersButton.setSelected(false);
            }
        }

        if (id == R.id.ideas_developers) {
            if (category != 1) {
                category = 1;
                churchButton.setSelected(false);
                developersButton.setSelected(true);
            }
        }

        if (id == R.id.ideas_send) {
            // Empty text makes the send tap do nothing, with no message. Whitespace-only text
            // still counts as text.
            if (!TextUtils.isEmpty(ideaText.getText().toString())) {
                if (AuthUtils.isLoggedIn())
                    sendIdea();
                else
                    showUnregisteredDialog();
            }

        }
    }

    private void sendIdea() {
        IdeasDataSource service = new IdeasDataSource();
        // Name and email go as null on this logged-in path. The dialog path passes the values the
        // user typed.
        service.send(category == 0 ? "staff" : "dev", ideaText.getText().toString(), null, null, new OnSuccess() {
            @Override
            public void onSuccess(Object data) {
                // runOnUiThread runs dialog work on the UI thread whichever thread invokes the
                // callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final ThanksDialog dialog = new ThanksDialog(IdeasActivity.this, R.layout.ideas_thanks_dialog_layout);
                        dialog.setOnOkClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // The text is cleared only when OK is tapped in the thanks dialog.
                                clearIdea();
                            }
                        });
                        dialog.show();
                    }
                });

            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String message) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure the idea text is left in place, so the user can send again.
                        new CustomAlertDialog(IdeasActivity.this, "Error", message).show();
                    }
                });
            }
        });
    }

    private void showUnregisteredDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ideas_title));

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        // These padding values are raw pixels, not density-independent units.
        layout.setPadding(24, 24, 24, 24);

        TextView message = new TextView(this);
        message.setText(getResources().getString(R.string.ideas_unregistered));
        layout.addView(message);

        final EditText nameField = new EditText(this);
        nameField.setHint("Name");
        layout.addView(nameField);

        final EditText emailField = new EditText(this);
        emailField.setHint("Email");
        layout.addView(emailField);

        builder.setView(layout);

        // Null listeners still make the dialog create its three buttons. Their real handlers are
        // attached in onShow, because getButton returns them only after the dialog is shown.
        builder.setNegativeButton(getResources().getString(R.string.login), null);
        builder.setNeutralButton(getResources().getString(R.string.register), null);
        builder.setPositiveButton(getResources().getString(R.string.ideas_send), null);
        unregisteredDialog = builder.create();

        // Button listeners are set on show so that validation failures keep the dialog open
        unregisteredDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // Replacing a button's click listener removes AlertDialog's automatic dismiss, so
                // each handler here dismisses the dialog itself where needed.
                unregisteredDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        final String name = nameField.getText().toString();
                        String email = emailField.getText().toString();
                        // Name is checked before email, so when both are empty only the name field
                        // shows an error. Only emptiness is checked, so whitespace or a malformed
                        // email passes.
                        if (name.length() == 0) {
                            nameField.setError(getString(R.string.name_empty));
                        } else if (email.length() == 0) {
                            emailField.setError(getString(R.string.email_empty));
                        } else {
                            unregisteredDialog.dismiss();
                            IdeasDataSource service = new IdeasDataSource();
                            // Category and text are read at click time, so a change made while the
                            // dialog was open would be sent.
                            service.send(category == 0 ? "staff" : "dev", ideaText.getText().toString(),
                                    name, email, new OnSuccess() {
                                        @Override
                                        public void onSuccess(Object data) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    final ThanksDialog dialog = new ThanksDialog(IdeasActivity.this, R.layout.ideas_thanks_dialog_layout);
                                                    dialog.setOnOkClickListener(new View.OnClickListener() {
                                                        @Override
                                                        public void onClick(View v) {
                                                            dialog.dismiss();
                                                            clearIdea();
                                                        }
                                                    });
                                                    dialog.show();
                                                }
                                            });
                                        }
                                    }, new OnFailure() {
                                        @Override
                                        public void onFailure(final String message) {
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    new CustomAlertDialog(IdeasActivity.this, "Error", message).show();
                                                }
                                            });
                                        }
                                    });
                        }
                    }
                });

                unregisteredDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unregisteredDialog.dismiss();
                        // A successful login returns RESULT_OK with this code, and
                        // onActivityResult then sends the idea without further input.
                        startActivityForResult(new Intent(IdeasActivity.this, LoginActivity.class), LOGIN_REQ_CODE);
                    }
                });

                unregisteredDialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unregisteredDialog.dismiss();
                        RegistrationDataSource registrationDataSource = new RegistrationDataSource();
                        // Registration first fetches the service setup for this device to decide
                        // which registration screen to open. Failure shows only the error, because
                        // the dialog is already dismissed.
                        registrationDataSource.getServices(DeviceUtils.getDeviceInfo(), new OnSuccess() {
                            @Override
                            public void onSuccess(final Object data) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        RegistrationServices services = (RegistrationServices) data;
                                        // External registration opens a web page with plain
                                        // startActivity, so coming back from it never resends the
                                        // idea. The in-app flow uses LOGIN_REQ_CODE, so a
                                        // RESULT_OK from it does.
                                        if ("external".equals(services.getIntegrationType())) {
                                            Intent i = new Intent(IdeasActivity.this, WebViewActivity.class);
                                            i.putExtra("url", services.getIntegrationRegUrl());
                                            startActivity(i);
                                        } else {
                                            startActivityForResult(new Intent(IdeasActivity.this, RegisterStep1Activity.class), LOGIN_REQ_CODE);
                                        }
                                    }
                                });
                            }
                        }, new OnFailure() {
                            @Override
                            public void onFailure(final String message) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        new CustomAlertDialog(IdeasActivity.this, "Error", message).show();
                                    }
                                });
                            }
                        });
                    }
                });
            }
        });
        unregisteredDialog.show();
    }

    /**
     * Called from the OK button of either thanks dialog.
     */
    public void clearIdea() {
        ideaText.setText("");
        ideaSent = false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other code, or a cancelled result, leaves the idea unsent with its text in place.
        // sendIdea checks neither login state nor empty text again.
        if (requestCode == LOGIN_REQ_CODE && resultCode == RESULT_OK) {
            sendIdea();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
