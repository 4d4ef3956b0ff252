/*
 * Fetches reminders for one id and date string, relaying the response or error to the caller
 * through wrapping callbacks.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.RemindersApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class RemindersDataSource extends BaseDataSource{
    public void getReminder(int vId, String ciDate, final OnSuccess success, final OnFailure failure){
        // vId and ciDate are forwarded unchanged; the date stays a string, so its format is
        // whatever the caller supplies.
        ApiMethod method = getApi(RemindersApi.class).getRemindersMethod(vId, ciDate);

        new AsyncMethodInvoker(method).invoke(
                new OnSuccess() {
                    @Override
                    public void onSuccess(Object response) {
                        // The response object is forwarded without casting or storing it.
                        success.onSuccess(response);
                    }
                },
                new OnFailure() {
                    @Override
                    public void onFailure(String error) {
                        // The error message reaches the caller unchanged.
                        failure.onFailure(error);
                    }
                }
        );
    }
}
