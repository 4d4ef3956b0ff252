/*
 * Searches member records page by page in a RoboSpice background request to the individuals
 * endpoint of a fixed HTTPS API. The query, page index and page size are written as form
 * parameters in the request body. The headers carry the AuthUtils Basic credentials and a
 * Sitenumber. The status, and the body as a String, come back in a ResultTaskWrapper typed LIST,
 * and I/O failures are logged and leave the code at 0.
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

public class MembersListIndividualsSpaceRequest extends SpiceRequest<ResultTaskWrapper> {
    /**
     * The search text; an empty value is turned into "%" when the request runs.
     */
    private String query = "";
    /**
     * pageIndex and pageSize are kept as strings and are not parsed or range-checked here.
     */
    private String pageIndex = "";
    private String pageSize = "";

    public MembersListIndividualsSpaceRequest(String query, String pageIndex, String pageSize){
        super(ResultTaskWrapper.class);
        this.query = query;
        this.pageIndex = pageIndex;
        this.pageSize = pageSize;
    }

    @Override
    public ResultTaskWrapper loadDataFromNetwork() throws MalformedURLException {
        ResultTaskWrapper result = new ResultTaskWrapper();
        result.setType(ResultTaskWrapper.LIST);
        URL url = new URL("https://secure.accessacs.com/api_accessacs_mobile/v2/90112/individuals");
        // An empty query is replaced by "%" on the field itself, so the instance keeps "%" if it
        // runs again. A null query throws NullPointerException here.
        if(query.length() == 0){
            query = "%";
        }
        // For example, query "abc", pageIndex "0" and pageSize "20" put q=abc, pageIndex=0 and
        // pageSize=20 into the map. The double-brace form creates an anonymous HashMap subclass
        // that reads the fields when it is built.
        final Map<String,String> params = new HashMap<String, String>(){{
            put("q",query);
            put("pageIndex",pageIndex);
            put("pageSize",pageSize);
        }};

        String requestString = AcsUrlBuilder.createQueryStringForParameters(params);
        StringBuilder response = new StringBuilder();
        int responseCode = 0;
        HttpsURLConnection con = null;
        try {
            con = (HttpsURLConnection) url.openConnection();
            // Delegating to the platform default leaves hostname checks unchanged.
            con.setHostnameVerifier(new HostnameVerifier()
            {
                public boolean verify(String s, SSLSession sslSession)
                {
                    return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
                }
            }) ;
            // Enables the body write; getOutputStream throws ProtocolException without it.
            con.setDoOutput(true);
            con.setRequestMethod("GET");
            con.setRequestProperty("Authorization", AuthUtils.getBasicAuth());
            con.setRequestProperty("Sitenumber", "90112");

            con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

            DataOutputStream wr = new DataOutputStream(con.getOutputStream());
            // The parameters go in the body, not the URL; writeBytes sends the low byte of each
            // char, so the encoded string must be ASCII.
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
            // The status is recorded only once the body has been read; HTTP errors throw from
            // getInputStream and leave 0.
            responseCode = con.getResponseCode();

            Log.v(MembersListIndividualsSpaceRequest.class.getName(), "Sending 'GET' request to URL : " + url);
            Log.v(MembersListIndividualsSpaceRequest.class.getName(), "Post parameters : " + requestString);
            Log.v(MembersListIndividualsSpaceRequest.class.getName(), "Response Code : " + responseCode);
        } catch (IOException e) {
            Log.v(MembersListIndividualsSpaceRequest.class.getName(), "Connection ERROR");
            e.printStackTrace();
        } finally {
            if (con != null) {
                con.disconnect();
            }
        }
        // After an exception, the body holds whatever lines were appended before it.
        result.setCode(responseCode);
        result.setResult(response.toString());

        return result;
    }

}
