/*
 * Renders each action item as a white RadioButton whose checked state mirrors the item's selected
 * flag. A click marks only the clicked item selected and updates every button to match. It then
 * reports the position and action id to radioListener and dismisses the popup. didAction is reset
 * on each show and marks a dismissal caused by a choice, so the inherited dismiss handling is
 * skipped.
 */
package com.melvavik.demo.player.quickaction;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.RadioButton;

import com.melvavik.demo.modules.bible.quickaction.ActionItem;
import com.melvavik.demo.modules.bible.quickaction.QuickAction;

/**
 * A QuickAction whose items are single-choice: the clicked item becomes the checked one.
 */
public class QuickActionRadio extends QuickAction {

	private OnActionItemClickListener radioListener;
	/**
	 * True from a click until the next show.
	 */
	private boolean didAction;

	public QuickActionRadio(Context context, int orientation) {
		super(context, orientation);
	}

	public void addActionItem(ActionItem action, boolean checked) {
		action.setSelected(checked);
		addActionItem(action);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		radioListener = listener;
	}

	@Override
	protected View createItemView(ActionItem action) {
		RadioButton button = new RadioButton(context);
		button.setText(action.getTitle());
		button.setTextColor(Color.WHITE);
		button.setChecked(action.isSelected());
		// Keeps the button's own left padding for its radio circle; top, right and bottom become
		// dp(4), dp(8) and dp(4).
		button.setPadding(button.getPaddingLeft(), dp(4), dp(8), dp(4));
		return button;
	}

	@Override
	protected void onItemClicked(int pos) {
		// Relies on items and itemViews lining up by index, one view per item.
		for (int i = 0; i < items.size(); i++) {
			items.get(i).setSelected(i == pos);
			((RadioButton) itemViews.get(i)).setChecked(i == pos);
		}
		if (radioListener != null) {
			radioListener.onItemClick(this, pos, items.get(pos).getActionId());
		}
		// Set before dismiss() so that onDismiss, if that call triggers it, already sees the
		// choice.
		didAction = true;
		dismiss();
	}

	@Override
	public void show(View anchor) {
		didAction = false;
		super.show(anchor);
	}

	/** As in the quick-action library, the dismiss listener hears only a dismissal without a choice. */
	@Override
	public void onDismiss() {
		if (!didAction) {
			super.onDismiss();
		}
	}

	public interface OnActionItemClickListener {
		void onItemClick(QuickActionRadio source, int pos, int actionId);
	}
}
