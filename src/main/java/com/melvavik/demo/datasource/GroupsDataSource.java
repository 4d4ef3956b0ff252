/*
 * Wraps the group requests: categories, a single group by id, the search form, and a filtered
 * search. Each is built from GroupsApi and run asynchronously with the caller's callbacks.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.GroupsApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;

public class GroupsDataSource extends BaseDataSource {
    public void getCategories(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GroupsApi.class).getCategories();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    public void getGroup(int id, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GroupsApi.class).getGroup(id);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    public void getSearchForm(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GroupsApi.class).getSearchForm();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * The twelve filters are forwarded positionally to getSearchResult. Most are int or String, so
     * swapping two still compiles; keep the order matched to the API. lat and lng are boxed Double
     * values and so may be null.
     */
    public void getSearchResults(int categoryId, int age, int type, int zip, String name, String leader, ArrayList<String> keywords, int day, int childcare, Double lat, Double lng, String date, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GroupsApi.class).getSearchResult(categoryId, age, type, zip, name, leader, keywords, day, childcare, lat, lng, date);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
