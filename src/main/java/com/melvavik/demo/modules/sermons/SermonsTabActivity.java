/*
 * Builds a tabbed sermons screen from the configured menu item. onCreate looks up the item named
 * by the "menuPos" extra, themes the window and navigation bar from the general settings, and then
 * adds one tab for each configured tab entry. Each tab hosts a sermon list or a series list,
 * chosen by the tab's type, and gets the tab's URI as "category" and the menu title as "title".
 * Tab indicators use three state-list drawables recoloured with the configured line colour, which
 * are set before the tab loop because addTab reads them. The search button opens keyword search,
 * and in multi-campus mode a filter button opens the campus filter screen.
 */
package com.melvavik.demo.modules.sermons;

import android.app.TabActivity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.models.configuration.settings.menu.item.SermonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.TabsSetting;
import com.melvavik.demo.widgets.LineIconButton;
import com.melvavik.demo.widgets.NavigationBar;

public class SermonsTabActivity extends TabActivity {

    /**
     * Per-position indicator backgrounds (left, middle, right), assigned in onCreate's recolouring
     * block and read by addTab, so they have to be set before the first addTab call.
     */
    private StateListDrawable leftTabBackground;
    private StateListDrawable middleTabBackground;
    private StateListDrawable rightTabBackground;
    public Item menuItem;
    public int menuPos;
    /**
     * Static copy of the menu title, set in onCreate; being static, it holds the title of
     * whichever instance ran onCreate last.
     */
    public static String titleName;
    /**
     * Sent as the "campus_scope" extra when the filter button opens FilterConfigActivity.
     */
    public static final String PREF_SCOPE = "Sermons";
    private LineIconButton searchButton;
    private LineIconButton filterButton;


    /**
     * Picks the indicator background by index: 0 gets the left shape, size-1 gets the right shape,
     * and any other index gets the middle shape. With size 3, tabs 0, 1 and 2 get left, middle and
     * right. With size 1, tab 0 hits the first branch and gets the left shape.
     */
    private void addTab(TabHost tabHost, int tabId, String tabTag, String tabTitle, Intent tabIntent, int size) {

        final LayoutInflater inflater = LayoutInflater.from(this);
        // The tab widget is passed only for layout parameters; attachToRoot is false because
        // tabHost.addTab attaches the indicator itself.
        View tabIndicator = inflater.inflate(R.layout.give_tab_indicator_layout, getTabWidget(), false);
        TextView textTab = (TextView) tabIndicator.findViewById(R.id.tab_button);
        textTab.setText(tabTitle);
        // A colour state list, so the tab text colour follows the indicator's selected state.
        ColorStateList img = getResources().getColorStateList(R.color.tab_text_color);
        textTab.setTextColor(img);
        if (tabId == 0) tabIndicator.setBackgroundDrawable(leftTabBackground);
        else if (tabId == (size - 1)) tabIndicator.setBackgroundDrawable(rightTabBackground);
        else tabIndicator.setBackgroundDrawable(middleTabBackground);
        TabHost.TabSpec tabSpec = tabHost.newTabSpec(tabTag);
        tabSpec.setIndicator(tabIndicator);
        tabSpec.setContent(tabIntent);
        // Clears the divider between indicators; this runs on every call, and repeating it changes
        // nothing.
        tabHost.getTabWidget().setDividerDrawable(null);
        tabHost.addTab(tabSpec);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // получаем данные, переданные в Intent из начального Activity
            if (getIntent().hasExtra("menuPos")) {
                // получаемвыбранный пункт меню
                menuItem = SettingsManger.getInstance().getGeneralSettings().getMenu().getItems().get(getIntent().getExtras().getInt("menuPos"));
            }

        // menuItem, looked up from the extra above, is read below for the title, the tab settings
        // and the tab intents; it stays null when no "menuPos" extra was passed.
        setContentView(R.layout.activity_sermons_tab);
        if (SettingsManger.getInstance().getGeneralSettings() != null) {
            // Colour settings are int arrays whose first three entries are the red, green and blue
            // values fed to Color.rgb.
            int[] colors = SettingsManger.getInstance().getGeneralSettings().getSettings().getBackgroundColor();
            // Only the exact string "false" selects the configured colour; any other value of this
            // resource selects the bundled bg drawable.
            if (getString(R.string.isResourceBgInTheItems).equals("false")) {
                this.getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundColor(Color.rgb(colors[0], colors[1], colors[2]));
            } else {
                this.getWindow().getDecorView().findViewById(android.R.id.content).setBackgroundResource(R.drawable.bg);
            }
        }
        // заголовок меню
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.sermons_main_topbar);
        // Both the menu button and the back button call onBackPressed, so either one leaves this
        // screen.
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navigationBar.setTitle(menuItem.getTitle());
        navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
        navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        titleName = menuItem.getTitle();


        // The navigation bar's tool button serves as the search button; in multi-campus mode its
        // copy button is reused as the filter button.
        searchButton = navigationBar.getToolButton();
        if (MidrangeApp.from(this).generalSettings().isMultiCampus()) {
            filterButton = navigationBar.getCopyButton();
            filterButton.setIcon(R.drawable.ico_filter);
            filterButton.setVisibility(View.VISIBLE);
            // Puts the filter button at the right edge and search to its left. The filter loses
            // its LEFT_OF anchor (cleared with 0) and gains ALIGN_PARENT_RIGHT. Search gains
            // LEFT_OF the filter and has ALIGN_PARENT_RIGHT cleared.
            RelativeLayout.LayoutParams searchParams = (RelativeLayout.LayoutParams) searchButton.getLayoutParams();
            ((RelativeLayout.LayoutParams) filterButton.getLayoutParams()).addRule(RelativeLayout.LEFT_OF, 0);
            ((RelativeLayout.LayoutParams) filterButton.getLayoutParams()).addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            searchParams.addRule(RelativeLayout.LEFT_OF, filterButton.getId());
            searchParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, 0);
            // Setting the changed params again makes the layout pick up the new rules for the
            // search button.
            searchButton.setLayoutParams(searchParams);
            filterButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent i = new Intent(SermonsTabActivity.this, FilterConfigActivity.class);
                    // PREF_SCOPE is passed here as "campus_scope".
                    i.putExtra("campus_scope", PREF_SCOPE);
                    startActivity(i);
                }
            });
            filterButton.showLinePosition(0);
        }
        searchButton.showLinePosition(2);
        searchButton.setTextSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
        searchButton.setText(getResources().getString(R.string.sermon_search_by_keyword));
        searchButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent i = new Intent(SermonsTabActivity.this,
                        SermonsKeywordsActivity.class);
                startActivity(i);
            }
        });
        // setTextAlignment exists only from API 17, so older devices skip centring the text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            searchButton.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        }
        Log.d("RES:", getString(R.string.resources));
        // Берем цвет линий и перекрашиваем таб бар
        try {
            // Recolours the three tab drawables in place. From each state list's constant state,
            // child 0 gets the line colour as stroke and fill, and child 1 gets it as stroke only.
            // Any exception is caught and printed, and the remaining steps of the block are
            // skipped.
            int[] arrayLines = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
            int lineColor = Color.rgb(arrayLines[0], arrayLines[1],
                    arrayLines[2]);
            leftTabBackground = (StateListDrawable) getResources()
                    .getDrawable(R.drawable.bg_sermons_tab_selector_left);
            DrawableContainer.DrawableContainerState containerSelected = (DrawableContainer.DrawableContainerState) leftTabBackground
                    .getConstantState();
            Drawable[] childrenSelected = containerSelected.getChildren();
            GradientDrawable selectedDrawable = (GradientDrawable) childrenSelected[0];
            GradientDrawable unselectedDrawable = (GradientDrawable) childrenSelected[1];
            // width_stroke_tab is resolved to whole pixels for the stroke width.
            selectedDrawable.setStroke(getResources()
                    .getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);
            selectedDrawable.setColor(lineColor);
            unselectedDrawable.setStroke(getResources()
                    .getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);

            // стейт листсредней кнопки таб бара
            middleTabBackground = (StateListDrawable) getResources()
                    .getDrawable(R.drawable.bg_sermons_tab_selector);
            DrawableContainer.DrawableContainerState containeMiddleSelected = (DrawableContainer.DrawableContainerState) middleTabBackground
                    .getConstantState();
            Drawable[] childrenMiddleSelected = containeMiddleSelected
                    .getChildren();
            GradientDrawable selectedMiddleDrawable = (GradientDrawable) childrenMiddleSelected[0];
            GradientDrawable unselectedMiddleDrawable = (GradientDrawable) childrenMiddleSelected[1];
            selectedMiddleDrawable.setStroke(getResources()
                    .getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);
            selectedMiddleDrawable.setColor(lineColor);
            unselectedMiddleDrawable.setStroke(getResources()
                    .getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);

            // стейт лист правой кнопки таб бара
            rightTabBackground = (StateListDrawable) getResources()
                    .getDrawable(R.drawable.bg_sermons_tab_selector_right);
            DrawableContainer.DrawableContainerState containerRightSelected = (DrawableContainer.DrawableContainerState) rightTabBackground
                    .getConstantState();
            Drawable[] childrenrightSelected = containerRightSelected
                    .getChildren();
            GradientDrawable selectedRightDrawable = (GradientDrawable) childrenrightSelected[0];
            GradientDrawable unselectedRightDrawable = (GradientDrawable) childrenrightSelected[1];
            selectedRightDrawable.setStroke(getResources()
                    .getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);
            selectedRightDrawable.setColor(lineColor);
            unselectedRightDrawable.setStroke(getResources()
                    .getDimensionPixelOffset(R.dimen.width_stroke_tab), lineColor);


        } catch (Exception ex) {
            ex.printStackTrace();
        }

        final TabHost tabHost = getTabHost();

        boolean isCDMApp = "touchinglives".equals("cdm");
        // In this branch the tab strip takes the header colour and the host takes the background
        // colour; the else branch makes both transparent.
        if (!isCDMApp) {
            int[] arrayBack = SettingsManger.getInstance().getGeneralSettings()
                    .getSettings().getHeaderColor();
            tabHost.getTabWidget().setBackgroundColor(
                    Color.rgb(arrayBack[0], arrayBack[1], arrayBack[2]));

            int[] arrayWall = SettingsManger.getInstance().getGeneralSettings()
                    .getSettings().getBackgroundColor();
            tabHost.setBackgroundColor(Color.rgb(arrayWall[0], arrayWall[1],
                    arrayWall[2]));
        } else {
            tabHost.getTabWidget().setBackgroundColor(Color.TRANSPARENT);
            tabHost.setBackgroundColor(Color.TRANSPARENT);
        }

        // The cast requires the item's settings to be SermonsSettings. The tab count is also
        // passed to addTab as size so that the last index gets the right-hand shape.
        SermonsSettings sermonsSettings = (SermonsSettings) menuItem.getItemSetting();
        int tabsVol = sermonsSettings.getTabs().size(); // узнаем сколько итемов
        for (int i = 0; i < tabsVol; i++) {
            Intent intent = null;
            // Only type "sermons" opens SermonsSermonActivity; every other type string opens
            // SermonsSeriesActivity. Both intents carry the same flag and extras.
            if (sermonsSettings.getTabs().get(i).getType().equals("sermons")) {
                intent = new Intent(SermonsTabActivity.this,
                        SermonsSermonActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("category", sermonsSettings.getTabs().get(i).getUri());
                intent.putExtra("title", menuItem.getTitle());
            } else {
                intent = new Intent(SermonsTabActivity.this,
                        SermonsSeriesActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

                intent.putExtra("category", sermonsSettings.getTabs().get(i).getUri());
                intent.putExtra("title", menuItem.getTitle());
            }

            // The tab's type string doubles as its tag.
            addTab(tabHost, i, sermonsSettings.getTabs().get(i).getType(),
                    sermonsSettings.getTabs().get(i).getTitle(), intent,
                    sermonsSettings.getTabs().size());

        }
        // Если размер массива равен1, то скрываем заголовок
        if (sermonsSettings.getTabs().size() == 1) {
            // With a single configured tab, the whole tab strip is hidden and only its content
            // shows.
            tabHost.getTabWidget().setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * GONE, not INVISIBLE, so a hidden search button also gives up its space in the bar.
     * searchButton is assigned in onCreate, so this must not be called before then.
     */
    public void setSearchButtonVisibility(boolean visible) {
        if (visible) {
            searchButton.setVisibility(View.VISIBLE);
        } else {
            searchButton.setVisibility(View.GONE);
        }
    }
}
