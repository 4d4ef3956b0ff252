/*
 * Fetches a single news item or a news listing through the news API, running each request
 * asynchronously with the caller's callbacks.
 */
package com.melvavik.demo.datasource;

import android.util.Log;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.NewsApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class NewsDataSource extends BaseDataSource {
    public void get(int id, OnSuccess success, OnFailure failure) {
        // The item id alone selects the request.
        ApiMethod method = getApi(NewsApi.class).getGetMethod(id);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    /**
     * category, offset and count are passed to getAllMethod as given.
     */
    public void getNews(String category, int offset, int count, OnSuccess success, OnFailure failure) {
        NewsApi newsApi = getApi(NewsApi.class);
        // Logs the simple class name of the API object at info level, resolving the API a second
        // time for the tag.
        Log.i(getApi(NewsApi.class).getClass().getSimpleName(), newsApi.getClass().getSimpleName());
        ApiMethod method = newsApi.getAllMethod(category, offset, count);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }
}
