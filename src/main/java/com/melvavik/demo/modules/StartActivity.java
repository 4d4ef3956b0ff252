/*
 * Startup screen that runs a chain of asynchronous steps and then leaves. onCreate loads the menu.
 * Whether that succeeds or fails, the chain goes on to device registration. Registration fetches a
 * token only when none is stored, then loads campuses. Campuses are fetched only for multi-campus
 * apps and fall back to an empty list on failure. The last step writes default notification
 * preferences and chooses either the menu screen or the login screen, or the app tour on a first
 * launch when it is enabled. Each callback posts its next step with runOnUiThread, so the steps
 * run in order on the UI thread.
 */
package com.melvavik.demo.modules;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.VideoView;

import com.melvavik.demo.R;
import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.RegistrationApi;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.datasource.CampusesDatasource;
import com.melvavik.demo.datasource.MenuDataSource;
import com.melvavik.demo.gcm.GCMActivity;
import com.melvavik.demo.models.DeviceInfo;
import com.melvavik.demo.modules.account.AppTourActivity;
import com.melvavik.demo.modules.auth.LoginRequiredActivity;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.TextUtils;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.Collections;
import java.util.List;

public class StartActivity extends GCMActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    /**
     * Set by routeToHome just before launchNextActivity reads it; it is not started when the app
     * tour is shown.
     */
    private Intent launchIntent;

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Posts to the main looper so loadMenu runs on the UI thread, 300 ms after playback ends.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                loadMenu();
            }
        }, 300);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.start_layout);

        // Starts the chain: loadMenu, then registerDeviceIfNeeded, then loadCampuses, then
        // routeToHome.
        loadMenu();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Hides the video view so the failed player is not left on screen, then continues startup
        // as if playback had finished.
        VideoView videoHolder = (VideoView)this.findViewById(R.id.splashVideo);
        videoHolder.setVisibility(View.GONE);
        loadMenu();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion
        // and trigger a second loadMenu.
        return true;
    }


    private void initPreferences() {
        String preferencesName = "UserPreferences";
        int mode = Context.MODE_PRIVATE;
        SharedPreferences preferences = getSharedPreferences(preferencesName, mode);
        // Defaults are written only once, guarded by the c2dmInitialized flag, so later user
        // changes to these keys are never overwritten here.
        if (!preferences.getBoolean("c2dmInitialized", false)) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("c2dmInitialized", true);
            editor.putBoolean("c2dmEventsEnabled", true);
            editor.putBoolean("c2dmBlogsEnabled", true);
            editor.putBoolean("c2dmDevotionalsEnabled", true);
            editor.putBoolean("c2dmNewsEnabled", true);
            editor.putBoolean("c2dmSermonsEnabled", true);
            // Unlike the other keys, this one holds a string value rather than a boolean.
            editor.putString("c2dmPrayersEnabled", "Imidiatly");
            // commit writes synchronously before routing continues.
            editor.commit();
        }
    }

    private void registerDeviceIfNeeded() {
        final MidrangeApp app = getApp();
        String existingToken = app.getDeviceToken();
        // Only a null token triggers registration; any stored value, even an empty one, skips
        // straight to loadCampuses.
        if (existingToken == null) {
            DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo();

            RegistrationApi api = (RegistrationApi) app.getApiFactory().
                    getImplementation(RegistrationApi.class);
            ApiMethod method = api.getFirstRunMethod(deviceInfo);

            new AsyncMethodInvoker(method).invoke(new OnSuccess() {
                @Override
                public void onSuccess(final Object result) {
                    // The API result is cast to String and stored as the device token before the
                    // chain continues.
                    app.setDeviceToken((String) result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadCampuses();
                        }
                    });
                }
            }, new OnFailure() {
                @Override
                public void onFailure(final String message) {
                    // On failure only an error dialog is shown and the chain stops, so the user
                    // stays on this screen.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CustomAlertDialog(StartActivity.this, "Error", message).show();
                        }
                    });
                }
            });
        }
        else {
            loadCampuses();
        }
    }

    private void loadCampuses() {
        // Single-campus apps skip the fetch and route home at once.
        if (MidrangeApp.from(this).generalSettings().isMultiCampus()) {
            CampusesDatasource ds = new CampusesDatasource();
            ds.getAll(new OnSuccess() {
                          @Override
                          public void onSuccess(final Object result) {
                              final List campuses = (List)result;
                              runOnUiThread(new Runnable() {
                                  @Override
                                  public void run() {
                                      MidrangeApp.from(StartActivity.this).setKnownCampuses(campuses);
                                      routeToHome();
                                  }
                              });
                          }
                      },
                    new OnFailure() {
                        @Override
                        public void onFailure(String message) {
                            Log.e("StartActivity", "could not fetch campuses lists:" + message);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // A failed fetch still sets an empty campus list and routes
                                    // home, so startup is not blocked.
                                    MidrangeApp.from(StartActivity.this).setKnownCampuses(Collections.EMPTY_LIST);
                                    routeToHome();
                                }
                            });
                        }
                    });
        } else {
            routeToHome();
        }
    }

    private void loadMenu() {
        MenuDataSource ds = new MenuDataSource();
        // The menu result itself is not used here; both callbacks go on to registration, so a
        // failed menu fetch does not stop startup.
        ds.getMenu(new OnSuccess() {
            @Override
            public void onSuccess(Object result) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerDeviceIfNeeded();
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        registerDeviceIfNeeded();
                    }
                });
            }
        });

        // Called right after getMenu, without waiting for either callback.
        TextUtils.addCustomToastOnCopyToClicboard(this);
    }

    private void routeToHome() {
        initPreferences();

        boolean isLoggedIn = AuthUtils.isLoggedIn();
        // Logged-in users and guests go to the menu screen with FirstTime set to true; everyone
        // else gets the login screen, opened with disableBack set to true.
        if(isLoggedIn || AuthUtils.isGuest()) {
            launchIntent = new Intent(StartActivity.this, MenuUtils.getMenuClass())
                    .putExtra("FirstTime", true);
            launchNextActivity();
        }
        else {
            launchIntent = new Intent(this, LoginRequiredActivity.class);
            launchIntent.putExtra("disableBack", true);
            launchNextActivity();
        }
    }

    private void launchNextActivity(){
        // The tour is shown only when both conditions hold, and it replaces launchIntent; the fade
        // transition applies only to launchIntent.
        if (MidrangeApp.from(this).isFirstLaunch() && MidrangeApp.from(this).generalSettings().getSettings().isAppTourEnabled()) {
            startActivity(new Intent(this, AppTourActivity.class));
        } else {
            startActivity(launchIntent);
            overridePendingTransition(android.R.anim.fade_in,android.R.anim.fade_out);
        }
        // Finishing removes this screen from the back stack, so pressing back never returns to it.
        finish();
    }

}
