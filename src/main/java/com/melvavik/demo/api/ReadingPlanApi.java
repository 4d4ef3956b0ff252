/*
 * Builds a single argument-free request for the reading plan posts.
 */
package com.melvavik.demo.api;

public interface ReadingPlanApi extends Api
{
    ApiMethod getPostsMethod();
}
