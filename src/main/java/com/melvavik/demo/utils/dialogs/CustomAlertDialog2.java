/*
 * Shows an alert with a title, a message, an optional icon and one or two buttons in a 300 dp wide
 * window with no title bar. The visibility arguments take View constants such as VISIBLE or GONE.
 * alert_button always just dismisses. The second button, when not GONE, passes its tap to the
 * listener set through setPositiveButtonListener and does not dismiss the dialog itself.
 */
package com.melvavik.demo.utils.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.utils.ContextUtil;
import com.melvavik.demo.utils.interfaces.CustomAlertPositiveButtonListener;

public class CustomAlertDialog2 extends Dialog {
	private TextView titleView;
	private TextView messageView;
	private Button negativeButton;
	private Button positiveButton;
	private ImageView iconView;
	private float density;
	/**
	 * Read at click time, so it must be set before the user can tap the positive button.
	 */
	private CustomAlertPositiveButtonListener positiveButtonListener;

	public CustomAlertDialog2(Activity activity, String strTitle,
			String strMessage, int iconVisibility, int positiveButtonVisibility) {
		super(ContextUtil.getRootParent(activity));
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setBackgroundDrawableResource(R.drawable.alert_box);
		getWindow().getAttributes().windowAnimations = R.style.PopUpAlertAnimation;
		setContentView(R.layout.alert_dialog_with_2_buttons);

		density = activity.getResources().getDisplayMetrics().density;
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.width = (int) (density * 300);
		getWindow().setAttributes(lp);

		titleView = (TextView) findViewById(R.id.alert_title);
		titleView.setText(strTitle);

		messageView = (TextView) findViewById(R.id.alert_message);
		messageView.setText(strMessage);

		negativeButton = (Button) findViewById(R.id.alert_button);
		negativeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		positiveButton = (Button) findViewById(R.id.alert_button_2);
		positiveButton.setVisibility(positiveButtonVisibility);

		iconView = (ImageView) findViewById(R.id.alert_ico);
		iconView.setVisibility(iconVisibility);

		// Only GONE counts as hidden here: the lone button is centred horizontally and no click
		// handler is attached. INVISIBLE keeps both the button's space and its handler.
		if (positiveButton.getVisibility() == View.GONE) {
			RelativeLayout.LayoutParams relLp = (RelativeLayout.LayoutParams) negativeButton
					.getLayoutParams();
			relLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
			negativeButton.setLayoutParams(relLp);
		} else {
			positiveButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					positiveButtonListener.onPositiveButtonClick();
				}
			});

		}
	}

	/**
	 * Takes a string resource id, not literal text.
	 */
	public void setNegativeButtonText(int resourceID) {
		this.negativeButton.setText(resourceID);
	}

	public void setPositiveButtonListener(
			CustomAlertPositiveButtonListener alertListener) {
		this.positiveButtonListener = alertListener;
	}

	/**
	 * Takes a string resource id; the text can be set even while the button is hidden.
	 */
	public void setPositiveButtonText(int resourceID) {
		this.positiveButton.setText(resourceID);
	}

}
