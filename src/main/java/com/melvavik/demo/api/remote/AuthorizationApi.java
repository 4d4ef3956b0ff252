/*
 * Builds the POST methods for login, logout and password reset. The three-argument constructor
 * ensures the base URL ends with a slash and stores the secret key. Every method here is marked
 * HTTPS, so invoke upgrades http URLs and suppresses request logging. Login and reset are signed
 * with the secret key, while logout carries only the device token. Login and logout both parse the
 * response with AuthorizationLoginParser.
 */
package com.melvavik.demo.api.remote;

public class AuthorizationApi extends ApiBase implements com.melvavik.demo.api.AuthorizationApi
{
    public AuthorizationApi(String url, String deviceToken, String secretKey)
    {
        super(url, deviceToken, secretKey);
    }

    private static final String LOGIN_METHOD = "auth/login";
    private static final String LOGOUT_METHOD = "auth/logout";
    private static final String RESET_PASSWORD_METHOD = "auth/reset";
    
    @Override
    public ApiMethod getLoginMethod(String username, String password)
    {
        String url = getUrl() + LOGIN_METHOD;
        ApiMethod method = new ApiMethod(ApiMethod.METHOD_POST, url, getDeviceToken());
        method.addParameter("username", username);
        method.addParameter("password", password);
        method.setResponseParser(new AuthorizationLoginParser());
        method.setHttpsEnabled(true);
        // The signature time is fixed when the method is built, not when it is invoked. If the
        // stored key is null, no signature or "t" is added.
        method.setSecretKey(getSecretKey());
        
        return method;
    }

    @Override
    public ApiMethod getLogoutMethod()
    {
        String url = getUrl() + LOGOUT_METHOD;
        ApiMethod method = new ApiMethod(ApiMethod.METHOD_POST, url, getDeviceToken());
        method.setHttpsEnabled(true);
        method.setResponseParser(new AuthorizationLoginParser());
        
        return method;
    }

    @Override
    public ApiMethod getResetPasswordMethod(String username)
    {
        String url = getUrl() + RESET_PASSWORD_METHOD;
        ApiMethod method = new ApiMethod(ApiMethod.METHOD_POST, url, getDeviceToken());
        method.addParameter("username", username);
        method.setHttpsEnabled(true);
        // The reset request carries username, device_token, signature and t.
        method.setSecretKey(getSecretKey());
        method.setResponseParser(new AuthorizationResetPasswordParser());
        
        return method;
    }

}
