/*
 * Fetches partner user data with an HTTP GET as a RoboSpice background request, and puts the HTTP
 * status and body into a ResultTaskWrapper. The endpoint comes from the PARTNER menu item's
 * PartnerSettings, with the current username substituted in. Outside the prod environment, a Basic
 * Authorization header is built from the login and password in those settings. I/O failures are
 * logged and swallowed, leaving the code at 0.
 */
package com.melvavik.demo.new_api.requests;

import android.util.Base64;
import android.util.Log;

import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.PartnerSettings;
import com.melvavik.demo.new_api.results.ResultTaskWrapper;
import com.melvavik.demo.utils.AuthUtils;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetPartnerInfoSpaceRequest extends SpiceRequest<ResultTaskWrapper> {
    public GetPartnerInfoSpaceRequest(){
        // Tells RoboSpice which result class this request produces.
        super(ResultTaskWrapper.class);
    }

    @Override
    public ResultTaskWrapper loadDataFromNetwork() throws MalformedURLException {
        ResultTaskWrapper result = new ResultTaskWrapper();
        result.setType(ResultTaskWrapper.GET_PARTNER_INFO);
        // The cast assumes the PARTNER item carries PartnerSettings; any other setting type throws
        // ClassCastException out of this method, because nothing here catches it.
        PartnerSettings settings = ((PartnerSettings) SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.PARTNER).getItemSetting());
        // replace swaps every "%@" for the username, so a template ending "/users/%@" with
        // username "u1" gives "/users/u1". A malformed URL throws MalformedURLException here,
        // before the try, so it reaches RoboSpice rather than the catch below.
        URL url = new URL(settings.getApiUserUrl().replace("%@",AuthUtils.getUsername()));
        StringBuilder response = new StringBuilder();
        // Stays 0 unless the body was read in full; the standard HttpURLConnection throws from
        // getInputStream on 4xx and 5xx statuses, so those also come back as 0.
        int responseCode = 0;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");

            // Any env other than exactly "prod" gets Basic credentials; a null env throws
            // NullPointerException, which is not caught.
            if(!settings.getEnv().equals("prod")) {
                String userPass = settings.getBasicAuthLogin() + ":" + settings.getBasicAuthPassword();
                // NO_WRAP stops Base64 from appending a line break, which would corrupt the header
                // value.
                String basicAuth = "Basic " + new String(Base64.encode(userPass.getBytes(),Base64.NO_WRAP));
                con.setRequestProperty("Authorization",basicAuth);
            }

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;

            try {
                // readLine drops line terminators, so a body "a\nb" is stored as "ab".
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            } finally {
                in.close();
            }
            responseCode = con.getResponseCode();

            Log.v(GetPartnerInfoSpaceRequest.class.getName(), "Sending 'GET' request to URL : " + url);
            Log.v(GetPartnerInfoSpaceRequest.class.getName(), "Response Code : " + responseCode);
        } catch (IOException e) {
            Log.v(GetPartnerInfoSpaceRequest.class.getName(), "Connection ERROR");
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        // After a failed read, the body may be empty or hold the lines appended before the
        // exception.
        result.setCode(responseCode);
        result.setResult(response);

        return result;
    }

}
