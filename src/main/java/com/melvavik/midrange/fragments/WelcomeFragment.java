/*
 * Inflates the auth_login_required layout and wires its controls in initViews: app tour, help,
 * register, login, guest access and an optional campus selector. Register first asks
 * RegistrationDataSource for the registration services. Its callbacks post to the UI thread and
 * check isAdded again before using the activity. The result then opens either an external
 * registration URL in a web view or the in-app registration flow. When the host activity
 * implements MenuProvider, activities are launched through its startSpecialActivity; otherwise
 * startActivity is used.
 */
package com.melvavik.midrange.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.RegistrationDataSource;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.models.RegistrationServices;
import com.melvavik.demo.modules.account.AppTourActivity;
import com.melvavik.demo.modules.auth.LoginActivity;
import com.melvavik.demo.modules.auth.RegisterStep1Activity;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.CampusSelectorView;

import java.util.ArrayList;
import java.util.List;

import org.touchinglives.app.R;

/**
 * Fragment that shows up when user is not logged in.
 */
public class WelcomeFragment extends Fragment {

    /**
     * Assigned in initViews; the button either gets a click listener or is made invisible,
     * depending on the app-tour setting.
     */
    ImageButton appTourButton;

    private void openMenu() {
        // Does nothing when the fragment is detached or the host activity does not implement
        // MenuProvider.
        if(getActivity() != null && getActivity() instanceof MenuProvider){
            ((MenuProvider) getActivity()).showMenu();
        }
    }

    private void initViews(View layout) {
        appTourButton = (ImageButton) layout.findViewById(R.id.app_tour);
        if (MidrangeApp.from(getActivity()).generalSettings().getSettings().isAppTourEnabled()) {
            appTourButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), AppTourActivity.class);
                    intent.putExtra("manual", true);

                    if (getActivity() instanceof MenuProvider){
                        ((MenuProvider) getActivity()).startSpecialActivity(intent);
                    } else {
                        startActivity(intent);
                    }
                }
            });
        } else {
            // INVISIBLE keeps the button's space in the layout, unlike GONE.
            appTourButton.setVisibility(View.INVISIBLE);
        }

        layout.findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HelpDialog dialog = new HelpDialog(getActivity(), R.string.dummy_content_description);
                dialog.show();
            }
        });

        String churchName = getResources().getString(R.string.church_name_full);
        ((TextView)layout.findViewById(R.id.church_name)).setText(churchName);

        layout.findViewById(R.id.register).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The device info goes with the request. Both callbacks post their work to the UI
                // thread before they touch views or start activities.
                new RegistrationDataSource().getServices(DeviceUtils.getDeviceInfo(),
                        new OnSuccess() {
                            @Override
                            public void onSuccess(final Object result) {
                                // The fragment may have been detached while the request was
                                // running, in which case getActivity() returns null and the result
                                // is dropped.
                                if (getActivity() == null) return;
                                getActivity().runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Checked again because the posted runnable runs later,
                                        // and the fragment can be removed in between.
                                        if (!isAdded()) return;
                                        RegistrationServices registration = (RegistrationServices)result;
                                        // Only the exact value "external" opens the web view with
                                        // the integration registration URL. Any other value,
                                        // including null, starts RegisterStep1Activity.
                                        if ("external".equals(registration.getIntegrationType())) {
                                            Intent intent = new Intent(getActivity(), WebViewActivity.class);
                                            intent.putExtra("url", registration.getIntegrationRegUrl());
                                            if (getActivity() instanceof MenuProvider){
                                                ((MenuProvider) getActivity()).startSpecialActivity(intent);
                                            } else {
                                                startActivity(intent);
                                            }
                                        } else {
                                            // Uses request code 1234, the same code the login
                                            // button uses.
                                            startActivityForResult(new Intent(getActivity(), RegisterStep1Activity.class), 1234);
                                        }
                                    }
                                });
                            }
                        },
                        new OnFailure() {
                            @Override
                            public void onFailure(String errorMessage) {
                                final String message = errorMessage;
                                // If the fragment is no longer added when the failure arrives, the
                                // error is dropped without a dialog.
                                if (isAdded()){
                                    getActivity().runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (!isAdded()) return;
                                            new CustomAlertDialog(getActivity(), "Error", message).show();
                                        }
                                    });
                                }
                            }
                        }
                );
            }
        });

        layout.findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivityForResult(new Intent(getActivity(), LoginActivity.class), 1234);
            }
        });

        layout.findViewById(R.id.use_as_guest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The guest login happens first, and then the menu is opened, which requires a
                // MenuProvider host.
                AuthUtils.loginAsGuest();
                openMenu();
            }
        });

        List<Campus> campuses = MidrangeApp.from(getActivity()).getKnownCampuses();
        // When the campus list is null or empty, the campusSelector view is left as it is in the
        // layout.
        if (campuses != null && campuses.size() > 0){
            setupCampusSelector(layout, campuses);
        }
    }


    /**
     * Every campus title goes into activeCampuses, while campusSelectorData holds only the default
     * campus title. If several campuses are flagged as default, the last one wins, because the
     * loop keeps overwriting. For example, A, B (default), C (default) gives C. With no flagged
     * campus, the first one is used.
     */
    private void setupCampusSelector(View layout, List<Campus> campuses) {
        Campus defaultCampus = null;
        List<String> campusSelectorData = new ArrayList<>();
        List<String> activeCampuses = new ArrayList<>();
        for (Campus campus : campuses){
            activeCampuses.add(campus.getTitle());
            if (campus.isDefault()) defaultCampus = campus;
        }
        if (defaultCampus == null) defaultCampus = campuses.get(0);
        campusSelectorData.add(defaultCampus.getTitle());

        // Multi-select is turned off and the selector is made visible. Only a change of active
        // campus is handled.
        CampusSelectorView.initialize(layout, R.id.campusSelector, activeCampuses, campusSelectorData, false)
                .setOnCampusSelectionChangedListener(new CampusSelectorView.OnCampusSelectionChangedListener() {

                    @Override
                    public void onSelectionChanged(List<String> selection) {
                    }

                    @Override
                    public void onActiveCampusChanged(String activeCampus) {
                        // Stores the chosen campus title as the single selected campus under the
                        // "MAIN" key.
                        MidrangeApp.from(getActivity()).setSingleSelectedCampus("MAIN", activeCampus);
                    }
                }).setMultiSelectEnabled(false)
                .setVisibility(View.VISIBLE);

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.auth_login_required, container, false);
        // initViews calls getActivity() and getResources(), which is valid here because
        // onCreateView runs after the fragment is attached.
        initViews(layout);
        return layout;
    }
}
