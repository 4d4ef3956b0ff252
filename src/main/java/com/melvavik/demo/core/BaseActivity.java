/*
 * Shared activity base that resolves a menu item from the launching intent's menuPos extra, paints
 * the window background from general settings or a drawable, and serves per-item strings that fall
 * back to string resources. While resumed it forwards lifecycle calls to an optional player and
 * listens for local notification broadcasts. Any intent carrying a type extra, whether broadcast
 * or launching, is shown once through NotificationDeterminatior and then stripped of that extra.
 */
package com.melvavik.demo.core;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.melvavik.demo.R;
import com.melvavik.demo.gcm.NotificationDeterminatior;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.ProgressDialog;

import java.util.List;

public class BaseActivity extends FragmentActivity {

    /**
     * Reads the first three elements as red, green and blue; e.g. {255, 128, 0} gives opaque
     * 0xFFFF8000, and an array shorter than three throws ArrayIndexOutOfBoundsException.
     */
    public static int rgbToColor(int[] rgb) {
        return Color.rgb(rgb[0], rgb[1], rgb[2]);
    }

    /**
     * Taken from the runtime class, so each subclass logs under its own name.
     */
    private final String logTag = this.getClass().getName();
    /**
     * Subclasses assign it; while null, onResume and onPause forward nothing.
     */
    protected CompactPlayer player;

    /**
     * Stays null when menuPos is absent or past the end of the menu, and then every item-setting
     * getter falls back to its string resource.
     */
    public Item menuItem;
    private ProgressDialog progressDialog;
    /**
     * Registered only between onResume and onPause; it passes the broadcast intent on, not the
     * activity's own intent.
     */
    private BroadcastReceiver gcmReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            openGCMScreen(intent);
        }
    };

    protected MidrangeApp getApp() {
        // Throws ClassCastException if the application class is not MidrangeApp.
        return (MidrangeApp) getApplication();
    }

    protected void showProgressDialog() {
        // Each call makes a new dialog and drops the reference to any earlier one, so
        // hideProgressDialog cancels only the most recent.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
    }

    protected void hideProgressDialog() {
        if (progressDialog != null) {
            progressDialog.cancel();
            // Clearing the reference turns a second hide call into a no-op.
            progressDialog = null;
        }
    }

    /**
     * ACTION_CALL places a call directly and needs the CALL_PHONE grant, or startActivity throws
     * SecurityException. Without the grant this gives ACTION_DIAL, which opens the dialer with the
     * number.
     */
    protected String callAction() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED ? Intent.ACTION_CALL : Intent.ACTION_DIAL;
    }

    public String getHelpText() {
        // With no menu item, or an item without settings, this returns the R.string.help text.
        return getItemSettingString("help_text", R.string.help);
    }

    public String getItemSettingString(String key, int alternativeResource) {
        // Both the menu item and its settings must be present to use the stored value, which is
        // cast to String; a non-String value throws ClassCastException.
        if (menuItem != null && menuItem.settings != null)
            return (String) menuItem.settings.get(key);
        else
            return getString(alternativeResource);
    }

    public Item getMenuItem() {
        return menuItem;
    }

    public String getSharingEmail() {
        return getItemSettingString("sharing_email", R.string.share_email);
    }

    public String getSharingText() {
        return getItemSettingString("sharing_text", R.string.share_text);
    }

    public String getSharingTitle() {
        return getItemSettingString("sharing_title", R.string.our_info_share_email_title);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the fade replaces the default transition of the finishing activity.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getIntent().hasExtra("menuPos")) {
            int pos = getIntent().getExtras().getInt("menuPos");
            if (SettingsManger.getInstance().getGeneralSettings() != null) {
                List<Item> items = SettingsManger.getInstance().getGeneralSettings().getMenu().getItems();
                // Only an index below the menu size selects an item; e.g. menuPos 5 with three
                // menu items leaves menuItem null.
                if (pos < items.size())
                    menuItem = items.get(pos);
            }
        } else
            Log.e(logTag, "error: menuPos not defined");
        // Without loaded general settings the window background is left as the theme set it.
        if (SettingsManger.getInstance().getGeneralSettings() != null) {
            int[] bg_color = SettingsManger.getInstance().getGeneralSettings().getSettings().getBackgroundColor();
            // The string resource acts as a switch: "false" paints the content view with the
            // configured RGB colour, any other value uses the bg drawable.
            if (getString(R.string.isResourceBgInTheItems).equals("false"))
                getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(
                        Color.rgb(bg_color[0], bg_color[1], bg_color[2]));
            else
                getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundResource(R.drawable.bg);

        }
        // In a layout without main_container, findViewById returns null and the resulting
        // exception is swallowed, so such activities still start.
        try {
            if (getString(R.string.isResourceBgInTheItems).equals("true")) {
                findViewById(R.id.main_container).setBackgroundResource(R.drawable.bg);
            }
        } catch (Exception ex) {
            //ignore
        }
    }

    @Override
    protected void onPause() {
        if (player != null) player.onPause();
        // Paired with the registration in onResume, so no broadcast reaches the receiver while
        // paused.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(gcmReceiver);
        super.onPause();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A tap on a push while this activity is on top: onResume reads it through getIntent().
        setIntent(intent);
    }

    @Override
    protected void onResume() {

        if (player != null) player.onResume();
        // Only broadcasts with action com.melvavik.NOTIFICATION reach gcmReceiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(gcmReceiver, new IntentFilter("com.melvavik.NOTIFICATION"));

        // Null makes openGCMScreen inspect the activity's current intent, which onNewIntent may
        // have replaced.
        openGCMScreen(null);
        super.onResume();
    }

    public void openGCMScreen(Intent pIntent) {
        //check notification
        if (pIntent == null)
            pIntent = getIntent();
        // Only intents with a type extra are treated as notifications.
        if (pIntent.hasExtra("type")) {
            NotificationDeterminatior.determinateTypeAndShowMessage(this,
                    NotificationDeterminatior.parseIntent(this, pIntent));
            // Removing the extra after display keeps the same intent from showing the message
            // again on the next onResume.
            pIntent.removeExtra("type");
        }

    }

}
