package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.BlogsApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class BlogsDataSource extends BaseDataSource {
    /**
     * Offset and count go through unchanged. This overload differs from get(id, ...) only by its
     * extra int argument, so argument count picks the call.
     */
    public void get(int offset, int count, OnSuccess onSuccess, OnFailure onFailure) {

        ApiMethod method = getApi(BlogsApi.class).getAllMethod(offset, count);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    public void get(int id, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(BlogsApi.class).getGetMethod(id);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
