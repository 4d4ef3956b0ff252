/*
 * Singleton that builds contexts whose getResources answers with a ResourcesOverlay cached per
 * context. The overlay subclasses Resources, logs most lookups by resource entry name and then
 * delegates to the standard implementation; while its debugMode flag is set, colour, drawable and
 * plain string lookups return fixed placeholders instead. createConfigurationContext wraps the
 * configured context in a ContextThemeWrapper whose getResources goes through getInstance and
 * getResourcesHook, so repeated calls on one wrapper reuse one overlay.
 */
package com.melvavik.demo.core;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.graphics.Color;
import android.graphics.Movie;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

import com.melvavik.demo.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.WeakHashMap;

import org.xmlpull.v1.XmlPullParserException;

public class HookResources {
  /**
   * Created when the class loads, so getInstance never returns null.
   */
  private static HookResources instance = new HookResources();

  public static HookResources getInstance() {
    return instance;
  }

  private boolean overlayEnabled = false;

  /**
   * Weak keys let an entry be dropped once its context is no longer referenced elsewhere; values
   * are held strongly while their key lives.
   */
  private WeakHashMap<Context, ResourcesOverlay> resourcesCache = new WeakHashMap<>();

  /**
   * Returns a wrapper rather than the configured context, so callers reach the configured
   * resources only through the overridden getResources.
   */
  public Context createConfigurationContext(Context appContext, Configuration overrideConfiguration) {
    final Context context;
    // createConfigurationContext exists from API 17; below that the override configuration is not
    // applied and the app context is used as is.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
      context = appContext.createConfigurationContext(overrideConfiguration);
    } else {
      context = appContext;
    }
    // From API 23 the wrapper takes the app context's theme; earlier versions use
    // R.style.AppTheme.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      /**
       * Returns value from ResourcesOverlay of HookResources instance.
       */
      return new ContextThemeWrapper(appContext, appContext.getTheme()) {
        public Resources getResources() {
          // The wrapper's base is appContext, but resources come from the configured context, so
          // configuration-specific values resolve against the override.
          return HookResources.getInstance().getResourcesHook(context);
        }
      };
    } else {
      /**
       * Returns value from ResourcesOverlay of HookResources instance.
       */
      return new ContextThemeWrapper(appContext, R.style.AppTheme) {
        public Resources getResources() {
          return HookResources.getInstance().getResourcesHook(context);
        }
      };
    }
  }

  /**
   * Returns the overlay cached for this context, creating it on first request. The overlay takes
   * the context's assets, display metrics and configuration, so the context's own configuration
   * reaches it.
   */
  public Resources getResourcesHook(Context context) {
    Resources result;
    if (resourcesCache.containsKey(context)) {
      result = resourcesCache.get(context);
    } else {
      result = new ResourcesOverlay(
          context.getAssets(),
          context.getResources().getDisplayMetrics(),
          context.getResources().getConfiguration()
      );
      // The cast holds because result was just constructed as a ResourcesOverlay.
      resourcesCache.put(context, (ResourcesOverlay) result);
    }
    return result;
  }

  /**
   * An inner, non-static class, so each overlay keeps a reference to its HookResources instance.
   */
  private class ResourcesOverlay extends Resources {
    @SuppressWarnings("deprecation")
    public ResourcesOverlay(AssetManager assets, DisplayMetrics metrics, Configuration config) {
      // The three-argument Resources constructor is deprecated, hence the suppression.
      super(assets, metrics, config);

      debugDrawable = new ColorDrawable(Color.MAGENTA);
      // A StateListDrawable tries states in the order added and WILD_CARD matches any state, so
      // blue serves every state the green entry does not.
      debugStateDrawable = new StateListDrawable();
      debugStateDrawable.addState(StateSet.NOTHING, new ColorDrawable(Color.GREEN));
      debugStateDrawable.addState(StateSet.WILD_CARD, new ColorDrawable(Color.BLUE));
    }

    /**
     * When true, getColor returns yellow, the getDrawable variants return debugDrawable, and
     * getString(int), getStringArray and getText(int) return "<DEBUG>" placeholders; all other
     * lookups are unaffected.
     */
    private boolean debugMode = false;
    private Drawable debugDrawable = null;
    private StateListDrawable debugStateDrawable = null;
    private ColorStateList debugColorStateList = null;

    @Override
    public XmlResourceParser getAnimation(int id) {
      // getResourceEntryName throws Resources.NotFoundException for an unknown id, so here and in
      // the other logging overrides such an id fails at the log call before super runs.
      Log.d("ResourcesOverlay", "animation:" + getResourceEntryName(id));
      return super.getAnimation(id);
    }

    @Override
    public boolean getBoolean(int id) {
      // Boolean lookups are logged but never replaced, even in debug mode.
      Log.d("ResourcesOverlay", "get boolean:" + getResourceEntryName(id));
      return super.getBoolean(id);
    }

    @Override
    public int getColor(int id) {
      Log.d("ResourcesOverlay", "color:" + getResourceEntryName(id));
      if (debugMode) return Color.YELLOW;
      return super.getColor(id);
    }

    @SuppressWarnings("deprecation")
    @Override
    public int getColor(int id, Resources.Theme theme) {
      Log.d("ResourcesOverlay", "color:" + getResourceEntryName(id));
      // The debug yellow ignores the theme as well.
      if (debugMode) return Color.YELLOW;
      return super.getColor(id, theme);
    }

    @SuppressWarnings("deprecation")
    @Override
    public ColorStateList getColorStateList(int id) {
      Log.d("ResourcesOverlay", "colorStateList:" + getResourceEntryName(id));
      return super.getColorStateList(id);
    }

    @SuppressWarnings("deprecation")
    @Override
    public ColorStateList getColorStateList(int id, Resources.Theme theme) {
      Log.d("ResourcesOverlay", "colorStateList:" + getResourceEntryName(id));
      return super.getColorStateList(id, theme);
    }

    @Override
    public Configuration getConfiguration() {
      // Logged without an entry name because no id is involved.
      Log.d("ResourcesOverlay", "get configuration");
      return super.getConfiguration();
    }

    @Override
    public float getDimension(int id) {
      Log.d("ResourcesOverlay", "get dimension:" + getResourceEntryName(id));
      return super.getDimension(id);
    }

    @Override
    public int getDimensionPixelOffset(int id) {
      Log.d("ResourcesOverlay", "get dimension pixel offset:" + getResourceEntryName(id));
      return super.getDimensionPixelOffset(id);
    }

    @Override
    public int getDimensionPixelSize(int id) {
      Log.d("ResourcesOverlay", "get dimension pixel size:" + getResourceEntryName(id));
      return super.getDimensionPixelSize(id);
    }

    @SuppressWarnings("deprecation")
    @Override
    public Drawable getDrawable(int id) {
      Log.d("ResourcesOverlay", "drawable:" + getResourceEntryName(id));
      // The same debugDrawable instance is returned for every id, so all callers share one
      // Drawable.
      if (debugMode) return debugDrawable;
      return super.getDrawable(id);
    }

    @Override
    public Drawable getDrawable(int id, Resources.Theme theme) {
      Log.d("ResourcesOverlay", "drawable:" + getResourceEntryName(id));
      if (debugMode) return debugDrawable;
      return super.getDrawable(id, theme);
    }


    @SuppressWarnings("deprecation")
    @Override
    public Drawable getDrawableForDensity(int id, int density) {
      Log.d("ResourcesOverlay", "drawableForDensity:" + getResourceEntryName(id) + "(" + density + ")");
      // Density variants honour debugMode the same way, ignoring the requested density.
      if (debugMode) return debugDrawable;
      return super.getDrawableForDensity(id, density);
    }

    @Override
    public Drawable getDrawableForDensity(int id, int density, Resources.Theme theme) {
      Log.d("ResourcesOverlay", "drawableForDensity:" + getResourceEntryName(id) + "(" + density + ")");
      if (debugMode) return debugDrawable;
      return super.getDrawableForDensity(id, density, theme);
    }

    @Override
    public float getFraction(int id, int base, int pbase) {
      Log.d("ResourcesOverlay", "get fraction:" + getResourceEntryName(id));
      return super.getFraction(id, base, pbase);
    }

    @Override
    public int[] getIntArray(int id) {
      Log.d("ResourcesOverlay", "get int array:" + getResourceEntryName(id));
      return super.getIntArray(id);
    }

    @Override
    public int getInteger(int id) {
      Log.d("ResourcesOverlay", "get integer:" + getResourceEntryName(id));
      return super.getInteger(id);
    }

    @Override
    public XmlResourceParser getLayout(int id) {
      Log.d("ResourcesOverlay", "get layout:" + getResourceEntryName(id));
      return super.getLayout(id);
    }

    @Override
    public Movie getMovie(int id) {
      Log.d("ResourcesOverlay", "get movie:" + getResourceEntryName(id));
      return super.getMovie(id);
    }

    @Override
    public String getQuantityString(int id, int quantity) {
      Log.d("ResourcesOverlay", "get quantity string:" + getResourceEntryName(id));
      return super.getQuantityString(id, quantity);
    }

    @Override
    public String getQuantityString(int id, int quantity, Object... formatArgs) {
      Log.d("ResourcesOverlay", "get quantity string format:" + getResourceEntryName(id));
      return super.getQuantityString(id, quantity, formatArgs);
    }

    @Override
    public CharSequence getQuantityText(int id, int quantity) {
      Log.d("ResourcesOverlay", "get quantity text:" + getResourceEntryName(id));
      return super.getQuantityText(id, quantity);
    }

    @Override
    public String getString(int id) {
      Log.d("ResourcesOverlay", "string:" + getResourceEntryName(id));
      // Only this single-argument form substitutes; the overload with format arguments always
      // delegates.
      if (debugMode) return "<DEBUG>";
      return super.getString(id);
    }

    @Override
    public String getString(int id, Object... formatArgs) {
      Log.d("ResourcesOverlay", "get string format:" + getResourceEntryName(id));
      return super.getString(id, formatArgs);
    }

    @Override
    public String[] getStringArray(int id) {
      Log.d("ResourcesOverlay", "string array:" + getResourceEntryName(id));
      // A one-element placeholder array, so callers indexing past the first entry go out of
      // bounds.
      if (debugMode) return new String[]{"<DEBUG>"};
      return super.getStringArray(id);
    }

    @Override
    public CharSequence getText(int id) {
      Log.d("ResourcesOverlay", "text:" + getResourceEntryName(id));
      if (debugMode) return "<DEBUG>";
      return super.getText(id);
    }

    @Override
    public CharSequence getText(int id, CharSequence def) {
      // Logs the raw id and default rather than an entry name, so no entry-name lookup runs for an
      // id that may not exist.
      Log.d("ResourcesOverlay", "get text:" + id + "::" + def);
      return super.getText(id, def);
    }

    @Override
    public CharSequence[] getTextArray(int id) {
      // Text arrays are logged but never replaced, unlike getStringArray.
      Log.d("ResourcesOverlay", "text array:" + getResourceEntryName(id));
      return super.getTextArray(id);
    }

    @Override
    public void getValue(int id, TypedValue outValue, boolean resolveRefs) {
      Log.d("ResourcesOverlay", "get value:" + getResourceEntryName(id));
      super.getValue(id, outValue, resolveRefs);
    }

    @Override
    public void getValue(String name, TypedValue outValue, boolean resolveRefs) {
      Log.d("ResourcesOverlay", "get value:" + name);
      if (outValue.type == TypedValue.TYPE_REFERENCE) {
      }
      super.getValue(name, outValue, resolveRefs);
    }

    @Override
    public void getValueForDensity(int id, int density, TypedValue outValue, boolean resolveRefs) {
      Log.d("ResourcesOverlay", "get value for density:" + getResourceEntryName(id));
      super.getValueForDensity(id, density, outValue, resolveRefs);
    }

    @Override
    public XmlResourceParser getXml(int id) {
      Log.d("ResourcesOverlay", "get xml:" + getResourceEntryName(id));
      return super.getXml(id);
    }

    @Override
    public TypedArray obtainAttributes(AttributeSet set, int[] attrs) {
      // Delegates without logging, as do both bundle-parsing overrides below.
      return super.obtainAttributes(set, attrs);
    }

    @Override
    public TypedArray obtainTypedArray(int id) {
      Log.d("ResourcesOverlay", "get typed array:" + getResourceEntryName(id));
      return super.obtainTypedArray(id);
    }

    @Override
    public InputStream openRawResource(int id) {
      Log.d("ResourcesOverlay", "open raw resource:" + getResourceEntryName(id));
      return super.openRawResource(id);
    }

    @Override
    public InputStream openRawResource(int id, TypedValue value) {
      Log.d("ResourcesOverlay", "open raw:" + getResourceEntryName(id));
      return super.openRawResource(id, value);
    }

    @Override
    public AssetFileDescriptor openRawResourceFd(int id) {
      Log.d("ResourcesOverlay", "open raw fd:" + getResourceEntryName(id));
      return super.openRawResourceFd(id);
    }

    @Override
    public void parseBundleExtra(String tagName, AttributeSet attrs, Bundle outBundle) throws XmlPullParserException {
      super.parseBundleExtra(tagName, attrs, outBundle);
    }

    @Override
    public void parseBundleExtras(XmlResourceParser parser, Bundle outBundle) throws IOException, XmlPullParserException {
      super.parseBundleExtras(parser, outBundle);
    }

  }
}
