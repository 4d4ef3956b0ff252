/*
 * Fetches the text to share from the sharing-text API, passing the caller's callbacks straight to
 * the invoker without wrapping them.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.SharingTextApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class SharingTextDataSource extends BaseDataSource {
    public void getText(final OnSuccess success, final OnFailure failure) {
        ApiMethod method = getApi(SharingTextApi.class).getTextMethod();
        // The invoker is created per call and not kept.
        new AsyncMethodInvoker(method).invoke(success, failure);
    }
}
