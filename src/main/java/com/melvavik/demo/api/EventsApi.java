/*
 * Builds an offset and count paged events list, or one event by id.
 */
package com.melvavik.demo.api;

public interface EventsApi extends Api
{
    ApiMethod getAllMethod(int offset, int count);
    ApiMethod getGetMethod(int eventId);
}
