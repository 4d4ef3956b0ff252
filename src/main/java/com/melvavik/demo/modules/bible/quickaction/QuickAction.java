/*
 * Builds a popup of clickable items in code and shows it next to an anchor view. The constructor
 * makes a rounded dark track, wrapped in a ScrollView for VERTICAL, inside a focusable
 * PopupWindow; addActionItem appends each item to the items list and the track, binding its click
 * to its position. A click reports the position and action id to the listener, then closes the
 * popup unless the item is sticky. Each dismissal is forwarded to the dismiss listener.
 */
package com.melvavik.demo.modules.bible.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup of action items shown next to an anchor view: a row of items (HORIZONTAL, 0) or a list
 * (VERTICAL, 1). The one quick-action popup of the app (bible markers, groups filters, player
 * menus); its views are built in code.
 */
public class QuickAction implements PopupWindow.OnDismissListener {

	public static final int HORIZONTAL = 0;
	public static final int VERTICAL = 1;

	/**
	 * Every style other than ANIM_REFLECT and ANIM_AUTO shows with the toast animation; those two
	 * use the dialog animation.
	 */
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;
	public static final int ANIM_REFLECT = 4;
	public static final int ANIM_AUTO = 5;

	protected final Context context;
	protected final int orientation;
	protected final PopupWindow window;
	protected final LinearLayout track;
	/**
	 * items and itemViews grow together in addActionItem, so index i of each refers to the same
	 * item.
	 */
	protected final List<ActionItem> items = new ArrayList<ActionItem>();
	protected final List<View> itemViews = new ArrayList<View>();
	private OnActionItemClickListener itemClickListener;
	private OnDismissListener dismissListener;
	private int animStyle = ANIM_AUTO;

	public QuickAction(Context context, int orientation) {
		this.context = context;
		this.orientation = orientation;
		track = new LinearLayout(context);
		track.setOrientation(orientation == VERTICAL ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
		// 6dp of padding, e.g. 9 px on a 1.5-density screen (6 × 1.5).
		int pad = dp(6);
		track.setPadding(pad, pad, pad, pad);
		GradientDrawable bg = new GradientDrawable();
		bg.setColor(0xEE222222);
		bg.setCornerRadius(dp(6));
		View content = track;
		// A vertical list scrolls when taller than the screen; the background goes on the outer
		// view so it covers the scroll area.
		if (orientation == VERTICAL) {
			ScrollView scroll = new ScrollView(context);
			scroll.addView(track);
			content = scroll;
		}
		content.setBackgroundDrawable(bg);
		// The final true makes the popup focusable, so it takes touches and the back key.
		window = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A transparent window background leaves only the rounded content drawable visible.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		window.setOutsideTouchable(true);
		window.setOnDismissListener(this);
	}

	protected int dp(float v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, context.getResources().getDisplayMetrics());
	}

	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		itemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		dismissListener = listener;
	}

	public ActionItem getActionItem(int index) {
		return items.get(index);
	}

	public void addActionItem(ActionItem action) {
		// The position is taken before the add, so the first item gets 0; the class has no remove,
		// so positions stay valid.
		final int pos = items.size();
		items.add(action);
		View view = createItemView(action);
		view.setClickable(true);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onItemClicked(pos);
			}
		});
		itemViews.add(view);
		track.addView(view);
	}

	/** An icon and/or a title, as the item has them. */
	protected View createItemView(ActionItem action) {
		LinearLayout box = new LinearLayout(context);
		// Each box runs across the track: icon and title side by side in a vertical list, stacked
		// in a horizontal row.
		box.setOrientation(orientation == VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER);
		box.setPadding(dp(8), dp(6), dp(8), dp(6));
		if (action.getIcon() != null) {
			ImageView icon = new ImageView(context);
			icon.setImageDrawable(action.getIcon());
			box.addView(icon);
		}
		if (action.getTitle() != null) {
			TextView title = new TextView(context);
			title.setText(action.getTitle());
			title.setTextColor(Color.WHITE);
			box.addView(title);
		}
		return box;
	}

	/**
	 * The listener hears of the click before the popup closes.
	 */
	protected void onItemClicked(int pos) {
		ActionItem action = items.get(pos);
		if (itemClickListener != null) {
			itemClickListener.onItemClick(this, pos, action.getActionId());
		}
		if (!action.isSticky()) {
			dismiss();
		}
	}

	/**
	 * Shows the popup centred on the anchor: below it, or above it when there is no room below.
	 */
	public void show(View anchor) {
		int[] loc = new int[2];
		anchor.getLocationOnScreen(loc);
		View content = window.getContentView();
		// Measured with no limits, so w and h are the content's natural size before it is shown.
		content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int w = content.getMeasuredWidth();
		int h = content.getMeasuredHeight();
		int screenW = context.getResources().getDisplayMetrics().widthPixels;
		int screenH = context.getResources().getDisplayMetrics().heightPixels;
		// Centres on the anchor, then clamps into the screen: anchor at x 10, width 40, popup 200
		// wide gives 10 + (40 - 200) / 2 = -70, clamped to 0.
		int x = Math.max(0, Math.min(loc[0] + (anchor.getWidth() - w) / 2, screenW - w));
		// Goes above only when the popup would pass the screen bottom and fits above the anchor;
		// otherwise it stays below even if cut off.
		boolean above = loc[1] + anchor.getHeight() + h > screenH && loc[1] - h >= 0;
		int y = above ? loc[1] - h : loc[1] + anchor.getHeight();
		window.setAnimationStyle(animStyle == ANIM_REFLECT || animStyle == ANIM_AUTO
				? android.R.style.Animation_Dialog : android.R.style.Animation_Toast);
		window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}

	public void dismiss() {
		window.dismiss();
	}

	@Override
	public void onDismiss() {
		// The window calls this on every dismissal, whether from dismiss(), an item click or an
		// outside touch.
		if (dismissListener != null) {
			dismissListener.onDismiss();
		}
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
