/*
 * Screen for sharing the app. Four share buttons start hidden, and each is shown with its label
 * only when the account item's share settings give it a non-empty label. Every button sends the
 * same configured share text through ShareCenter, whatever its label says. onCreate must call
 * setupShareButtons before reading the settings, because the visibility step uses the button
 * fields that call fills in.
 */
package com.melvavik.demo.modules.account;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.AccountSettings;
import com.melvavik.demo.share.ShareCenter;
import com.melvavik.demo.widgets.NavigationBar;

public class ShareOurApp extends BaseActivity {

  private NavigationBar navigationBar;
  /**
   * Created in setupShareButtons and used by the click listeners when a button is tapped.
   */
  public ShareCenter mShareCenter;
  Button facebookButton;
  Button twitterButton;
  Button smsButton;
  Button emailButton;
  /**
   * Empty until onCreate loads the settings. The listeners read this field at click time, so they
   * see the loaded text.
   */
  private String shareText = "";
  /**
   * Button labels. A null or empty label keeps the matching button hidden.
   */
  private String fbText = "";
  private String twitterText = "";
  private String emailText = "";
  private String smsText = "";

  private void setupNavigationBar() {

    navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);

    navigationBar.setBackButtonOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        onBackPressed();
      }
    });

    navigationBar.setBackButtonTitleSize(getResources().getDimension(R.dimen.nav_bar_icon_text_size));

  }

  void setupShareButtons(){
    mShareCenter = new ShareCenter(this);

    facebookButton = (Button) findViewById(R.id.ministryShareFacebook);
    twitterButton = (Button) findViewById(R.id.ministryShareTwitter);
    smsButton = (Button) findViewById(R.id.ministryShareSMS);
    emailButton = (Button) findViewById(R.id.ministryShareEmail);

    // Hidden by default, so a channel with no configured label never appears.
    facebookButton.setVisibility(View.GONE);
    twitterButton.setVisibility(View.GONE);
    smsButton.setVisibility(View.GONE);
    emailButton.setVisibility(View.GONE);

    facebookButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mShareCenter.shareToFacebookNew( shareText  );
      }
    });

    twitterButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mShareCenter.shareToTwitterNew( shareText, ShareOurApp.this );

      }
    });

    smsButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        mShareCenter.shareBySMS("",  shareText, ShareOurApp.this);
      }
    });

    emailButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        mShareCenter.shareToEmail( "", "", shareText );
      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.ministry_share_layout);

    setupShareButtons();
    setupNavigationBar();

    // Requires the menu to contain an ACCOUNT item whose setting is an AccountSettings and carries
    // share settings.
    final AccountSettings accountSettings = (AccountSettings) SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.ACCOUNT).getItemSetting();
    shareText = accountSettings.getShare().getShareText();
    fbText = accountSettings.getShare().getFbBtn();
    twitterText = accountSettings.getShare().getTwitterBtn();
    smsText = accountSettings.getShare().getSmsBtn();
    emailText = accountSettings.getShare().getEmailBtn();

    // For example, a label of "Share" shows the Facebook button with that caption, while "" or
    // null leaves it gone.
    if(fbText != null && !fbText.equals("")){
      facebookButton.setText(fbText);
      facebookButton.setVisibility(View.VISIBLE);
    }

    if(twitterText != null && !twitterText.equals("")){
      twitterButton.setText(twitterText);
      twitterButton.setVisibility(View.VISIBLE);
    }


    if(emailText != null && !emailText.equals("")){
      emailButton.setText(emailText);
      emailButton.setVisibility(View.VISIBLE);
    }


    if(smsText != null && !smsText.equals("")){
      smsButton.setText(smsText);
      smsButton.setVisibility(View.VISIBLE);
    }

  }
}
