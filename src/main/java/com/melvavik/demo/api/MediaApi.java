/*
 * Contract for building photo requests and paged media list requests.
 */
package com.melvavik.demo.api;

public interface MediaApi extends Api
{
    ApiMethod getPhotoMethod(String id, int page);
    ApiMethod getMediaMethod(int page);
}
