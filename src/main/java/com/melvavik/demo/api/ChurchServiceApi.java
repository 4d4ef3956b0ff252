/*
 * Builds a single argument-free request for all church service items.
 */
package com.melvavik.demo.api;

public interface ChurchServiceApi extends Api
{
    ApiMethod getAllMethod();
}
