/*
 * Asks the registration API for services based on the given device information and returns the
 * outcome through the caller's callbacks.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.RegistrationApi;
import com.melvavik.demo.models.DeviceInfo;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class RegistrationDataSource extends BaseDataSource {
    public void getServices(DeviceInfo deviceInfo, OnSuccess success, OnFailure failure) {
        // The device info object goes to the API method as received, and this class keeps no
        // state.
        ApiMethod method = getApi(RegistrationApi.class).getServicesMethod(deviceInfo);
        new AsyncMethodInvoker(method).invoke(success, failure);
    }
}
