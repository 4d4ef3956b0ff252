package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.EventsApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.List;

public class EventsDataSource extends BaseDataSource {

    /**
     * Gets Event item.
     *
     * @param id        the id of the item.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void get(int id, OnSuccess onSuccess, OnFailure onFailure) {
        // The id is passed through unchecked.
        ApiMethod method = getApi(EventsApi.class).getGetMethod(id);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets list of Event items.
     *
     * @param offset      the number of events to skip.
     * @param count       the number of events to load.
     * @param onSuccess   the event when api request succeeds.
     * @param onFailure   the event when api request fails.
     */
    public void getEvents(int offset, int count, OnSuccess onSuccess, OnFailure onFailure) {
        List cachedData = new ArrayList<>();
        if (cachedData.size() == 0) {
            // Offset and count are passed as given.
            ApiMethod method = getApi(EventsApi.class).getAllMethod(offset, count);
            // The wrappers forward data and message unchanged to the caller's onSuccess and
            // onFailure.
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
