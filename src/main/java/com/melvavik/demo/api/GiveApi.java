/*
 * Declares the giving request builders: authorization by password or PIN and changing or resetting
 * that method, billing data and the card and check field forms, donor detail fields and their
 * validation, designations per campus, payment, offering and tithe statistics, and receipt
 * settings. Every member returns an unsent ApiMethod, including setReceiptSettingsMethod despite
 * its setter-like name.
 */
package com.melvavik.demo.api;

import com.melvavik.demo.models.give.Payment;
import com.melvavik.demo.models.give.ReceiptSettings;

import java.util.Map;

public interface GiveApi extends Api
{
    ApiMethod getGetAuthorizationMethod();
    ApiMethod getPasswordLoginMethod(String password);
    ApiMethod getPinCodeLoginMethod(String pinCode);
    ApiMethod getSetAuthorizationMethodMethod(String oldMethod, String oldCredential, String newMethod, String newCredential);
    ApiMethod getResetAuthorizationMethod();
    ApiMethod getGetBillingInformationMethod();
    ApiMethod getGetCardFieldsMethod();
    ApiMethod getGetCheckFieldsMethod();
    ApiMethod getSaveBillingInformationMethod(boolean save);
    ApiMethod getUpdateBillingInfoMethod(Payment payment);
    ApiMethod getGetDetailsFieldsMethod();
    ApiMethod getValidateDetailsFieldsMethod(Map<String, Object> details);
    ApiMethod getGetDesigntationsMethod(int campusId);
    ApiMethod getPayMethod(Payment payment, int campusId);
    ApiMethod getGetOfferingStatisticsMethod();
    ApiMethod getGetOfferingDetailedStatisticsMethod();
    ApiMethod getGetTitheStatisticsMethod();
    ApiMethod getReceiptSettingsMethod();
    ApiMethod setReceiptSettingsMethod(ReceiptSettings settings);
}
