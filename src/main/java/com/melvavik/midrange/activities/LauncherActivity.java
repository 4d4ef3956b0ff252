/*
 * Drives the launcher screen from start-up to either an in-place menu or a hand-off to another
 * activity. On the first resume it loads the menu, then ensures a device token, then fetches
 * campuses when multi-campus is on, and then continues the launch. From there it either plays a
 * splash animation that leads to the app tour, or shows the menu or welcome fragment, or starts
 * the next activity and finishes. Logo, badge, background and menu-scroll views are animated from
 * shared progress values, and the animating flag keeps scroll-driven logo updates from fighting
 * the timed animations. Menu taps are routed to activities, with a login round-trip for items that
 * require authentication.
 */
package com.melvavik.midrange.activities;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.VideoView;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.RegistrationApi;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.CampusesDatasource;
import com.melvavik.demo.datasource.DevotionalsDataSource;
import com.melvavik.demo.datasource.MenuDataSource;
import com.melvavik.demo.gcm.NotificationDeterminatior;
import com.melvavik.demo.models.DeviceInfo;
import com.melvavik.demo.models.PaginatedResult;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.WelcomeBanner;
import com.melvavik.demo.models.configuration.settings.menu.item.CallSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.models.configuration.settings.menu.item.ItemSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.PrayersSettings;
import com.melvavik.demo.models.devotionals.Devotional;
import com.melvavik.demo.modules.account.AppTourActivity;
import com.melvavik.demo.modules.auth.LoginRequiredActivity;
import com.melvavik.demo.modules.devotionals.CardActivity;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.modules.menu.base.BaseMenuFragment;
import com.melvavik.demo.modules.menu.cdm.CdmMenuFragment;
import com.melvavik.demo.modules.menu.hexmenu.HexMenuFragment;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.MainActivity;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.player.records.AlbumRecord;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.ThemeUtils;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.WelcomeBannerView;
import com.melvavik.midrange.fragments.MenuHandler;
import com.melvavik.midrange.fragments.MenuProvider;
import com.melvavik.midrange.fragments.MenuViewPaddingReceiver;
import com.melvavik.midrange.fragments.WelcomeFragment;
import com.melvavik.midrange.utils.TransitionScript;
import com.melvavik.midrange.utils.Utils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.touchinglives.app.R;

/**
 * @see R.layout#activity_launcher
 */

public class LauncherActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener,
    MediaPlayer.OnErrorListener, MenuHandler, MenuProvider, TransitionScript.DeclarationsProvider {

    /**
     * Log tag, also passed to Crashlytics when showMenu swallows an exception.
     */
    private static final String TAG = LauncherActivity.class.getSimpleName();

    /**
     * Image that fades in as the menu takes over; its alpha is set by applyBackgroundProgress and
     * onMenuAppearingPhase.
     */
    private ImageView backgroundView;
    private ImageView badgeView;
    /**
     * The menu_fragment container, which is a ScrollView; its scroll offset drives the logo phase
     * or the transition script.
     */
    private ScrollView menuScroll;
    private CompactPlayer player;
    private ImageView splashView;

    private boolean initialized = false;

    private ImageView logoView;

    /**
     * Target for the older launcher path, built by showLauncherContent and consumed by
     * finishLaunch.
     */
    private Intent nextIntent;

    /**
     * Menu item held while the user is sent to log in; onActivityResult replays it on RESULT_OK,
     * and onMenuItemActivated clears it on every call.
     */
    private Item pendingItem = null;

    /**
     * Held weakly so that this activity does not keep a registered receiver alive after that
     * receiver's own lifecycle ends.
     */
    private WeakReference<MenuViewPaddingReceiver> menuPaddingReceiver = null;

    /**
     * Stays null until the first global layout, because it needs the container's measured size;
     * several branches test for null to tell whether it exists yet.
     */
    private TransitionScript transitionScript;
    /**
     * True from the start of a logo animation until fadeOutBackground ends; while it is set and no
     * transition script exists, scroll events do not touch the logo.
     */
    private boolean animating = false;
    /**
     * Makes resumeLaunch run the full load chain only once per activity instance; onCreate resets
     * it.
     */
    private boolean firstRun = true;

    /**
     * Set by startSpecialActivity and onActivityResult, so that the next resume rebuilds the
     * content instead of taking the plain re-show branch.
     */
    private boolean returningFromActivity = false;
    /**
     * Registered for "com.melvavik.NOTIFICATION" local broadcasts while resumed, and unregistered
     * in onPause; it hands the broadcast intent itself to openGCMScreen.
     */
    private BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openGCMScreen(intent);
        }
    };

    /**
     * Third step of the launch chain. When general settings are not loaded yet, it seeds them from
     * the local settings JSON before reading isMultiCampus. Both the success and failure callbacks
     * hop to the UI thread before touching app state and calling continueLaunch, so the launch
     * goes on even when the campus request fails.
     */
    private void fetchCampuses() {
        if (MidrangeApp.from(this).generalSettings() == null) {
            SettingsManger.getInstance().saveGeneralSettings(getLocalSettingsJson());
        }
        boolean isMultiCampus = MidrangeApp.from(this).generalSettings().isMultiCampus();
        if (isMultiCampus) {
            new CampusesDatasource().getAll(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object result) {
                        final List campuses = (List) result;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                MidrangeApp.from(LauncherActivity.this).setKnownCampuses(campuses);
                                continueLaunch();
                            }
                        });
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String message) {
                        Log.e(TAG, "could not fetch campuses lists:" + message);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed fetch stores an empty list rather than leaving the
                                // known campuses unset.
                                MidrangeApp
                                    .from(LauncherActivity.this)
                                    .setKnownCampuses(Collections.EMPTY_LIST);
                                continueLaunch();
                            }
                        });
                    }
                });
        } else {
            continueLaunch();
        }
    }

    /**
     * Maps p in 0..1 to logo scale, drop and fade-in. The scale is (1 - 0.15 + 0.15p) * 0.7: p=0
     * gives 0.595, p=0.5 gives 0.6475 and p=1 gives 0.7. The logo also moves down 0 to 40 px and
     * its alpha equals p. The badge is pinned fully visible at its rest position on every frame.
     */
    private void setLogoProgress(float progress) {
        float p = progress;
        float logoScale = (1f - (0.75f * 0.2f - 0.75f * 0.2f * p)) * 0.7f;
        logoView.setTranslationY(40f * p);
        logoView.setScaleX(logoScale);
        logoView.setAlpha(p);
        logoView.setScaleY(logoScale);
        Log.d(TAG, "logoScale:" + logoScale);
        badgeView.setAlpha(1.f);
        badgeView.setTranslationY(0f);

    }

    /**
     * Shrinks and dims the logo as the menu scrolls, with the offset capped at 120. At y=0 the
     * scale is 0.7 and the alpha 1.0. At y=100 the phase is 0.5, giving scale 0.35 and alpha 0.4.
     * At y=120 the phase is 0.4, giving scale 0.28, and the alpha term is -0.2, giving alpha 0.28.
     */
    private void setLogoPhase(int value) {
        int val = value;
        if (val > 120) {
            val = 120;
        }
        float phase = 1.f - (val / 200f);
        float alpha = 1.f - (val / 100f);
        Log.d(TAG, "logo phase:" + phase);
        float v = phase * 0.7f * 1f;
        logoView.setScaleX(v);
        logoView.setAlpha(0.4f + 0.6f * alpha);
        logoView.setScaleY(v);
    }

    /**
     * Runs from the first global layout callback, once the container has a measured size to hand
     * to TransitionScript. The script text comes from general settings, or from the raw default
     * resource when that text is empty. A saved state is restored when possible; otherwise the
     * script starts in its "splash" state.
     */
    private void setupTransitionScript(Bundle savedInstanceState) {
        if (MidrangeApp.from(this).generalSettings() == null) {
            SettingsManger.getInstance().saveGeneralSettings(getLocalSettingsJson());
        }
        View layout = findViewById(R.id.main_container);
        int width = layout.getMeasuredWidth();
        int height = layout.getMeasuredHeight();
        transitionScript = new TransitionScript(width, height, this);
        String launcherTransitionScript = MidrangeApp.from(this).generalSettings()
            .getLauncherTransitionScript();
        if (TextUtils.isEmpty(launcherTransitionScript)) {
            launcherTransitionScript = com.melvavik.demo.utils.TextUtils
                .readRawResource(this, R.raw.default_launcher_activity);
        }
        transitionScript.compile(launcherTransitionScript);
        // Short-circuit order matters here: restoreInstanceState is only consulted when a bundle
        // exists, and its false result also falls back to "splash".
        if (savedInstanceState == null || !transitionScript.restoreInstanceState(savedInstanceState)) {
            transitionScript.state("splash");
        }
    }

    /**
     * Plays the same 3-second logo progress as the splash animation, then swaps the menu fragment
     * in. A CDM menu goes into menu_fragment tagged "MENU" and the "CONTENT" fragment is removed.
     * Any other menu goes into content_fragment tagged "CONTENT" and the "MENU" fragment is
     * removed, so only one of the two tags is present afterwards.
     */
    private void animateToMenu(final Fragment menuFragment) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                setLogoProgress(p);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    FragmentTransaction fragmentTransaction =
                        getSupportFragmentManager().beginTransaction();
                    if (menuFragment instanceof CdmMenuFragment) {
                        Fragment prevFragment =
                            getSupportFragmentManager().findFragmentByTag("CONTENT");
                        if (prevFragment != null) {
                            fragmentTransaction.remove(prevFragment);
                        }
                        fragmentTransaction
                            .replace(R.id.menu_fragment, menuFragment, "MENU");
                    } else {
                        Fragment prevFragment =
                            getSupportFragmentManager().findFragmentByTag("MENU");
                        if (prevFragment != null) {
                            fragmentTransaction.remove(prevFragment);
                        }
                        fragmentTransaction
                            .replace(R.id.content_fragment, menuFragment, "CONTENT");
                    }
                    fragmentTransaction.commit();
                } catch (IllegalStateException e) {
                    return;
                }
                fadeOutBackground();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Branches on the launcher style. The new launcher shows a menu to logged-in or guest users,
     * animated when the caller asks for it, and shows the WelcomeFragment to everyone else. The
     * older launcher picks the next activity and finishes through finishLaunch.
     */
    private void showLauncherContent(boolean animated) {
        if (Utils.isNewLauncher()) {
            if (AuthUtils.isLoggedIn() || AuthUtils.isGuest()) {
                Fragment menuFragment = createMenuFragment();
                if (animated) {
                    animateToMenu(menuFragment);
                } else {
                    // The non-animated path jumps straight to the end state: progress 1 leaves the
                    // background hidden and the scroll at 0, and the badge is then hidden
                    // explicitly.
                    showMenu();
                    applyBackgroundProgress(1);
                    badgeView.setAlpha(0.0f);
                }
            } else {
                // let's show welcome screen here before menu show
                WelcomeFragment welcomeFragment = new WelcomeFragment();
                FragmentTransaction fragmentTransaction =
                    getSupportFragmentManager().beginTransaction();
                Fragment prevFragment =
                    getSupportFragmentManager().findFragmentByTag("MENU");
                if (prevFragment != null) {
                    fragmentTransaction.remove(prevFragment);
                }
                fragmentTransaction
                    .replace(R.id.content_fragment, welcomeFragment, "CONTENT")
                    .commit();
            }
            // Checked on each show so that a notification that launched or was re-delivered to
            // this activity opens its screen once the content is visible.
            openGCMScreen(null);
        } else {
            if (!AuthUtils.isLoggedIn() && !AuthUtils.isGuest()) {
                nextIntent = new Intent(this, LoginRequiredActivity.class);
                // The login screen is told to disable back, since this launcher finishes right
                // after starting it.
                nextIntent.putExtra("disableBack", true);
            } else {
                nextIntent = new Intent(this, MenuUtils.getMenuClass()).putExtra("FirstTime", true);
            }
            finishLaunch();
        }
    }

    private MidrangeApp getMidrangeApp() {
        return MidrangeApp.from(this);
    }

    /**
     * Cross-fades the badge and background and scrolls the menu. p=1 gives a badge at 0 px with
     * alpha 1, a background alpha of 0 and a scroll of 0. p=0.5 gives 20 px, 0.5, 0.5 and a scroll
     * of 60. p=0 gives 40 px, 0, 1 and a scroll of 120.
     */
    private void applyBackgroundProgress(float p) {
        float s = 0.5f + 0.5f * p;        // linearly: 0.5-1.0
        badgeView.setTranslationY(40.0f - 40.0f * p);
        badgeView.setAlpha(p);
        backgroundView.setAlpha(1.f - p);
        menuScroll.scrollTo(0, (int) (120.0f - 120.0f * p));
    }

    /**
     * Stores the last dismissed or opened banner id; isBannerShown compares later banners against
     * it.
     */
    private void saveBannerId(int id) {
        PreferenceManager
            .getDefaultSharedPreferences(this)
            .edit()
            .putInt("BANNER_ID", id)
            .apply();
    }

    /**
     * Second step of the launch chain. When no token is stored, it calls the registration API's
     * first-run method with this device's info and keeps the returned string as the token. On
     * failure it only shows an error dialog, so fetchCampuses and the rest of the launch do not
     * run.
     */
    private void ensureDeviceToken() {
        final MidrangeApp app = getMidrangeApp();
        String deviceToken = app.getDeviceToken();
        if (deviceToken == null) {
            DeviceInfo deviceInfo = DeviceUtils.getDeviceInfo();
            ApiMethod firstRunMethod = ((RegistrationApi) app.getApiFactory()
                .getImplementation(RegistrationApi.class))
                .getFirstRunMethod(deviceInfo);
            new AsyncMethodInvoker(firstRunMethod).invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object result) {
                    app.setDeviceToken((String) result);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            fetchCampuses();
                        }
                    });
                }
            }, new OnFailure() {
                @Override
                public void onFailure(final String message) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            new CustomAlertDialog(LauncherActivity.this, "Error", message).show();
                        }
                    });
                }
            });
        } else {
            fetchCampuses();
        }
    }

    /**
     * First step of the launch chain. Success and failure both continue to ensureDeviceToken on
     * the UI thread, so a menu load error does not block start-up.
     */
    private void loadMenu() {
        new MenuDataSource()
            .getMenu(new OnSuccess() {
                         @Override
                         public void onSuccess(Object object) {
                             runOnUiThread(new Runnable() {
                                 @Override
                                 public void run() {
                                     ensureDeviceToken();
                                 }
                             });
                         }
                     },
                new OnFailure() {
                    @Override
                    public void onFailure(String e) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ensureDeviceToken();
                            }
                        });
                    }
                });
        com.melvavik.demo.utils.TextUtils.addCustomToastOnCopyToClicboard(this);
    }

    private void openAppTour() {
        Intent intent = new Intent(this, AppTourActivity.class);
        intent.putExtra("manual", true);
        // Goes through startSpecialActivity so that coming back from the tour rebuilds the
        // launcher content.
        startSpecialActivity(intent);
    }

    /**
     * The last shared step of the chain: a first launch with the app tour enabled gets the splash
     * animation and the tour, and any other launch shows the content, animated only for CDM menus.
     */
    private void continueLaunch() {
        if (MidrangeApp.from(this).isFirstLaunch() && MidrangeApp.from(this).generalSettings()
            .getSettings().isAppTourEnabled()) {
            playSplashAnimation();
        } else {
            showLauncherContent(Utils.isCdmMenu());
        }
    }

    /**
     * Called from every onResume. The first call starts the load chain. A return flagged by
     * returningFromActivity drops the old "CONTENT" fragment and shows the content again. Any
     * other resume re-shows it without animation. Both later branches then reset the background
     * progress to 0.
     */
    private void resumeLaunch() {
        if (firstRun) {
            loadMenu();
            firstRun = false;
        } else if (returningFromActivity) {
            returningFromActivity = false;
            Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("CONTENT");
            if (prevFragment != null) {
                getSupportFragmentManager().beginTransaction().remove(prevFragment).commit();
            }
            showLauncherContent(Utils.isCdmMenu());
            applyBackgroundProgress(0.0f);
        } else {
            showLauncherContent(false);
            applyBackgroundProgress(0.0f);
        }
    }

    /**
     * Starts either the app tour on a first launch with the tour enabled, or nextIntent with a
     * fade transition, and then always finishes this activity.
     */
    private void finishLaunch() {
        if (MidrangeApp.from(this).isFirstLaunch() && MidrangeApp.from(this).generalSettings()
            .getSettings().isAppTourEnabled()) {
            startSpecialActivity(new Intent(this, AppTourActivity.class));
        } else {
            startSpecialActivity(nextIntent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        }
        finish();
    }

    /**
     * Chooses the menu fragment type: CdmMenuFragment when Utils.isCdmMenu(), otherwise by flavor,
     * throwing IllegalStateException for flavors it does not support.
     */
    private Fragment createMenuFragment() {
        BaseMenuFragment menuFragment;
        if (Utils.isCdmMenu()) {
            menuFragment = new CdmMenuFragment();
        } else {
            if ("sampleflavor".equals("ccv") ||
                "sampleflavor".equals("kbcc") ||
                "sampleflavor".equals("lwl")) {
                menuFragment = new HexMenuFragment();
            } else {
                throw new IllegalStateException("unsupported flavor for menu fragment");
            }
        }
        return menuFragment;
    }

    /**
     * Does nothing if a "MENU" fragment already exists or the activity is finishing, which keeps
     * repeated showMenu calls from stacking fragments. Otherwise it swaps the menu in, sets the
     * end-state visuals, refreshes the splash image and offers the welcome banner.
     */
    private void showMenuFragment() {
        if (getSupportFragmentManager().findFragmentByTag("MENU") == null && !isFinishing()) {
            Fragment prevFragment = getSupportFragmentManager().findFragmentByTag("CONTENT");
            FragmentTransaction fragmentTransaction =
                getSupportFragmentManager().beginTransaction();
            if (prevFragment != null) {
                fragmentTransaction.remove(prevFragment);
            }
            fragmentTransaction.replace(R.id.menu_fragment, createMenuFragment(), "MENU").commit();
            applyBackgroundProgress(1);
            badgeView.setAlpha(0.0f);
            Drawable splashDrawable = loadSplashDrawable();
            if (splashDrawable != null) {
                ImageView splashView = (ImageView) findViewById(R.id.splashImage);
                splashView.setImageDrawable(splashDrawable);
            }
            initializeBanner();
        } else {
            Log.w(TAG, "showMenu for already visible menu or while finishing");
        }
    }

    /**
     * Prepares the splash image and banner, then runs the 3-second logo progress and opens the app
     * tour when it ends. The animating flag is set at the start and is not cleared by this
     * animation.
     */
    private void playSplashAnimation() {
        if (!"cdm".equals("sampleflavor")) {
            Drawable splashDrawable = loadSplashDrawable();
            if (splashDrawable != null) {
                ImageView splashView = (ImageView) findViewById(R.id.splashImage);
                splashView.setImageDrawable(splashDrawable);
            }
            initializeBanner();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(3000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float p = (float) animation.getAnimatedValue();
                setLogoProgress(p);
            }
        });
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                animating = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                openAppTour();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        animator.start();
    }

    /**
     * Runs progress from 1 down to 0 over 2 seconds: the badge fades out, the menu scrolls to 120,
     * and the background, set to the splash drawable, fades in. It clears the animating flag when
     * done, which lets scroll events drive the logo again.
     */
    private void fadeOutBackground() {
        ValueAnimator animator = ValueAnimator.ofFloat(1f, 0f);
        animator.setDuration(2000);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                float p = (float) animator.getAnimatedValue();
                applyBackgroundProgress(p);
            }
        });
        Drawable splashDrawable = loadSplashDrawable();
        if (splashDrawable != null) {
            backgroundView.setImageDrawable(splashDrawable);
            backgroundView.setAlpha(0.0f);
        }
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                animating = false;
            }

            @Override
            public void onAnimationCancel(Animator animator) {
            }

            @Override
            public void onAnimationRepeat(Animator animator) {
            }
        });
        animator.start();
    }

    private String getLocalSettingsJson() {
        return MidrangeApp.getInstance().readLocalSettings();
    }

    /**
     * Reads android:background from the module_menu_background style. The result can be null,
     * which the callers check for. The TypedArray is recycled before returning.
     */
    private Drawable loadSplashDrawable() {
        TypedArray array = obtainStyledAttributes(
            R.style.module_menu_background, new int[]{android.R.attr.background});
        Drawable backgroundDrawable = array.getDrawable(0);
        array.recycle();
        return backgroundDrawable;
    }

    /**
     * The id is saved before playing so that the banner counts as shown even if the video is
     * closed right away.
     */
    protected void onBannerClicked(WelcomeBanner banner) {
        saveBannerId(banner.getId());
        startActivity(VideoActivity.intent(this, -1, -1, banner.getUrl(), 0L));
    }

    @Override
    public void addDeclaredView(View view, String viewName, ViewGroup.LayoutParams params) {

    }

    /**
     * Replaces any earlier receiver; only the last one registered is kept.
     */
    @Override
    public void addMenuViewPaddingReceiver(MenuViewPaddingReceiver menuPaddingReceiver) {
        this.menuPaddingReceiver = new WeakReference<>(menuPaddingReceiver);
    }

    /**
     * Maps script view names to this activity's views; unknown names yield null.
     */
    @Override
    public View getDeclaredView(String viewName) {
        if ("logo".equals(viewName)) {
            return logoView;
        } else if ("menu".equals(viewName)) {
            return menuScroll;
        } else if ("content".equals(viewName)) {

        } else if ("badge".equals(viewName)) {
            return badgeView;
        }
        return null;
    }

    /**
     * Shows the welcome banner from general settings over the content root, unless its id is
     * already covered by the saved banner id. Both clicking and closing save the id, so each
     * banner is offered until the user acts on it.
     */
    public void initializeBanner() {
        WelcomeBanner welcomeBanner = MidrangeApp.from(this).generalSettings().getWelcomeBanner();
        if (welcomeBanner != null && !isBannerShown(welcomeBanner.getId())) {
            final WelcomeBanner banner = welcomeBanner;
            WelcomeBannerView bannerView = new WelcomeBannerView(this);
            final FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            // These margins are raw pixel values, not dp.
            layoutParams.setMargins(12, 8, 12, 8);
            bannerView.setLayoutParams(layoutParams);
            bannerView.configure(banner.getTitle(), banner.getUrl(), new WelcomeBannerView
                .BannerActionListener() {
                @Override
                public void onClicked() {
                    onBannerClicked(banner);
                }

                @Override
                public void onClosed() {
                    saveBannerId(banner.getId());
                }
            }, (ViewGroup) findViewById(android.R.id.content));
        }
    }

    /**
     * The stored id works as a high-water mark: after saving 5, banners 1 to 5 count as shown and
     * banner 6 does not. The default of 0 makes any id of 0 or below count as shown.
     */
    public boolean isBannerShown(int bannerId) {
        return PreferenceManager
            .getDefaultSharedPreferences(this)
            .getInt("BANNER_ID", 0) >= bannerId;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returning result marks the next resume as a return, so the content is rebuilt.
        returningFromActivity = true;
        if (requestCode == AuthRequiredDialog.LOGIN_REQ_CODE) {
            Log.e(TAG, "return from login");
            if (resultCode == RESULT_OK) {
                // A successful login replays the item that was waiting for it; a null pendingItem
                // makes this a no-op.
                onMenuItemActivated(pendingItem);
                return;
            }
        }
        onItemSelectonCancelled();
    }

    /**
     * Called when the splash media ends. After a 300 ms delay on the main thread, it resumes the
     * player, listens for notifications and restarts the launch chain at ensureDeviceToken.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        new Handler(Looper.getMainLooper()).postDelayed(
            new Runnable() {
                @Override
                public void run() {
                    player.onResume();
                    LocalBroadcastManager.getInstance(LauncherActivity.this).registerReceiver(gcmReceiver,
                        new IntentFilter("com.melvavik.NOTIFICATION"));
                    ensureDeviceToken();
                }
            }, 300);
    }

    /**
     * Binds the views and sets the logo to scale 0.85 and alpha 0, with the badge hidden, ready
     * for the progress animations. The transition script is deferred to the first global layout,
     * since measured sizes are 0 before then. savedInstanceState is captured for that deferred
     * setup.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on API levels above Lollipop is the status bar made transparent.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        setContentView(R.layout.activity_launcher);
        ViewTreeObserver treeObserver = findViewById(android.R.id.content).getViewTreeObserver();
        treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener stays registered, so this null check is what limits script setup to
                // a single run.
                if (transitionScript == null) {
                    setupTransitionScript(savedInstanceState);
                }
            }
        });
        player = new CompactPlayer(this, android.R.id.content);
        firstRun = true;

        backgroundView = (ImageView) findViewById(R.id.background);
        menuScroll = (ScrollView) findViewById(R.id.menu_fragment);
        splashView = (ImageView) findViewById(R.id.splashImage);
        ThemeUtils.applySplashStyle(splashView);

        menuScroll.getViewTreeObserver().addOnScrollChangedListener(
            new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    int y = menuScroll.getScrollY();
                    int x = menuScroll.getScrollX();
                    // CDM menus always drive the logo directly. A script, once it exists, takes
                    // over scroll handling. Without a script, scrolling only moves the logo when
                    // no timed animation is running.
                    if (Utils.isCdmMenu()) {
                        setLogoPhase(y);
                    } else if (transitionScript != null) {
                        transitionScript.onMenuScrolled(y);
                    } else if (!animating) {
                        setLogoPhase(y);
                    }
                }
            });
        logoView = (ImageView) findViewById(R.id.logo);
        badgeView = (ImageView) findViewById(R.id.badge);
        logoView.setScaleX(0.85f);
        logoView.setScaleY(0.85f);
        logoView.setAlpha(0.0f);
        badgeView.setAlpha(0.0f);
    }

    /**
     * On a splash media error it hides the video and continues exactly as onCompletion does, but
     * with no delay. Returning true marks the error as handled, so the MediaPlayer does not also
     * report completion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        ((VideoView) findViewById(R.id.splashVideo)).setVisibility(View.GONE);
        player.onResume();
        LocalBroadcastManager.getInstance(LauncherActivity.this).registerReceiver(gcmReceiver,
            new IntentFilter("com.melvavik.NOTIFICATION"));
        ensureDeviceToken();
        return true;
    }

    public void onItemSelectonCancelled() {
    }

    @Override
    public void onMenuAppearingPhase(float phase) {
        backgroundView.setAlpha(phase);
    }

    /**
     * Routes a tapped menu item by name or type, and a null item is ignored. Items that need
     * authentication send a signed-out user to log in first. GIVE uses its own dialog. Other such
     * items are parked in pendingItem for onActivityResult to replay after a successful login.
     */
    @Override
    public void onMenuItemActivated(final Item item) {
        pendingItem = null;
        if (item != null) {
            // "christmas" opens the music player on a local album record with an empty track list
            // and artwork from a drawable resource URI.
            if ("christmas".equals(item.getName())) {
                Intent intent = new Intent(this, MainActivity.class);
                AlbumRecord fakeRecord =
                    new AlbumRecord(-1, "Drive-Thru Nativity",
                        "Sample Ministries", "android.resource://" + getPackageName() + "/drawable/christmas_album", null);
                fakeRecord.tracks = new ArrayList<>();
                intent.putExtra("title", "Drive-Thru Nativity");
                intent.putExtra("album", fakeRecord);
                intent.putExtra("from_music", true);
                startActivity(intent);
            } else if (item.getItemType().isAuthRequired() && !AuthUtils.isLoggedIn()) {
                if (item.getName().equals(ItemType.GIVE.getName())) {
                    com.melvavik.demo.modules.give.AuthRequiredDialog dialog =
                        new com.melvavik.demo.modules.give.AuthRequiredDialog(this);
                    dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                        @Override
                        public void onCancel(DialogInterface dialog) {
                            onItemSelectonCancelled();
                        }
                    });
                    dialog.show();
                } else {
                    pendingItem = item;
                    new AuthRequiredDialog(this).show();
                }
            } else if (item.getName().equals(ItemType.PRAYERS.getName()) &&
                ((PrayersSettings) item.getItemSetting()).getTabs().size() == 1 && !AuthUtils.isLoggedIn()) {
                new AuthRequiredDialog(this).show();
            } else if (item.getName().equals(ItemType.LINK.getName())) {
                Intent intent = new Intent(this, item.getItemType().getActivityClass());
                intent.putExtra("open", item.getOpen());
                intent.putExtra("link", item.getLink());
                intent.putExtra("title", item.getTitle());
                startActivity(intent);
            } else if (item.getName().equals(ItemType.CALL.getName())) {
                // initSettings runs before the settings are read and cast to CallSettings; the
                // phone number becomes a tel: URI for ACTION_VIEW.
                item.initSettings();
                ItemSettings itemSetting = item.getItemSetting();
                Intent intent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("tel:" + ((CallSettings) itemSetting).getPhone()));
                intent.putExtra("menuPos", item.positionInArray);
                startActivity(intent);
            } else if (item.getName().equals(ItemType.DEVOTIONALS.getName())) {
                // Fetches the first page of devotionals. When the total is exactly one, that
                // devotional opens directly in CardActivity; otherwise the item's own list
                // activity opens. A failure shows an error dialog on the UI thread.
                new DevotionalsDataSource().getDevotionals(0, new OnSuccess() {
                        @Override
                        public void onSuccess(Object object) {
                            PaginatedResult result = (PaginatedResult) object;
                            if (result.getTotalResults() == 1) {
                                final Devotional devotional = (Devotional) result.getResults().get(0);
                                Intent intent = new Intent(LauncherActivity.this, CardActivity.class);
                                intent.putExtra("id", devotional.getId());
                                intent.putExtra("thumb", devotional.getThumbnail());
                                intent.putExtra("body", devotional.getDescription());
                                intent.putExtra("title", devotional.getTitle());
                                startActivity(intent);
                                overridePendingTransition(R.anim.animation_enter,
                                    R.anim.animation_leave);
                            } else {
                                final Intent intent = new Intent(LauncherActivity.this, item.getItemType().getActivityClass());
                                intent.putExtra("menuPos", item.positionInArray);
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        startActivity(intent);
                                    }
                                });
                            }
                        }
                    },
                    new OnFailure() {
                        @Override
                        public void onFailure(final String e) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    new CustomAlertDialog(LauncherActivity.this, "Error", e).show();
                                }
                            });
                        }
                    });
            } else {
                Intent intent = new Intent(this, item.getItemType().getActivityClass());
                intent.putExtra("menuPos", item.positionInArray);
                startActivity(intent);
            }
        }
    }

    /**
     * Mirrors onResume: it pauses the player, stops a running splash frame animation, and stops
     * listening for notification broadcasts.
     */
    @Override
    protected void onPause() {
        super.onPause();
        player.onPause();
        ImageView img = (ImageView) findViewById(R.id.splashImage);
        if (img != null) {
            if (img.getDrawable() instanceof AnimationDrawable) {
                ((AnimationDrawable) img.getDrawable()).stop();
            }
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmReceiver);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap on a push while this activity is on top: onResume reads it through getIntent().
        setIntent(intent);
    }

    /**
     * Registers the notification receiver before resumeLaunch, so broadcasts that arrive during
     * the launch chain are handled.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if ((transitionScript == null || Utils.isCdmMenu()) && !initialized) {
            initialized = true;
        }
        player.onResume();
        LocalBroadcastManager.getInstance(this).registerReceiver(gcmReceiver,
            new IntentFilter("com.melvavik.NOTIFICATION"));
        resumeLaunch();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (transitionScript != null) {
            transitionScript.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onStateReady(String state) {
        if ("welcome".equals(state)) {

        } else if ("menu".equals(state)) {

        }
    }

    /**
     * Reads the "type" extra through NotificationDeterminatior, then removes it, so later calls
     * with the same intent, such as each showLauncherContent, do not show the message again.
     */
    public void openGCMScreen(Intent src) {
        Intent intent = src;
        // A null source means this activity's intent (the launching one or the latest tap handed to
        // onNewIntent). Broadcasts pass their own intent.
        if (src == null) {
            intent = getIntent();
        }
        if (intent.hasExtra("type")) {
            NotificationDeterminatior.determinateTypeAndShowMessage(this, NotificationDeterminatior
                .parseIntent(this, intent));
            intent.removeExtra("type");
        }
    }

    @Override
    public void removeDeclaredView(View view) {

    }

    @Override
    public void showMenu() {
        try {
            showMenuFragment();
        } catch (IllegalStateException e) {
            com.crashlytics.android.Crashlytics.log(0, TAG, "suppress exception while showMenu() ");
        }
    }

    /**
     * Every start through here flags the next resume as a return, so resumeLaunch rebuilds the
     * content afterwards.
     */
    @Override
    public void startSpecialActivity(Intent intent) {
        returningFromActivity = true;
        startActivity(intent);
    }

    /**
     * Stops a running frame animation before swapping drawables, and starts the new one if it is a
     * frame animation.
     */
    @Override
    public void updateBackground(Drawable backgroundDrawable) {
        ImageView splashView = (ImageView) findViewById(R.id.splashImage);
        if (splashView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) splashView.getDrawable()).stop();
        }
        splashView.setImageDrawable(backgroundDrawable);
        if (backgroundDrawable instanceof AnimationDrawable) {
            ((AnimationDrawable) backgroundDrawable).start();
        }
    }

}
