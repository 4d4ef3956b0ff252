/*
 * Requests user data from the "partner" endpoint of the app's secure server as a RoboSpice
 * background task. The call is signed with a SHA-1 over the device token, the secret key and the
 * current time in milliseconds. The token, the signature and the time are sent as form parameters
 * written into the request body. The status and concatenated body go into a ResultTaskWrapper
 * typed USER_INFO, and I/O failures are logged and leave the code at 0.
 */
package com.melvavik.demo.new_api.requests;

import android.util.Log;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.new_api.AcsUrlBuilder;
import com.melvavik.demo.new_api.results.ResultTaskWrapper;
import com.melvavik.demo.utils.HashUtils;
import com.octo.android.robospice.request.SpiceRequest;

import org.apache.io.IoUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class GetUserInfoSpaceRequest extends SpiceRequest<ResultTaskWrapper> {
    public GetUserInfoSpaceRequest(){
        super(ResultTaskWrapper.class);
    }

    @Override
    public ResultTaskWrapper loadDataFromNetwork() throws MalformedURLException {
        ResultTaskWrapper result = new ResultTaskWrapper();
        result.setType(ResultTaskWrapper.USER_INFO);
        // The string resource is joined directly to "partner", so it must end with a slash for
        // "partner" to be a separate path segment.
        URL url = new URL(MidrangeApp.getInstance().getString(R.string.server_url_secure)  + "partner");
        final String deviceToken = MidrangeApp.getInstance().getDeviceToken();
        final long time = System.currentTimeMillis();
        // Locale.US keeps %d in ASCII digits whatever the device locale. For example, token "abc",
        // key "k" and time 1000 sign the string "abck1000"; the same time value is sent as "t", so
        // the signed and sent timestamps match.
        final String signature = HashUtils.sha1(String.format(Locale.US, "%s%s%d",deviceToken,MidrangeApp.getInstance().getSecretKey(),time));
        final Map<String,String> params = new HashMap<String, String>(){{
            put("device_token", MidrangeApp.getInstance().getDeviceToken());
            put("signature", signature);
            put("t", time + "");
        }};

        String requestString = AcsUrlBuilder.createQueryStringForParameters(params);
        StringBuilder response = new StringBuilder();
        int responseCode = 0;
        HttpURLConnection con = null;
        DataOutputStream wr = null;
        BufferedReader in = null;
        try {
            con = (HttpURLConnection) url.openConnection();
            // Required before getOutputStream; without it that call throws ProtocolException.
            con.setDoOutput(true);
            con.setRequestMethod("GET");


            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            wr = new DataOutputStream(con.getOutputStream());
            // writeBytes keeps only the low byte of each char, so the query string must already be
            // ASCII.
            wr.writeBytes(requestString);
            wr.flush();
            wr.close();

            in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // Read after the body has arrived; error statuses never reach here because
            // getInputStream throws for them.
            responseCode = con.getResponseCode();

            Log.v(GetUserInfoSpaceRequest.class.getName(), "Sending 'GET' request to URL : " + url);
            Log.v(GetUserInfoSpaceRequest.class.getName(), "Post parameters : " + requestString);
            Log.v(GetUserInfoSpaceRequest.class.getName(), "Response Code : " + responseCode);
        } catch (IOException e) {
            Log.v(GetUserInfoSpaceRequest.class.getName(), "Connection ERROR");
            e.printStackTrace();
        } finally {
            // Streams left open by an exception partway through the request are passed to
            // closeQuietly here; after a normal run they were already closed.
            IoUtils.closeQuietly(wr);
            IoUtils.closeQuietly(in);
            if (con != null) {
                con.disconnect();
            }
        }
        // A code of 0 with an empty or partial body marks a failed exchange.
        result.setCode(responseCode);
        result.setResult(response);

        return result;
    }

}
