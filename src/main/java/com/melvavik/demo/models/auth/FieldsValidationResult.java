/*
 * Carries the outcome of checking form fields: a validity flag plus error texts keyed by string.
 * The flag and the map are set separately, and nothing here keeps them in agreement.
 */
package com.melvavik.demo.models.auth;

import java.util.Map;

public class FieldsValidationResult {
    private Map<String, String>    errors;
    private boolean                valid;

    public Map<String, String> getErrors() {
        return errors;
    }

    public boolean isValid() {
        return valid;
    }

    public void setErrors(Map<String, String> errors) {
        this.errors = errors;
    }

    public void setValid(boolean valid) {
        this.valid = valid;
    }
}
