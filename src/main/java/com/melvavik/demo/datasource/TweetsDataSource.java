/*
 * Fetches tweet data from the tweets API: account and feed lists, feeds, and tweets by query, user
 * name or search. Each method builds one request and hands the caller's callbacks straight to an
 * AsyncMethodInvoker, with no wrapping.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.TweetsApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class TweetsDataSource extends BaseDataSource {

    public void getAccountsList(final OnSuccess success, final OnFailure failure) {
        ApiMethod method = getApi(TweetsApi.class).getAccountsListMethod();
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    /**
     * query and offset are forwarded as given; this method pages by offset rather than by page
     * number.
     */
    public void getFeed(String query, int offset, final OnSuccess success, final OnFailure failure) {
        ApiMethod method = getApi(TweetsApi.class).getFeedMethod(query, offset);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    public void getFeedsList(final OnSuccess success, final OnFailure failure) {
        ApiMethod method = getApi(TweetsApi.class).getFeedsListMethod();
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    public void getTweets(String q, int page, final OnSuccess success, final OnFailure failure) {
        ApiMethod method = getApi(TweetsApi.class).getTweetsMethod(q, page);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    public void getTweetsByName(String name, int page, final OnSuccess success, final OnFailure failure) {
        // name goes into the by-user request unchanged.
        ApiMethod method = getApi(TweetsApi.class).getTweetsByUserMethod(name, page);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    public void getTweetsBySearch(String q, int page, final OnSuccess success, final OnFailure failure) {
       // Search results are always requested 20 at a time; callers choose only the page, not the
       // limit.
       int limit = 20;
        ApiMethod method = getApi(TweetsApi.class).getTweetsBySearchMethod(q, page  , limit);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }
}
