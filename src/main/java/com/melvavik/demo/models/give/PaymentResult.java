/*
 * Carries a payment outcome as a mutable bean: an int status, a title and status description, a
 * list of general error messages and a map of per-field errors, each set and read through plain
 * accessors.
 */
package com.melvavik.demo.models.give;

import java.util.List;
import java.util.Map;

public class PaymentResult {

    private int status;
    private String title;
    private String statusDescription;
    private List<String> errors;
    /**
     * A String-to-String map kept as passed; null until setFieldErrors runs.
     */
    private Map<String, String> fieldErrors;

    public int getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getStatusDescription() {
        return statusDescription;
    }

    public List<String> getErrors() {
        return errors;
    }

    public Map<String, String> getFieldErrors() {
        return fieldErrors;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setStatusDescription(String statusDescription) {
        this.statusDescription = statusDescription;
    }

    public void setErrors(List<String> errors) {
        this.errors = errors;
    }

    public void setFieldErrors(Map<String, String> fieldErrors) {
        this.fieldErrors = fieldErrors;
    }
}
