/*
 * Wraps the authorization and registration requests. Each method gets an AuthorizationApi or
 * RegistrationApi from the base class, builds one ApiMethod from its arguments, and hands it to a
 * new AsyncMethodInvoker. The invoker then reports back through the given OnSuccess or OnFailure
 * callback. No method keeps results; the only shared state is the static instance.
 */
package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.AuthorizationApi;
import com.melvavik.demo.api.RegistrationApi;
import com.melvavik.demo.models.auth.RegistrationInfo;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.Map;

public class AuthDataSource extends BaseDataSource {
    /**
     * Holds the shared instance. Every constructor call overwrites it, so getInstance returns the
     * most recently built object.
     */
    private static AuthDataSource instance;

    public AuthDataSource() {
        instance = this;
    }

    /**
     * Builds the instance lazily on first use. Because the constructor stores itself, the null
     * check only triggers when no object has been built yet.
     */
    public static AuthDataSource getInstance() {
        if (instance == null) {
            instance = new AuthDataSource();
        }
        return instance;
    }

    /**
     * Gets login authorization token.
     *
     * @param username  the user name.
     * @param password  the password.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getLogin(String username, String password, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(AuthorizationApi.class).getLoginMethod(username, password);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }


    /**
     * Logs out of the system.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getLogout(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(AuthorizationApi.class).getLogoutMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    public void getProfile(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(RegistrationApi.class).getGetProfileMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }


    /**
     * Despite its name, this fetches the registration fields for the given campus; it does not
     * submit a registration.
     */
    public void getRegister(int campusId, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(RegistrationApi.class).getGetFieldsMethod(campusId);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    public void getUserInfo(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(RegistrationApi.class).getUserInfoMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Sends the field values of one registration step for validation, passing the map through as
     * given.
     */
    public void getValidStepField(int step, Map<String, Object> fields, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(RegistrationApi.class).getValidateStepFieldsMethod(step, fields);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    public void resetPassword(String email, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(AuthorizationApi.class).getResetPasswordMethod(email);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * isUpdate picks the request: true sends the info as a profile update, false as a new
     * registration, with the same callbacks either way.
     */
    public void sendRegister(boolean isUpdate, RegistrationInfo registerInfo,
                             OnSuccess onSuccess, OnFailure onFailure) {
        RegistrationApi api = getApi(RegistrationApi.class);
        ApiMethod method = isUpdate ? api.getUpdateProfileMethod(registerInfo) : api.getRegisterMethod(registerInfo);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
