/*
 * Contract for the API methods of the registration flow. It covers fetching form fields and device
 * services, first-run setup, registering or updating a profile, reading profile and user info, and
 * validating the fields of one step.
 */
package com.melvavik.demo.api;

import com.melvavik.demo.models.DeviceInfo;
import com.melvavik.demo.models.auth.RegistrationInfo;

import java.util.Map;

public interface RegistrationApi extends Api
{
    ApiMethod getGetFieldsMethod(int id);
    ApiMethod getServicesMethod(DeviceInfo info);
    ApiMethod getRegisterMethod(RegistrationInfo info);
    ApiMethod getUpdateProfileMethod(RegistrationInfo info);
    ApiMethod getGetProfileMethod();
    ApiMethod getValidateStepFieldsMethod(int step, Map<String, Object> parameters);
    ApiMethod getFirstRunMethod(DeviceInfo info);
    ApiMethod getUserInfoMethod();
}
