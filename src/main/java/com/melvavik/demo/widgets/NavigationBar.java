/*
 * Builds a top bar from an inflated layout that holds a title, a text button and six icon buttons,
 * then styles it in a fixed order. The header and font colors come first, from the settings
 * singleton. Next come each button's text, visibility, icon and line position, read from XML
 * attributes. Last is the back button's text size. Both constructors run the same setup, so every
 * field is assigned before any public method can be called. After that, the public methods pass
 * calls straight to the child views: an activity can read the title, get the buttons, and set
 * texts, visibility, listeners and line styles, or fire a click from code.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.utils.SizeUtils;

/**
 * A custom widget, using as top navigation bar in activities.
 *
 */
public class NavigationBar extends RelativeLayout
{
    private TextView titleView;
    private LineIconButton menuButton;
    private LineIconButton backButton;
    /**
     * The only button that is a text view rather than a LineIconButton, and the only one the
     * settings font color does not tint.
     */
    private CustomFontTextView afterButton;
    private LineIconButton prevButton;
    private LineIconButton nextButton;
    private LineIconButton toolButton;
    private LineIconButton copyButton;
    /**
     * Child whose background shows the header color; setColor can replace it after construction.
     */
    private RelativeLayout backgroundLayout;
    
    /**
     * Used for XML inflation; initView reads this bar's own attributes from the given set.
     */
    public NavigationBar(final Context context, final AttributeSet attributes)
    {
        super(context, attributes);
        initView(context, attributes);
    }
    
    public NavigationBar(final Context context, final AttributeSet attributes, final int defaultStyle)
    {
        super(context, attributes, defaultStyle);
        initView(context, attributes);
    }

	/**
	 * Turns a visibility attribute string into a View constant. A missing attribute (null) counts
	 * as gone, so each button stays hidden unless its XML asks for it. Matching is exact and
	 * case-sensitive, and any other string, such as "Visible", throws while the view is being
	 * inflated.
	 */
	private int parseVisibility(String visibility) {
	    if (visibility == null || "gone".equals(visibility)) {
	        return View.GONE;
	    }

	    if ("invisible".equals(visibility)) {
	        return View.INVISIBLE;
	    }

	    if ("visible".equals(visibility)) {
	        return View.VISIBLE;
	    }

	    throw new RuntimeException(String.format(
	            "Unsupported visibility value '%s'." +
	                    "Only visible, invisible and gone are supported.", visibility));
	}
    
    /**
     * Initialize views
     * @param context
     * @param attrs
     */
    private void initView(final Context context, final AttributeSet attrs)
    {
        // attachToRoot is true, so the layout's children become children of this bar and the
        // findViewById calls below can reach them.
        LayoutInflater.from(context).inflate(R.layout.navigation_bar_layout, this, true);
        
        // Each cast assumes the layout's view type; a layout with a different type for an id fails
        // here with a ClassCastException during construction.
        titleView = (TextView) findViewById(R.id.title);
        menuButton = (LineIconButton) findViewById(R.id.btn_menu);
        backButton = (LineIconButton) findViewById(R.id.btn_back);
        afterButton = (CustomFontTextView)findViewById(R.id.btn_after);
        prevButton = (LineIconButton)findViewById(R.id.btn_prev);
        nextButton = (LineIconButton)findViewById(R.id.btn_next);
        toolButton = (LineIconButton)findViewById(R.id.btn_tool);
        copyButton = (LineIconButton)findViewById(R.id.btn_copy);
        backgroundLayout = (RelativeLayout) findViewById(R.id.background_edging);

        // isInEditMode is true in the layout editor preview, where the settings singleton is not
        // touched and the layout's own colors stay.
        if(!isInEditMode()) {
            try {
                // The color is an int array read as red, green and blue at indices 0, 1 and 2,
                // each passed to Color.rgb.
                int[] backgroundRgb = SettingsManger.getInstance().getGeneralSettings().getSettings().getHeaderColor();
                if("flavorone".equals("flavortwo")){
                    backgroundLayout.setBackgroundColor(Color.TRANSPARENT);

                }else{
                    backgroundLayout.setBackgroundColor(Color.rgb(backgroundRgb[0], backgroundRgb[1], backgroundRgb[2]));
                }
                // One font color tints the title and all six icon buttons; the after button keeps
                // the color from its layout.
                int[] fontColorRgb = SettingsManger.getInstance().getGeneralSettings().getSettings().getFontColor();
                int fontColor = Color.rgb(fontColorRgb[0], fontColorRgb[1], fontColorRgb[2]);
                titleView.setTextColor(fontColor);
                menuButton.setTintColor(fontColor);
                backButton.setTintColor(fontColor);
                prevButton.setTintColor(fontColor);
                nextButton.setTintColor(fontColor);
                toolButton.setTintColor(fontColor);
                copyButton.setTintColor(fontColor);
            } catch (Exception e){
                e.printStackTrace();
            }

        }
        // obtainStyledAttributes returns a pooled array that must be recycled once all reads are
        // done, which happens below.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.NavigationBar);
        
        final String titleText = typedArray.getString(R.styleable.NavigationBar_navTitle);
        // A missing navTitle yields null, which the title TextView shows as empty text.
        setTitle(titleText);
        
        final String afterButtonTitle = typedArray.getString(R.styleable.NavigationBar_afterButtonTitle);
        afterButton.setText(afterButtonTitle);
        
        final String menuButtonVisibility = typedArray.getString(R.styleable.NavigationBar_menuButtonVisibility);
        menuButton.setVisibility(parseVisibility(menuButtonVisibility));
        
        final String backButtonVisibility = typedArray.getString(R.styleable.NavigationBar_backButtonVisibility);
        backButton.setVisibility(parseVisibility(backButtonVisibility));
        
        final String afterButtonVisibility = typedArray.getString(R.styleable.NavigationBar_afterButtonVisibility);
        afterButton.setVisibility(parseVisibility(afterButtonVisibility));
        
        final String prevButtonVisibility = typedArray.getString(R.styleable.NavigationBar_prevButtonVisibility);
        prevButton.setVisibility(parseVisibility(prevButtonVisibility));
        
        final String nextButtonVisibility = typedArray.getString(R.styleable.NavigationBar_nextButtonVisibility);
        nextButton.setVisibility(parseVisibility(nextButtonVisibility));
        
        final String toolButtonVisibility = typedArray.getString(R.styleable.NavigationBar_toolButtonVisibility);
        toolButton.setVisibility(parseVisibility(toolButtonVisibility));
        
        final String copyButtonVisibility = typedArray.getString(R.styleable.NavigationBar_copyButtonVisibility);
        copyButton.setVisibility(parseVisibility(copyButtonVisibility));
        
        final String toolButtonTitle = typedArray.getString(R.styleable.NavigationBar_toolButtonTitle);
        // Applied even when the attribute is missing, in which case null is passed to the tool
        // button.
        setToolButtonTitle(toolButtonTitle);
        // 0 is the default for an absent toolButtonIcon, and no valid resource id is 0, so in that
        // case the layout's own icon stays.
        final int toolButtonIconResId = typedArray.getResourceId(R.styleable.NavigationBar_toolButtonIcon, 0);
        if(toolButtonIconResId != 0) {
            setToolButtonImage(toolButtonIconResId);
        }

        final String menuButtonAlign = typedArray.getString(R.styleable.NavigationBar_menuButtonAlign);
        // A missing align attribute maps to 3, bottom, in parseAlign.
        menuButton.showLinePosition(parseAlign(menuButtonAlign));
        
        final String toolButtonAlign = typedArray.getString(R.styleable.NavigationBar_toolButtonAlign);
        toolButton.showLinePosition(parseAlign(toolButtonAlign));
        
        final String copyButtonAlign = typedArray.getString(R.styleable.NavigationBar_copyButtonAlign);
        copyButton.showLinePosition(parseAlign(copyButtonAlign));

        final String backButtonAlign = typedArray.getString(R.styleable.NavigationBar_backButtonAlign);
        backButton.showLinePosition(parseAlign(backButtonAlign));
        
        final String prevButtonAlign = typedArray.getString(R.styleable.NavigationBar_prevButtonAlign);
        prevButton.showLinePosition(parseAlign(prevButtonAlign));
        
        final String nextButtonAlign = typedArray.getString(R.styleable.NavigationBar_nextButtonAlign);
        nextButton.showLinePosition(parseAlign(nextButtonAlign));
        
        // Placed after the last attribute read, since the array must not be used once recycled.
        typedArray.recycle();

        // Runs after the attribute block, so this resource size is what the back button ends up
        // with; getDimension returns the value already scaled to pixels.
        setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));
    }
    
    // maps an align attribute value to a LineIconButton line position
    private int parseAlign(final String align) {
        // Null and "bottom" both give 3, so bottom is the default; "left" gives 1, "right" 2 and
        // "none" 0, codes that showLinePosition receives unchanged.
        if (align == null || "bottom".equals(align)) {
            return 3;
        }

        if ("left".equals(align)) {
            return 1;
        }

        if ("right".equals(align)) {
            return 2;
        }

        if ("none".equals(align)) {
            return 0;
        }

        // Any other string throws while the view is being inflated; matching is case-sensitive.
        throw new RuntimeException(String.format(
                "Unsupported align value '%s'. Only bottom, left and right are supported.", align));
    }
    
    /**
     * The getters return the live child views, so callers can change them directly without going
     * through the setters below.
     */
    public LineIconButton getBackButton()
    {
        return backButton;
    }

    public LineIconButton getCopyButton()
    {
        return copyButton;
    }

    public LineIconButton getMenuButton()
    {
        return menuButton;
    }

    public LineIconButton getNextButton()
    {
        return nextButton;
    }
    
    public LineIconButton getPrevButton()
    {
        return prevButton;
    }
    
    public String getTitle()
    {
        // Converts the title view's CharSequence to a String, so after setTitle(null) this returns
        // an empty string.
        return titleView.getText().toString();
    }
    
    public TextView getTitleView()
    {
        return titleView;
    }
    
    public LineIconButton getToolButton()
    {
        return toolButton;
    }
    
    /**
     * Calls performClick, so any listener set through the matching setter runs at once on the
     * calling thread; the other perform methods work the same way for their buttons.
     */
    public void performAfterButtonClick()
    {
        afterButton.performClick();
    }
    
    public void performBackButtonClick()
    {
        backButton.performClick();
    }
    
    public void performCopyButtonClick()
    {
        copyButton.performClick();
    }
    
    public void performMenuButtonClick()
    {
        menuButton.performClick();
    }

    public void performNextButtonClick()
    {
        nextButton.performClick();
    }

    public void performPrevButtonClick()
    {
        prevButton.performClick();
    }

    public void performToolButtonClick()
    {
        toolButton.performClick();
    }
    
    public void setAfterButtonOnClickListener(OnClickListener listener)
    {
        afterButton.setOnClickListener(listener);
    }
    
    public void setAfterButtonText(String afterButtonTitle)
    {
        afterButton.setText(afterButtonTitle);
    }

    public void setAfterButtonVisibility(int visibility)
    {
        afterButton.setVisibility(visibility);
    }
    
    public void setBackButtonOnClickListener(OnClickListener listener)
    {
        backButton.setOnClickListener(listener);
    }
    
    /**
     * Passes the size unchanged to the back button; the call in initView supplies a pixel value
     * from getDimension.
     */
    public void setBackButtonTitleSize(float sizeInPts)
    {
        backButton.setTextSize(sizeInPts);
    }
    
    public void setBackButtonVisibility(int visibility)
    {
        backButton.setVisibility(visibility);
    }
    /**
     * Overrides the settings header color applied in initView.
     */
    public void setColor(int color){
        backgroundLayout.setBackgroundColor(color);
    }
    /**
     * Sets the icon, then posts the tint to the icon view's queue, so it runs later on the UI
     * thread with the new drawable already in place. The drawable is wrapped by DrawableCompat so
     * tinting works on older platform versions too. The tint is a fixed color from parseColor, not
     * the settings font color that initView applies.
     */
    public void setCopyButtonImage(int imageResId)
    {
        copyButton.setIcon(imageResId);
        copyButton.getIcon().post(new Runnable() {
            @Override
            public void run() {
                Drawable wrapDrawable = DrawableCompat.wrap(copyButton.getIcon().getDrawable());
                DrawableCompat.setTint(wrapDrawable, Color.parseColor("#FFFFFFFF"));
                copyButton.getIcon().setImageDrawable(wrapDrawable);
            }
        });
    }
    
    public void setCopyButtonLineColor(int color)
    {
        copyButton.setLineColor(color);
    }
    
    /**
     * Takes the codes parseAlign produces: 0 none, 1 left, 2 right, 3 bottom; the other line
     * position setters use the same codes.
     */
    public void setCopyButtonLinePosition(int position)
    {
        copyButton.showLinePosition(position);
    }
    
    public void setCopyButtonOnClickListener(OnClickListener listener)
    {
        copyButton.setOnClickListener(listener);
    }
    
    public void setCopyButtonTitle(String copyButtonTitle)
    {
        copyButton.setText(copyButtonTitle);
    }
    
    public void setCopyButtonTitleSize(float size)
    {
        copyButton.setTextSize(size);
    }
    
    public void setCopyButtonVisibility(int visibility)
    {
        copyButton.setVisibility(visibility);
    }
    
    public void setCopyButtonWidthSize(int sizeInDp)
    {
        // Converts dp to pixels using the display density, rounded to the nearest
        // pixel. With density 2.0 and 48 dp: 2.0 * 48 = 96 px.
        copyButton.setWidth(SizeUtils.convertDpToPixels(sizeInDp, getContext()));
    }

    public void setMenuButtonOnClickListener(OnClickListener listener)
    {
        menuButton.setOnClickListener(listener);
    }
    
    public void setMenuButtonVisibility(int visibility)
    {
        menuButton.setVisibility(visibility);
    }
    
    /**
     * A disabled button is also drawn at 40% opacity so its state can be seen, and enabling
     * restores full opacity; setPrevButtonEnabled follows the same rule.
     */
    public void setNextButtonEnabled(boolean enabled)
    {
        nextButton.setEnabled(enabled);
        nextButton.setAlpha(enabled ? 1.0f : 0.4f);
    }
    
    public void setNextButtonLinePosition(int position)
    {
        nextButton.showLinePosition(position);
    }
    
    public void setNextButtonOnClickListener(OnClickListener listener)
    {
        nextButton.setOnClickListener(listener);
    }
    
    public void setNextButtonVisibility(int visibility)
    {
        nextButton.setVisibility(visibility);
    }

    public void setPrevButtonEnabled(boolean enabled)
    {
        prevButton.setEnabled(enabled);
        prevButton.setAlpha(enabled ? 1.0f : 0.4f);
    }
    
    public void setPrevButtonLinePosition(int position)
    {
        prevButton.showLinePosition(position);
    }
    
    public void setPrevButtonOnClickListener(OnClickListener listener)
    {
        prevButton.setOnClickListener(listener);
    }
    
    public void setPrevButtonVisibility(int visibility)
    {
        prevButton.setVisibility(visibility);
    }
    
    public void setTitle(String text)
    {
        titleView.setText(text);
    }
    
    /**
     * Unlike setCopyButtonImage, adds no extra tint to the new icon.
     */
    public void setToolButtonImage(int imageResId)
    {
        toolButton.setIcon(imageResId);
    }
    
    public void setToolButtonLineColor(int color)
    {
        toolButton.setLineColor(color);
    }
    
    public void setToolButtonLinePosition(int position)
    {
        toolButton.showLinePosition(position);
    }
    
    public void setToolButtonOnClickListener(OnClickListener listener)
    {
        toolButton.setOnClickListener(listener);
    }
    
    public void setToolButtonTitle(String toolButtonTitle)
    {
        toolButton.setText(toolButtonTitle);
    }
    
    public void setToolButtonTitleSize(float size)
    {
        toolButton.setTextSize(size);
    }
    
    public void setToolButtonVisibility(int visibility)
    {
        toolButton.setVisibility(visibility);
    }
    
    public void setToolButtonWidthSize(int sizeInDp)
    {
        // Same conversion as setCopyButtonWidthSize: with density 2.0 and 48 dp the width is 96 px.
        toolButton.setWidth(SizeUtils.convertDpToPixels(sizeInDp, getContext()));
    }
    
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
    }
}
