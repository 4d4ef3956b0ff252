/*
 * Builds two argument-free requests: fetching initial push settings and setting them.
 */
package com.melvavik.demo.api;

public interface PushApi extends Api
{
    ApiMethod getInitPushSettingsMethod();
    ApiMethod getSetPushSettingsMethod();
}
