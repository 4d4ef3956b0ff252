/*
 * Builds unsent requests for all About Us items, or one by id.
 */
package com.melvavik.demo.api;

public interface AboutUsApi extends Api
{
    ApiMethod getAllMethod();
    ApiMethod getGetMethod(int id);
}
