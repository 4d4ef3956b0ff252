package com.melvavik.demo.datasource;

import com.melvavik.demo.api.AboutUsApi;
import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

/**
 * Thin wrapper over AboutUsApi. Each call builds one request and reports the result only through
 * the given callbacks, since the methods return nothing.
 */
public class AboutUsDataSource extends BaseDataSource {

    /**
     * Gets AboutUs item.
     *
     * @param id        the id of the item.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void get(int id, OnSuccess onSuccess, OnFailure onFailure) {
        // The id is passed through unchecked, so range checks are left to the API.
        ApiMethod method = getApi(AboutUsApi.class).getGetMethod(id);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets list of AboutUs items.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getAll(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(AboutUsApi.class).getAllMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
