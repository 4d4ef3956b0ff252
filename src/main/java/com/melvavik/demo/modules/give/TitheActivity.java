/*
 * Builds the tithe tab of the giving screen from the GIVE menu item's settings, where tab 0 is the
 * offering tab and tab 1 is this tithe tab, and colors it with the configured header and line
 * colors. An amount entered on the calculator becomes a TITHE Payment handed to ConfirmActivity.
 * The offering tab swaps to OfferingActivity without animation and finishes this one. Optional
 * parts appear only when configured: the quote, the statistics button for logged-in users, the
 * guest phone button and, for multi-campus setups, a single-select campus picker whose choice is
 * stored under the "GIVE" key through the listener callbacks.
 */
package com.melvavik.demo.modules.give;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.GiveSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.CampusUtils;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.CampusSelectorView;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class TitheActivity extends BaseActivity implements CampusSelectorView.OnCampusSelectionChangedListener{

    private NavigationBar navigationBar;

    private TextView offeringButton;
    private TextView titheButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.give_tithe_layout);

        player = new CompactPlayer(this, R.id.main_container);

        PreferenceManager.getDefaultSharedPreferences(this);

        final Item item = SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.GIVE);
        // initSettings must run before getItemSetting, whose result is cast to GiveSettings on the
        // next line.
        item.initSettings();

        final GiveSettings giveSettings = (GiveSettings) item.getItemSetting();

        int[] linesColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();

        SettingsManger.getInstance().getGeneralSettings().getSettings().getHeaderColor();

        int[] headerColor = SettingsManger.getInstance().getGeneralSettings().getSettings().getHeaderColor();

        // The header color is three RGB components, indexes 0 to 2, passed to Color.rgb.
        findViewById(R.id.tab_bar).setBackgroundColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

        offeringButton = (TextView) findViewById(R.id.btn_offering);
        titheButton = (TextView) findViewById(R.id.btn_tithe);

        offeringButton.setVisibility(View.VISIBLE);
        titheButton.setVisibility(View.VISIBLE);

        // Tab titles are taken by position: index 0 labels the offering button and index 1 the
        // tithe button, so the settings need at least two tabs.
        offeringButton.setText(giveSettings.getTabs().get(0).getTitle());
        titheButton.setText(giveSettings.getTabs().get(1).getTitle());

        // Both tab backgrounds must be GradientDrawables for the stroke to be set; any other
        // drawable throws here, the exception is printed and the tabs keep their layout styling.
        try {
            int[] color = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
            int intColor = Color.rgb(color[0], color[1], color[2]);

            GradientDrawable d = (GradientDrawable) offeringButton.getBackground();
            d.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), intColor);

            d = (GradientDrawable) titheButton.getBackground();
            d.setStroke(getResources().getDimensionPixelOffset(R.dimen.width_stroke_tab), intColor);

            // Only the tithe button, held in d at this point, is filled with the line color,
            // marking it as the selected tab while the offering tab keeps only the outline.
            d.setColor(intColor);
        } catch (Exception e) {
            e.printStackTrace();
        }



        navigationBar.setTitle(giveSettings.getTabs().get(1).getTitle());

        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        navigationBar.setAfterButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TitheActivity.this, StatisticsActivity.class);
                // current_tab 1 matches the tithe tab's index in the settings tabs.
                intent.putExtra("current_tab", 1);
                startActivity(intent);
            }
        });

        // The quote and signature views are shown only when the tithe tab has quote text;
        // otherwise they keep their layout visibility.
        if (!giveSettings.getTabs().get(1).getTithe_quote().equals("")) {

            findViewById(R.id.words).setVisibility(View.VISIBLE);
            findViewById(R.id.under_words).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.words)).setText(giveSettings.getTabs().get(1).getTithe_quote());
            ((TextView) findViewById(R.id.under_words)).setText(giveSettings.getTabs().get(1).getTithe_signature());
        }


        // The statistics and tool buttons appear only when statistics settings exist and the user
        // is logged in; otherwise they stay as the navigation bar starts them.
        if (giveSettings.getStatisticEnabled() != null && AuthUtils.isLoggedIn()) {
            navigationBar.setAfterButtonVisibility(View.VISIBLE);
            navigationBar.setToolButtonVisibility(View.VISIBLE);
            navigationBar.setToolButtonTitleSize(10);
            navigationBar.setToolButtonWidthSize(82);
            navigationBar.setToolButtonLineColor(Color.rgb(linesColor[0], linesColor[1],  linesColor[2]));
            navigationBar.setToolButtonLinePosition(2);
        }

        findViewById(R.id.btnHelp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new HelpDialog(TitheActivity.this, R.string.help_give_tithe).show();
            }
        });

        CalculatorLayout calculatorLayout = (CalculatorLayout) findViewById(R.id.calculator);
        calculatorLayout.setOnOkButtonClickListener(new CalculatorLayout.OnOkButtonClickListener() {
            @Override
            public void onOkButtonClick(double amount) {
                // Zero or negative amounts show an error toast instead of opening confirmation.
                if (amount > 0.0) {
                    Payment payment = new Payment();
                    payment.setType(Payment.Type.TITHE);
                    payment.setAmount(amount);

                    Intent intent = new Intent(TitheActivity.this, ConfirmActivity.class);
                    // The payment travels as an intent extra, so Payment must be Serializable or
                    // Parcelable.
                    intent.putExtra("payment", payment);
                    startActivity(intent);
                } else {
                    Toast.makeText(TitheActivity.this, R.string.give_offering_zero_amount_error, Toast.LENGTH_SHORT).show();
                }
            }
        });

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btn_offering:
                        Intent intent = new Intent(TitheActivity.this, OfferingActivity.class);
                        // The no-animation flag, the zero transition and finish() together make
                        // the switch look like a tab change in place rather than a new screen.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        startActivity(intent);
                        overridePendingTransition(0,0);
                        finish();
                        break;
                }
            }
        };

        findViewById(R.id.btn_offering).setOnClickListener(listener);

        TextView guestButton = (TextView) findViewById(R.id.btn_give_guest_phone);
        // The guest button is hidden when the bottom phone is null or empty; otherwise it shows
        // the number and opens the dialer with it.
        if(giveSettings.getBottomPhone() != null && giveSettings.getBottomPhone().length() > 0){
            guestButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.btn_give_guest_phone:
                            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+ giveSettings.getBottomPhone()));
                            startActivity(intent);
                            // The dial intent only prefills the number; this screen is finished as
                            // soon as the dialer is launched.
                            finish();
                            break;
                    }
                }
            });
            guestButton.setText(giveSettings.getBottomPhone());
        } else {
            guestButton.setVisibility(View.GONE);
        }


        if (MidrangeApp.from(this).generalSettings().isMultiCampus()) {
            CampusSelectorView campusSelectorView = (CampusSelectorView) findViewById(R.id.campusSelector);
            CampusUtils.initializeCampusSelector(campusSelectorView, "MAIN", false, this);

            // Restore the last selected campus
            String lastSelectedCampus = MidrangeApp.from(this).getSingleSelectedCampus("GIVE");
            // Only a concrete stored campus is restored, wrapped in a one-element list; null or
            // the "ALL" value leaves the selector's initial selection.
            if (lastSelectedCampus != null && !"ALL".equals(lastSelectedCampus)) {
                List<String> campuses = new ArrayList<>();
                campuses.add(lastSelectedCampus);
                campusSelectorView.setSelectedCampuses(campuses);
            }

            campusSelectorView.setVisibility(View.VISIBLE);
            campusSelectorView.setMultiSelectEnabled(false);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancels the transition animation whenever the activity comes back to the foreground,
        // matching the animation-free tab switch.
        overridePendingTransition(0,0);
    }

    @Override
    public void onSelectionChanged(List<String> selectedCampusIds) {
        // Single-select: just take the first selected campus
        if (selectedCampusIds.size() > 0) {
            // The first id is stored under "GIVE", the same key read when onCreate restores the
            // selection; an empty list leaves the stored campus unchanged.
            MidrangeApp.from(this).setSingleSelectedCampus("GIVE", selectedCampusIds.get(0));
        }
    }

    @Override
    public void onActiveCampusChanged(String activeCampusId) {
        // Active-campus changes overwrite the same "GIVE" entry, so whichever callback fires last
        // decides the campus restored next time.
        MidrangeApp.from(this).setSingleSelectedCampus("GIVE", activeCampusId);
    }

}
