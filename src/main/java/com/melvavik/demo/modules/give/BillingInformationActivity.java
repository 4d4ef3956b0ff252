/*
 * Hosts the card and check billing forms as two tabs, each running its own activity with the same
 * payment and edit-mode extras. While the tabs are built, it fetches the registration services and
 * saves four availability flags in the "GivePreferences" preferences. It then uses the
 * check-payment flag to disable the check tab and, when check payment is off, hide the tab bar. A
 * tab-change listener gives the selected tab's label a black background and the other one a
 * colored background.
 */
package com.melvavik.demo.modules.give;

import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.RegistrationDataSource;
import com.melvavik.demo.models.RegistrationServices;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.utils.DeviceUtils;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;

public class BillingInformationActivity extends TabActivity 
{
	public static final String PARAM_PAYMENT = "payment";
	public static final String PARAM_EDIT_MODE = "editMode";
	
	private boolean editMode; 
	
	/**
	 * Reads the stored flag, which defaults to true when it has never been saved.
	 */
	private void applyPaymentAvailability(TabHost tabHost)
	{
		SharedPreferences settings = getSharedPreferences("GivePreferences", MODE_PRIVATE);
		
		boolean paymentAvailable = settings.getBoolean("giveCheckPaymentAvailable", true);
		
		// Index 1 is the check tab, the second one added in onCreate.
		View giveCheckTab = tabHost.getTabWidget().getChildAt(1); // get give check tab
		giveCheckTab.setEnabled(paymentAvailable);
		if (!paymentAvailable) {
			giveCheckTab.findViewById(R.id.tab_button).setVisibility(View.INVISIBLE);
			// With check payment off, the whole tab bar is hidden, not only the check label.
			tabHost.getTabWidget().setVisibility(View.GONE);
		}
	}
	
	private void addMethodTab(TabHost tabHost, int i, String tag, String name, Intent intent)
	{
		// The custom indicator holds the tab_button label that the tab-change listener later
		// restyles.
		View tabview = LayoutInflater.from(BillingInformationActivity.this).inflate(R.layout.give_tab_indicator_layout, getTabWidget(), false);
        TextView title = (TextView) tabview.findViewById(R.id.tab_button);
        title.setText(name);
        
        TabHost.TabSpec tabSpec = tabHost
                .newTabSpec(tag)
                .setIndicator(tabview)
                .setContent(intent);
        
        /** Setting tabspec to the tabwidget */
        tabHost.addTab(tabSpec);
	}
	
	/**
	 * Shows a progress dialog until the services request answers. On success the four flags are
	 * saved with commit, which writes synchronously, before applyPaymentAvailability reads the
	 * check flag back. On failure only the dialog closes, so both tabs stay as added.
	 */
	public void getGiveSettings(final TabHost tabHost)
	{
		final ProgressDialog pd = new ProgressDialog(this);
		pd.setIndeterminate(true);
		pd.setMessage(getString(R.string.loading));
		pd.show();
		
		RegistrationDataSource registrationDataSource = new RegistrationDataSource();
		
		registrationDataSource.getServices(DeviceUtils.getDeviceInfo(),  new OnSuccess() {

			@Override
			public void onSuccess(final Object object) {
				runOnUiThread(new Runnable() {
					public void run()
					{
						RegistrationServices result = (RegistrationServices) object;
						SharedPreferences settings = getSharedPreferences("GivePreferences", MODE_PRIVATE);
						SharedPreferences.Editor editor = settings.edit();
						editor.putBoolean("giveCheckPaymentAvailable", result.isGiveCheck());
						editor.putBoolean("giveCardInfoStorageAvailable", result.isGiveCardProfile());
						editor.putBoolean("giveCheckInfoStorageAvailable", result.isGiveCheckProfile());
						editor.putBoolean("giveDesignationsAvailable", result.isGiveDesignations());
						editor.commit();
						
						pd.dismiss();
						applyPaymentAvailability(tabHost);
					}
				});
			}
		}, new OnFailure() {

			@Override
			public void onFailure(String message) {
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						pd.dismiss();
					}
					
				});
			}
		});
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.give_billing_information_layout);
		
		((NavigationBar)findViewById(R.id.title_bar)).setBackButtonOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				onBackPressed();
			}
		});
		
		((NavigationBar)findViewById(R.id.title_bar)).getTitleView().setTextSize(18);
		
		final TabHost tabHost=getTabHost();
        
		getGiveSettings(tabHost);
		
		// Both child forms receive the same edit flag and payment, whichever tab is shown.
		editMode =getIntent().getBooleanExtra(PARAM_EDIT_MODE, false); 
		Payment methodPayment = getIntent().getParcelableExtra(PARAM_PAYMENT);
		
		Intent cardIntent = new Intent(this, BillingInformationCardActivity.class);
		cardIntent.putExtra(PARAM_EDIT_MODE, editMode);
		cardIntent.putExtra(PARAM_PAYMENT, methodPayment);
		
		addMethodTab(tabHost, 0, "card", getResources().getString(R.string.card), cardIntent);
        
		Intent checkIntent = new Intent(this, BillingInformationCheckActivity.class);
		checkIntent.putExtra(PARAM_EDIT_MODE, editMode);
		checkIntent.putExtra(PARAM_PAYMENT, methodPayment);
        addMethodTab(tabHost, 1, "check", getResources().getString(R.string.check), checkIntent);
        
        final TabHost.OnTabChangeListener listener = new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId)
			{
				TabWidget tabWidget = tabHost.getTabWidget();
				TextView titleCard = (TextView) tabWidget.getChildTabViewAt(0).findViewById(R.id.tab_button);
				TextView titleCheck = (TextView) tabWidget.getChildTabViewAt(1).findViewById(R.id.tab_button);
				// The tags "card" and "check" given in addMethodTab are the ids compared here.
				titleCard.setBackgroundResource(tabId.equals("card") ? R.drawable.navbar_btn_black : R.drawable.navbar_btn_color);
				titleCheck.setBackgroundResource(tabId.equals("check") ? R.drawable.navbar_btn_black : R.drawable.navbar_btn_color);
			}
		};
		
		tabHost.setOnTabChangedListener(listener);
		// The first added tab is already current before this listener is set, so the initial
		// styling for "card" is applied by a direct call.
		listener.onTabChanged("card");
		
	}
}
