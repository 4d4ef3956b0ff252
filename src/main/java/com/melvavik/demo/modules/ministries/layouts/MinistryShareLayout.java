/*
 * Inflates a share panel with Facebook, Twitter, SMS and email buttons that pass stored texts to
 * ShareCenter. Callers fill the texts through the setters before a button is tapped; each field
 * starts as an empty string, so an unset field is sent empty. All four buttons share one listener
 * that dispatches on the Integer tag set in initViews. The navigation bar's back button slides the
 * panel away through AnimationUtil.
 */
package com.melvavik.demo.modules.ministries.layouts;

import android.app.Activity;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.melvavik.demo.R;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.utils.AnimationUtil;
import com.melvavik.demo.widgets.NavigationBar;

public class MinistryShareLayout extends RelativeLayout {

	private String emailTitle = "";
	private String emailMessage = "";
	private String emailAddress = "";
	private String phoneNumber = "";
	private String sms = "";
	private String twitterMessage = "";
	private String facebookMessage = "";
	
	private Button facebookButton;
	private Button twitterButton;
	private Button smsButton;
	private Button emailButton;

	private ShareCenter shareCenter;

	private Context context;

	private AnimationUtil animationUtil;

	private RelativeLayout layout;
	private ButtonClickListener clickListener;

	private SpannableStringBuilder emailSpannable = null;
	
	public MinistryShareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		this.context = context;

		LayoutInflater layoutInflater = LayoutInflater.from(this.context);
		// With attachToRoot true, inflate returns this view itself, so layout is this layout and
		// the lookups in initViews search its inflated children.
		layout = (RelativeLayout) layoutInflater.inflate(
				R.layout.ministry_share_layout, this, true);

		animationUtil = new AnimationUtil(this.context);

		initViews();
	}
	
	private void initViews() {
		facebookButton = (Button) layout.findViewById(R.id.ministryShareFacebook);
		twitterButton = (Button) layout.findViewById(R.id.ministryShareTwitter);
		emailButton = (Button) layout.findViewById(R.id.ministryShareEmail);
		smsButton = (Button) layout.findViewById(R.id.ministryShareSMS);
		
		NavigationBar navigationBar = (NavigationBar) layout
				.findViewById(R.id.navigation_bar);

		navigationBar
		.setBackButtonOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				closeLayout();

			}
		});
		
		// isInEditMode is true inside the layout editor preview, where the context may not be an
		// Activity; skipping the cast there keeps the preview from failing, and shareCenter then
		// stays null.
		if (!isInEditMode()) {
			shareCenter = new ShareCenter((Activity) this.context);
		}

		// Tags identify the share target in ButtonClickListener
		clickListener = new ButtonClickListener();
		facebookButton.setTag(2);
		twitterButton.setTag(3);
		smsButton.setTag(4);
		emailButton.setTag(5);
		facebookButton.setOnClickListener(clickListener);
		twitterButton.setOnClickListener(clickListener);
		emailButton.setOnClickListener(clickListener);
		smsButton.setOnClickListener(clickListener);
	}
	
	private class ButtonClickListener implements OnClickListener {
		@Override
		public void onClick(View currentView) {
			// The cast unboxes the Integer tag set in initViews, so a view without a tag
			// registered with this listener would throw. The mapping is 2 Facebook, 3 Twitter, 4
			// SMS, 5 email.
			int idViewSelected = (Integer) currentView.getTag();
			switch (idViewSelected) {
			case 2:
				shareFacebook();
				break;

			case 3:
				twitter();
				break;

			case 5:
				shareEmail();
				break;

			case 4:
				shareSms();
				break;

			case 1:
				closeLayout();
				break;
			}
		}
	}
	
	public void clickableButtons(boolean clickable) {
		facebookButton.setClickable(clickable);
		twitterButton.setClickable(clickable);
		emailButton.setClickable(clickable);
		smsButton.setClickable(clickable);
	}
	
	/**
	 * Method that allows to share an post to facebook.
	 */
	private void shareFacebook() {
		// shareCenter is created only outside edit mode, so this call, like the other share calls,
		// needs a real Activity context.
		shareCenter.shareToFacebookNew(facebookMessage);
	}
	
	/**
	 * Method that allows to share an post to twitter.
	 */
	public void twitter() {
		shareCenter.shareToTwitter(twitterMessage, context);
	}
	
	/**
	 * Method that allows to share an post via email.
	 */
	private void shareEmail() {
		// A spannable given to setEmailSpannable takes precedence over emailMessage; passing null
		// to that setter restores the plain message.
		if (emailSpannable == null) {
			shareCenter.shareToEmail(emailAddress, emailTitle, emailMessage);
		} else {
			shareCenter.shareToEmail(emailAddress, emailTitle, emailSpannable);
		}
	}

	/**
	 * Method that allows to share an post via SMS.
	 */
	private void shareSms() {
		shareCenter.shareBySMS(phoneNumber, sms, context);
	}
	
	public void setEmailSpannable(SpannableStringBuilder emailSpannable) {
		this.emailSpannable = emailSpannable;
	}

	public String getEmailAddress() {
		return emailAddress;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getEmailTitle() {
		return emailTitle;
	}

	public void setEmailTitle(String emailTitle) {
		this.emailTitle = emailTitle;
	}

	public String getEmailMessage() {
		return emailMessage;
	}

	public void setEmailMessage(String emailMessage) {
		this.emailMessage = emailMessage;
	}

	public String getSMS() {
		return sms;
	}

	public void setSMS(String sms) {
		this.sms = sms;
	}
	
	public String getTMessage() {
		return twitterMessage;
	}

	public void setTMessage(String twitterMessage) {
		this.twitterMessage = twitterMessage;
	}

	public String getFMessage() {
		return facebookMessage;
	}

	public void setFMessage(String facebookMessage) {
		this.facebookMessage = facebookMessage;
	}
	
	public void setTitle(String title) {
		// Looks the navigation bar up again on each call rather than keeping the reference from
		// initViews.
		NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setTitle(title);
	}
	
	/**
	 * Method that allows to close the share layout.
	 */
	public void closeLayout() {
		// Only starts a translate animation on the inflated layout with no listener; the view is
		// not removed or hidden here, so its final state depends on AnimationUtil.
		animationUtil.startTranslateAnimation(
				layout,
				null,
				0,
				1
		);
	}
}
