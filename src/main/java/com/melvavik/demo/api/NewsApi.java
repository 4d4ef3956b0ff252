/*
 * Builds a paged, category-filtered list request and a single-item request by id.
 */
package com.melvavik.demo.api;

public interface NewsApi extends Api
{
    ApiMethod getAllMethod(String category, int offset, int count);
    ApiMethod getGetMethod(int id);
}
