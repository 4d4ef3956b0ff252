/*
 * Exchanges a token for partner data in a RoboSpice background request. It GETs the
 * PartnerSettings token URL with the constructor's token substituted in, and returns the status
 * and body in a ResultTaskWrapper. Non-prod environments add a Basic Authorization header from the
 * configured login and password. I/O errors are logged and leave the code at 0.
 */
package com.melvavik.demo.new_api.requests;

import android.util.Base64;
import android.util.Log;

import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.PartnerSettings;
import com.melvavik.demo.new_api.results.ResultTaskWrapper;
import com.octo.android.robospice.request.SpiceRequest;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetPartnerTokenSpaceRequest extends SpiceRequest<ResultTaskWrapper> {
    /**
     * Set once by the constructor and read only when the URL is built.
     */
    private String token;
    public GetPartnerTokenSpaceRequest(String token){
        super(ResultTaskWrapper.class);
        this.token = token;
    }

    @Override
    public ResultTaskWrapper loadDataFromNetwork() throws MalformedURLException {
        ResultTaskWrapper result = new ResultTaskWrapper();
        result.setType(ResultTaskWrapper.GET_PARTNER_TOKEN);
        PartnerSettings settings = ((PartnerSettings) SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.PARTNER).getItemSetting());
        // Every "%ld" in the template becomes the token as given, so ".../token/%ld" with "77"
        // gives ".../token/77". A null token makes replace throw NullPointerException.
        URL url = new URL(settings.getApiTokenUrl().replace("%ld",token));
        StringBuilder response = new StringBuilder();
        int responseCode = 0;
        HttpURLConnection con = null;
        try {
            con = (HttpURLConnection) url.openConnection();

            con.setRequestMethod("GET");

            // Credentials are sent only when env is not exactly "prod"; a null env throws
            // NullPointerException.
            if(!settings.getEnv().equals("prod")) {
                String userPass = settings.getBasicAuthLogin() + ":" + settings.getBasicAuthPassword();
                // NO_WRAP keeps a trailing newline out of the header.
                String basicAuth = "Basic " + new String(Base64.encode(userPass.getBytes(),Base64.NO_WRAP));
                con.setRequestProperty("Authorization",basicAuth);
            }

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");


            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;

            try {
                // Lines are joined with no separator between them.
                while ((inputLine = in.readLine()) != null) {
                    response.append(inputLine);
                }
            } finally {
                in.close();
            }
            // Reached only when the body was read; 4xx and 5xx responses make getInputStream throw
            // first, so the code stays 0.
            responseCode = con.getResponseCode();

            Log.v(GetPartnerTokenSpaceRequest.class.getName(), "Sending 'GET' request to URL : " + url);
            Log.v(GetPartnerTokenSpaceRequest.class.getName(), "Response Code : " + responseCode);
        } catch (IOException e) {
            Log.v(GetPartnerTokenSpaceRequest.class.getName(), "Connection ERROR");
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        // A failed exchange leaves code 0, with an empty body or only the lines read before the
        // exception.
        result.setCode(responseCode);
        result.setResult(response);

        return result;
    }
}
