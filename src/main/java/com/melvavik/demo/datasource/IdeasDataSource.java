package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.IdeasApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

/**
 * One call sends a single idea message.
 */
public class IdeasDataSource extends BaseDataSource {
    public void send(String type, String text, String name, String email, OnSuccess onSuccess, OnFailure onFailure) {
        // Type, text, name and email are passed in this order with no checks here.
        ApiMethod method = getApi(IdeasApi.class).sendMethod(type, text, name, email);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
