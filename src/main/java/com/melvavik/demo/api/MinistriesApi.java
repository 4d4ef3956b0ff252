/*
 * Builds paged item lists per section, ministries by id, and a more-information request carrying
 * the requester's contact details.
 */
package com.melvavik.demo.api;

public interface MinistriesApi extends Api
{
    ApiMethod getItemsMethod(int page, int limit, int sectionId);
    ApiMethod getMinistriesMethod(int id);
    ApiMethod moreInfoMethod(int id, int sectionId, String requestType, String contactBy, String sectionName,
            String name, String email, String phone);
}
