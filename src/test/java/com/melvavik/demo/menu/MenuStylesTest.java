package com.melvavik.demo.menu;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.melvavik.demo.R;
import com.melvavik.demo.host.AppHost;
import com.melvavik.demo.host.TestServer;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.menu.AbstractMenuView;
import com.melvavik.demo.modules.menu.BaseMenuView;
import com.melvavik.demo.modules.menu.circle_greed_menu.CircleGridMenuActivity;
import com.melvavik.demo.modules.menu.circle_greed_menu.CircleGridMenuView;
import com.melvavik.demo.modules.menu.circle_greed_menu.VerticalCircleGridMenuActivity;
import com.melvavik.demo.modules.menu.folding_square_menu.FoldingSquareMenuActivity;
import com.melvavik.demo.modules.menu.hexmenu.HexMenuActivity;
import com.melvavik.demo.modules.menu.hexmenu.view.HexMenu;
import com.melvavik.demo.modules.menu.win_menu.WinMenuActivity;
import com.melvavik.midrange.activities.LauncherActivity;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each main_menu_type of the settings opens its menu with the settings' items in their order. */
@RunWith(RobolectricTestRunner.class)
public class MenuStylesTest {
    private static final String ITEMS = "News\n  Events\n  Sermons\n  Prayer Wall\n  Give\n  Bible\n  About Us\n  Our Info\n"
            + "  Blogs\n  Tweets\n  Media\n  Account";

    @BeforeClass
    public static void server() throws Exception {
        TestServer.start();
    }

    /** The server's settings with the style and twelve of their items (the menus need the account), listed in reverse. */
    private static void assertStyle(String type, Class<? extends Activity> menuClass) throws Exception {
        Activity gate = AppHost.launch(s -> {
            s.getJSONObject("settings").put("main_menu_type", type);
            JSONArray items = s.getJSONObject("menu").getJSONArray("items");
            JSONArray reversed = new JSONArray().put(items.get(19));
            for (int i = 10; i >= 0; i--) {
                reversed.put(items.get(i));
            }
            s.getJSONObject("menu").put("items", reversed);
        });
        Activity menu = AppHost.tap(gate, R.id.use_as_guest);
        String screen = AppHost.describe(menu);
        assertEquals(screen, menuClass, menu.getClass());
        assertTrue(screen, screen.contains(ITEMS));
    }

    @Test
    public void windows() throws Exception {
        assertStyle("0", WinMenuActivity.class);
    }

    /** The windows menu records which sections the settings hold, as the Bible's sermon notes button needs. */
    @Test
    public void windowsMenuRecordsTheSectionsOfTheSettings() throws Exception {
        Activity menu = AppHost.tap(AppHost.launch(s -> s.getJSONObject("settings").put("main_menu_type", "0")), R.id.use_as_guest);
        SharedPreferences sections = menu.getSharedPreferences("MenuPreferences", Context.MODE_PRIVATE);
        assertTrue(menu instanceof WinMenuActivity && sections.getBoolean("sermonNotesEnabled", false)
                && sections.getBoolean("newsEnabled", false) && sections.getBoolean("giveEnabled", false));
    }

    @Test
    public void circleGrid() throws Exception {
        assertStyle("1", CircleGridMenuActivity.class);
    }

    /** Items set again on a shown page of the circle grid are placed by the next measure at the same size. */
    @Test
    public void circleGridPageLaysOutItemsSetAgain() {
        Activity menu = AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        CircleGridMenuView page = (CircleGridMenuView) ((ViewGroup) menu.findViewById(R.id.viewPager)).getChildAt(0);
        List<Item> items = new ArrayList<>(page.getItems());
        Collections.reverse(items);
        page.setItems(items);
        page.measure(View.MeasureSpec.makeMeasureSpec(page.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(page.getHeight(), View.MeasureSpec.EXACTLY));
        BaseMenuView.Cell first = page.getCellAt(page.getWidth() / 6, page.getHeight() / 8);
        assertEquals(items.get(0).getTitle(), first == null ? null : first.getLabel());
    }

    /** A listener set on the circle grid menu hears the item tapped on its page. */
    @Test
    public void circleGridTellsItsListenerOfATappedItem() {
        Activity menu = AppHost.tap(AppHost.start(LauncherActivity.class, null), R.id.use_as_guest);
        List<Item> picked = new ArrayList<>();
        ((AbstractMenuView) menu.findViewById(R.id.menuView)).setOnMenuItemSelectedListener(picked::add);
        View page = ((ViewGroup) menu.findViewById(R.id.viewPager)).getChildAt(0);
        long down = SystemClock.uptimeMillis();
        page.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, page.getWidth() / 6, page.getHeight() / 8, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        page.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, page.getWidth() / 6, page.getHeight() / 8, 0));
        assertEquals("News", picked.isEmpty() ? null : picked.get(0).getTitle());
    }

    @Test
    public void foldingSquare() throws Exception {
        assertStyle("2", FoldingSquareMenuActivity.class);
    }

    @Test
    public void verticalCircleGrid() throws Exception {
        assertStyle("3", VerticalCircleGridMenuActivity.class);
    }

    /** An item whose icon is no web address shows the default icon of its type in the vertical circle grid. */
    @Test
    public void verticalCircleGridShowsDefaultIcons() throws Exception {
        Activity menu = AppHost.tap(AppHost.launch(s -> s.getJSONObject("settings").put("main_menu_type", "3")), R.id.use_as_guest);
        List<?> cells = ReflectionHelpers.getField(menu.findViewById(R.id.menuView), "mItems");
        assertNotNull(ReflectionHelpers.getField(cells.get(0), "mDrawable"));
    }

    @Test
    public void hexagon() throws Exception {
        assertStyle("4", HexMenuActivity.class);
    }

    /** The menu opens when the settings leave an item untitled: its icon comes from its type. */
    @Test
    public void hexagonWithAnUntitledItem() throws Exception {
        Activity gate = AppHost.launch(s -> {
            s.getJSONObject("settings").put("main_menu_type", "4");
            s.getJSONObject("menu").getJSONArray("items").getJSONObject(0).remove("title");
        });
        Activity menu = AppHost.tap(gate, R.id.use_as_guest);
        assertEquals(AppHost.describe(menu), HexMenuActivity.class, menu.getClass());
    }

    /** Item colours set on the hexagon menu give a pressed tile the pressed colour, the text colour. */
    @Test
    public void hexagonItemColoursShowThePressedColour() throws Exception {
        Activity menu = AppHost.tap(AppHost.launch(s -> s.getJSONObject("settings").put("main_menu_type", "4")), R.id.use_as_guest);
        HexMenu hex = (HexMenu) menu.findViewById(R.id.menuView);
        hex.setTextColor(Color.rgb(230, 57, 70));
        hex.setItemBackground(new int[] {42, 157, 143});
        StateListDrawable background = ReflectionHelpers.getField(hex, "mItemBackgroundDrawable");
        background.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(Color.rgb(230, 57, 70), ((ColorDrawable) background.getCurrent()).getColor());
    }

    /** The hexagon menu draws its tiles once it is shown; without an id or a given height it takes its tiles' height. */
    @Test
    public void hexagonDrawsAndMeasuresItsTiles() throws Exception {
        Activity menu = AppHost.tap(AppHost.launch(s -> s.getJSONObject("settings").put("main_menu_type", "4")), R.id.use_as_guest);
        shadowOf(Looper.getMainLooper()).idle();
        HexMenu hex = (HexMenu) menu.findViewById(R.id.menuView);
        assertTrue((Boolean) ReflectionHelpers.getField(hex, "mDrawingEnabled"));
        hex.setId(View.NO_ID);
        hex.measure(View.MeasureSpec.makeMeasureSpec(hex.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertTrue(hex.getMeasuredHeight() > 0);
    }

    /** A pressed tile shows the pressed colour of the default background, and a plain drawable given as background. */
    @Test
    public void hexagonBackgroundsHaveAPressedColour() {
        HexMenu hex = new HexMenu(RuntimeEnvironment.getApplication());
        StateListDrawable background = ReflectionHelpers.getField(hex, "mItemBackgroundDrawable");
        background.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(Color.rgb(0x35, 0xAF, 0xD4), ((ColorDrawable) background.getCurrent()).getColor());
        hex.setItemBackground(new ColorDrawable(Color.rgb(42, 157, 143)));
        background = ReflectionHelpers.getField(hex, "mItemBackgroundDrawable");
        background.setState(new int[] {android.R.attr.state_pressed});
        assertEquals(Color.rgb(42, 157, 143), ((ColorDrawable) background.getCurrent()).getColor());
    }

    /** Text sizes set on the hexagon menu reach the paint of its labels, in the unit given. */
    @Test
    @Config(qualifiers = "xhdpi")
    public void hexagonTextSizesReachTheLabels() {
        HexMenu hex = new HexMenu(RuntimeEnvironment.getApplication());
        hex.setTextSize(20f);
        assertEquals(40f, hex.getTextPaint().getTextSize(), 0.01f);
        hex.setTextSize(TypedValue.COMPLEX_UNIT_PX, 30f);
        assertEquals(30f, hex.getTextPaint().getTextSize(), 0.01f);
    }

    /** Without button settings the menu's buttons take the title and button colours of the settings. */
    @Test
    public void hexagonWithoutButtonSettingsDrawsTitlesInTheTitleColour() throws Exception {
        Activity gate = AppHost.launch(s -> {
            s.getJSONObject("settings").put("main_menu_type", "4").remove("menu_button");
            s.getJSONObject("settings").put("menu_button_title_color", new JSONArray("[255,255,255]"))
                    .put("menu_button_bg_color", new JSONArray("[42,157,143]"));
        });
        Activity menu = AppHost.tap(gate, R.id.use_as_guest);
        ColorStateList titles = ReflectionHelpers.getField(menu.findViewById(R.id.menuView), "mLabelTintList");
        assertEquals(Color.rgb(255, 255, 255), titles.getDefaultColor());
    }
}
