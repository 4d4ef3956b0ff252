/*
 * Builds a settings fetch from DeviceInfo and an argument-free settings update.
 */
package com.melvavik.demo.api;

import com.melvavik.demo.models.DeviceInfo;

public interface MenuApi extends Api
{
    ApiMethod getGetSettingsMethod(DeviceInfo deviceInfo);
    ApiMethod getSetSettingsMethod();
}
