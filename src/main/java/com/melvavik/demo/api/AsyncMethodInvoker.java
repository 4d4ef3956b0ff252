/*
 * Runs an API method on an AsyncTask background thread so the caller is not blocked. Each invoke
 * overload builds a new InvokerAsyncTask and passes the success and failure callbacks as the
 * task's two parameters, filling in null for any that are omitted. If the method throws, the
 * exception is sent to Crashlytics and the failure callback receives "unhandled exception". The
 * task always returns null and defines no post-execute step, so results reach the caller only
 * through the callbacks.
 */
package com.melvavik.demo.api;

import android.os.AsyncTask;

import com.crashlytics.android.Crashlytics;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class AsyncMethodInvoker
{
    public AsyncMethodInvoker(ApiMethod method)
    {
        this.method = method;
    }
   
    private ApiMethod method;
    
    private class InvokerAsyncTask extends AsyncTask<Object, Void, Object>
    {
        public InvokerAsyncTask(ApiMethod method)
        {
            this.method = method;
        }
        
        private ApiMethod method;
        
        @Override
        protected Object doInBackground(Object... params)
        {
            // The public invoke overloads always pass exactly two values, and either may be null.
            if (params.length != 2)
            {
                throw new IllegalArgumentException();
            }
            
            OnSuccess successCallback = (OnSuccess)params[0];
            OnFailure failureCallback = (OnFailure)params[1];
            
            try
            {
                method.invoke(successCallback, failureCallback);
                return null;
            }
            catch (RuntimeException e)
            {
                Crashlytics.logException(e);
            }
            catch (Exception e)
            {
                Crashlytics.logException(e);
            }
            
            // Reached only when invoke threw. An exception thrown by the failure callback itself
            // is logged and swallowed, so the task never crashes.
            if (failureCallback != null)
            {
                try
                {
                    failureCallback.onFailure("unhandled exception");
                }
                catch (RuntimeException e1)
                {
                    Crashlytics.logException(e1);
                }
                catch (Exception e1)
                {
                    Crashlytics.logException(e1);
                }
            }
            
            return null;
        }
    }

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
        // An AsyncTask can run only once, so each call needs a fresh task.
        new InvokerAsyncTask(method).execute(successCallback, failureCallback);
    }
}
