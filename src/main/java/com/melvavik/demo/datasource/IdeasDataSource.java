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
    public void send(String name, String email, String phone, String message, OnSuccess onSuccess, OnFailure onFailure) {
        // Name, email, phone and message are passed in this order with no checks here.
        ApiMethod method = getApi(IdeasApi.class).sendMethod(name, email, phone, message);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
