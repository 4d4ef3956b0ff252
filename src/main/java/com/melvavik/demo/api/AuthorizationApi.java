/*
 * Builds unsent requests for login with credentials, logout, and password reset by username.
 */
package com.melvavik.demo.api;

public interface AuthorizationApi extends Api
{
    ApiMethod getLoginMethod(String username, String password);
    ApiMethod getLogoutMethod();
    ApiMethod getResetPasswordMethod(String username);
}
