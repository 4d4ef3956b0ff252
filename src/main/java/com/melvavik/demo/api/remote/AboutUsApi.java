/*
 * Builds GET methods for "about us" content against the base URL, with the device token attached.
 * The list request parses its response with AboutUsAllParser. A single entry is parsed with
 * BlogsGetParser, so it yields a Blog object.
 */
package com.melvavik.demo.api.remote;

class AboutUsApi extends ApiBase implements com.melvavik.demo.api.AboutUsApi
{
    public AboutUsApi(String url, String deviceToken)
    {
        super(url, deviceToken);
    }
    
    private static final String GET_ALL_METHOD = "church/blogs";
    private static final String GET_METHOD = "church/blogs%d";
    
	@Override
	public ApiMethod getAllMethod()
	{
		// The path is appended directly, so the base URL must already end in a slash. The
		// two-argument ApiBase constructor used here does not add one.
		String url = getUrl() + GET_ALL_METHOD;
		ApiMethod method = new ApiMethod(ApiMethod.METHOD_GET, url, getDeviceToken());
		method.setResponseParser(new AboutUsAllParser());
		
		return method;
	}

	@Override
	public ApiMethod getGetMethod(int id)
	{
		String url = getUrl() + String.format(GET_METHOD, id);
		ApiMethod method = new ApiMethod(ApiMethod.METHOD_GET, url, getDeviceToken());
		method.setResponseParser(new BlogsGetParser());
		
		return method;
	}
}
