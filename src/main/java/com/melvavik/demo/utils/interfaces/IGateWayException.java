/*
 * Exposes one message string through getExceptionMessage; implementers choose its text.
 */
package com.melvavik.demo.utils.interfaces;

public interface IGateWayException {
    String getExceptionMessage();
}
