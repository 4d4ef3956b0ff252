/*
 * Wraps a message string as a checked exception that returns it unchanged from
 * getExceptionMessage.
 */
package com.melvavik.demo.utils.exeptions;

import com.melvavik.demo.utils.interfaces.IGateWayException;

@SuppressWarnings("serial")
public class GateWayPrivateException extends Exception implements IGateWayException {
    private String message;

    public GateWayPrivateException(String message) {
        // Kept in this field and not passed to Exception, so getMessage() returns null.
        this.message = message;
    }

    @Override
    public String getExceptionMessage() {
        return this.message;
    }

}
