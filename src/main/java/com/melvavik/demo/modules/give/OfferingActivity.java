/*
 * Builds the offering screen of the giving module from the give menu item's settings: header and
 * line colors, a row of tab labels, guest text and phone, an optional quote, signature and video
 * button, and six preset amount buttons plus an "other" button. Each amount button carries its
 * amount in its view tag, and one shared listener turns a tap into an OFFERING Payment for
 * ConfirmActivity or, for the "other" button tagged -1, opens OfferingOtherActivity. Tapping the
 * tithe button or a tab titled "Tithe" swaps to TitheActivity and finishes this screen. On
 * multi-campus setups the campus picker reads and writes the single campus stored under the "GIVE"
 * key.
 */
package com.melvavik.demo.modules.give;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.GiveSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.TabsSetting;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.player.VideoActivity;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.utils.CampusUtils;
import com.melvavik.demo.utils.dialogs.HelpDialog;
import com.melvavik.demo.widgets.CampusSelectorView;
import com.melvavik.demo.widgets.CustomFontTextView;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;
import java.util.List;

public class OfferingActivity extends BaseActivity implements
        CampusSelectorView.OnCampusSelectionChangedListener {
    /**
     * Give menu item settings cast from the generic item setting; every section of onCreate reads
     * its tab list, and at least one tab must exist because index 0 is read unconditionally.
     */
    private GiveSettings giveSettings;

    private TextView offeringButton, titheButton;
    private GradientDrawable selectedTabDrawable, tabDrawable;
    private NavigationBar navigationBar;

    /**
     * Index of the tab whose quote and signature are shown; nothing here changes it, so the first
     * tab's texts are always used.
     */
    private int selectedTab = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.give_offering_layout);
        player = new CompactPlayer(this, R.id.main_container);

        PreferenceManager.getDefaultSharedPreferences(this);

        giveSettings = (GiveSettings) SettingsManger.getInstance()
                .getGeneralSettings().getMenu()
                .getItem(ItemType.GIVE).getItemSetting();
        int[] linesColorRGB = SettingsManger.getInstance().getGeneralSettings()
                .getSettings().getLinesColor();

        SettingsManger.getInstance().getGeneralSettings().getSettings().getHeaderColor();
        int[] headerColor = SettingsManger.getInstance().getGeneralSettings()
                .getSettings().getHeaderColor();
        findViewById(R.id.tab_bar).setBackgroundColor(Color.rgb(headerColor[0], headerColor[1], headerColor[2]));

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

        // The title comes from the first tab, so an empty tab list throws here and onCreate fails.
        navigationBar.setTitle(giveSettings.getTabs().get(0).getTitle());
        // The statistics button appears only for a logged-in user and a statistics setting that is
        // not null; the setting's value itself is not examined.
        if ((giveSettings.getStatisticEnabled() != null)
                && AuthUtils.isLoggedIn()) {
            navigationBar.setAfterButtonVisibility(View.VISIBLE);
            navigationBar.setToolButtonVisibility(View.VISIBLE);
            navigationBar.setToolButtonTitleSize(10.0f);
            navigationBar.setToolButtonWidthSize(82);
            navigationBar.setToolButtonLineColor(Color.rgb(
                    linesColorRGB[0], linesColorRGB[1], linesColorRGB[2]));
            navigationBar
                    .setToolButtonLinePosition(2);
            navigationBar.setAfterButtonOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {

                    Intent intent = new Intent(OfferingActivity.this,
                            StatisticsActivity.class);
                    // StatisticsActivity is opened on its first tab, index 0, to match this screen
                    // showing tab 0.
                    intent.putExtra("current_tab", 0);
                    startActivity(intent);
                }
            });
        } else {
            navigationBar.setAfterButtonVisibility(View.GONE);
        }


        // A single tab needs no switcher, so the inner tab bar is hidden; two or more tabs show
        // it.
        if (giveSettings.getTabs().size() <= 1) {
            findViewById(R.id.inner_tab_bar).setVisibility(View.GONE);
        } else {
            findViewById(R.id.inner_tab_bar).setVisibility(View.VISIBLE);
        }

        offeringButton = (TextView) findViewById(R.id.btn_offering);
        titheButton = (TextView) findViewById(R.id.btn_tithe);

        // The two fixed tab buttons start hidden; the tab views added to the inner tab bar below
        // are what the user sees, though the fixed buttons still get their texts and the tithe
        // listener.
        offeringButton.setVisibility(View.GONE);
        titheButton.setVisibility(View.GONE);

        // Both fixed button backgrounds must be GradientDrawables; any exception is printed and
        // skipped, which leaves selectedTabDrawable and tabDrawable null so the generated tabs get
        // no background.
        try {
            int[] color = SettingsManger.getInstance().getGeneralSettings()
                    .getSettings().getLinesColor();
            int lColor = Color.rgb(color[0], color[1], color[2]);

            GradientDrawable offeringDrawable = (GradientDrawable) offeringButton
                    .getBackground();
            offeringDrawable.setStroke(getResources().getDimensionPixelOffset(
                    R.dimen.width_stroke_tab), lColor);
            offeringDrawable.setColor(lColor);
            GradientDrawable titheDrawable = (GradientDrawable) titheButton
                    .getBackground();
            titheDrawable
                    .setStroke(getResources().getDimensionPixelOffset(
                            R.dimen.width_stroke_tab), lColor);

            // The selected shape is filled with the line color and the unselected shape only
            // stroked with it, so the active tab reads as a solid block.
            selectedTabDrawable = (GradientDrawable) getResources().getDrawable(
                    R.drawable.bg_give_shape_tab_selected);
            selectedTabDrawable.setStroke(getResources()
                    .getDimensionPixelOffset(R.dimen.width_stroke_tab), lColor);
            selectedTabDrawable.setColor(lColor);

            tabDrawable = (GradientDrawable) getResources().getDrawable(
                    R.drawable.bg_give_shape_tab);
            tabDrawable.setStroke(getResources().getDimensionPixelOffset(
                    R.dimen.width_stroke_tab), lColor);
        } catch (Exception e) {
            e.printStackTrace();
        }

        ((TextView) findViewById(R.id.btn_offering)).setText(giveSettings
                .getTabs().get(0).getTitle());
        ((TextView) findViewById(R.id.btn_offering)).setTextColor(getResources()
                .getColor(R.color.black));
        // With fewer than two tabs the tithe button gets a placeholder title and an error is
        // logged, since its title would come from the second tab.
        if (giveSettings.getTabs().size() > 1) {
            ((TextView) findViewById(R.id.btn_tithe)).setText(giveSettings
                .getTabs().get(1).getTitle());
        } else {
            ((TextView) findViewById(R.id.btn_tithe)).setText("{{ NO TITLE }}");
            Log.e("OfferingActivity", "WARNING: giveSettings.getTabs().size()<2, no title for second tab - BUG IN TEMPLATE");
        }

        final ArrayList<TabsSetting> info = giveSettings.getTabs();
        // One TextView per configured tab, each given equal weight so the tabs split the bar's
        // width evenly.
        for (int i = 0; i < info.size(); i++) {
            final TextView tabView = new TextView(this);
            tabView.setText(giveSettings.getTabs().get(i).getTitle());
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1.0f;
            tabView.setLayoutParams(params);
            tabView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Eight density-independent pixels converted to pixels; at density 2.0 this is 16
            // pixels on every side.
            int padd = (int) (8 * getResources().getDisplayMetrics().density);
            tabView.setPadding(padd, padd, padd, padd);
            tabView.setTextAppearance(this, R.style.TabBarButton);
            // View ids are the tab indexes 0, 1, 2 and so on.
            tabView.setId(i);
            tabView.setTextColor(getResources().getColor(R.color.text_white));
            ((LinearLayout) findViewById(R.id.inner_tab_bar)).addView(tabView);

            // The first tab starts selected, with the filled shape and black text against the
            // white used for the rest.
            if (i == 0) {
                tabView.setBackgroundDrawable(selectedTabDrawable);
                tabView.setTextColor(getResources().getColor(R.color.black));
            }
            // The last tab gets the outline shape and a -3 pixel left margin so its border
            // overlaps the tab before it; with a single tab this replaces the selected shape,
            // though the inner bar is hidden then.
            if (i == info.size() - 1) {
                tabView.setBackgroundDrawable(tabDrawable);
                params.setMargins(-3, 0, 0, 0);
            }
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The switch is decided by the tab's visible text: only a tab titled exactly
                    // "Tithe" opens TitheActivity, and taps on any other tab do nothing.
                    if (tabView.getText().equals("Tithe")) {
                        Intent intent = new Intent(OfferingActivity.this, TitheActivity.class);
                        startActivity(intent);
                        OfferingActivity.this.overridePendingTransition(0, 0);
                        finish();
                    }
                }
            });
        }

        ((TextView) findViewById(R.id.tv_give_guest_text_bottom))
                .setText(giveSettings.getBottomText());
        ((TextView) findViewById(R.id.btn_give_guest_phone))
                .setText(giveSettings.getBottomPhone());

        // An empty phone string hides the call button; any other value is shown and also used as
        // the dial number.
        if (giveSettings.getBottomPhone().equals("")) {
            (findViewById(R.id.btn_give_guest_phone)).setVisibility(View.GONE);
        } else {
            (findViewById(R.id.btn_give_guest_phone)).setVisibility(View.VISIBLE);
            ((TextView) findViewById(R.id.btn_give_guest_phone))
                    .setText(giveSettings.getBottomPhone());
        }

        String tempStr = giveSettings.getTabs().get(selectedTab).getOffer_quote();
        // The quote is hidden for an empty string or the literal text "null"; a Java null passes
        // both tests and goes on to setText.
        if (("".equals(tempStr)) || ("null".equals(tempStr)))
            findViewById(R.id.words).setVisibility(View.GONE);
        else {
            findViewById(R.id.words).setVisibility(View.VISIBLE);
            ((TextView) (findViewById(R.id.words))).setText(tempStr);
        }

        tempStr = giveSettings.getTabs().get(selectedTab).getOffer_signature();
        TextView signatureTV = (TextView) findViewById(R.id.tv_signature);
        if (("".equals(tempStr)) || ("null".equals(tempStr)))
            signatureTV.setVisibility(View.GONE);
        else {
            signatureTV.setVisibility(View.VISIBLE);
            signatureTV.setText(tempStr);
        }

        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OfferingActivity.this.onBackPressed();
            }
        });

        tempStr = giveSettings.getTabs().get(0).getVideo_link();

        // The video button is wired only when the first tab's link is neither null nor the text
        // "null"; an empty link still gets a button.
        if ((tempStr != null) && (!"null".equals(tempStr))) {
            final TextView videoButton = (TextView) findViewById(R.id.btn_give_video);
            final String tempBtnName = giveSettings.getTabs().get(0).getVideo_btn_title();
            videoButton.setVisibility(View.INVISIBLE);
            int delayMillisecond = 500;
            // The Handler is bound to the main looper because onCreate runs there, so the button
            // is revealed on the UI thread 500 ms later.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    videoButton.setVisibility(View.VISIBLE);
                    // An empty button title leaves the layout's own text and skips the slide-in
                    // animation.
                    if (tempBtnName.length() > 0) {
                        videoButton.setText(tempBtnName);
                        videoButton.setAnimation(AnimationUtils.loadAnimation(OfferingActivity.this, android.R.anim.slide_in_left));
                    }
                }
            }, delayMillisecond);


            videoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read again from the first tab at tap time rather than taken from
                    // the value checked above.
                    final Intent intent = VideoActivity.intent(OfferingActivity.this, -1, -1, giveSettings.getTabs().get(0).getVideo_link(), 0);
                    startActivity(intent);
                }
            });
        }


        // The six preset amounts all come from the first tab, in button order from the smallest
        // label to the largest.
        final String[] amounts = new String[6];
        amounts[0] = giveSettings.getTabs().get(0).getOffer_btn_1();
        amounts[1] = giveSettings.getTabs().get(0).getOffer_btn_2();
        amounts[2] = giveSettings.getTabs().get(0).getOffer_btn_3();
        amounts[3] = giveSettings.getTabs().get(0).getOffer_btn_4();
        amounts[4] = giveSettings.getTabs().get(0).getOffer_btn_5();
        amounts[5] = giveSettings.getTabs().get(0).getOffer_btn_6();

        // Missing or blank amounts become "0", so the button shows "$0" and a tap sends a payment
        // of 0.
        for (int i = 0; i < amounts.length; ++i) {
            if (amounts[i] == null || amounts[i].equals("")) {
                amounts[i] = "0";
            }
        }

        ((CustomFontTextView) findViewById(R.id.btn_5_dollars)).setText("$" + amounts[0]);
        ((CustomFontTextView) findViewById(R.id.btn_10_dollars)).setText("$" + amounts[1]);
        ((CustomFontTextView) findViewById(R.id.btn_15_dollars)).setText("$" + amounts[2]);
        ((CustomFontTextView) findViewById(R.id.btn_25_dollars)).setText("$" + amounts[3]);
        ((CustomFontTextView) findViewById(R.id.btn_50_dollars)).setText("$" + amounts[4]);
        ((CustomFontTextView) findViewById(R.id.btn_100_dollars)).setText("$" + amounts[5]);

        // Maps each amount button's view id to its whole-number amount; Integer.valueOf needs a
        // plain integer string, so a configured value such as "7.50" throws and onCreate fails.
        SparseIntArray give_offering = new SparseIntArray();
        give_offering.append(R.id.btn_5_dollars, Integer.valueOf(amounts[0]));
        give_offering.append(R.id.btn_10_dollars, Integer.valueOf(amounts[1]));
        give_offering.append(R.id.btn_15_dollars, Integer.valueOf(amounts[2]));
        give_offering.append(R.id.btn_25_dollars, Integer.valueOf(amounts[3]));
        give_offering.append(R.id.btn_50_dollars, Integer.valueOf(amounts[4]));
        give_offering.append(R.id.btn_100_dollars, Integer.valueOf(amounts[5]));
        // -1 marks the "other" button, which the shared listener sends to the free-entry screen
        // instead of making a payment.
        give_offering.append(R.id.btn_other, -1);

        // The row with the fifth and sixth buttons is made visible only when both amounts are
        // nonzero; otherwise it keeps the visibility the layout gives it.
        if (!amounts[4].equals("0") && !amounts[5].equals("0"))
            findViewById(R.id.give_offering_table_row_50_100).setVisibility(View.VISIBLE);

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The amount comes from the tag set in the loop below, so this listener works only
                // on views registered there.
                int amount = (Integer) v.getTag();
                if (amount != -1) {
                    Payment payment = new Payment();
                    payment.setType(Payment.Type.OFFERING);
                    payment.setAmount(amount);
                    final Intent intent = new Intent(OfferingActivity.this,
                            ConfirmActivity.class);
                    intent.putExtra("payment", payment);
                    startActivity(intent);
                } else {
                    final Intent intent = new Intent(OfferingActivity.this,
                            OfferingOtherActivity.class);
                    startActivity(intent);
                }
            }
        };

        // Iteration follows SparseIntArray's sorted key order, not insertion order, which does not
        // matter because every button gets the same listener and its own tag.
        for (int i = 0; i < give_offering.size(); ++i) {
            int id = give_offering.keyAt(i);
            int value = give_offering.valueAt(i);
            View v = findViewById(id);
            v.setTag(Integer.valueOf(value));
            v.setOnClickListener(listener);
        }

        // Opening TitheActivity with no animation and then finishing keeps only one of the two
        // give screens on the back stack, so the switch looks like a tab change.
        View.OnClickListener onSelectTithe = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_tithe) {
                    Intent intent = new Intent(OfferingActivity.this,
                            TitheActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    startActivity(intent);
                    OfferingActivity.this.overridePendingTransition(0, 0);
                    finish();
                }
            }
        };
        findViewById(R.id.btn_tithe).setOnClickListener(onSelectTithe);

        // ACTION_DIAL opens the dialer with the number filled in and places no call itself; this
        // screen then finishes.
        View.OnClickListener dialPhone = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v.getId() == R.id.btn_give_guest_phone) {
                    Intent intent = new Intent(Intent.ACTION_DIAL,
                            Uri.parse("tel:" + giveSettings.getBottomPhone()));
                    startActivity(intent);
                    finish();
                }
            }
        };

        findViewById(R.id.btn_give_guest_phone).setOnClickListener(dialPhone);

        findViewById(R.id.btnHelp).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(final View v) {
                        final HelpDialog dialog = new HelpDialog(OfferingActivity.this, R.string.help_give_offering);
                        dialog.show();
                    }
                });

        // The picker allows a single campus, preselected from the stored "GIVE" campus unless none
        // is stored or it is "ALL".
        if (MidrangeApp.from(this).generalSettings().isMultiCampus()) {
            CampusSelectorView campusSelector = (CampusSelectorView) findViewById(R.id.campusSelector);
            CampusUtils.initializeCampusSelector(campusSelector, "MAIN", false, this);
            String activeCampus = MidrangeApp.from(this).getSingleSelectedCampus("GIVE");
            if (activeCampus != null && !"ALL".equals(activeCampus)) {
                List<String> selected = new ArrayList<String>();
                selected.add(activeCampus);
                campusSelector.setSelectedCampuses(selected);
            }
            campusSelector.setVisibility(View.VISIBLE);
            campusSelector.setMultiSelectEnabled(false);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Suppresses the transition animation each time the screen resumes, matching the
        // no-animation switches to and from the tithe screen.
        overridePendingTransition(0, 0);
    }

    @Override
    public void onSelectionChanged(List<String> selectedCampuses) {
        // An empty selection leaves the stored campus unchanged; otherwise only the first selected
        // campus is stored, since multi-select is off.
        if (selectedCampuses.size() > 0) {
            MidrangeApp.from(this).setSingleSelectedCampus("GIVE", selectedCampuses.get(0));
        }
    }

    @Override
    public void onActiveCampusChanged(String activeCampus) {
        // Stores the new active campus under the same "GIVE" key that onCreate reads to preselect
        // the picker.
        MidrangeApp.from(this).setSingleSelectedCampus("GIVE", activeCampus);
    }
}
