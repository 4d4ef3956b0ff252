/*
 * Lists the devotions of one card, chosen by the "id" extra, and lets the user open one or set a
 * devotional reminder. onCreate builds the navigation bar, the list and the player, then loads the
 * card's devotions from DevotionalsDataSource only when the network is online. The data source
 * answers through callbacks that switch back to the UI thread. There the first result creates the
 * CardAdapter and later results only refresh it. An analytics session is opened in onStart and
 * closed in onStop.
 */
package com.melvavik.demo.modules.devotionals;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.DevotionalsDataSource;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.devotionals.Devotion;
import com.melvavik.demo.modules.reminder.ReminderManeger;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.Network;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

import java.util.ArrayList;

public class CardActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private CardAdapter adapter;
    /**
     * Backing list shared by reference with the adapter, so it must be filled before
     * notifyDataSetChanged and never replaced by another list.
     */
    private final ArrayList<Devotion> devotions = new ArrayList<Devotion>();
    /**
     * Card whose devotions are loaded. It is read once in onCreate, is 0 if the extra is missing,
     * and is passed to the adapter so opened devotions know their card.
     */
    private int cardId;


    private void setupNavBar() {
        NavigationBar navBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        navBar.setTitle(SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.DEVOTIONALS));
        navBar.setToolButtonVisibility(View.VISIBLE);
        navBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));


        // The tool button icon reflects whether the devotional reminder is currently on.
        if(ReminderManeger.isReminderActive(this,ReminderManeger.TYPE_DEVOTIONAL)){
            navBar.setToolButtonImage(R.drawable.reminder_active_bar_selector);
        }else{
            navBar.setToolButtonImage(R.drawable.reminder_bar_selector);
        }

        navBar.setToolButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ReminderManeger.showReminderDialog(CardActivity.this,ReminderManeger.TYPE_DEVOTIONAL,new ReminderManeger.OnConfigureReminderListener() {
                    @Override
                    public void onConfigure() {
                        // Rebuilding the bar after the reminder dialog changes settings refreshes
                        // the icon chosen above; it also sets the title and listeners again.
                        setupNavBar();
                    }
                });
            }
        });
    }

    private void loadDevotions() {
        new DevotionalsDataSource().getDevotions(cardId, new OnSuccess() {
            @Override
            public void onSuccess(final Object object) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Results are appended, so a second call adds to the list instead of
                        // replacing it.
                        devotions.addAll((ArrayList<Devotion>) object);
                        if (adapter == null) {
                            // getMenuItem may return null; CardAdapter then falls back to the
                            // menu's devotionals item.
                            adapter = new CardAdapter(CardActivity.this, devotions,getMenuItem());
                            adapter.setCardId(cardId);
                            listView.setAdapter(adapter);
                            // The adapter handles row clicks itself and opens the tapped devotion.
                            listView.setOnItemClickListener(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }, new OnFailure() {
            @Override
            public void onFailure(final String text) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        new CustomAlertDialog(CardActivity.this, "Error", text).show();
                    }
                });
            }
        });
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.devotionals_card);

        player = new CompactPlayer(this, R.id.main_container);

        setupNavBar();

        listView = (ListView) findViewById(R.id.cardList);
        // The progress view shows while the list has no items, so it stays visible when offline or
        // when loading fails.
        listView.setEmptyView(findViewById(R.id.progress));

        Bundle extras = getIntent().getExtras();
        cardId = extras.getInt("id");
        if (Network.isOnline(CardActivity.this)) {
            loadDevotions();
        } else {
            Hint.showMessage(getString(R.string.no_connection), this);
        }

        ReminderManeger.showPromoIfNeed(this,(FrameLayout)findViewById(R.id.rl_promo),ReminderManeger.TYPE_DEVOTIONAL);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();

        FlurryAgent.onEndSession(this);
    }
}
