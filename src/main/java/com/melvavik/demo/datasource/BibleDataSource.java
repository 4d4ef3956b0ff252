package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.BibleApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

/**
 * Thin wrapper over BibleApi. Results reach the caller only through the callbacks.
 */
public class BibleDataSource extends BaseDataSource {

    /**
     * Gets Bible item.
     *
     * @param id        the id of the item.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void get(int id, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(BibleApi.class).getGetMethod(id);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets list of Bible items.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getBibles(OnSuccess onSuccess, OnFailure onFailure) {
        // This is named getBibles rather than getAll but builds the API's getAllMethod request.
        ApiMethod method = getApi(BibleApi.class).getAllMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
