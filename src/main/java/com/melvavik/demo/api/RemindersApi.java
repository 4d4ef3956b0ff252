/*
 * Builds a reminders request for one section id and a time string.
 */
package com.melvavik.demo.api;

public interface RemindersApi extends Api
{
    ApiMethod getRemindersMethod(int sectionId, String time);
}
