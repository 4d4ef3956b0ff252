/*
 * Holds the fixed request paths and builds form-style query strings from parameter maps.
 */
package com.melvavik.demo.new_api;

import android.util.Log;

import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class AcsUrlBuilder {
    public static final String SITENUMBER = "YOUR_SITE_NUMBER";
    /**
     * Both request paths are built when the class loads from the same site segment, so changing it
     * changes both.
     */
    public static final String AUTH_REQUEST = "https://secure.accessacs.com/api_accessacs_mobile/v2/"+SITENUMBER+"/account";
    public static final String LIST_INDIVIDUALS_REQUEST = "https://secure.accessacs.com/api_accessacs_mobile/v2/"+SITENUMBER+"/individuals";

    /**
     * A null map gives an empty string. Pairs follow the map's key iteration order, and only
     * values are URL-encoded. For example, a single entry key a, value x y produces a=x+y.
     */
    public static String createQueryStringForParameters(Map<String, String> parameters) {

        StringBuilder urlBuilder = new StringBuilder();
        if (parameters != null) {
            boolean firstParam = true;

            Set<String> keys = parameters.keySet();
            for (String paramName : keys) {
                if (!firstParam) {
                    urlBuilder.append('&');
                }
                urlBuilder.append(paramName)
                        .append('=')
                        .append(URLEncoder.encode(parameters.get(paramName)));
                firstParam = false;

            }
        }
        Log.v("UrlBuilder", urlBuilder.toString());
        return urlBuilder.toString();
    }
}
