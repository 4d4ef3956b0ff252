/*
 * Decides whether to send the user to a partner sign-in web page or a thanks screen, or to leave
 * them on this description screen. onCreate shows a loading dialog. For a logged-in user it either
 * jumps to PartnerThanksActivity when the partner flag is already set, or fetches user info when
 * no user id is stored and then partner info. All three requests run through the shared
 * spiceManager and report to one RequestResultListener, which branches on the wrapper type,
 * updates AuthUtils and chains the next request. The OK button requests a partner token when
 * logged in, or opens the configured login URL when logged out.
 */
package com.melvavik.demo.modules.partner;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.PartnerSettings;
import com.melvavik.demo.modules.news.WebViewActivity;
import com.melvavik.demo.new_api.requests.GetPartnerInfoSpaceRequest;
import com.melvavik.demo.new_api.requests.GetPartnerTokenSpaceRequest;
import com.melvavik.demo.new_api.requests.GetUserInfoSpaceRequest;
import com.melvavik.demo.new_api.results.ResultTaskWrapper;
import com.melvavik.demo.new_api.services.MidrangeSpiceService;
import com.melvavik.demo.utils.AuthUtils;
import com.melvavik.demo.widgets.JustifiedTextView;
import com.melvavik.demo.widgets.NavigationBar;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PartnerWithUsActivity extends BaseActivity {
    private static final String TAG = PartnerWithUsActivity.class.getName();
    private Button okButton;
    /**
     * One manager per activity instance, backed by MidrangeSpiceService; it is started in onStart
     * and told to stop in onStop.
     */
    private SpiceManager spiceManager = new SpiceManager(MidrangeSpiceService.class);
    /**
     * Shared by every request, so handleResult routes each result by the wrapper type rather than
     * by listener.
     */
    private RequestResultListener resultListener = new RequestResultListener();
    /**
     * Shown in onCreate and dismissed by whichever branch ends the loading, including any request
     * failure.
     */
    ProgressDialog loadingDialog;
    /**
     * Runs for a logged-in user with an empty stored user id; its USER_INFO result stores the id
     * and then calls loadPartnerInfo.
     */
    private void loadUserInfo() {
        GetUserInfoSpaceRequest request = new GetUserInfoSpaceRequest();
        spiceManager.execute(request, resultListener);
    }

    /**
     * Sends the stored user id; the GET_PARTNER_TOKEN result is turned into the sign-in URL opened
     * in WebViewActivity.
     */
    private void loadPartnerToken() {
        GetPartnerTokenSpaceRequest request = new GetPartnerTokenSpaceRequest(AuthUtils.getUserId());
        spiceManager.execute(request, resultListener);
    }

    /**
     * Its GET_PARTNER_INFO result decides between the thanks screen and staying on this one.
     */
    private void loadPartnerInfo() {
        GetPartnerInfoSpaceRequest request = new GetPartnerInfoSpaceRequest();
        spiceManager.execute(request, resultListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_partner_with_us);
        NavigationBar navBar= (NavigationBar)findViewById(R.id.navbar);
        navBar.setMenuButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        navBar.getMenuButton().showLinePosition(1);
        navBar.setTitle("Partner");
        okButton=(Button) findViewById(R.id.btn_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A logged-in user needs a fresh token first. A logged-out user is sent to the
                // login URL from the partner menu settings, and this screen is finished so back
                // does not land on it.
                if (AuthUtils.isLoggedIn()) {
                    loadPartnerToken();
                }else{
                    Intent intent2 = new Intent(PartnerWithUsActivity.this, WebViewActivity.class);
                    // The cast requires the PARTNER menu item's setting object to be a
                    // PartnerSettings.
                    intent2.putExtra("url", ((PartnerSettings)SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.PARTNER).getItemSetting()).getLoginUrl());
                    startActivity(intent2);
                    finish();
                }

            }
        });
        JustifiedTextView textView=(JustifiedTextView)findViewById(R.id.description);
        textView.setText(R.string.parter_with_us_description);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(getResources().getColor(R.color.white));
        textView.setAlignment(Paint.Align.LEFT);
        // Shown before the checks, so each path below either dismisses it at once or leaves it up
        // until a request result or failure dismisses it.
        loadingDialog = ProgressDialog.show(this, this.getString(R.string.loading), "", true);
        // Four cases. Logged in with a non-empty id and the partner flag set goes straight to the
        // thanks screen. Logged in with an id but no flag asks the server. Logged in with an empty
        // id fetches user info first. Logged out only drops the dialog and waits for OK.
        if(AuthUtils.isLoggedIn()) {
            if (AuthUtils.getUserId().length()>0) {
                if(AuthUtils.isPartner()){
                    loadingDialog.dismiss();
                    Intent intent = new Intent(PartnerWithUsActivity.this, PartnerThanksActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    loadPartnerInfo();
                }
            }else{
                loadUserInfo();
            }
        }else{
            loadingDialog.dismiss();
        }

    }

    @Override
    protected void onStart() {
        // Paired with shouldStop in onStop, so the manager is started only between the activity's
        // start and stop.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }


    /**
     * One listener serves all three requests, and the wrapper type tells them apart.
     */
    private final class RequestResultListener implements RequestListener {
        @Override
        public void onRequestFailure(SpiceException exception) {
            // A failed request only logs and drops the dialog, leaving the user here to press OK
            // again.
            Log.i(TAG, "Error: " + exception.getMessage());
            loadingDialog.dismiss();
        }

        @Override
        public void onRequestSuccess(Object o) {
            // The cast requires every request used by this activity to deliver a
            // ResultTaskWrapper.
            handleResult((ResultTaskWrapper) o);
        }

        private void handleResult(ResultTaskWrapper wrapper) {
            // Each response body arrives as a StringBuilder holding raw JSON text.
            StringBuilder result = (StringBuilder) wrapper.getResult();

            if (wrapper.getType() == ResultTaskWrapper.GET_PARTNER_INFO) {
                Log.d(TAG, "onRequestSuccess() returned: " + result.toString());
                try {
                    // The partner info body is a JSON array, and only the first object's partner
                    // boolean is read. An empty array or a missing key throws JSONException and
                    // ends in the error toast.
                    JSONArray json = new JSONArray(result.toString());
                    boolean partner=json.getJSONObject(0).getBoolean("partner");
                    if(partner){
                        // Caches the flag, so the next onCreate skips the request and opens the
                        // thanks screen directly.
                        AuthUtils.setPartner(true);
                        loadingDialog.dismiss();
                        Intent intent = new Intent(PartnerWithUsActivity.this, PartnerThanksActivity.class);
                        startActivity(intent);
                        finish();
                    }else{
                        loadingDialog.dismiss();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PartnerWithUsActivity.this,R.string.error_title, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            }else if (wrapper.getType() == ResultTaskWrapper.GET_PARTNER_TOKEN) {
                // The response carries a login token, so its content is not logged
                Log.d(TAG, "onRequestSuccess() returned token response");
                Intent intent = new Intent(PartnerWithUsActivity.this, WebViewActivity.class);
                try {
                    // The token becomes a path segment between a fixed prefix and a fixed
                    // destination query. A body without a token key throws and shows the error
                    // toast instead of opening the page.
                    String url="https://sso.partner-portal.example/login/token/"+new JSONObject(result.toString()).getString("token")+"?destination=aHR0cDovL3Nzby5rY20ub3JnL3JlZ2lzdGVyL2RldGFpbHM/Zmxvdz1wYXJ0bmVy";
                    Log.d(TAG, "onRequestSuccess() url built");
                    intent.putExtra("url", url);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("title", "Partner");
                    startActivity(intent);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PartnerWithUsActivity.this,R.string.error_title, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            }else if (wrapper.getType() == ResultTaskWrapper.USER_INFO) {
                Log.d(TAG, "onRequestSuccess() returned: " + result.toString());
                try {
                    // Stores external_user_id as the user id before fetching partner info, so a
                    // later loadPartnerToken sends it.
                    AuthUtils.setUserId(new JSONObject(result.toString()).getString("external_user_id"));
                    loadPartnerInfo();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PartnerWithUsActivity.this,R.string.error_title, Toast.LENGTH_SHORT).show();
                    loadingDialog.dismiss();
                }
            }
        }
    }

}
