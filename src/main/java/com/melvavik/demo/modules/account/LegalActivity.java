/*
 * Shows the legal text with the full church name filled in, plus buttons for back, about, a phone
 * call and three external web pages. A compact player is attached to the main container. An
 * analytics session is opened in onStart and closed in onStop.
 */
package com.melvavik.demo.modules.account;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.player.CompactPlayer;

public class LegalActivity extends BaseActivity implements View.OnClickListener {

  /**
   * Hands the parsed URI to whichever installed app handles ACTION_VIEW for it.
   */
  private void openUrl(String url) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    startActivity(i);
  }

  private void openAbout() {
    // Finishing before starting About replaces this screen, so Back from About does not return
    // here.
    finish();
    Intent i = new Intent(LegalActivity.this, AboutActivity.class);
    startActivity(i);
  }

  private void callNumber() {
    final String dial = "tel:18005550100";
    // ACTION_CALL dials immediately without showing the dialer. It needs the CALL_PHONE
    // permission, or startActivity throws SecurityException, so without the grant callAction
    // gives ACTION_DIAL, which opens the dialer with the number.
    Intent callIntent = new Intent(callAction());
    callIntent.setData(Uri.parse(dial));
    startActivity(callIntent);
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public void onClick(View view) {
    if (view.getId() == R.id.btnBack) {
      onBackPressed();
    } else if (view.getId() == R.id.aboutButton) {
      openAbout();
    } else if (view.getId() == R.id.number_button) {
      callNumber();
    } else if (view.getId() == R.id.site_button) {
      openUrl("http://www.appmaker.example");
    } else if (view.getId() == R.id.fb_button) {
      openUrl("http://facebook.com/appmaker.example");
    } else if (view.getId() == R.id.tw_button) {
      openUrl("http://twitter.com/appmaker");
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.account_legal_layout);

    ((TextView) findViewById(R.id.aboutLegal)).setText(getString(R.string.legal_text,getString(R.string.church_name_full)));

    // Assigns the player field inherited from BaseActivity, attaching the compact player to
    // main_container.
    player = new CompactPlayer(this, R.id.main_container);

    findViewById(R.id.btnBack).setOnClickListener(this);
    findViewById(R.id.aboutButton).setOnClickListener(this);
    findViewById(R.id.number_button).setOnClickListener(this);
    findViewById(R.id.site_button).setOnClickListener(this);
    findViewById(R.id.fb_button).setOnClickListener(this);
    findViewById(R.id.tw_button).setOnClickListener(this);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Starting and ending the session in this pair of callbacks makes each visible period of the
    // screen one analytics session.
    FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
  }

  @Override
  protected void onStop() {
    super.onStop();
    FlurryAgent.onEndSession(this);
  }
}
