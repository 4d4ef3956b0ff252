/*
 * Shows one group's details: when a group_id extra is present and the device is online,
 * GroupLoaderTask posts a request, parses the JSON reply into the group field and fills the views
 * on the UI thread. When the group has an image, a second task reads an intermediate page to find
 * the image address and hands it to DownloadTask2 for the image view. onClick uses the loaded
 * group to open mail, the phone, directions or the website, and onStart/onStop bracket a Flurry
 * analytics session.
 */
package com.melvavik.demo.modules.groups;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.groups.Group;
import com.melvavik.demo.modules.groups.net.API;
import com.melvavik.demo.modules.groups.net.JsonParser;
import com.melvavik.demo.modules.groups.net.XmlWriter;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.Network;
import com.melvavik.demo.utils.download.DownloadTask2;
import com.melvavik.demo.widgets.NavigationBar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

public class CardActivity extends BaseActivity {
    /**
     * Null until GroupLoaderTask finishes; written on the background thread and read by
     * onPostExecute and onClick.
     */
    private Group group;
    private NavigationBar navigationBar;
    private WebView webView;

    /**
     * Handles the four action buttons by view id; every branch reads fields of the loaded group.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btnMail && group != null) {
            Intent i = new Intent(android.content.Intent.ACTION_SEND);
            i.setType("text/html");

            ArrayList<String> mailList = new ArrayList<String>();
            for (Group.Leader leader : this.group.leaders) {
                // Emails equal to the text "null" are skipped; when none remain no EXTRA_EMAIL is
                // added, so the message starts with no recipients.
                if (!"null".equals(leader.email)) mailList.add(leader.email);
            }
            if (!mailList.isEmpty()) {
                i.putExtra(Intent.EXTRA_EMAIL, mailList.toArray(new String[0]));
            }


            i.putExtra(Intent.EXTRA_SUBJECT, "Example Fellowship");
            i.putExtra(Intent.EXTRA_TEXT, "");
            startActivity(Intent.createChooser(i, getString(R.string.mail_caption)));
        }
        if (view.getId() == R.id.btnCall) {
            // ACTION_CALL places the call directly, unlike ACTION_DIAL, and needs the CALL_PHONE
            // grant; without it the dialer opens. The number may have been replaced by a leader's
            // digits in onPostExecute.
            startActivity(new Intent(callAction(), Uri.parse("tel:"+group.location.phone)));
        }
        if (view.getId() == R.id.btnDirection) {
            Intent intent = new Intent(CardActivity.this, MapActivity.class);
            intent.putExtra("targetLat", this.group.location.latitude);
            intent.putExtra("targetLng", this.group.location.longitude);
            startActivity(intent);
        }
        if (view.getId() == R.id.btnWebsite) {
            Intent intent = new Intent(CardActivity.this, WebViewActivity.class);
		    // The website opens inside the app's WebViewActivity under a fixed header.
		    intent.putExtra("url", this.group.website).putExtra("header", "Group Website");
		    startActivity(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_card);

        player = new CompactPlayer(this, R.id.main_container);

        navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
        navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //Description is html, so use webview
        webView = new WebView(this);
        ((LinearLayout) findViewById(R.id.txtDesc)).addView(webView);

        /** Webview settings */
        WebSettings webSettings = webView.getSettings();

        // No passwords or form data are saved and scripts are off, so the server's description
        // renders as static markup at a smaller text size without zoom.
        webSettings.setSavePassword(false);
        webSettings.setSaveFormData(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setTextSize(WebSettings.TextSize.SMALLER);
        webSettings.setSupportZoom(false);

        //Transparent background
        webView.setBackgroundColor(0x00000000);

        Intent i = getIntent();
        // Loading runs only with a group_id extra and a connection; in any other case a
        // no-connection dialog appears and the fields stay unfilled.
        if (i != null && i.hasExtra("group_id") && Network.isOnline(this)) {
            new GroupLoaderTask().execute(i.getIntExtra("group_id", 0));
        } else {
            new AlertDialog.Builder(this).setMessage(R.string.no_connection).create().show();
        }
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
        super.onStart();
        // Starts an analytics session keyed by the flurry_apikey string; onStop ends it, so the
        // pair spans the time the activity is visible.
        FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    private class GroupLoaderTask extends AsyncTask<Integer, Void, Void> {
        /**
         * Created in onPreExecute and dismissed first thing in onPostExecute, so it covers the
         * request and the parse.
         */
        private ProgressDialog progressDialog;

        @Override
        protected Void doInBackground(Integer... params) {
            // The id is appended as a query parameter, e.g. id 42 gives the server_url string
            // followed by group/group?id=42.
            String url = getString(R.string.server_url) + "group/group?id=" + params[0];
            // The POST body is an XML request carrying the app's device token; the reply is parsed
            // as JSON into group, which onPostExecute then reads on the UI thread.
            String response = API.postData(url, XmlWriter.createRequest(((MidrangeApp)getApplicationContext()).getDeviceToken(), null));
            group = JsonParser.parseGroup(response);
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(CardActivity.this);
            progressDialog.setIndeterminate(true);
            progressDialog.setMessage(getString(R.string.async_task_msg));
            progressDialog.show();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

            progressDialog.dismiss();

            ((NavigationBar) findViewById(R.id.navigation_bar)).setTitle(group.title);

            //Load description to webview as html with style
            String description_html = "<body style=\"color:#bdbdbd\">"+group.description+"</body>";
            webView.loadDataWithBaseURL(null, description_html, "text/html", "utf-8", null);

            if (group.image != null && !group.image.equals("null")) {
            }

            // Leaders are joined into one text block: full name, then email and phone when not
            // "null", each on its own line, with a blank line between leaders but not after the
            // last. Leader A with email a and leader B with neither give "A\na\n\nB\n".
            StringBuilder leaderName = new StringBuilder();
            Group.Leader leader;
            for(int i=0; i<group.leaders.size(); i++) {
            	leader = group.leaders.get(i);
            	leaderName.append(leader.getFullName()).append("\n");
            	if (!"null".equals(leader.email)) {
            		leaderName.append(leader.email).append("\n");
            	}
            	if (!"null".equals(leader.phone)) {
            		leaderName.append(leader.phone).append("\n");
            	}
            	if (i < group.leaders.size()-1) {
            		leaderName.append("\n");
            	}
            }

            if (!group.image.equals("null")) {
                // The image address is first resolved from an intermediate page. The device token
                // comes from preferences.
                StringBuilder urlBuilder = new StringBuilder(getString(R.string.server_url) + "images?id=");
                urlBuilder.append(group.image).append("&device_token=")
                .append(((MidrangeApp) getApplicationContext()).getDeviceToken());
                // Copied to a final local so the anonymous task can capture it.
                final String resolveTarget = urlBuilder.toString();
                // The address is resolved off the UI thread; onPostExecute then starts
                // DownloadTask2 for the imgDesc view, naming the file after the image id plus
                // ".png". If resolving failed, the address passed on is an empty string.
                new AsyncTask<Void, Void, String>() {
                    @Override
                    protected String doInBackground(Void... params) {
                        return resolveUrl(resolveTarget);
                    }

                    @Override
                    protected void onPostExecute(String imageUrl) {
                        new DownloadTask2(CardActivity.this, (ImageView)findViewById(R.id.imgDesc), group.image + ".png").execute(imageUrl);
                    }
                }.execute();
                // The image view is made visible right away, before the resolve and download tasks
                // finish.
                findViewById(R.id.imgDesc).setVisibility(View.VISIBLE);
            }

            ((TextView)findViewById(R.id.leaderName)).setText(leaderName.toString());
            ((TextView)findViewById(R.id.leaderMail)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.leaderPhone)).setVisibility(View.GONE);
            ((TextView)findViewById(R.id.dayTime)).setText(group.getDayTime());
            ((TextView) findViewById(R.id.frequency)).setText(group.frequency);
            ((TextView)findViewById(R.id.meetingDates)).setText(group.getMeetingDates());
            ((TextView)findViewById(R.id.locationName)).setText(group.location.name);
            ((TextView)findViewById(R.id.locationStreet)).setText(group.location.street);
            // Only the literal "null" hides the additional address line; any other value is set as
            // its text.
            if ("null".equals(group.location.additional)) {
                ((TextView)findViewById(R.id.locationAdditional)).setVisibility(View.GONE);
            } else {
                ((TextView)findViewById(R.id.locationAdditional)).setText(group.location.additional);
            }
            ((TextView)findViewById(R.id.locationCity)).setText(group.location.getCityStateZip());
            ((TextView)findViewById(R.id.locationPhone)).setText(group.location.phone);
            ((TextView) findViewById(R.id.age)).setText(group.age);
            ((TextView) findViewById(R.id.childrens)).setText(group.childcare);
            // Focus names are joined with ", " and the trailing separator is cut by two
            // characters, so focuses A and B give "A, B"; no focuses leave the text empty.
            StringBuilder stringBuilder = new StringBuilder();
            for(Group.Focus f : group.focuses) {
                stringBuilder.append(f.focus);
                stringBuilder.append(", ");
            }
            if (stringBuilder.length() > 0) {
                stringBuilder.setLength(stringBuilder.length() - 2);
            }
            ((TextView) findViewById(R.id.focus)).setText(stringBuilder.toString());

            // The website button is dimmed to alpha 90 of 255 and disabled when the website is
            // empty, "null" or "false".
            if ((group.website.length() == 0) || (group.website.equals("null")) || (group.website.equals("false")) || (group.website.equals(null))) {
                ((ImageButton) findViewById(R.id.btnWebsite)).setAlpha(90);
                ((ImageButton) findViewById(R.id.btnWebsite)).setEnabled(false);
            }

            // Without a usable location phone, the first leader phone that is not "null", "false"
            // or empty is stripped to digits, e.g. "(12) 345-678" becomes "12345678", and stored
            // in location.phone for the call button; the locationPhone text was set above and
            // keeps the original value. If no leader has one, btnCall is disabled.
            if ((group.location.phone.length() == 0) || (group.location.phone.equals("null")) || (group.location.phone.equals("false"))) {
                boolean disable = true;
                for (int i=0; i < group.leaders.size(); i++) {
                    if ((!group.leaders.get(i).phone.equals("null")) && (!group.leaders.get(i).phone.equals("false")) && (group.leaders.get(i).phone.length() != 0)) {
                        group.location.phone = group.leaders.get(i).phone.replaceAll("[^0-9]", "");
                        disable = false;
                        break;
                    }
                }
                if (disable) {
                    ((Button) findViewById(R.id.btnCall)).setEnabled(false);
                }
            }
        }
        /**
         * Reads the page at the given url and extracts the target url from it
         * @param urlToResolve
         * 		url of the page that points to the image
         * @return
         * 		the url taken from the last line read, or an empty string
         */
        private String resolveUrl(String urlToResolve){
	    	// Stays empty when the request throws or returns no lines, and that empty string is
	    	// what the caller passes on.
	    	String finalUrl = "";
	    	BufferedReader in = null;
	        try {
				URL inputUrl = new URL(urlToResolve);
				URLConnection ucon = inputUrl.openConnection();
				in = new BufferedReader(new InputStreamReader(ucon.getInputStream()));
				String inputLine;
				// Every line is rewritten and overwrites finalUrl, so the result comes from the
				// last line read. The first pattern greedily drops everything through the last
				// "url=", the second drops from a quote onward: a line ending ...url=IMG"> yields
				// IMG. A line without "url=" passes the first step unchanged.
				while ((inputLine = in.readLine()) != null) {
					inputLine = inputLine.replaceAll(".+url=", "");
					finalUrl = inputLine.replaceAll("\".+$", "");
				}
	        }
	        catch (Exception e) {
	            e.printStackTrace();
	        }
	        finally {
	            if (in != null) {
	                try {
	                    in.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                }
	            }
	        }
	        return finalUrl;
	    }
    }

}
