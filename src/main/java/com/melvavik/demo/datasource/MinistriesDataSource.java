/*
 * Builds ministry API calls and runs each one asynchronously, passing the caller's success and
 * failure callbacks straight to the invoker with no state kept here.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.MinistriesApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class MinistriesDataSource extends BaseDataSource {
    public void getGroups(int page, OnSuccess success, OnFailure failure, int sectionId) {
        // The page size is fixed at 10; only the page number and section id come from the caller.
        ApiMethod method = getApi(MinistriesApi.class).getItemsMethod(page, 10, sectionId);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    public void getMinistries(int id, OnSuccess success, OnFailure failure) {
        ApiMethod method = getApi(MinistriesApi.class).getMinistriesMethod(id);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }

    public void getMoreInfo(int id, int sectionId, String requestType, String contactBy, String sectionName, String name, String email, String phone, OnSuccess success, OnFailure failure) {
        // All contact fields go to moreInfoMethod unchanged and in the same order they are
        // received.
        ApiMethod method = getApi(MinistriesApi.class).moreInfoMethod(id, sectionId, requestType, contactBy, sectionName, name, email, phone);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }
}
