/*
 * Sets up the app's shared services once per process in onCreate: Fabric with Crashlytics and
 * Twitter login, a statistics reporter, the media player, a remote API factory built from the
 * server URL resource, the settings manager and theme helper, default notification preferences and
 * a Picasso singleton. It then starts push registration if Google Play services are available. The
 * instance is kept in a static field, so getInstance and getResolutionString depend on onCreate
 * having run. The device token travels through SharedPreferences: onCreate hands the stored token
 * to the API factory and stats reporter, and setDeviceToken updates both and persists the new one.
 * Campus selections are stored per scope under keys formatted from the Preferences templates, and
 * static helpers convert strings to and from gzip plus Base64.
 */
package com.melvavik.demo.core;

import io.fabric.sdk.android.Fabric;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.GsonBuilder;
import com.melvavik.demo.R;
import com.melvavik.demo.api.ApiFactory;
import com.melvavik.demo.api.remote.RemoteApiFactory;
import com.melvavik.demo.gcm.RegistrationIntentService;
import com.melvavik.demo.models.Campus;
import com.melvavik.demo.models.configuration.settings.GeneralSettings;
import com.melvavik.demo.models.configuration.settings.menu.Menu;
import com.melvavik.demo.player.fragments.PlayerFragment;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.ThemeUtils;
import com.melvavik.stat.StatReport;
import com.squareup.picasso.Picasso;
import com.twitter.sdk.android.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.json.JSONArray;
import org.json.JSONException;

import su.calvarel.player.MediaPlaybackManager;

public class MidrangeApp extends Application {


    public static boolean listScrolling = false;

    /**
     * Static so getApiFactory returns the same factory from any reference to the app; it is
     * assigned only in onCreate, so it is null before then.
     */
    private static ApiFactory apiFactory;
    /**
     * Assigned in onCreate; getResolutionString dereferences it and throws NullPointerException if
     * called earlier.
     */
    private static MidrangeApp instance;
    private final static String TAG = "MidrangeApp";
    private MediaPlaybackManager player;
    /**
     * Starts true so that only the first autostartCheckOnce call in a process sees true.
     */
    private boolean autostartPending = true;
    /**
     * Set only by checkPlayServices when the Play services error is one the user can resolve; the
     * code stays -1 when services are available or the error is not recoverable.
     */
    private boolean playServicesRecoverable = false;
    private int playServicesErrorCode = -1;
    private StatReport statReport;
    private ThemeUtils themeUtils;
    private SettingsManger settingsManager;
    /**
     * Null until setKnownCampuses is called; getCampusId and getDefaultCampus treat null as no
     * known campuses.
     */
    private List<Campus> knownCampuses;

    public PlayerFragment playerFragment;
    public static boolean isNavBarVisible;
    private BroadcastReceiver tokenReceiver;
    public static boolean isMenuItemsBrandSelectorEnabled;

    /**
     * Returns the first dot-separated label of the host in the given URL resource, e.g. a host
     * a.b.c gives a; a URL with no host makes getHost return null and this call throw.
     */
    private String getServerHost(final int appUrl) {
        return Uri.parse(getString(appUrl)).getHost().split("\\.")[0];
    }

    /**
     * True only when Play services report SUCCESS; on a user-recoverable error it also records the
     * code for attachGCM, otherwise it just logs that the device is unsupported.
     */
    private boolean checkPlayServices() {
        boolean isSupported = true;
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                playServicesRecoverable = true;
                playServicesErrorCode = resultCode;
            } else {
                Log.i(TAG, "This device is not supported.");
            }
            isSupported = false;
        }
        return isSupported;
    }

    /**
     * The c2dmInitialized flag makes this write the defaults only once per install, so later user
     * changes to these keys are never overwritten; commit writes synchronously before onCreate
     * moves on.
     */
    private void initPreferenceDefaults() {
        SharedPreferences preferences = getSharedPreferences("UserPreferences", Context.MODE_PRIVATE);
        if (!preferences.getBoolean("c2dmInitialized", false)) {
            Editor e = preferences.edit();
            e.putBoolean("c2dmInitialized", true);
            e.putBoolean("c2dmEventsEnabled", true);
            e.putBoolean("c2dmBlogsEnabled", true);
            e.putBoolean("c2dmDevotionalsEnabled", true);
            e.putBoolean("c2dmNewsEnabled", true);
            e.putBoolean("c2dmSermonsEnabled", true);
            e.putString("c2dmPrayersEnabled", "Imidiatly");
            e.commit();
        }
    }

    /**
     * Installs a global Picasso that logs every failed image load; setSingletonInstance throws if
     * a singleton already exists, and that exception is caught so the existing instance stays in
     * use.
     */
    private void setupPicasso() {
        try {
            Picasso.setSingletonInstance(
                    new Picasso.Builder(this)
                            .listener(new Picasso.Listener() {
                                @Override
                                public void onImageLoadFailed(Picasso picasso, Uri uri, Exception exception) {
                                    Log.d("PICASSO", "fail:" + exception);
                                }
                            })
                            .build());
        } catch (RuntimeException ex) {
        }
    }

    /**
     * Gzips the string's bytes in the platform default charset and returns them as Base64 with
     * DEFAULT flags, which inserts line breaks; decompress reverses this. The gzip stream is
     * closed before toByteArray so the trailer is already in the buffer.
     */
    public static String compress(final String str) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream(str.length());
        GZIPOutputStream gos = new GZIPOutputStream(bos);
        gos.write(str.getBytes());
        gos.close();
        bos.close();
        byte[] compressed = new byte[bos.toByteArray().length];
        System.arraycopy(bos.toByteArray(), 0, compressed, 0, bos.toByteArray().length);
        return Base64.encodeToString(compressed, Base64.DEFAULT);
    }

    private String getServerUrl() {
        return getString(R.string.server_url);
    }

    /**
     * Decodes Base64, then gunzips byte by byte and decodes the result as UTF-8. Input that
     * decodes to no bytes gives an empty string; non-gzip data makes the GZIPInputStream
     * constructor throw IOException, and malformed Base64 throws IllegalArgumentException.
     */
    public static String decompress(String str) throws IOException {
        byte[] compressed = Base64.decode(str, Base64.DEFAULT);
        String outStr;
        if (compressed.length > 0) {
            GZIPInputStream gis = new GZIPInputStream(new ByteArrayInputStream(compressed,
                    0, compressed.length));
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            int nRead = 0x00;
            while (nRead != -1) {
                nRead = gis.read();
                if (nRead != -1) {
                    bos.write(nRead);
                }
            }
            gis.close();
            bos.close();
            outStr = new String(bos.toByteArray(), "UTF-8");
        } else {
            outStr = "";
        }
        return outStr;
    }

    /**
     * Divides by the display density factor, e.g. 300 px at density 2.0 gives 150 dp; pxFromDp
     * multiplies by the same factor.
     */
    public static float dpFromPx(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    /**
     * The cast succeeds only when this class is the app's Application, which onCreate's setup
     * assumes anyway.
     */
    public static MidrangeApp from(Context context) {
        return (MidrangeApp) context.getApplicationContext();
    }

    @Deprecated
    public static MidrangeApp getInstance() {
        return instance;
    }

    /**
     * Maps densityDpi to the resource qualifier name; DENSITY_TV falls into hdpi, and any value
     * between the listed buckets, such as 420, gives Unknown.
     */
    public static String getResolutionString() {
        int density = instance.getResources().getDisplayMetrics().densityDpi;
        switch (density) {
            case DisplayMetrics.DENSITY_LOW:
                return "ldpi";
            case DisplayMetrics.DENSITY_MEDIUM:
                return "mdpi";
            case DisplayMetrics.DENSITY_HIGH:
                return "hdpi";
            case DisplayMetrics.DENSITY_TV:
                return "hdpi";
            case DisplayMetrics.DENSITY_XHIGH:
                return "xhdpi";
            case DisplayMetrics.DENSITY_XXHIGH:
                return "xxhdpi";
            case DisplayMetrics.DENSITY_XXXHIGH:
                return "xxxhdpi";
            default:
                return "Unknown";
        }
    }

    public static float pxFromDp(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * Shows the Play services resolution dialog for the code saved by checkPlayServices; 9000 is
     * the request code the activity later receives in onActivityResult.
     */
    public void attachGCM(Activity activity) {
        GooglePlayServicesUtil.getErrorDialog(playServicesErrorCode, activity, 9000).show();
    }

    /**
     * Read-and-clear: returns true on the first call in the process and false on every later one.
     */
    public boolean autostartCheckOnce() {
        boolean res = autostartPending;
        autostartPending = false;
        return res;
    }

    public void confirmFirstLaunch() {
        PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("FIRST_LAUNCH_MARK", true)
                .apply();
    }

    /**
     * Builds a fresh default Gson on each call; the caller casts the result to classType.
     */
    public Object convertFromJson(final String json, final Class<? extends Object> classType) {
        return new GsonBuilder().create().fromJson(json, classType);

    }

    /**
     * Delegates to SettingsManger, so this is null until settings JSON has been saved at least
     * once.
     */
    public GeneralSettings generalSettings() {
        return settingsManager.getGeneralSettings();
    }

    public ApiFactory getApiFactory() {
        return apiFactory;
    }

    /**
     * Linear search by exact title, returning the first match's id, or -1 when nothing matches or
     * no campuses are known; campusTitle must be non-null once campuses exist.
     */
    public int getCampusId(final String campusTitle) {
        if(knownCampuses!=null && knownCampuses.size()>0) {
            for(Campus campus : knownCampuses) {
                if (campusTitle.equals(campus.getTitle()))
                    return campus.getId();
            }
        }
        return -1;
    }

    /**
     * Parses the cid string resource, passing 0 to SafeParser as the fallback value.
     */
    public int getCid() {
        return SafeParser.parseInt(getString(R.string.cid), 0);
    }

    /**
     * Title of the first campus flagged as default, or null when none is flagged or campuses were
     * never set.
     */
    public String getDefaultCampus() {
        if (knownCampuses != null) {
            for (Campus c : knownCampuses) {
                if (c.isDefault())
                    return c.getTitle();
            }
        }
        return null;
    }

    /**
     * Null until setDeviceToken has stored a token.
     */
    public String getDeviceToken() {
        return PreferenceManager.getDefaultSharedPreferences(this).getString(Preferences.DEVICE_TOKEN, null);
    }

    public List<Campus> getKnownCampuses() {
        return knownCampuses;
    }

    /**
     * Throws NullPointerException while no settings are saved, because getGeneralSettings returns
     * null then.
     */
    public Menu getMenu() {
        return settingsManager.getGeneralSettings().getMenu();
    }

    public MediaPlaybackManager getPlayer() {
        return player;
    }

    public String getSecretKey() {
        return getString(R.string.secret_key);
    }

    /**
     * Reads the JSON array stored for the scope, e.g. scope news uses key selectedCampuses_news. A
     * missing key gives an empty list, and since only the JSONArray constructor can throw here,
     * unparseable text also yields an empty list.
     */
    public List<String> getSelectedCampuses(final String scope) {
        final List<String> res = new ArrayList<String>();
        final String selectedCampuses = PreferenceManager
                .getDefaultSharedPreferences(this)
                .getString(String.format(Preferences.SELECTED_CAMPUSES, scope), "[]");
        try {
            final JSONArray jsa = new JSONArray(selectedCampuses);
            if (jsa != null) {
                for (int i = 0; i < jsa.length(); i++) {
                    res.add(jsa.optString(i));
                }
            }
        } catch (final JSONException e) {
            // just ignore
        }
        return res;
    }

    /**
     * Returns ALL when nothing is stored for the scope.
     */
    public String getSingleSelectedCampus(final String scope) {
        return PreferenceManager.getDefaultSharedPreferences(this)
                .getString(String.format(Preferences.SINGLE_CAMPUS, scope), "ALL");
    }

    /**
     * Falls back to 1.0 when the package lookup fails or versionName is empty.
     */
    public String getVersion() {
        String versionName = null;
        try {
            versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
        if (TextUtils.isEmpty(versionName)) {
            versionName = "1.0";
        }
        return versionName;
    }

    /**
     * True until confirmFirstLaunch has stored true under FIRST_LAUNCH_MARK; a stored false also
     * counts as a first launch.
     */
    public boolean isFirstLaunch() {
        final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        return !settings.contains("FIRST_LAUNCH_MARK")
                || !settings.getBoolean("FIRST_LAUNCH_MARK", false);
    }

    /**
     * Order matters: instance must be set before SettingsManger is built from it, and ThemeUtils
     * needs the settings manager. The stats reporter and API factory receive whatever token was
     * persisted earlier, which is null on a first run.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        String key = getResources().getString(R.string.fabricio_twitter_key);
        String secret = getResources().getString(R.string.fabricio_twitter_secret);
        TwitterAuthConfig authConfig = new TwitterAuthConfig(key, secret);
        Fabric.with(this, new Crashlytics(), new Twitter(authConfig));
        statReport = new StatReport(this, getServerHost(R.string.server_url), "1.19.17", "android", getDeviceToken());


        player = new MediaPlaybackManager(this);

        instance = this;
        apiFactory = new RemoteApiFactory(getServerUrl());
        apiFactory.setDeviceToken(getDeviceToken());
        apiFactory.setSecretKey(getSecretKey());
        // Both flags compare a string resource with the literal true, so any other value,
        // including True, turns the feature off.
        isNavBarVisible = getBaseContext().getString(R.string.menuNavBarVisible).equals("true");
        isMenuItemsBrandSelectorEnabled = getBaseContext().getString(R.string.menuItemsBrandColorSelector).equals("true");

        settingsManager = new SettingsManger(instance);
        themeUtils = new ThemeUtils(settingsManager);

        initPreferenceDefaults();
        setupPicasso();

        tokenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SharedPreferences sharedPreferences =
                        PreferenceManager.getDefaultSharedPreferences(context);
                boolean sentToken = sharedPreferences.getBoolean("sentTokenToServer", false);
            }
        };
        // Push registration starts only when Play services are fully available; otherwise
        // checkPlayServices may have saved a recoverable code for attachGCM.
        if (checkPlayServices()) {
            Intent intent = new Intent(this, RegistrationIntentService.class);
            startService(intent);
        } else {
            Log.w(TAG, "GCM not supported");
        }

    }

    /**
     * Called only where the process is emulated, as under Robolectric; a device kills the process
     * instead. The player made in onCreate is released here.
     */
    @Override
    public void onTerminate() {
        player.release();
        super.onTerminate();
    }

    /**
     * Reads the raw settings resource as UTF-8 in 1024-char chunks; on IOException it logs the
     * trace and returns whatever text was read so far.
     */
    public String readLocalSettings() {
        InputStream raw = getResources().openRawResource(R.raw.settings);
        Writer writer = new StringWriter();

        char[] buffer = new char[1024];
        try {
            Reader reader = new BufferedReader(
                    new InputStreamReader(raw, "UTF-8"));
            int n;
            while ((n = reader.read(buffer)) != -1) {
                writer.write(buffer, 0, n);
            }
            raw.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return writer.toString();
    }

    /**
     * Keeps three places in step: the API factory, a new StatReport carrying the token, and the
     * stored preference that onCreate reads on the next start.
     */
    public void setDeviceToken(final String token) {
        this.apiFactory.setDeviceToken(token);
        statReport = new StatReport(this, getServerHost(R.string.server_url), "1.19.17", "android", token);
        final Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(Preferences.DEVICE_TOKEN, token);
        editor.commit();
    }

    /**
     * Keeps the caller's list itself, so later changes the caller makes to it are seen here.
     */
    public void setKnownCampuses(final List<Campus> campuses) {
        knownCampuses = campuses;
    }

    /**
     * Writes the campuses as a JSON array under the scope's key, replacing any earlier selection;
     * getSelectedCampuses reads them back in the same order.
     */
    public void setScopeSelectionList(final String scope, final List<String> campuses) {
        JSONArray jsa = new JSONArray();
        for (String c : campuses) {
            jsa.put(c);
        }
        final Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(String.format(Preferences.SELECTED_CAMPUSES, scope), jsa.toString());
        editor.commit();
    }

    public void setSingleSelectedCampus(final String scope, final String currentCampus) {
        final Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
        editor.putString(String.format(Preferences.SINGLE_CAMPUS, scope), currentCampus);
        editor.commit();
    }

    public StatReport statistics() {
        return statReport;
    }

    public ThemeUtils theme() {
        return themeUtils;
    }
}
