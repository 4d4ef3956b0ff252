/*
 * Builds GET methods for listing Bibles and fetching a single Bible. The list request uses
 * BibleAllParser and the single fetch uses BibleGetParser.
 */
package com.melvavik.demo.api.remote;

public class BibleApi extends ApiBase implements com.melvavik.demo.api.BibleApi
{
    public BibleApi(String url, String deviceToken)
    {
        super(url, deviceToken);
    }
    
    private static final String GET_ALL_METHOD = "bible";
    private static final String GET_METHOD = "bible/%d";
    
	@Override
	public ApiMethod getAllMethod()
	{
		String url = getUrl() + GET_ALL_METHOD;
		ApiMethod method = new ApiMethod(ApiMethod.METHOD_GET, url, getDeviceToken());
		method.setResponseParser(new BibleAllParser());
		
		return method;
	}

	@Override
	public ApiMethod getGetMethod(int id)
	{
		// For example, id 5 gives the URL base + "bible/5". The base is assumed to end in a slash.
		String url = getUrl() + String.format(GET_METHOD, id);
		ApiMethod method = new ApiMethod(ApiMethod.METHOD_GET, url, getDeviceToken());
		method.setResponseParser(new BibleGetParser());
		
		return method;
	}
}
