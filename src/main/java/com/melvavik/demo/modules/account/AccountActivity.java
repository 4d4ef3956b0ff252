/*
 * Settings screen built around an expandable list whose adapter handles both group and child
 * clicks and receives results through onActivityResult. onCreate colors and wires the privacy
 * policy button, then sets up the navigation bar with a back action. When the app tour is enabled,
 * it also adds a tour button, and then it attaches the adapter. The list is refreshed on every
 * resume and after every returning activity result.
 */
package com.melvavik.demo.modules.account;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.settings.Settings;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.dialogs.AuthRequiredDialog;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.NavigationBar;

public class AccountActivity extends BaseActivity {

    private AccountListAdapter adapter;
    private Button privacyButton;

    /**
     * Login and PIN results are checked separately, and only RESULT_OK with the matching request
     * code triggers the adapter's follow-up. The refresh afterwards runs for any result, including
     * cancellations.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK
                && requestCode == AuthRequiredDialog.LOGIN_REQ_CODE) {
            adapter.performLogResultClick();
        }
        if (resultCode == RESULT_OK
                && requestCode == AccountListAdapter.PIN_REQ_CODE) {
            adapter.performPinResultClick();
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Only the help view id is handled; any other view passed in does nothing.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.accountHelp) {
            new HelpDialog(AccountActivity.this, R.string.help_account_activity).show();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.account_main);

        player = new CompactPlayer(this, R.id.main_container);

        privacyButton = (Button) findViewById(R.id.privacyPolicyBtn);
        // The settings font color is an RGB component array; indexes 0 to 2 are read, so it must
        // hold at least three values.
        int []fontColorRGB = MidrangeApp.from(this).generalSettings().getSettings().getFontColor();
        privacyButton.setTextColor(Color.rgb(fontColorRGB[0],fontColorRGB[1],fontColorRGB[2]));
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the privacy policy page in whatever app handles ACTION_VIEW for that web
                // address.
                Intent iubendaIntent = new Intent(Intent.ACTION_VIEW);
                iubendaIntent.setData(Uri.parse("https://www.iubenda.com/privacy-policy/YOUR_POLICY_ID"));
                startActivity(iubendaIntent);
            }
        });

        Settings settings = SettingsManger.getInstance().getGeneralSettings().getSettings();
        settings.getHeaderColor();
        boolean isHelpEnabled = settings.isAccountHelpEnabled();
        if(isHelpEnabled){
        }
        findViewById(R.id.accountHelp).setVisibility(View.GONE);

        NavigationBar navBar = (NavigationBar)findViewById(R.id.navigation_bar);
        navBar.setTitle(getString(R.string.settings));

        navBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The list's app tour row starts the tour without extras, while the navigation bar button
        // below adds manual set to true.
        findViewById(R.id.app_tour).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountActivity.this, AppTourActivity.class));
            }
        });

        // The tour button is configured only when the settings enable the app tour; otherwise the
        // copy button is left as the layout defines it.
        if (MidrangeApp.from(this).generalSettings().getSettings().isAppTourEnabled()) {
            navBar.setCopyButtonImage(R.drawable.ico_apptour);
            navBar.setCopyButtonVisibility(View.VISIBLE);
            navBar.setCopyButtonLinePosition(3);
            navBar.setCopyButtonOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(AccountActivity.this, AppTourActivity.class);
                    intent.putExtra("manual", true);
                    startActivity(intent);
                }
            });
        }

        ExpandableListView list = (ExpandableListView) findViewById(android.R.id.list);
        // One adapter instance serves as the data source and as both click listeners.
        // onActivityResult and onResume call into it, so it must be set here before either can
        // run.
        adapter = new AccountListAdapter(this);
        list.setAdapter(adapter);
        list.setOnChildClickListener(adapter);
        list.setOnGroupClickListener(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The analytics session is opened here and closed in onStop.
        FlurryAgent.onStartSession(this, this.getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
