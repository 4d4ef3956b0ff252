/*
 * Returns an Api implementation for a subinterface; also takes key and token.
 */
package com.melvavik.demo.api;

public interface ApiFactory
{
    Api getImplementation(Class<? extends Api> interfaceClass);
    void setSecretKey(String secretKey);
    void setDeviceToken(String deviceToken);
}
