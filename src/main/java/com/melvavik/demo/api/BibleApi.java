/*
 * Builds unsent requests for all Bible items, or one by id.
 */
package com.melvavik.demo.api;

public interface BibleApi extends Api
{
    ApiMethod getAllMethod();
    ApiMethod getGetMethod(int id);
}
