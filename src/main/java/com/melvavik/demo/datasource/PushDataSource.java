/*
 * Sends the initial and the updated push settings requests through one shared instance, passing
 * the caller's callbacks straight to the invoker.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.PushApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class PushDataSource extends BaseDataSource{
    /**
     * Set on the first getInstance call and reused for every later call.
     */
    private static PushDataSource instance;

    private PushDataSource(){
        instance = this;
    }

    public static PushDataSource getInstance(){
        if(instance==null){
            instance = new PushDataSource();
        }

        return instance;
    }

    public void initPushSettings(OnSuccess onSuccess, OnFailure onFailure){
        // No arguments are passed; the request is built by getInitPushSettingsMethod alone.
        ApiMethod method = getApi(PushApi.class).getInitPushSettingsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    public void setPushSettings(OnSuccess onSuccess, OnFailure onFailure){
        // No settings values are passed in here either; the request comes from
        // getSetPushSettingsMethod alone.
        ApiMethod method = getApi(PushApi.class).getSetPushSettingsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
