package com.melvavik.demo;

public final class BuildConfig {
  public static final String APPLICATION_ID = "org.touchinglives.app";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "touchinglives";
  public static final int VERSION_CODE = 1691900026;
  public static final String VERSION_NAME = "1.19.17";
  public static final boolean ABOUT_DEVELOPERS_ENABLED = true;
  public static final boolean ABOUT_DEVELOPERS_SOCIAL = false;
  public static final boolean ANIMATED_BACKGROUND = false;
  public static final String BG_ANIMATION_TYPE = "hue-rotation:loop:+0.5@2000,delay@2000";
  public static final String ORDERED_SETTINGS = "share rate start give push about";
  public static final boolean AUTH_SUPPORT = true;
  public static final int BIBLE_VERSION = 1;
  public static final boolean HIDE_ACCOUNT_HELP = false;
  public static final boolean MENU_NAVBAR = false;
  public static final boolean SPLASH_VIDEO = false;
  public static final boolean WELCOME_IMAGE = false;
  public static final boolean WELCOME_LOGO = false;
  public static final boolean DEBUG = false;
  public static final boolean WIN_MENU_BANNER = false;
  public static final boolean TINT_MENU_ICONS_NORMAL = true;
}
