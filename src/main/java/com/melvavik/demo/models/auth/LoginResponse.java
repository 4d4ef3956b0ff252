/*
 * Plain holder of a login outcome: a success flag, false by default, and a message string that
 * stays null until set.
 */
package com.melvavik.demo.models.auth;

public class LoginResponse {

    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
