/*
 * Holds a receipts-enabled flag and an email string in a mutable bean; enabled starts false and
 * email null.
 */
package com.melvavik.demo.models.give;

public class ReceiptSettings {

    private boolean enabled;
    private String email;

    public boolean isEnabled() {
        return enabled;
    }

    public String getEmail() {
        return email;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
