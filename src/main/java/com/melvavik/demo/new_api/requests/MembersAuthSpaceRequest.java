/*
 * Fetches the account resource of a fixed HTTPS API as a RoboSpice background request, using the
 * Basic credentials from AuthUtils. The request carries a Sitenumber header, writes an empty form
 * body, and returns the status and concatenated response in a ResultTaskWrapper typed AUTH. I/O
 * failures are logged and swallowed, leaving the code at 0.
 */
package com.melvavik.demo.new_api.requests;

import android.util.Log;

import com.melvavik.demo.new_api.AcsUrlBuilder;
import com.melvavik.demo.new_api.results.ResultTaskWrapper;
import com.melvavik.demo.utils.AuthUtils;
import com.octo.android.robospice.request.SpiceRequest;

import org.apache.io.IoUtils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class MembersAuthSpaceRequest extends SpiceRequest<ResultTaskWrapper> {
    public MembersAuthSpaceRequest(){
        super(ResultTaskWrapper.class);
    }

    @Override
    public ResultTaskWrapper loadDataFromNetwork() throws MalformedURLException {
        ResultTaskWrapper result = new ResultTaskWrapper();
        result.setType(ResultTaskWrapper.AUTH);
        // The same site number appears in this path and in the Sitenumber header below.
        URL url = new URL("https://secure.accessacs.com/api_accessacs_mobile/v2/90112/account");
        // The map is empty, so the body written below is whatever the builder produces for no
        // parameters.
        final Map<String,String> params = new HashMap<String, String>(){{
        }};

        String requestString = AcsUrlBuilder.createQueryStringForParameters(params);
        StringBuilder response = new StringBuilder();
        int responseCode = 0;
        HttpsURLConnection con = null;
        DataOutputStream wr = null;
        BufferedReader in = null;
        try {
            con = (HttpsURLConnection) url.openConnection();
            // The verifier only delegates to the platform default, so host checks behave as they
            // would with no custom verifier.
            con.setHostnameVerifier(new HostnameVerifier()
            {
                public boolean verify(String s, SSLSession sslSession)
                {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            }) ;
            // Needed for getOutputStream; without it that call throws ProtocolException.
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            // The value is taken as-is from AuthUtils.getBasicAuth; nothing here adds a scheme
            // prefix.
            con.setRequestProperty("Authorization", AuthUtils.getBasicAuth());
            con.setRequestProperty("Sitenumber", "90112");

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            wr = new DataOutputStream(con.getOutputStream());
            // writeBytes sends only the low byte of each char.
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
            // Set only when the body was read in full; error statuses make getInputStream throw
            // first, leaving 0.
            responseCode = con.getResponseCode();

            Log.v(MembersAuthSpaceRequest.class.getName(), "Sending 'GET' request to URL : " + url);
            Log.v(MembersAuthSpaceRequest.class.getName(), "Post parameters : " + requestString);
            Log.v(MembersAuthSpaceRequest.class.getName(), "Response Code : " + responseCode);
        } catch (IOException e) {
            Log.v(MembersAuthSpaceRequest.class.getName(), "Connection ERROR");
            e.printStackTrace();
        } finally {
            // Streams an exception left open are handed to closeQuietly; after a normal run both
            // were already closed.
            IoUtils.closeQuietly(wr);
            IoUtils.closeQuietly(in);
            if (con != null) {
                con.disconnect();
            }
        }
        result.setCode(responseCode);
        result.setResult(response);

        return result;
    }

}
