/*
 * Lets data sources look up an API implementation by interface class in the app-wide factory,
 * returned unchecked-cast to that type.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.Api;
import com.melvavik.demo.core.MidrangeApp;

abstract class BaseDataSource {
    @SuppressWarnings("unchecked")
    protected <T extends Api> T getApi(Class<T> classOfApi) {
        return (T) getApp().getApiFactory().getImplementation(classOfApi);
    }

    protected MidrangeApp getApp() {
        return MidrangeApp.getInstance();
    }
}
