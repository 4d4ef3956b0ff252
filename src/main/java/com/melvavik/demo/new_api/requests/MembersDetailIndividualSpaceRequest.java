/*
 * Loads one member record by id from the individuals endpoint of a fixed HTTPS API in a RoboSpice
 * background task. It sends the AuthUtils Basic header and a Sitenumber header and writes an empty
 * form body. It stores the status, and the body as a String, in a ResultTaskWrapper typed DETAIL.
 * Errors during the exchange are logged and leave the code at 0.
 */
package com.melvavik.demo.new_api.requests;

import android.util.Log;

import com.melvavik.demo.new_api.AcsUrlBuilder;
import com.melvavik.demo.new_api.results.ResultTaskWrapper;
import com.melvavik.demo.utils.AuthUtils;
import com.octo.android.robospice.request.SpiceRequest;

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

public class MembersDetailIndividualSpaceRequest extends SpiceRequest<ResultTaskWrapper> {
    /**
     * Defaults to empty, but the constructor always overwrites it; a null argument reaches the URL
     * as the text "null".
     */
    private String individualId = "";

    public MembersDetailIndividualSpaceRequest(String individualId){
        super(ResultTaskWrapper.class);
        this.individualId = individualId;
    }

    @Override
    public ResultTaskWrapper loadDataFromNetwork() throws MalformedURLException {
        ResultTaskWrapper result = new ResultTaskWrapper();
        result.setType(ResultTaskWrapper.DETAIL);
        // The id is appended without encoding, so "42" gives ".../individuals/42", while an id
        // containing "/" or "?" changes the path or starts a query.
        URL url = new URL("https://secure.accessacs.com/api_accessacs_mobile/v2/90112/individuals/" + individualId);
        // There are no parameters, so the body carries only what the builder yields for an empty
        // map.
        final Map<String,String> params = new HashMap<String, String>(){{

        }};

        String requestString = AcsUrlBuilder.createQueryStringForParameters(params);
        StringBuilder response = new StringBuilder();
        int responseCode = 0;
        HttpsURLConnection con = null;
        try {
            con = (HttpsURLConnection) url.openConnection();
            // Delegates to the default verifier, so hostname checks are unchanged.
            con.setHostnameVerifier(new HostnameVerifier()
            {
                public boolean verify(String s, SSLSession sslSession)
                {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            }) ;
            // getOutputStream below throws ProtocolException unless output is enabled.
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            con.setRequestProperty("Authorization", AuthUtils.getBasicAuth());
            con.setRequestProperty("Sitenumber", "90112");

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            // writeBytes sends the low byte of each char, so the request string must be ASCII.
            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            wr.writeBytes(requestString);
            wr.flush();
            wr.close();

            BufferedReader in = new BufferedReader(
                    new InputStreamReader(con.getInputStream()));
            String inputLine;

            while ((inputLine = in.readLine()) != null) {
                response.append(inputLine);
            }
            in.close();
            // Error statuses never reach here, since getInputStream throws for them and the code
            // stays 0.
            responseCode = con.getResponseCode();

            Log.v(MembersDetailIndividualSpaceRequest.class.getName(), "Sending 'GET' request to URL : " + url);
            Log.v(MembersDetailIndividualSpaceRequest.class.getName(), "Post parameters : " + requestString);
            Log.v(MembersDetailIndividualSpaceRequest.class.getName(), "Response Code : " + responseCode);
        } catch (IOException e) {
            Log.v(MembersDetailIndividualSpaceRequest.class.getName(), "Connection ERROR");
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        result.setCode(responseCode);
        // Unlike the partner requests, the body is passed as a String rather than as the
        // StringBuilder.
        result.setResult(response.toString());

        return result;
    }

}
