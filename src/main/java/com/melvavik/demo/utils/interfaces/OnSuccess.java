/*
 * Success callback carrying an untyped result that the receiver must cast.
 */
package com.melvavik.demo.utils.interfaces;

public interface OnSuccess {
    void onSuccess(Object result);
}
