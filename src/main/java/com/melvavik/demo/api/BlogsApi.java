/*
 * Builds an offset and count paged list request, or one by id.
 */
package com.melvavik.demo.api;

public interface BlogsApi extends Api
{
    ApiMethod getAllMethod(int offset, int count);
    ApiMethod getGetMethod(int id);
}
