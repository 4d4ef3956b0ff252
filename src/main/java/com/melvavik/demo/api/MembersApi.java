/*
 * Contract for building individuals-list requests and authorization requests.
 */
package com.melvavik.demo.api;

public interface MembersApi extends Api
{
    ApiMethod getIndividualsList();
    ApiMethod authorization();
}
