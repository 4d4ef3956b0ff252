/*
 * Builds devotional requests from DevotionalsApi and runs each through a new AsyncMethodInvoker,
 * which reports to the caller's callbacks. The listing call pages by offset; the other fetches by
 * id.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.DevotionalsApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class DevotionalsDataSource extends BaseDataSource {
    public void getDevotionals(int page, OnSuccess onSuccess, OnFailure onFailure) {

        // Pages start at 0 and are turned into an offset of 10 per page: page 0 gives 0, page 2
        // gives 20.
        ApiMethod method = getApi(DevotionalsApi.class).getDevotionalsMethod(page * 10);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * The id goes through unchanged, with no paging applied.
     */
    public void getDevotions(int id, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(DevotionalsApi.class).getDevotionsMethod(id);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
