/*
 * Floating mini-player label inflated into a container of the host activity. It can be dragged up
 * and down, tapped to resume or pause the app's shared MediaPlaybackManager, and flung to the
 * right to open MainActivity. Touches on the label pass through onTouch into a GestureDetector,
 * whose callbacks drive moveLabel, onSingleTapUp and onFling. The label's position is the top
 * margin of one shared LayoutParams object; onPause saves it to SharedPreferences and onResume
 * reapplies it, so the host must forward both lifecycle calls. onResume also sets visibility and
 * registers this object as a playback listener, and onPause removes it.
 */
package com.melvavik.demo.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.widgets.VerticalProgressBar;

import su.calvarel.player.MediaPlaybackManager;
import su.calvarel.player.Source;

public class CompactPlayer implements GestureDetector.OnGestureListener, View.OnTouchListener, MediaPlaybackManager.PlaybackListener {
	
	private final Activity activity;
	private final View labelView;
	private final ViewGroup.LayoutParams labelLayoutParams;
	private final ViewGroup container;
	private final GestureDetector gestureDetector;
	private VerticalProgressBar progressBar;
	private final int collapsedMargin = -1;
	
	/**
	 * -1 marks a size not measured yet. measureSizes fills these in from the laid-out views on the
	 * first touch.
	 */
	private int labelHeight = -1;
	private int containerHeight = -1;
	
	/**
	 * Heights are read lazily because views report no real height until they have been laid out.
	 * Each height is captured once, so a later change in label or container size is not seen.
	 */
	private void measureSizes() {
		if (labelHeight == -1) {
			labelHeight = labelView.getHeight();
		}
		
		if (containerHeight == -1) {
			containerHeight = container.getHeight();
		}
	}
	
	/**
	 * Changing the margin field alone does not move the view; passing the params back through
	 * setLayoutParams makes the label lay out again.
	 */
	private void applyMargin(int margin) {
		setTopMargin(margin);
		labelView.setLayoutParams(labelLayoutParams);
	}
	
	/**
	 * Any container other than RelativeLayout, LinearLayout or FrameLayout reads as 0 here.
	 */
	private int getTopMargin() {
		if (container instanceof RelativeLayout) {
			return ((RelativeLayout.LayoutParams)labelLayoutParams).topMargin;
		} else if (container instanceof LinearLayout) {
			return ((LinearLayout.LayoutParams)labelLayoutParams).topMargin;
		} else if (container instanceof FrameLayout) {
			return ((FrameLayout.LayoutParams)labelLayoutParams).topMargin;
		} else {
			return 0;
		}
	}
	
	// Keeps the label inside the container while it is dragged
	private void moveLabel(int itemMargin) {
		// itemMargin is the finger's raw screen Y. Subtracting labelHeight puts the label's bottom
		// edge at the finger, and the top is clamped to the range 0 to containerHeight -
		// labelHeight. Example with label 100 and container 800: Y=50 gives -50, clamped to 0;
		// Y=500 gives 400; Y=950 gives 850, clamped to 700.
		if (itemMargin - labelHeight < 0) {
			setTopMargin(0);
		} else if (itemMargin - labelHeight > containerHeight - labelHeight) {
			setTopMargin(containerHeight - labelHeight);
		} else {
			setTopMargin(itemMargin - labelHeight);
		}
		labelView.setLayoutParams(labelLayoutParams);
	}
	
	private int touchDownX = 0;
	private int touchDownY = 0;
	
    /**
     * playerContainer is a view id in the activity's layout. Inflating with the container as root
     * (not attached) gives the label that container's LayoutParams type, which the casts in
     * setTopMargin and getTopMargin depend on.
     */
    public CompactPlayer(Activity activity, int playerContainer) {
    	this.activity = activity;
    	progressBar =(VerticalProgressBar)this.activity.findViewById(R.id.labelProgressBar);
    	container = (ViewGroup) activity.findViewById(playerContainer);
    	
    	LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	labelView = inflater.inflate(R.layout.label, container, false);
    	container.addView(labelView);
    	
        
        // This is the single params object that every margin change edits in place and then
        // reapplies.
        labelLayoutParams = labelView.getLayoutParams(); 
        labelView.setLongClickable(true);
        
        labelView.setOnTouchListener(this);
        
        gestureDetector = new GestureDetector(activity, this);
        gestureDetector.setIsLongpressEnabled(true);
    }
    
    /**
     * The cast follows the container's type. The last branch covers any other params that support
     * margins; params of any other kind are left unchanged.
     */
    private void setTopMargin(int top) {
		if (container instanceof RelativeLayout) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) labelLayoutParams;
			params.topMargin = top;
		} else if (container instanceof LinearLayout) {
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) labelLayoutParams;
			params.topMargin = top;
		} else if (container instanceof FrameLayout) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) labelLayoutParams;
			params.topMargin = top;
		} else if (labelLayoutParams instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) labelLayoutParams;
			params.topMargin = top;
		}
	}

	@Override
	public boolean onDown(MotionEvent e) {
		
		// Returning false leaves the down event to the label's own handling. Because the label is
		// long-clickable, that handling consumes the down, so the rest of the gesture still
		// reaches onTouch.
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// A mostly horizontal fling opens the full player
		if (velocityX - Math.abs(velocityY) > 500) {
			if (Math.abs(velocityY) < 500) {
				Intent intent = new Intent(activity, MainActivity.class);
				// The fling extra makes MainActivity use the matching exit animation in its
				// onPause, and makes its tabs open the shared player fragment.
				intent.putExtra("fling", 1);
			    activity.startActivity(intent);
				activity.overridePendingTransition(R.anim.player_in, R.anim.main_in);
			}
		}
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Only the current event's raw Y is used; the scroll distances and any horizontal movement
		// are ignored.
		moveLabel((int)e2.getRawY());
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}
	

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		// Image level 1 or 0 selects the button's drawable state. A loaded player is resumed and
		// shown at level 1; any other player is paused and shown at level 0.
		MediaPlaybackManager player = MidrangeApp.from(activity).getPlayer();
		if (player != null) {
			if (player.isLoaded()) {			
				player.resume();
				setButtonLevel(1);
			} else {
				player.pause();
				setButtonLevel(0);
			}
		}
		return false;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Measuring on every touch costs little, since both sizes are fixed after the first call.
		measureSizes();
		return gestureDetector.onTouchEvent(event);
	}
	
	public void onPause() {
		MidrangeApp.from(activity).getPlayer().removeListener(this);
		
		SharedPreferences prefs = activity.getSharedPreferences("CompactPlayer", Context.MODE_PRIVATE);
		// commit writes synchronously. onResume reads this value back under the same file name and
		// key.
		prefs.edit().putInt("margin", getTopMargin()).commit();
		
	}
	
	private void updateButtonState() {
		MediaPlaybackManager player = MidrangeApp.from(activity).getPlayer();
		// An active player shows level 1. A player that is loaded but not active shows level 0. If
		// it is neither, the button keeps its current image.
		if (player.isActive() || player.isLoaded()) {
			if (player.isActive()) {	
				setButtonLevel(1);
			} else {
				setButtonLevel(0);
			}
		}
	}
	
	private void setButtonLevel(int level) {
		ImageView image = (ImageView)activity.findViewById(R.id.label_button);
		image.setImageLevel(level);
	}
	 
	private void updateVisibility() {
		MediaPlaybackManager player = MidrangeApp.from(activity).getPlayer();
		// The label is shown only while the player is active and not loaded, and only in that case
		// does this object register as a listener.
		if (player.isActive() && !player.isLoaded()) {
			labelView.setVisibility(View.VISIBLE);
			player.addListener(this);
		} else {
			labelView.setVisibility(View.INVISIBLE);
		}
		
		updateButtonState();
	}

	public void onResume() {
		updateVisibility();
		// 100 is used when nothing has been saved. The restored margin is applied without
		// clamping; bounds are enforced only while dragging.
		int pMargin = activity.getSharedPreferences("CompactPlayer", Context.MODE_PRIVATE).getInt("margin", 100);
		applyMargin(pMargin);
	}
	
	/**
	 * These playback callbacks change nothing here. The button image is refreshed only in onResume
	 * and on tap.
	 */
	@Override
	public void onPlay() {
	}
	
	@Override
	public void onPaused() {
	}

	@Override
	public void onError(Throwable e) {
	}

	@Override
	public void onFinished() {
	}

	public void onNext(Source source) {
	}

	public void onPrev(Source source) {
	}
	
}
