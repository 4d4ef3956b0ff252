/*
 * Builds ApiMethod request descriptions for the group endpoints, each combining the base URL from
 * ApiBase with a relative path, the device token and a parser that turns the response into model
 * objects. Nothing is sent here; callers get back a configured GET method and run it elsewhere.
 * The search builder adds only the filters the caller actually set.
 */
package com.melvavik.demo.api.remote;

import android.text.TextUtils;

import java.util.ArrayList;

import org.json.JSONArray;

public class GroupsApi extends ApiBase implements com.melvavik.demo.api.GroupsApi {

    /**
     * Marks "no filter" for the integer search arguments; any argument equal to it is left out of
     * the request.
     */
    public static final int NOT_DEFINED = -1;

    private static final String GET_CATEGORIES = "group/searchForm";
    private static final String GET_SEARCH_FORM = "group/searchForm";
    private static final String GET_SEARCH_RESULTS = "group/search";
    /**
     * Filled with String.format, so id 42 gives the path "group/42".
     */
    private static final String GET_GROUP = "group/%d";

    public GroupsApi(String url, String deviceToken) {
        super(url, deviceToken);
    }

    @Override
    public ApiMethod getCategories() {
        // Uses the same relative path as the search form request; only the parser differs, so the
        // response is read as a category list instead of a form.
        String urlPath = getUrl() + GroupsApi.GET_CATEGORIES;
        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());

        method.setResponseParser(new GroupsCategoriesParser());

        return method;

    }

    @Override
    public ApiMethod getGroup(int id) {
        String urlPath = getUrl() + String.format(GroupsApi.GET_GROUP, id);
        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());

        method.setResponseParser(new GroupsGroupParser());

        return method;
    }

    @Override
    public ApiMethod getSearchForm() {
        String urlPath = getUrl() + GroupsApi.GET_SEARCH_FORM;
        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());

        method.setResponseParser(new GroupsSearchFormParser());

        return method;
    }

    @Override
    public ApiMethod getSearchResult(int category, int age, int type, int zip,
                                     String name, String leader, ArrayList<String> keywords, int day,
                                     int childcare, double latitude, double longitude, String date) {
        String urlPath = getUrl() + GroupsApi.GET_SEARCH_RESULTS;
        ApiMethod method = new ApiMethod("GET", urlPath, getDeviceToken());

        if (category != NOT_DEFINED) {
            method.addParameter("focus", category);
        }

        if (age != NOT_DEFINED) {
            method.addParameter("age", age);
        }

        if (type != NOT_DEFINED) {
            method.addParameter("audience", type);
        }

        if (zip != NOT_DEFINED) {
            method.addParameter("zip", zip);
        }

        // TextUtils.isEmpty treats both null and "" as unset, so neither sends a name parameter.
        if (!TextUtils.isEmpty(name)) {
            method.addParameter("name", name);
        }

        if (!TextUtils.isEmpty(leader)) {
            method.addParameter("leader", leader);
        }

        // Keywords go out as one parameter holding a JSON array string, e.g. ["prayer","youth"]; a
        // null or empty list sends nothing.
        if (keywords != null && keywords.size() != 0) {
            JSONArray jsonArray = new JSONArray();
            for (String keyword : keywords) {
                jsonArray.put(keyword);
            }
            method.addParameter("keywords", jsonArray.toString());
        }

        if (day != NOT_DEFINED) {
            method.addParameter("day", day);
        }

        if (childcare != NOT_DEFINED) {
            method.addParameter("childcare", childcare);
        }

        // Coordinates use the same -1 marker as the integer filters, compared as doubles, so a
        // coordinate of exactly -1.0 is treated as unset.
        if (latitude != -1) {
            method.addParameter("latitude", latitude);
        }

        if (longitude != -1) {
            method.addParameter("longitude", longitude);
        }

        if (!TextUtils.isEmpty(date)) {
            method.addParameter("date", date);
        }

        method.setResponseParser(new GroupsGroupsParser());

        return method;
    }
}
