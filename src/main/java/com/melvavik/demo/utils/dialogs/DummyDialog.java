/*
 * Frames any inflated layout in a centred, translucent dialog with a title and positive and
 * negative buttons; subclasses reach the content through getContentView. Button labels come from
 * the push settings and fall back to string resources when a setting is empty. A positive tap goes
 * through the canConfirm hook and then onPositiveClicked. Each button calls its optional listener
 * before cancelling the dialog.
 */
package com.melvavik.demo.utils.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;

public class DummyDialog extends Dialog {
	private final TextView titleView;
	private final View contentView;
	private final Button negativeButton;
	private final Button positiveButton;
	private final Button viewButton;
	private DialogInterface.OnClickListener positiveClickListener;
	private DialogInterface.OnClickListener negativeClickListener;

	public DummyDialog(Context context, int resource) {
		super(context, R.style.Theme_Dialog_Translucent);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dummy_dialog);

		getWindow().setGravity(Gravity.CENTER);

		ViewGroup contentView = (ViewGroup) findViewById(R.id.content);
		// Inflated without a parent and then added to the content container, so the resource's
		// root view is what getContentView returns.
		this.contentView = getLayoutInflater().inflate(resource, null);
		contentView.addView(this.contentView);

		titleView = (TextView) findViewById(R.id.title);

		positiveButton = (Button) findViewById(R.id.ok);
		positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When canConfirm returns false the tap does nothing and the dialog stays open.
				if (canConfirm()) {
					onPositiveClicked(v);
				}
			}
		});
		negativeButton = (Button) findViewById(R.id.cancel);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (negativeClickListener != null) {
					negativeClickListener.onClick(DummyDialog.this,
							DialogInterface.BUTTON_NEGATIVE);
				}
				// cancel() runs after the listener, so the listener still sees the dialog open,
				// and any cancel listener fires afterwards too.
				cancel();
			}
		});

		viewButton = (Button) findViewById(R.id.view);

		String cancelButtonText = SettingsManger.getInstance().getGeneralSettings().getPush().getCancelBtn();
		String viewButtonText = SettingsManger.getInstance().getGeneralSettings().getPush().getViewBtn();

		// A non-empty view setting wins and an empty one selects the view string resource; the
		// cancel label follows the same rule.
		if (!viewButtonText.isEmpty()) {
			positiveButton.setText(viewButtonText);
		}else {
			positiveButton.setText(context.getResources().getString(R.string.view));
		}
		if (!cancelButtonText.isEmpty()) {
			negativeButton.setText(cancelButtonText);
		}else{
			negativeButton.setText(context.getResources().getString(R.string.cancel));
		}
	}

	protected boolean canConfirm() {
		return true;
	}

	public View getContentView() {
		return contentView;
	}

	/**
	 * Overridable. The default calls the positive listener with BUTTON_POSITIVE and then cancels,
	 * so a subclass that replaces it decides itself whether the dialog closes.
	 */
	protected void onPositiveClicked(View v) {
		if (positiveClickListener != null) {
			positiveClickListener.onClick(DummyDialog.this,
					DialogInterface.BUTTON_POSITIVE);
		}
		cancel();
	}

	public void setIcon(int resource) {
		ImageView icon = (ImageView) findViewById(R.id.icon);
		icon.setVisibility(View.VISIBLE);
		icon.setImageResource(resource);
	}

	public void setNegativeButtonText(String negativeTextStrign) {
		negativeButton.setText(negativeTextStrign);
	}

	public void setNegativeButtonVisible(boolean visible) {
		negativeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
	}

	public void setOnNegativeClickListener(
			DialogInterface.OnClickListener onNegativeClickListener) {
		negativeClickListener = onNegativeClickListener;
	}

	public void setOnPositiveClickListener(
			DialogInterface.OnClickListener onPositiveClickListener) {
		positiveClickListener = onPositiveClickListener;
	}

	public void setPositiveButtonText(String positiveTextStrign) {
		positiveButton.setText(positiveTextStrign);
	}

	@Override
	public void setTitle(int titleId) {
		setTitle(getContext().getResources().getString(titleId));
	}

	@Override
	public void setTitle(CharSequence title) {
		titleView.setText(title);
	}
}
