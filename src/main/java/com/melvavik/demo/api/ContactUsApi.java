/*
 * Builds requests for all items, the contacts list, or one contact by id.
 */
package com.melvavik.demo.api;

public interface ContactUsApi extends Api
{
    ApiMethod getAllMethod();
    ApiMethod getContactsMethod();
    ApiMethod getGetMethod(int contactId);
}
