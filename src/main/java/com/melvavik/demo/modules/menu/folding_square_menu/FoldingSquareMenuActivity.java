/*
 * Builds a menu by inflating one of twelve prepared layouts picked by item count, then binds each
 * configured menu Item, in position order, to a FoldingMenuItem view, also sorted. Clicking a view
 * hides the others, plays a touch animation and passes its Item to the base class's selection
 * flow. The share button hides every view and calls onShare. While the activity is resumed,
 * filtered accelerometer readings tilt the item container up or down. openMenuItem records the
 * chosen Item so that startSectionActivity can scale the next screen up from that Item's view.
 */
package com.melvavik.demo.modules.menu.folding_square_menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Handler;
import android.support.v4.app.ActivityOptionsCompat;
import android.util.StateSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.settings.MenuButtonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.BaseMenuActivity;
import com.melvavik.demo.modules.menu.MenuItemSelectedListener;
import com.melvavik.demo.modules.menu.folding_square_menu.view.FoldingMenuItem;
import com.melvavik.demo.utils.SafeParser;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FoldingSquareMenuActivity extends BaseMenuActivity implements
        View.OnClickListener, SensorEventListener {

    /**
     * Public and static, so it is shared by every instance; each CustomAnimations call here passes
     * it.
     */
    public static int ANIMATION_TYPE = CustomAnimations.ANIMATION_TYPE_ONE_BY_ONE;

    private MenuButtonsSettings buttonTheme;
    private ScrollView scrollView;
    /**
     * Covers menus of 10 through 21 items; setCountingLayout indexes this array by count minus 10.
     */
    private int[] menuItemsLayouts = new int[]{
            R.layout.folding_menu_set10,
            R.layout.folding_menu_set11,
            R.layout.folding_menu_set12,
            R.layout.folding_menu_set13,
            R.layout.folding_menu_set14,
            R.layout.folding_menu_set15,
            R.layout.folding_menu_set16,
            R.layout.folding_menu_set17,
            R.layout.folding_menu_set18,
            R.layout.folding_menu_set19,
            R.layout.folding_menu_set20,
            R.layout.folding_menu_set21
    };

    /**
     * When true, initializeViews shows the debug panel and onSensorChanged writes the filtered X
     * and Y values into it.
     */
    private boolean DEBUG = false;

    private SensorManager sensorManager = null;

    /**
     * Filled from the container's FoldingMenuItem children and sorted by content description, so
     * index i pairs with the i-th Item sorted by position.
     */
    private ArrayList<FoldingMenuItem> menuItemViews = new ArrayList<FoldingMenuItem>();
    /**
     * getItems returns the keys of this map, and startSectionActivity looks up the activated
     * Item's view here.
     */
    private Map<Item, View> mMapItemToViews = new HashMap<Item, View>();


    //InitalState
    private int TILT_STATE = 0;
    /**
     * onSensorChanged only moves TILT_STATE between NONE, TOP and BOTTOM, and each container
     * animation is issued only when the state changes.
     */
    private final int TILT_NONE = 0;
    private final int TILT_TOP = 1;
    private final int TILT_RIGHT = 2;
    private final int TILT_BOTTOM = 3;
    private final int TILT_LEFT = 4;

    /**
     * Written on each accelerometer event: x is the truncated filtered Y axis and y is the
     * truncated filtered X axis.
     */
    public static int x, y;
    private RelativeLayout itemConteiner;

    @Override
    public int getActivityLayout() {
        return R.layout.folding_menu;
    }

    @Override
    protected AbstractMenuView getMenuView() {
        // Only setTheme and getItems do anything. getItems copies the map's keys, so the list
        // follows HashMap order, not item position.
        return new AbstractMenuView() {

            @Override
            public void setItems(List<Item> items) {

            }

            @Override
            public List<Item> getItems() {
                return new ArrayList<Item>(mMapItemToViews.keySet());
            }

            @Override
            public void updateButtonsAttentions() {

            }

            @Override
            public void setOnMenuItemSelectedListener(MenuItemSelectedListener lister) {

            }

            @Override
            public void setItemBackground(int[] states) {

            }

            @Override
            public void setStateTintColor(int[] states) {

            }

            @Override
            public void setItemSpacing(int space) {

            }

            @Override
            public void setTheme(MenuButtonsSettings config) {
                FoldingSquareMenuActivity.this.buttonTheme = config;
            }

            @Override
            public void setAutoTextSize(boolean autoSize, float textSizeRatio) {

            }

            @Override
            public void setTextSize(int unit, float size) {

            }

            @Override
            public void setTextSize(float size) {

            }

            @Override
            public void setTextColor(int color) {

            }
        };
    }

    @Override
    protected void initializeViews() {
        // Inflates the layout before initMenuItems looks up the container and its item views.
        setCountingLayout(app().getMenu().getItems().size());

        initMenuItems();

        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);

        // Starts every view hidden, so the delayed call in onResume can animate them in.
        CustomAnimations.hideMenuItems(menuItemViews, ANIMATION_TYPE);

        ((View) findViewById(R.id.bt_share)).setOnClickListener(this);

        if (DEBUG) {
            findViewById(R.id.ll_debug).setVisibility(View.VISIBLE);
            valueX = (TextView) findViewById(R.id.debugX);
            valueY = (TextView) findViewById(R.id.debugY);
        }

    }

    public boolean isIconAsBackground() {
        return false;
    }

    /**
     * Stacks a filled rectangle under a 1 px outline. solidAlpha is a fraction that is scaled to
     * 0..255 and truncated, so 0.5 becomes 127.
     */
    private Drawable createSolidRectWithBorder(int solidColor, float solidAlpha, int strokeColor) {
        ShapeDrawable solidDrawable = new ShapeDrawable(new RectShape());
        solidDrawable.getPaint().setColor(solidColor);
        solidDrawable.getPaint().setStyle(Paint.Style.FILL);
        solidDrawable.setPadding(1, 1, 1, 1);
        solidDrawable.setAlpha((int) (solidAlpha * 255));

        ShapeDrawable strokeDrawable = new ShapeDrawable(new RectShape());
        strokeDrawable.getPaint().setColor(strokeColor);
        strokeDrawable.getPaint().setStyle(Paint.Style.STROKE);
        strokeDrawable.getPaint().setStrokeWidth(1);

        strokeDrawable.setPadding(1, 1, 1, 1);

        return new LayerDrawable(new Drawable[]{solidDrawable, strokeDrawable});
    }

    private void initMenuItems() {

        // Sorts the returned list in place, by ascending position.
        final ArrayList<Item> items = SettingsManger.getInstance().getGeneralSettings().getMenu().getItems();
        Collections.sort(items, new Comparator<Item>() {

            @Override
            public int compare(Item lhs, Item rhs) {
                return lhs.getPosition() - rhs.getPosition();
            }
        });

        itemConteiner = (RelativeLayout) findViewById(R.id.itemConteiner);
        // Top padding comes from a dimension resource; the bottom padding is a fixed 150 px.
        itemConteiner.setPadding(0, getResources().getDimensionPixelSize(R.dimen.folding_menu_screen_padding_top), 0, 150);

        // Only direct children are scanned, and any child that is not a FoldingMenuItem is
        // skipped.
        for (int i = 0; i < itemConteiner.getChildCount(); i++) {
            if (!(itemConteiner.getChildAt(i) instanceof FoldingMenuItem)) continue;
            menuItemViews.add((FoldingMenuItem) itemConteiner.getChildAt(i));
        }

        // Menu item views are ordered by the number stored in their content description
        Collections.sort(menuItemViews, new Comparator<FoldingMenuItem>() {

            @Override
            public int compare(FoldingMenuItem lhs, FoldingMenuItem rhs) {
                String lhzContentDesc = (String) lhs.getContentDescription();
                String rhsContentDesc = (String) rhs.getContentDescription();
                // Descriptions are parsed with SafeParser, passing 0 as the second argument.
                int ilhsContentDesc = SafeParser.parseInt(lhzContentDesc, 0);
                int irhsContentDesc = SafeParser.parseInt(rhsContentDesc, 0);
                return ilhsContentDesc - irhsContentDesc;
            }
        });

        boolean iconAsBackground = isIconAsBackground();

        // Replaces any theme passed in earlier through the menu view's setTheme.
        buttonTheme = MidrangeApp.from(this).generalSettings().getSettings().getMenuButtonSettings();
        int position;
        // Walks the items, not the views, so views past the item count stay unbound. There must be
        // at least as many views as items.
        for (position = 0; position < items.size(); position++) {

            FoldingMenuItem item = menuItemViews.get(position);
            Item menuItem = items.get(position);

            item.setTitle(menuItem.getTitle());
            if (iconAsBackground) {
                item.setBackgroundIcon(menuItem.getDefaultIcon(this));
            } else {
                // Icons whose text starts with "http" are loaded by Picasso into the icon view.
                // Any other icon uses the Item's default icon.
                if (menuItem.getIcon() != null && menuItem.getIcon().startsWith("http")) {
                    Picasso.with(this).load(menuItem.getIcon())
                            .into(item.getIcon());
                } else {
                    item.setIcon(menuItem.getDefaultIcon(this));
                }

                // The theme is applied only when icons are not used as backgrounds.
                if (buttonTheme != null) {
                    Drawable defaultDrawable = createSolidRectWithBorder(buttonTheme.getBackgroundColor(), buttonTheme.getBackgroundAlpha(), buttonTheme.getBorderColor());
                    Drawable activeDrawable = createSolidRectWithBorder(buttonTheme.getBackgroundColorTap(), buttonTheme.getBackgroundAlphaTap(), buttonTheme.getBorderColor());
                    StateListDrawable drawable = new StateListDrawable();
                    // The pressed state is added first because a StateListDrawable uses the first
                    // state that matches. WILD_CARD matches every state, so it must come last.
                    drawable.addState(
                            new int[]{
                                    android.R.attr.state_pressed
                            }, activeDrawable);
                    drawable.addState(
                            StateSet.WILD_CARD, defaultDrawable);
                    item.setBackgroundDrawable(drawable);
                    item.getIcon().setColorFilter(buttonTheme.getIconColor());
                    item.setTitleColorStateList(buttonTheme.getTitleColor());
                }
            }

            // The tag carries the Item so onMenuItemClick can recover it from the clicked view.
            item.setTag(menuItem);
            item.setOnClickListener(this);
            mMapItemToViews.put(menuItem, item);
        }

    }

    /**
     * Hides the separate share button and turns the given item into a share entry whose clicks go
     * to onClick.
     */
    private void initializeFoldingShareButton(FoldingMenuItem item) {
        View shareButton = findViewById(R.id.bt_share);
        shareButton.setVisibility(View.INVISIBLE);

        item.setTitle(getString(R.string.blog_share_our_app));
        item.setIcon(R.drawable.ico_share);
        item.setTitleColor(getResources().getColor(R.color.live_title_text));
        item.setOnClickListener(this);
    }

    /**
     * Exchanges the entries at the two indexes in place.
     */
    private void fixItemsOrderWithSwap(ArrayList<FoldingMenuItem> items, int firstIndex, int secondIndex) {
        FoldingMenuItem tmpFirst = items.get(firstIndex);
        items.set(firstIndex, items.get(secondIndex));
        items.set(secondIndex, tmpFirst);
    }

    /**
     * Timeline: the other views hide at once, the clicked view animates at 500 ms, selection runs
     * at 900 ms and the clicked view hides at 1000 ms. A copy is edited so menuItemViews keeps
     * every view for later show animations.
     */
    private void onMenuItemClick(final View v) {
        final ArrayList<FoldingMenuItem> itemsToAnimateHide = new ArrayList<FoldingMenuItem>();
        itemsToAnimateHide.addAll(this.menuItemViews);

        itemsToAnimateHide.remove(v);

        CustomAnimations.hideMenuItems(itemsToAnimateHide, ANIMATION_TYPE);

        Handler handler = new Handler();

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                CustomAnimations.animateTouch((FoldingMenuItem) v);
            }
        }, 500);


        // The Item is read now so the delayed selection uses the clicked view's tag.
        final Item item = (Item) v.getTag();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                onMenuItemSelected(item);
            }
        }, 900);

        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                CustomAnimations.hideItem((FoldingMenuItem) v);
            }

        }, 1000);


    }

    @Override
    public void onClick(View view) {

        // The share button hides every view and calls onShare after 1000 ms. Any other id is
        // treated as a menu item.
        switch (view.getId()) {
            case R.id.bt_share:
                CustomAnimations.hideMenuItems(menuItemViews, ANIMATION_TYPE);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        onShare();
                    }
                }, 1000);
                break;
            default:
                onMenuItemClick(view);
                break;
        }

    }


    /**
     * Brings every view back when the base class reports that selection was cancelled.
     */
    @Override
    public void onItemSelectonCancelled() {
        super.onItemSelectonCancelled();
        CustomAnimations.animateShownMenuItems(menuItemViews, ANIMATION_TYPE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The show animation is delayed 600 ms after resume.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                CustomAnimations.animateShownMenuItems(menuItemViews, ANIMATION_TYPE);
            }
        }, 600);
        // Registered here and unregistered in onStop, at the game update rate.
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    @Override
    protected void onStop() {
        sensorManager.unregisterListener(this);

        super.onStop();
    }

    /**
     * Keeps state between events and starts at zero, so early estimates ramp up toward the real
     * gravity.
     */
    float[] gravity = new float[3];

    /**
     * Weight kept from the previous estimate. With a steady reading of 9.8 starting from 0, the
     * updates give 1.96, then 3.528, and so on.
     */
    final float alpha = 0.8f;
    private TextView valueX, valueY;

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    @Override
    public void onSensorChanged(SensorEvent event) {

        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            // Low-pass filter isolating gravity from the accelerometer readings
            gravity[0] = alpha * gravity[0] + (1 - alpha) * event.values[0];
            gravity[1] = alpha * gravity[1] + (1 - alpha) * event.values[1];
            gravity[2] = alpha * gravity[2] + (1 - alpha) * event.values[2];

            if (DEBUG) {
                valueX.setText("X = " + gravity[0]);
                valueY.setText("Y = " + gravity[1]);
            }

            // The axes are swapped, and the int cast truncates toward zero, so a reading of -0.9
            // counts as 0.
            x = (int) gravity[1];
            y = (int) gravity[0];

            // View.animate() needs HONEYCOMB_MR1; older devices get no tilt.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1) {

                // Above 6 the container rotates 4 degrees and rises a seventh of its height; a 700
                // px container moves up 100 px. From 0 to 6 it resets, and below 0 it tilts the
                // opposite way.
                if ((x > 6) && TILT_STATE != TILT_TOP) {
                    itemConteiner.animate().rotationX(4).translationY(-(itemConteiner.getHeight() / 7)).setDuration(600);
                    TILT_STATE = TILT_TOP;
                }

                if (x <= 6 && x >= 0 && TILT_STATE != TILT_NONE) {
                    itemConteiner.animate().rotationX(0).translationY(0).setDuration(600);
                    TILT_STATE = TILT_NONE;
                }

                if (x < 0 && TILT_STATE != TILT_BOTTOM) {
                    itemConteiner.animate().rotationX(-4).translationY(itemConteiner.getHeight() / 7).setDuration(600);
                    TILT_STATE = TILT_BOTTOM;
                }

            }

        }
    }

    private Item mActivatedItem = null;

    @Override
    public void openMenuItem(Item item) {
        // Recorded before the base class runs, so startSectionActivity can find this Item's view.
        mActivatedItem = item;
        super.openMenuItem(item);
    }

    /**
     * On JELLY_BEAN and later, the new activity scales up from the activated view's bounds. Older
     * versions use the folding enter and exit animations.
     */
    public void startSectionActivity(Intent intent) {
        View v = mMapItemToViews.get(mActivatedItem);
        int[] screenLocation = new int[2];

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.getLocationOnScreen(screenLocation);
            ActivityOptionsCompat options =
                    ActivityOptionsCompat.makeScaleUpAnimation(v,
                            0, 0,
                            v.getWidth(), v.getHeight());

            super.startActivity(intent, options.toBundle());
        } else {
            super.startActivity(intent);
            overridePendingTransition(R.anim.folding_menu_activity_in, R.anim.folding_menu_out);
        }

    }

    private void setCountingLayout(int itemsCount) {
        scrollView = (ScrollView) findViewById(R.id.scroll);
        // The count chooses the layout; 12 items give index 2, which is folding_menu_set12. The
        // layout is inflated without a parent and then added to the scroll view.
        View layout = getLayoutInflater().inflate(menuItemsLayouts[itemsCount - 10], null, true);
        scrollView.addView(layout);
    }

}
