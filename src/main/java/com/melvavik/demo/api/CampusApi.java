/*
 * Builds a single argument-free request for the campus list.
 */
package com.melvavik.demo.api;

public interface CampusApi extends Api
{
    ApiMethod getListMethod();
}
