/*
 * Fetches filtered photo pages and media series pages from MediaApi. Each method builds an
 * ApiMethod and runs it through AsyncMethodInvoker. The caller's callbacks are wrapped in
 * anonymous ones that forward the data or failure message unchanged.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.MediaApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.List;

public class MediaDataSource extends BaseDataSource {
    /**
     * filter and page go to getPhotoMethod as given; unlike the devotionals listing, the page is
     * not turned into an offset.
     */
    public void getPhotos(String filter, int page, OnSuccess onSuccess, OnFailure onFailure) {
        List cachedData = new ArrayList<>();
        if (cachedData.size() == 0) {
            ApiMethod method = getApi(MediaApi.class).getPhotoMethod(filter, page);
            // The wrappers add no handling of their own, so callers receive exactly what the
            // invoker reports.
            new AsyncMethodInvoker(method).invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object data) {
                    onSuccess.onSuccess(data);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String message) {
                    onFailure.onFailure(message);
                }
            });
        } else {
            onSuccess.onSuccess(cachedData);
        }
    }

    public void getSeries(int page, OnSuccess onSuccess, OnFailure onFailure) {

        List cachedData = new ArrayList<>();
        if (cachedData.size() == 0) {
            // Series are requested by page only.
            ApiMethod method = getApi(MediaApi.class).getMediaMethod(page);
            new AsyncMethodInvoker(method).invoke(new OnSuccess() {
                @Override
                public void onSuccess(Object data) {
                    onSuccess.onSuccess(data);
                }
            }, new OnFailure() {
                @Override
                public void onFailure(String message) {
                    onFailure.onFailure(message);
                }
            });
        } else {
            onSuccess.onSuccess(cachedData);
        }
    }
}
