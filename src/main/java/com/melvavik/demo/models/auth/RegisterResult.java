/*
 * Plain holder of a registration outcome: a success flag and a map of error strings keyed by
 * string, which stays null until setErrors is called.
 */
package com.melvavik.demo.models.auth;

import java.util.Map;

public class RegisterResult {

    private boolean success;
    private Map<String, String> errors;

    public boolean isSuccess() {
        return success;
    }

    public Map<String, String> getErrors() {
        return errors;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setErrors(Map<String, String> errors) {
        this.errors = errors;
    }
}
