/*
 * Builds GET methods for a page of blogs and for a single blog. List responses go to
 * BlogsAllParser, and single-entry responses go to BlogsGetParser. The base URL is used as given,
 * so it must end in a slash.
 */
package com.melvavik.demo.api.remote;

class BlogsApi extends ApiBase implements com.melvavik.demo.api.BlogsApi
{
    public BlogsApi(String url, String deviceToken)
    {
        super(url, deviceToken);
    }
    
    private static final String GET_ALL_METHOD = "blogs";
    private static final String GET_METHOD = "blog/%d";

    @Override
    public ApiMethod getAllMethod(int offset, int count)
    {
        String url = getUrl() + GET_ALL_METHOD;
        ApiMethod method = new ApiMethod(ApiMethod.METHOD_GET, url, getDeviceToken());
        // Sent as query parameters. For example, offset 20 and count 10 give
        // "blogs?offset=20&count=10&device_token=…", with the pair order set by the HashMap.
        method.addParameter("offset", offset);
        method.addParameter("count", count);
        method.setResponseParser(new BlogsAllParser());
        
        return method;
    }

    @Override
    public ApiMethod getGetMethod(int id)
    {
        // For example, id 12 gives base + "blog/12".
        String url = getUrl() + String.format(GET_METHOD, id);
        ApiMethod method = new ApiMethod(ApiMethod.METHOD_GET, url, getDeviceToken());
        method.setResponseParser(new BlogsGetParser());
        
        return method;
    }
}
