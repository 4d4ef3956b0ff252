/*
 * Shows a trigger that, when tapped, slides a bar of four option buttons up into view with a
 * half-second animation, and passes button taps to one registered callback. Text size taps go
 * straight through. The auto scroll and night mode buttons each flip a boolean kept here and
 * report the new value. The bar starts hidden, and the optionBarShown flag guards showOptionBar
 * and hideOptionBar so repeated calls do not restart an animation. No tap, the trigger included,
 * does anything until a callback is set with addOnClickCallback.
 */
package com.melvavik.demo.widgets;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.daimajia.androidanimations.library.Techniques;
import com.daimajia.androidanimations.library.YoYo;
import com.nineoldandroids.animation.Animator;
import com.melvavik.demo.R;

/**
 * A custom widget with an animated bar of reading options.
 *
 */
public class OptionBar extends RelativeLayout implements View.OnClickListener {

	private Context context;

	private LinearLayout optionBar;
    /**
     * Both toggles start false and are held only in this view, so each new OptionBar starts with
     * them off, whatever its clients last chose.
     */
    boolean nightModeEnabled = false;
    boolean autoScrollEnabled = false;
	private boolean optionBarShown = false;
    private Handler handler;
    /**
     * When false, tapping the trigger does nothing; showOptionBar can still be called directly.
     */
    private boolean triggerEnabled = true;

    private OptionClickCallback clickCallback;

    /**
     * Public constructors
     * @param context
     */
    public OptionBar(final Context context) {
        super(context);
        initView(context);
    }

	public OptionBar(final Context context, final AttributeSet attributes) {
		super(context, attributes);
		initView(context);
	}

	public OptionBar(final Context context, final AttributeSet attributes,
			final int defaultStyle) {
		super(context, attributes, defaultStyle);
		initView(context);
	}

    /**
     * Initialize views
     * @param context
     */
	private void initView(final Context context) {
		LayoutInflater.from(context).inflate(R.layout.option_bar_layout, this,
				true);

        this.context = context;
		findViewById(R.id.ivBlogsASmall).setOnClickListener(this);
        findViewById(R.id.ivBlogsABig).setOnClickListener(this);
        findViewById(R.id.ivBlogsAutoScroll).setOnClickListener(this);
        findViewById(R.id.ivBlogsNight).setOnClickListener(this);
		findViewById(R.id.option_bar_trigger).setOnClickListener(this);
        optionBar = (LinearLayout)findViewById(R.id.option_bar);
        // Starts gone with optionBarShown false, so the first trigger tap takes the show path.
        optionBar.setVisibility(View.GONE);
        handler = new Handler();
	}
    
    /**
     * Sets the callback informed about option button clicks
     * @param clickCallback
     */
	public void addOnClickCallback(OptionClickCallback clickCallback) {
        this.clickCallback = clickCallback;
	}

	public void hideOptionBar() {
        // The flag is cleared right after the slide-out starts, not when it ends. onAnimationEnd
        // checks the flag again, so if showOptionBar ran during the 500 ms animation, the bar
        // stays visible instead of being set gone.
        if(optionBarShown) {
            YoYo.with(Techniques.SlideOutDown).duration(500L).withListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    if (!optionBarShown) {
                        optionBar.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            }).playOn(optionBar);
            optionBarShown = false;
        }
	}
    
    public boolean isShowOptionBar()
    {
        return optionBarShown;
    }

    @Override
    public void onClick(View v)
    {
        // With no callback every tap is ignored, the trigger included, so the bar cannot be opened
        // by tapping until addOnClickCallback has run.
        if (clickCallback != null)
        {
            switch (v.getId())
            {
                case R.id.ivBlogsASmall:
                    //decrease font size
                    clickCallback.onTextSmaller();
                    break;
                case R.id.ivBlogsABig:
                    //increase font size
                    clickCallback.onTextBigger();
                    break;
                case R.id.ivBlogsAutoScroll:
                    // Flips the state before reporting it: from the starting false, the first tap
                    // sends true and the second sends false; the night mode case works the same
                    // way.
                    if(autoScrollEnabled)
                    {
                        autoScrollEnabled = false;
                    }
                    else
                    {
                        autoScrollEnabled = true;
                    }

                    clickCallback.onAutoScroll(autoScrollEnabled);
                    break;
                case R.id.ivBlogsNight:
                    if(nightModeEnabled)
                    {
                        nightModeEnabled = false;
                    }
                    else
                    {
                        nightModeEnabled = true;
                    }

                    clickCallback.onNightMode(nightModeEnabled);
                    break;
                case R.id.option_bar_trigger:
                    // The trigger only opens the bar; closing it is done by calling hideOptionBar.
                    if (triggerEnabled)
                    {
                        showOptionBar();
                    }
                    break;
            }
        }
    }

    public void setTriggerEnabled(boolean enabled)
    {
        triggerEnabled = enabled;
    }

	public void showOptionBar() {
        if(!optionBarShown) {
            // Made visible before the slide-in starts so the animation is drawn; setting the flag
            // at once also lets hideOptionBar act while the slide-in is still running.
            optionBar.setVisibility(View.VISIBLE);
            YoYo.with(Techniques.SlideInUp).duration(500L).playOn(optionBar);
            optionBarShown = true;
        }
	}

    /**
     * Public interface callback, using for informing OptionBar clients about clicking on buttons(text size, night mode, auto scroll);
     * clients use following callback to update view according to clicks result
     */
    public interface OptionClickCallback {
        void onTextSmaller();
        void onTextBigger();
        void onNightMode(boolean isNight);
        void onAutoScroll(boolean isEnabled);
    }

}
