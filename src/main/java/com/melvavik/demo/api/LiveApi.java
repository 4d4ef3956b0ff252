/*
 * Builds requests for a category's list and its current item.
 */
package com.melvavik.demo.api;

public interface LiveApi extends Api
{
    ApiMethod getListMethod(String category);
    ApiMethod getNowMethod(String category);
}
