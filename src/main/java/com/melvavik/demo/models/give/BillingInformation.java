/*
 * Groups saved billing data for the card and check payment methods, each as a key-to-value map,
 * plus the method to preselect, held as a Payment.Method value.
 */
package com.melvavik.demo.models.give;

import java.util.Map;

public class BillingInformation {

    /**
     * Integer codes for the two methods, kept separately from the Payment.Method enum that
     * defaultMethod holds.
     */
    public static final int METHOD_CARD = 1;
    public static final int METHOD_CHECK = 2;

    private Map<String, Object> cardFields;
    private Map<String, Object> checkFields;

    private Payment.Method defaultMethod;

    public Map<String, Object> getCardFields() {
        return cardFields;
    }

    public Map<String, Object> getCheckFields() {
        return checkFields;
    }

    public Payment.Method getDefaultMethod() {
        return defaultMethod;
    }

    public void setCardFields(Map<String, Object> cardFields) {
        this.cardFields = cardFields;
    }

    public void setCheckFields(Map<String, Object> checkFields) {
        this.checkFields = checkFields;
    }

    public void setDefaultMethod(Payment.Method defaultMethod) {
        this.defaultMethod = defaultMethod;
    }
}
