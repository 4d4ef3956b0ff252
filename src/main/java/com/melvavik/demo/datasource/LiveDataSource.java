package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.LiveApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

/**
 * Live stream requests keyed by campus.
 */
public class LiveDataSource extends BaseDataSource {

    /**
     * Gets live list.
     *
     * @param campusId the campus id.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getLiveList(String campusId, OnSuccess onSuccess, OnFailure onFailure) {
        // The campus id is a String here, unlike the int campus ids in the other data sources.
        ApiMethod method = getApi(LiveApi.class).getListMethod(campusId);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Get now from the server.
     * @param campusId the id of the campus.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getNow(String campusId, OnSuccess onSuccess, OnFailure onFailure) {
        // Takes the same String campus id as getLiveList.
        ApiMethod callMethod = getApi(LiveApi.class).getNowMethod(campusId);
        new AsyncMethodInvoker(callMethod).invoke(onSuccess, onFailure);
    }
}
