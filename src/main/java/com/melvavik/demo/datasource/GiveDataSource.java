package com.melvavik.demo.datasource;

import com.melvavik.demo.api.ApiMethod;
import com.melvavik.demo.api.AsyncMethodInvoker;
import com.melvavik.demo.api.GiveApi;
import com.melvavik.demo.models.give.Field;
import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.models.give.ReceiptSettings;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.List;

/**
 * Giving, billing and payment requests, all built from GiveApi.
 */
public class GiveDataSource extends BaseDataSource {

    /**
     * Shared instance behind getInstance. Each constructor call replaces it.
     */
    private static GiveDataSource instance;
    /**
     * These lists are static, so they are shared by every instance and outlive any single one.
     * They stay null until something assigns them.
     */
    public static List<Field> billingInformationCardFields;
    public static List<Field> billingInformationCheckFields;
    /**
     * The details fields use the auth Field model, while the card and check fields above use the
     * give Field model.
     */
    public static List<com.melvavik.demo.models.auth.Field> billingInformationDetailsFields;

    public GiveDataSource() {
        instance = this;
    }

    /**
     * Creates an instance on the first call when none exists. Otherwise returns the last instance
     * constructed.
     */
    public static GiveDataSource getInstance() {
        if (instance == null) {
            instance = new GiveDataSource();
        }
        return instance;
    }

    /**
     * Gets authorization information from the server.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getAuthorization(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getGetAuthorizationMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets advanced payment (billing) information from the server.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getBillingInformation(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getGetBillingInformationMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets validation fields of a card payment.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getCardFields(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getGetCardFieldsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets validation fields of a check payment.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getCheckFields(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getGetCheckFieldsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets designations from the server.
     *
     * @param campusId  the id of the campus.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getDesignations(int campusId, OnSuccess onSuccess, OnFailure onFailure) {
        // The API method name getGetDesigntationsMethod is used as it stands.
        ApiMethod method = getApi(GiveApi.class).getGetDesigntationsMethod(campusId);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets validation fields of details section.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getDetailsFields(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getGetDetailsFieldsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets login authorization token.
     *
     * @param loginType  the login type, "password" or "pin"; any other value throws.
     * @param credential the password or pin code.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getLogin(String loginType, String credential, OnSuccess onSuccess, OnFailure onFailure) {
        // callMethod stays null only on the path that throws, so the invoker always receives a
        // built request.
        ApiMethod callMethod = null;
        GiveApi api = getApi(GiveApi.class);
        // The literal goes first, so a null loginType falls to the throw instead of failing here.
        if ("password".equals(loginType)) {
            callMethod = api.getPasswordLoginMethod(credential);
        } else if ("pin".equals(loginType)) {
            callMethod = api.getPinCodeLoginMethod(credential);
        } else {
            // An unknown type throws before any request is made, and neither callback is called.
            throw new RuntimeException();
        }
        new AsyncMethodInvoker(callMethod).invoke(onSuccess, onFailure);
    }


    /**
     * Gets detailed offering statistics from the server.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getOfferingDetailedStatistics(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getGetOfferingDetailedStatisticsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets offering statistics from the server.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getOfferingStatistics(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getGetOfferingStatisticsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets password login authorization token.
     *
     * @param password the password.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getPasswordLogin(String password, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getPasswordLoginMethod(password);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets pin code login authorization token.
     *
     * @param pinCode the pin code.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getPinCodeLogin(String pinCode, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getPinCodeLoginMethod(pinCode);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets receipt settings from the server.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getReceiptSettings(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getReceiptSettingsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets Tithe Statistics from the server.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getTitheStatistics(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getGetTitheStatisticsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Gets UserInfo from the server through the receipt settings request.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void getUserInfo(OnSuccess onSuccess, OnFailure onFailure) {
        // This sends the same request as getReceiptSettings. Only the method name differs.
        ApiMethod method = getApi(GiveApi.class).getReceiptSettingsMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Pay method.
     *
     * @param paymentInfo  the payment information.
     * @param campusId  the id of the campus.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void payMethod(Payment paymentInfo, int campusId, OnSuccess onSuccess, OnFailure onFailure) {
        // The campus id is passed as a plain int with no check here.
        ApiMethod method = getApi(GiveApi.class).getPayMethod(paymentInfo, campusId);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Reset authorization.
     *
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void resetAuthorizationMethod(OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getResetAuthorizationMethod();
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Saves billing information on the server.
     * @param isCard whether or not the billing information is for a card or check.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void saveBillingInformation(boolean isCard, OnSuccess onSuccess, OnFailure onFailure) {
        // Only the card-or-check flag is passed. No billing data is taken as an argument.
        ApiMethod method = getApi(GiveApi.class).getSaveBillingInformationMethod(isCard);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Sets authorization information.
     * @param profileId the id of the profile.
     * @param publicKey the public key.
     * @param transactionKey the transaction key.
     * @param method the method.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void setAuthorization(String profileId, String publicKey, String transactionKey, String method,
                                 OnSuccess onSuccess, OnFailure onFailure) {
        // The local is named apiMethod because the parameter already uses the name method.
        ApiMethod apiMethod = getApi(GiveApi.class).getSetAuthorizationMethodMethod(profileId, publicKey, transactionKey, method);
        new AsyncMethodInvoker(apiMethod).invoke(onSuccess, onFailure);
    }

    public void setReceiptSettings(ReceiptSettings settings) {
        ApiMethod callMethod = getApi(GiveApi.class).setReceiptSettingsMethod(settings);
        // Invoked without callbacks, so the caller learns nothing of success or failure.
        new AsyncMethodInvoker(callMethod).invoke();
    }

    /**
     * Saves billing information on the server.
     * @param info the billing information.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void updateBillingInformation(Payment info, OnSuccess onSuccess, OnFailure onFailure) {
        ApiMethod method = getApi(GiveApi.class).getUpdateBillingInfoMethod(info);
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }

    /**
     * Send the billing information to API in order to validate the details section.
     * @param info the billing information.
     * @param onSuccess the event when api request succeeds.
     * @param onFailure the event when api request fails.
     */
    public void validateDetailsFields(Payment info, OnSuccess onSuccess, OnFailure onFailure) {
        // Only the details part of the payment is sent. A null info throws here before any request
        // is made.
        ApiMethod method = getApi(GiveApi.class).getValidateDetailsFieldsMethod(info.getDetails());
        new AsyncMethodInvoker(method).invoke(onSuccess, onFailure);
    }
}
