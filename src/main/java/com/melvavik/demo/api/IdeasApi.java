/*
 * Builds one unsent request sending a typed text with a name and email.
 */
package com.melvavik.demo.api;

public interface IdeasApi extends Api
{
    ApiMethod sendMethod(String type, String text, String name, String email);
}
