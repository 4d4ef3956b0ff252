package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.ContactUsApi;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

public class ContactUsDataSource extends BaseDataSource {

    /**
     * Gets ContactUs item.
     *
     * @param id        the id of the item.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void get(int id, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(ContactUsApi.class).getGetMethod(id);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets list of ContactUs items.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getAll(OnSuccess onSuccess, OnFailure onFailure) {
        // getAll and getContacts build two separate requests on ContactUsApi and are not
        // interchangeable.
        ApiMethod method = getApi(ContactUsApi.class).getAllMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Takes no id or filter, unlike get.
     */
    public void getContacts(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(ContactUsApi.class).getContactsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
