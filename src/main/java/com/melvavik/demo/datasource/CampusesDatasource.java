/*
 * Requests the campus list through CampusApi and passes the outcome to the caller's success or
 * failure callback via an AsyncMethodInvoker.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.CampusApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class CampusesDatasource extends BaseDataSource {
    public void getAll(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(CampusApi.class).getListMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
