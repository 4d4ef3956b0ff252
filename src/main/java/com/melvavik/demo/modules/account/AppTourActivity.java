/*
 * Runs a paged tour made of a welcome page followed by one page per menu item id in a fixed list.
 * Each tour page shows the matching item's title and icon and an SVG illustration chosen by the
 * item's type. The adapter builds these fragments by position. Next advances the pager, and on the
 * last page it ends the tour the same way Skip does. If the activity was started with the manual
 * extra set, ending the tour only closes it. Otherwise it opens the menu for a signed-in or guest
 * user and the login screen for anyone else, then closes.
 */
package com.melvavik.demo.modules.account;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.modules.auth.LoginRequiredActivity;
import com.melvavik.demo.modules.menu.MenuUtils;
import com.melvavik.demo.modules.menu.circle_greed_menu.SimpleViewPagerIndicator;
import com.melvavik.demo.utils.AuthUtils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Arrays;

public class AppTourActivity extends FragmentActivity {

  /**
   * Intent extra key. A true boolean stored under it makes exitTour only finish, instead of
   * routing to the menu or the login screen.
   */
  public static final String ARG_MANUAL_MODE = "manual";
  /**
   * Maps an item type id to the asset path of its slide illustration. A type with no entry gets no
   * illustration, only a debug log line.
   */
  private static SparseArray<String> sectionIcons = new SparseArray<>();

  static {
    sectionIcons.put(ItemType.BIBLE.getId(), "tour/section_bible.svg");
    sectionIcons.put(ItemType.DEVOTIONALS.getId(), "tour/section_devotionals.svg");
    sectionIcons.put(ItemType.EVENTS.getId(), "tour/section_events.svg");
    sectionIcons.put(ItemType.GIVE.getId(), "tour/section_give.svg");
    sectionIcons.put(ItemType.LIVE.getId(), "tour/section_live.svg");
    sectionIcons.put(ItemType.NEWS.getId(), "tour/section_news.svg");
    sectionIcons.put(ItemType.PRAYERS.getId(), "tour/section_prayerwall.svg");
    sectionIcons.put(ItemType.READING_PLAN.getId(), "tour/section_readings.svg");
    sectionIcons.put(ItemType.SERMON_NOTES.getId(), "tour/section_sermonnotes.svg");
    sectionIcons.put(ItemType.SERMONS.getId(), "tour/section_sermons.svg");
  }


  private ViewPager pager;
  /**
   * Index of the page on screen. It is re-read from the pager on each Next click, so pages reached
   * by swiping are taken into account.
   */
  private int currentPage = 0;

  /**
   * Stays false unless the launching intent carries ARG_MANUAL_MODE. It is read once in onCreate.
   */
  private boolean manualMode = false;

  public AppTourActivity() {
  }

  private void exitTour() {
    if (manualMode) {
      finish();
    } else {
      // Guests are treated like signed-in users here, so only someone who is neither reaches the
      // login screen.
      if (AuthUtils.isLoggedIn() || AuthUtils.isGuest()) {
        openMenu();
      } else {
        Intent intent = new Intent(AppTourActivity.this, LoginRequiredActivity.class);
        intent.putExtra("disableBack", true);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
      }
      // finish runs after either hand-off, so the tour does not stay in the back stack.
      finish();
    }
  }

  private void openMenu() {

    Intent intent = new Intent(AppTourActivity.this, MenuUtils.getMenuClass());
    intent.putExtra("FirstTime", true);
    startActivity(intent);
    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);

  }

  /**
   * Handles the Skip and Next buttons. It is public and takes a View, which is the shape a layout
   * onClick attribute needs; this class attaches no listener for these buttons itself.
   */
  public void onClick(View view) {
    final int viewId = view.getId();
    if (viewId == R.id.btn_skip) {
      MidrangeApp.from(this).confirmFirstLaunch();
      // Skip also stores false under apptour in the default preferences, which the last-page Next
      // path does not do.
      PreferenceManager.getDefaultSharedPreferences(this).edit().putBoolean("apptour", false).commit();
      exitTour();
    } else if (viewId == R.id.btn_next) {

      currentPage = pager.getCurrentItem();
      // Seven ids give eight pages, so Next moves forward from pages 0 through 6. On page 7 it
      // confirms first launch and exits.
      if (currentPage<pager.getAdapter().getCount()-1){
        pager.setCurrentItem(++currentPage);
      }
      else {
        MidrangeApp.from(this).confirmFirstLaunch();
        exitTour();
      }

    }
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.apptour);

    Bundle extras = getIntent().getExtras();
    // Missing extras or a missing key leave manualMode false.
    if (extras != null && extras.containsKey(ARG_MANUAL_MODE)) {
      manualMode = extras.getBoolean(ARG_MANUAL_MODE);
    }

    pager = (ViewPager) findViewById(R.id.tour_pager);
    SettingsManger.getInstance().getGeneralSettings().getMenu();

    ArrayList<Integer> itemsToTour = new ArrayList<>();
    // Menu item ids to tour, in page order. An id with no matching menu item still gets a page,
    // with no title or icon, and its illustration is looked up by the id itself.
    itemsToTour.addAll(Arrays.asList(18, 19, 6, 1, 4, 12, 5));
    TourPagerAdapter adapter = new TourPagerAdapter(getSupportFragmentManager(), itemsToTour);

    pager.setAdapter(adapter);
    SimpleViewPagerIndicator indicator = (SimpleViewPagerIndicator) findViewById(R.id.pagerIndicator);
    indicator.setViewPager(pager);
    // The page-change callbacks are all empty. Page tracking relies on pager.getCurrentItem
    // instead.
    indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrolled(int position, float v, int i1) {

      }

      @Override
      public void onPageSelected(int position) {

      }

      @Override
      public void onPageScrollStateChanged(int i) {

      }
    });
  }

  /**
   * First pager page, showing the welcome string formatted with the church name. It is public and
   * static with the implicit no-argument constructor, so the framework can re-create it on
   * restore.
   */
  public static class WelcomeScreenFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.welcome_slide_fragment, container, false);

      String churchName = MidrangeApp.from(getActivity()).generalSettings().getSettings().getChurchName();
      String title = getString(R.string.welcome_text, churchName);


      TextView slideTitle = (TextView) rootView.findViewById(R.id.welcomeText);
      slideTitle.setText(title);
      return rootView;
    }
  }

  /**
   * Tour page for one menu item id, which TourPagerAdapter passes as the int argument id.
   */
  public static class AppTourFragment extends Fragment {

    /**
     * These are static, so all tour fragments share them. Each onCreateView overwrites them, and
     * the SVG listener reads them while the illustration is drawn.
     */
    private static String churchName;
    private static String churchType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
      View rootView = inflater.inflate(R.layout.apptour_slide_fragment, container, false);
      ImageView slideIcon = (ImageView) rootView.findViewById(R.id.slideIcon);
      ImageView slideView = (ImageView) rootView.findViewById(R.id.slideView);
      TextView slideTitle = (TextView) rootView.findViewById(R.id.slideTitle);
      churchName = MidrangeApp.from(getActivity()).generalSettings().getSettings().getChurchName();
      churchType = MidrangeApp.from(getActivity()).generalSettings().getSettings().getChurchType();

      final int itemId = getArguments().getInt("id");

      int typeId = itemId;

      // The first item with this id sets the title, falling back to the type's own title when
      // blank. It sets the icon from a remote URL via Picasso or else the bundled default, tinted
      // with the accent colour. It also switches typeId from the item id to the item's type id.
      for (Item item : MidrangeApp.from(getActivity()).getMenu().getItems()) {
        if (item.getId() == itemId) {
          if (TextUtils.isEmpty(item.getTitle())){
            slideTitle.setText(item.getItemType().getTitle());
          }else {

            slideTitle.setText(item.getTitle());
          }
          if (!TextUtils.isEmpty(item.getIcon())) {
            Picasso.with(getActivity()).load(item.getIcon()).into(slideIcon);
          } else {
            slideIcon.setImageResource(item.getDefaultIcon(rootView.getContext()));
          }

          slideIcon.setColorFilter(MidrangeApp.from(getActivity()).generalSettings().getSettings().getAccentColor(), PorterDuff.Mode.SRC_ATOP);

          typeId = item.getItemType().getId();

          break;
        }
      }


      // sectionIcons.get returns null for an unknown type, and TextUtils.isEmpty treats null as
      // empty.
      final String path = sectionIcons.get(typeId);
      if (!TextUtils.isEmpty(path)) {
       // A fill paint with exactly this colour is recoloured to themeTwo. themeTwo is built from
       // the first three entries of getLinesColor, used as red, green and blue.
       final int themeOne = Color.rgb(233, 163, 48);
        int[] colorsInt = MidrangeApp.from(getActivity()).generalSettings().getSettings().getLinesColor();
       final int themeTwo = Color.rgb(colorsInt[0], colorsInt[1], colorsInt[2]);

        com.pixplicity.sharp.Sharp.loadAsset(getActivity().getAssets(), path.trim()).setOnElementListener(new com.pixplicity.sharp.OnSvgElementListener() {
          @Override
          public void onSvgStart(Canvas canvas, RectF imageBounds) {
          }

          @Override
          public <T> T onSvgElement(String id, T element, RectF bounds, Canvas canvas, RectF elementBounds, Paint paint) {
            // Fill the church placeholders and recolour the template's fill colour with the configured line colour
            if (element instanceof com.pixplicity.sharp.Sharp.SvgHandler.SvgText) {
              com.pixplicity.sharp.Sharp.SvgHandler.SvgText dot = (com.pixplicity.sharp.Sharp.SvgHandler.SvgText) element;
              dot.replaceText("church_name", churchName);
              dot.replaceText("church_type", churchType);
            }

            // paint can be null, so the colour defaults to 0 and the next check tests for null
            // before calling setColor.
            final int color = paint == null ? 0 : paint.getColor();

            if (paint != null && paint.getStyle() == Paint.Style.FILL && color == themeOne){
              paint.setColor(themeTwo);
            }
            return element;
          }

          @Override
          public <T> void onSvgElementDrawn(String id, T element, Canvas canvas, Paint paint) {

          }

          @Override
          public void onSvgEnd(Canvas canvas, RectF imageBounds) {

          }
        }).withAssets(getActivity().getAssets()).into(slideView);
      } else {
        Log.d("AppTour", "path are null for id:" + typeId);
      }
      return rootView;
    }
  }


  /**
   * Page 0 is the welcome fragment, and page n is a tour fragment for the id at index n-1.
   */
  private class TourPagerAdapter extends FragmentStatePagerAdapter {

    private final ArrayList<Integer> items;

    public TourPagerAdapter(FragmentManager fm, ArrayList<Integer> items) {
      super(fm);
      this.items = items;
    }

    @Override
    public int getCount() {
      // One extra page for the welcome screen, so seven ids give a count of eight.
      return items.size()+1;
    }

    @Override
    public Fragment getItem(int position) {

      if (position==0){
        return new WelcomeScreenFragment();
      }

      AppTourFragment tourFragment = new AppTourFragment();

      Bundle args = new Bundle();
      // For example, position 3 maps to the id at index 2.
      args.putInt("id", items.get(position-1));
      tourFragment.setArguments(args);

      return tourFragment;
    }
  }
}
