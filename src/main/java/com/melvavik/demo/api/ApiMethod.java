package com.melvavik.demo.api;

import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

/**
 * A built request; invoke() sends it on the calling thread and reports to the callbacks.
 */
public interface ApiMethod
{
    void invoke();
    void invoke(OnSuccess successCallback);
    void invoke(OnSuccess successCallback, OnFailure failureCallback);
}
