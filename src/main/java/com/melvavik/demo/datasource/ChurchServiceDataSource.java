package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.ChurchServiceApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

/**
 * Only the full list can be fetched here. There is no per-id lookup.
 */
public class ChurchServiceDataSource extends BaseDataSource {

    /**
     * Gets list of Church Service items.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getAll(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(ChurchServiceApi.class).getAllMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
