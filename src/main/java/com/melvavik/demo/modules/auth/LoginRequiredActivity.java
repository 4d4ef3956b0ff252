/*
 * This is the entry screen for users who are not signed in. It offers sign-in, registration, guest
 * access, an optional app tour, and a campus picker. Sign-in and the native registration flow are
 * started for a result under one REQUEST_CODE, and any RESULT_OK coming back opens the menu.
 * onResume also opens the menu on its own when the user is already logged in, or is a guest while
 * guests are allowed. openMenu finishes this screen, so back from the menu does not return here.
 * The disableBack and allowGuest intent extras change how back and guest sessions are handled.
 */
package com.melvavik.demo.modules.auth;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.RegistrationDataSource;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.models.RegistrationServices;
import com.melvavik.demo.modules.account.AppTourActivity;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.CampusSelectorView;

import java.util.ArrayList;
import java.util.List;

public class LoginRequiredActivity extends BaseActivity implements CampusSelectorView.OnCampusSelectionChangedListener
{
    /**
     * One request code serves both the LoginActivity and RegisterStep1Activity launches, so
     * onActivityResult cannot tell them apart and treats a success from either the same way.
     */
    public static final int     REQUEST_CODE  = 1234;
    /**
     * When this extra is true, back finishes this screen directly instead of going through the
     * base class's back handling.
     */
    public static final String  PARAM_DISABLE_BACK = "disableBack";
    /**
     * When this extra is false, an existing guest session does not skip this screen in onResume.
     * It defaults to true.
     */
    public static final String  PARAM_ALLOW_GUEST = "allowGuest";

    private ImageButton appTourButton;
    private boolean backDisabled;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.auth_login_required);
        player = new CompactPlayer(this, R.id.main_container);

        appTourButton = (ImageButton) findViewById(R.id.app_tour);
        // When the app tour is disabled, the button is made INVISIBLE rather than GONE, so it
        // keeps its space in the layout.
        if (MidrangeApp.from(this).generalSettings().getSettings().isAppTourEnabled())
        {
            appTourButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    Intent intent = new Intent(LoginRequiredActivity.this, AppTourActivity.class);
                    intent.putExtra("manual", true);
                    startActivity(intent);
                }
            });
        }
        else
        {
            appTourButton.setVisibility(View.INVISIBLE);
        }

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                new HelpDialog(LoginRequiredActivity.this, R.string.dummy_content_description).show();
            }
        });

        // The flag is read once at creation and consulted later by onBackPressed.
        backDisabled = getIntent().getBooleanExtra(PARAM_DISABLE_BACK, false);
        String fullName = getResources().getString(R.string.church_name_full);
        ((TextView)findViewById(R.id.church_name)).setText(fullName);

        findViewById(R.id.register).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The same services lookup as in LoginActivity decides the route. With "external",
                // the registration URL opens in a web view and no result is awaited. Any other
                // value starts the native three-step registration for a result.
                new RegistrationDataSource().getServices(DeviceUtils.getDeviceInfo(), new OnSuccess()
                {
                    @Override
                    public void onSuccess(Object data)
                    {
                        final RegistrationServices services = (RegistrationServices) data;

                        LoginRequiredActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                if ("external".equals(services.getIntegrationType()))
                                {
                                    Intent intent = new Intent(getApplicationContext(), WebViewActivity.class);
                                    intent.putExtra("url", services.getIntegrationRegUrl());
                                    startActivity(intent);
                                }
                                else
                                {
                                    Intent intent = new Intent(LoginRequiredActivity.this, RegisterStep1Activity.class);
                                    startActivityForResult(intent, REQUEST_CODE);
                                }
                            }
                        });
                    }
                }, new OnFailure()
                {
                    @Override
                    public void onFailure(final String message)
                    {
                        LoginRequiredActivity.this.runOnUiThread(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                new CustomAlertDialog(LoginRequiredActivity.this, "Error", message).show();
                            }
                        });
                    }
                });
            }
        });

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(LoginRequiredActivity.this, LoginActivity.class);
                startActivityForResult(intent, REQUEST_CODE);
            }
        });

        findViewById(R.id.use_as_guest).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The user is marked as a guest, then the menu opens immediately, without waiting
                // for onResume.
                AuthUtils.loginAsGuest();
                openMenu();
            }
        });

        final List<Campus> knownCampuses = MidrangeApp.from(this).getKnownCampuses();
        // The picker is set up only when at least one campus is known. Both a null list and an
        // empty list leave it as the layout defines it.
        if (knownCampuses != null && knownCampuses.size() > 0)
        {
            // set up campus selector
            setupCampusSelector(knownCampuses);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // onResume runs on every return to the foreground, first launch included. An already
        // logged-in user therefore skips straight to the menu. A guest skips only if allowGuest is
        // true. For example, a guest launched with allowGuest=false stays here to sign in or
        // register.
        boolean allowGuest = getIntent().getBooleanExtra(PARAM_ALLOW_GUEST, true);

        if (AuthUtils.isLoggedIn() || (AuthUtils.isGuest() && allowGuest))
        {
            openMenu();
        }
    }

    /**
     * Precondition: the list is non-empty, as checked by the caller. The pre-selected title is the
     * last campus flagged as default, or the first campus if none is flagged. For A, B (default),
     * C, B is selected. For A, B, C with no default, A is selected.
     */
    private void setupCampusSelector(List<Campus> knownCampuses)
    {
        List<String> campuses = new ArrayList<>();
        List<String> selectedCampuses = new ArrayList<>();

        Campus selectedCampus = null;
        for (Campus c : knownCampuses)
        {
            campuses.add(c.getTitle());

            if (c.isDefault())
            {
                selectedCampus = c;
            }
        }

        if (selectedCampus == null)
        {
            selectedCampus = knownCampuses.get(0);
        }
        selectedCampuses.add(selectedCampus.getTitle());

        // Multi-select is turned off, so each change names a single campus. It is stored with
        // setSingleSelectedCampus under the "MAIN" key, and onSelectionChanged is left empty.
        CampusSelectorView.initialize(this, R.id.campusSelector, campuses, selectedCampuses, false)
                .setOnCampusSelectionChangedListener(new CampusSelectorView.OnCampusSelectionChangedListener()
                {
                    @Override
                    public void onActiveCampusChanged(String newActiveCampus)
                    {
                        MidrangeApp.from(LoginRequiredActivity.this).setSingleSelectedCampus("MAIN", newActiveCampus);
                    }

                    @Override
                    public void onSelectionChanged(List<String> selectedCampuses)
                    {
                    }
                })
                .setMultiSelectEnabled(false)
                .setVisibility(View.VISIBLE);
    }

    /**
     * The menu starts with FirstTime=true, and this screen finishes so it does not remain on the
     * back stack beneath the menu.
     */
    private void openMenu()
    {
        Intent intent = new Intent(this, MenuUtils.getMenuClass());
        intent.putExtra("FirstTime", true);

        startActivity(intent);

        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Only RESULT_OK under REQUEST_CODE opens the menu. A cancelled login or registration
        // leaves the user on this screen.
        if (requestCode == REQUEST_CODE && resultCode == RESULT_OK)
        {
            openMenu();
        }

    }

    @Override
    public void onBackPressed()
    {
        if(backDisabled)
        {
            finish();
        }
        else
        {
            super.onBackPressed();
        }
    }

    @Override
    public void onStop()
    {
        super.onStop();

    }

    @Override
    public void onStart()
    {
        super.onStart();
    }

    /**
     * The activity implements the selector listener, but these overrides only log. The picker set
     * up above is given its own anonymous listener, which stores the choice.
     */
    @Override
    public void onActiveCampusChanged(String newActiveCampus)
    {
        Log.d(LoginRequiredActivity.class.getSimpleName(), "active campus changed to: '" + newActiveCampus + "'");
    }

    @Override
    public void onSelectionChanged(List<String> selectedCampuses)
    {
        Log.d(LoginRequiredActivity.class.getSimpleName(), "campus selection changed");
    }
}
