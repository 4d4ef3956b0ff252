/*
 * Holds the base URL, the device token and an optional secret key that the concrete API classes
 * use to build request methods. Only the three-argument constructor adds a missing trailing slash
 * and sets the key. The two-argument constructor keeps the URL exactly as given and leaves the key
 * null.
 */
package com.melvavik.demo.api.remote;

abstract class ApiBase
{
    public ApiBase(String url, String deviceToken)
    {
        this.URL = url;
        this.DEVICE_TOKEN = deviceToken;
    }
    
    public ApiBase(String url, String deviceToken, String secretKey)
    {
        this.URL = url.endsWith("/") ? url : (url + "/");
        this.DEVICE_TOKEN = deviceToken;
        this.SECRET_KEY = secretKey;
    }
    
    private String DEVICE_TOKEN;

    private String SECRET_KEY;

    private String URL;
    
    protected String getDeviceToken()
    {
        return DEVICE_TOKEN;
    }

    protected String getSecretKey()
    {
        return SECRET_KEY;
    }
    
    protected String getUrl()
    {
        return URL;
    }
}
