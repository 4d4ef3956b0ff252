/*
 * Wraps an API method and forwards every invoke overload straight to it on the calling thread,
 * passing null for any callbacks that are omitted.
 */
package com.melvavik.demo.api;

import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class CachedMethodTemplate
{
    public CachedMethodTemplate(ApiMethod method)
    {
        this.method = method;
    }
    
    public CachedMethodTemplate(ApiMethod method, int cacheLifetime)
    {
        this(method);
        this.cacheLifetime = cacheLifetime;
    }
    
    /**
     * Defaults to 5 * 60 = 300. The two-argument constructor replaces it after delegating to the
     * one-argument constructor.
     */
    private int cacheLifetime = 5 * 60;
    
    private ApiMethod method;
    
    public void invoke()
    {
        invoke(null, null);
    }
    
    public void invoke(OnSuccess successCallback)
    {
        invoke(successCallback, null);
    }
    
    public void invoke(OnSuccess successCallback, OnFailure failureCallback)
    {
        method.invoke(successCallback, failureCallback);
    }
}
