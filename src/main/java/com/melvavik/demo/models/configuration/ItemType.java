/*
 * Lists every kind of menu entry and ties each one to a numeric id, a configuration name, a
 * settings class, the Activity that opens it, an icon suffix and whether sign-in is needed.
 * fromName turns a configuration name into a constant, and getIcon resolves a drawable resource
 * through a chain of name lookups. Each constant is a single shared instance, so title and
 * settingsClass, which can be changed through setters, hold state for the whole process.
 */
package com.melvavik.demo.models.configuration;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.melvavik.demo.R;
import com.melvavik.demo.models.configuration.settings.menu.item.AboutUsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.AccountSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.BibleSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.BlogSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.CallSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.ChurchServiceSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.ContactUsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.DevotionalSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.EventSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.GiveSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.GroupsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.IdeasSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.ItemSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.LinkSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.LiveSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.MediaSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.MembersSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.MinistriesSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.MusicSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.NewsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.PartnerSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.PrayersSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.ReadingPlanSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.SermonNotesSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.SermonsSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.StaffSettings;
import com.melvavik.demo.models.configuration.settings.menu.item.TweetsSettings;
import com.melvavik.demo.modules.aboutus.AboutUsActivity;
import com.melvavik.demo.modules.account.AccountActivity;
import com.melvavik.demo.modules.account.ShareOurApp;
import com.melvavik.demo.modules.bible.BookReaderActivity;
import com.melvavik.demo.modules.blogs.BlogListActivity;
import com.melvavik.demo.modules.churchservices.ChurchServicesActivity;
import com.melvavik.demo.modules.contactus.ContactUsActivity;
import com.melvavik.demo.modules.devotionals.DevotionalsActivity;
import com.melvavik.demo.modules.event.EventsActivity;
import com.melvavik.demo.modules.give.GiveActivity;
import com.melvavik.demo.modules.groups.CommunityActivity;
import com.melvavik.demo.modules.ideas.IdeasActivity;
import com.melvavik.demo.modules.link.LinkActivity;
import com.melvavik.demo.modules.live.LiveActivity;
import com.melvavik.demo.modules.media.MediaActivity;
import com.melvavik.demo.modules.members.MembersActivity;
import com.melvavik.demo.modules.menu.circle_greed_menu.CircleGridMenuActivity;
import com.melvavik.demo.modules.ministries.MinistryItemsActivity;
import com.melvavik.demo.modules.music.MusicActivity;
import com.melvavik.demo.modules.news.NewsListActivity;
import com.melvavik.demo.modules.news.NewsTweetsActivity;
import com.melvavik.demo.modules.partner.PartnerWithUsActivity;
import com.melvavik.demo.modules.prayer.PrayerWallActivity;
import com.melvavik.demo.modules.readingplan.ReadingPlanActivity;
import com.melvavik.demo.modules.sermonnotes.SermonNotesActivity;
import com.melvavik.demo.modules.sermons.SermonsTabActivity;
import com.melvavik.demo.modules.staff.StaffActivity;

public enum ItemType {
    /**
     * MENU, GET_CONNECTED and SHARE have no settings class, and CALL has no activity class, so
     * callers of getSettingsClass and getActivityClass must handle null.
     */
    MENU(0, "menu", null, CircleGridMenuActivity.class, "ico_menu"),
    /**
     * GIVE and MEMBERS pass true for authRequired. Every other constant uses the five-argument
     * constructor, which sets it to false.
     */
    GIVE(1, "give", GiveSettings.class, GiveActivity.class, "give", true),
    EVENTS(2, "events", EventSettings.class, EventsActivity.class, "events"),
    BIBLE(3, "bible", BibleSettings.class, BookReaderActivity.class, "bible"),
    PRAYERS(4, "prayers", PrayersSettings.class, PrayerWallActivity.class, "prayers"),
    /**
     * OUR_INFO and ABOUT_US share the same settings and activity classes and differ only in name
     * and icon.
     */
    OUR_INFO(5, "ourInfo", AboutUsSettings.class, AboutUsActivity.class, "our_info"),
    ABOUT_US(6, "aboutUs", AboutUsSettings.class, AboutUsActivity.class, "about_us"),
    SERMONS(7, "sermons", SermonsSettings.class, SermonsTabActivity.class, "sermons"),
    BLOGS(8, "blogs", BlogSettings.class, BlogListActivity.class, "blogs"),
    NEWS(9, "news", NewsSettings.class, NewsListActivity.class, "news"),
    TWEETS(10, "tweets", TweetsSettings.class, NewsTweetsActivity.class, "btn_clear"),
    MEDIA(11, "media", MediaSettings.class, MediaActivity.class, "media"),
    STAFF(12, "staff", StaffSettings.class, StaffActivity.class, "staff"),
    LIVE(13, "live", LiveSettings.class, LiveActivity.class, "live"),
    DEVOTIONALS(14, "devotional", DevotionalSettings.class, DevotionalsActivity.class, "devotional"),
    SERMON_NOTES(15, "sermonNotes", SermonNotesSettings.class, SermonNotesActivity.class, "sermon_notes"),
    MINISTRIES(16, "ministries", MinistriesSettings.class, MinistryItemsActivity.class, "ministries"),
    GET_CONNECTED(17, "getConnected", null,ContactUsActivity.class, "btn_clear"),
    CONTACT_US(18, "contactUs", ContactUsSettings.class, ContactUsActivity.class, "contact_us"),
    GROUPS(19, "groups", GroupsSettings.class, CommunityActivity.class, "groups"),
    ACCOUNT(20, "account", AccountSettings.class, AccountActivity.class, "account"),
    IDEAS(21, "ideas", IdeasSettings.class, IdeasActivity.class, "ideas"),
    LINK(22, "link", LinkSettings.class, LinkActivity.class, "link"),
    MUSIC(23, "music", MusicSettings.class, MusicActivity.class, "music"),
    BIBLE_CLASS(24, "bible_class", SermonsSettings.class, SermonsTabActivity.class, "btn_clear"),
    READING_PLAN(25, "readingPlan", ReadingPlanSettings.class, ReadingPlanActivity.class, "readings"),
    /**
     * CALL shares id 25 with READING_PLAN, and SHARE shares id 28 with CHURCHSERVICE, so getId
     * does not single out a constant; fromName keys on the name instead.
     */
    CALL(25, "call", CallSettings.class, null, "call"),
    MEMBERS(26, "members", MembersSettings.class, MembersActivity.class, "members", true),
    PARTNER(27, "partner", PartnerSettings.class, PartnerWithUsActivity.class, "partner"),
    CHURCHSERVICE(28, "churchService", ChurchServiceSettings.class, ChurchServicesActivity.class, "servicetimes"),
    SHARE(28, "share", null, ShareOurApp.class, "btn_clear");

    private static final String TAG = "Menu.ItemType";
    private boolean authRequired = false;
    private Class<? extends ItemSettings> settingsClass;
    private Class<? extends Activity> activityClass;
    private int id;
    private String icon;
    private String name;
    /**
     * Not set by any constructor: it stays null until setTitle is called, and the value is then
     * seen everywhere this constant is used.
     */
    private String title;

    /**
     * Compares against the configuration name, such as "sermonNotes", not the constant name
     * SERMON_NOTES. The match is exact and case-sensitive, and the method returns null when
     * nothing matches, including for a null argument.
     */
    public static ItemType fromName(String name) {
        for (ItemType type : ItemType.values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }

        return null;
    }

    ItemType(int id, String name, Class<? extends ItemSettings> settingsClass,
             Class<? extends Activity> activityClass,
             String icon) {
        // Constants built through this constructor do not require sign-in.
        this(id, name, settingsClass, activityClass, icon, false);
    }

    ItemType(int id, String name,
             Class<? extends ItemSettings> settingsClass,
             Class<? extends Activity> activityClass,
             String icon, boolean authRequired) {
        this.id = id;
        this.name = name;
        this.activityClass = activityClass;
        this.settingsClass = settingsClass;
        this.icon = icon;
        this.authRequired = authRequired;
    }

    public Class<? extends Activity> getActivityClass() {
        return activityClass;
    }

    /**
     * Tries three drawable names in turn, and getIdentifier returns 0 for each one that is
     * missing. For example, with title "Our Info" it first tries ico_menu_our_info; it then tries
     * "ico_menu_" plus the icon field; it then tries the cleaned name, so "sermonNotes" becomes
     * ico_menu_sermonnotes; and it finally falls back to R.drawable.btn_clear. The starting value
     * of -1 is always overwritten before it is returned.
     */
    public int getIcon(Context context, String mTitle) {
        int icon_id = -1;

        // A null title makes onlyLetters throw a NullPointerException; catching it skips straight
        // to the icon-field lookup.
        try {
            String crtTitle = String.format("ico_menu_%s", onlyLetters(mTitle));
            icon_id = context.getResources().getIdentifier(crtTitle, "drawable", context.getPackageName());
            if (icon_id != 0) {
                return icon_id;
            }
        } catch (NullPointerException e) {
        }

        icon_id = context.getResources().getIdentifier(String.format("ico_menu_%s", icon), "drawable", context.getPackageName());
        if (icon_id == 0) {
            String fallback = onlyLetters(name);
            icon_id = context.getResources().getIdentifier(String.format("ico_menu_%s", fallback), "drawable", context.getPackageName());
            if (icon_id == 0) {
                Log.e(TAG, String.format("failed to load '%s' (or fallback '%s'", fallback, icon));
                icon_id = R.drawable.btn_clear;
            }
        }
        return icon_id;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Class<? extends ItemSettings> getSettingsClass() {
        return settingsClass;
    }

    public String getTitle() {
        return title;
    }

    public boolean isAuthRequired() {
        return authRequired;
    }

    /**
     * Turns whitespace into underscores, drops everything that is not an ASCII letter or
     * underscore, and lowercases the result. For example, "Sermon Notes 2!" becomes
     * "Sermon_Notes_2!", then "Sermon_Notes_", then "sermon_notes_". Digits are lost, and a null
     * argument throws.
     */
    public String onlyLetters(String s) {
        return s.replaceAll("\\s", "_").replaceAll("[^a-zA-Z_]", "").toLowerCase();
    }

    public void setSettingsClass(Class<? extends ItemSettings> settingsClass) {
        this.settingsClass = settingsClass;
    }

    /**
     * Because the enum constant is shared, this changes the title for every menu that uses this
     * type.
     */
    public void setTitle(final String title) {
        this.title = title;
    }
}
