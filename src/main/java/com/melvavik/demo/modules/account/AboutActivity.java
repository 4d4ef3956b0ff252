/*
 * Static about screen whose buttons route through one onClick that switches on view id: open a web
 * page, compose an email, place a phone call, or move to the legal screen. onCreate wires the
 * listeners, hides the two social buttons, fills the version line, and styles the team line with
 * bold white spans. A Flurry analytics session is opened in onStart and closed in onStop.
 */
package com.melvavik.demo.modules.account;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.player.CompactPlayer;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private void openUrl(String url) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * ACTION_SENDTO with a mailto: URI restricts the handlers to email apps, and the chooser asks
     * the user to pick one every time. The recipient and subject come from the extras, and the
     * body starts empty.
     */
    private void sendRequestEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Request more Information");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        emailIntent.setData(Uri.parse("mailto:"));

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * Same as sendRequestEmail except for the subject line.
     */
    private void sendSuggestionEmail() {
        Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"info@company.example"});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "I have suggestion");
        emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
        emailIntent.setData(Uri.parse("mailto:"));

        startActivity(Intent.createChooser(emailIntent, "Send mail..."));
    }

    /**
     * ACTION_CALL places the call directly instead of opening the dialer, so the CALL_PHONE
     * permission is needed; without the grant callAction gives ACTION_DIAL.
     */
    private void callPhone() {
        Intent callIntent = new Intent(callAction());
        callIntent.setData(Uri.parse("tel:18005550100"));
        startActivity(callIntent);
    }

    /**
     * finish() comes first so this screen leaves the back stack; pressing back in the legal screen
     * does not return here.
     */
    private void openLegal() {
        finish();
        Intent intent = new Intent(AboutActivity.this, LegalActivity.class);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Every clickable view on this screen shares this handler; an unmatched id does nothing.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btnBack) {
            onBackPressed();
        } else if (v.getId() == R.id.legalButton) {
            openLegal();
        } else if (v.getId() == R.id.number_button) {
            callPhone();
        } else if (v.getId() == R.id.site_button) {
            openUrl("http://www.company.example");
        } else if (v.getId() == R.id.request_button) {
            sendRequestEmail();
        } else if (v.getId() == R.id.sugg_button) {
            sendSuggestionEmail();
        } else if (v.getId() == R.id.fb_button) {
            openUrl("http://facebook.com/companypage");
        } else if (v.getId() == R.id.tw_button) {
            openUrl("http://twitter.com/companypage");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_about_layout);

        // Assigns the inherited player field, bound to this activity and the main container view.
        player = new CompactPlayer(this, R.id.main_container);

        findViewById(R.id.btnBack).setOnClickListener(this);
        findViewById(R.id.legalButton).setOnClickListener(this);
        findViewById(R.id.number_button).setOnClickListener(this);
        findViewById(R.id.site_button).setOnClickListener(this);
        findViewById(R.id.request_button).setOnClickListener(this);
        findViewById(R.id.sugg_button).setOnClickListener(this);

        View fbButton = findViewById(R.id.fb_button);
        View twButton = findViewById(R.id.tw_button);

        fbButton.setVisibility(View.GONE);
        twButton.setVisibility(View.GONE);

        String church = getString(R.string.church_name_full);
        // The version string comes from the application object, reached through the singleton's
        // application context and cast to MidrangeApp.
        String version = ((MidrangeApp) MidrangeApp.getInstance().getApplicationContext()).getVersion();

        // The team string is formatted with the church name, which the span code below finds by
        // its text.
        String teamStr = getString(R.string.account_team, church);
        TextView versionTV = (TextView) findViewById(R.id.version);
        versionTV.setText(getString(R.string.account_version, version, church));

        // Finds the first occurrence only. The formatted string must contain the church name and
        // be at least 13 characters long, because indexOf gives -1 otherwise and the spans need
        // valid ranges.
        int churchNameStart = teamStr.indexOf(church);

        SpannableStringBuilder sb = new SpannableStringBuilder(teamStr);

        // Highlight the first 13 characters and the church name in bold white
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), 0, 13, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Example: if the church name starts at index 20 and is 10 characters long, the spans
        // cover characters 20 to 29, with the end index 30 exclusive.
        sb.setSpan(new ForegroundColorSpan(Color.WHITE), churchNameStart, churchNameStart + church.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new StyleSpan(Typeface.BOLD), churchNameStart, churchNameStart + church.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        TextView teamTV = (TextView) findViewById(R.id.team);
        teamTV.setText(sb);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        // The session key is read from resources; onStop ends the session, so the two calls stay
        // paired with the activity's start and stop.
        super.onStart();
        FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

}
