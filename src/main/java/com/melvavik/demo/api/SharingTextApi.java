/*
 * Builds one argument-free request for the text used when sharing.
 */
package com.melvavik.demo.api;

public interface SharingTextApi extends Api
{
    ApiMethod getTextMethod();
}
