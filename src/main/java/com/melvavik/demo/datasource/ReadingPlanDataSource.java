/*
 * Loads reading plan posts with one asynchronous request, handing the result or error to the
 * caller's callbacks unchanged.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.ReadingPlanApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class ReadingPlanDataSource extends BaseDataSource {
    public void get(OnSuccess success, OnFailure failure) {
        // The request is built without arguments, so every call sends the same request.
        ApiMethod method = getApi(ReadingPlanApi.class).getPostsMethod();
        new AsyncMethodInvoker(method).invoke(success, failure);
    }
}
