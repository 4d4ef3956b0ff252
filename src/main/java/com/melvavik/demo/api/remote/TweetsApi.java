/*
 * Builds GET requests for tweet data from two kinds of source. Feed, account and backend tweet
 * requests append a relative path to getUrl() and carry the device token. The by-user and search
 * requests use absolute URLs and pass null in place of a token. Each request gets a parser matched
 * to its source because each source names the avatar and user fields differently. Backend lists
 * use TweetsParser, the user timeline uses TweetsByNameParser and search uses
 * TweetsBySearchParser.
 */
package com.melvavik.demo.api.remote;

class TweetsApi extends ApiBase implements com.melvavik.demo.api.TweetsApi
{
    private static final String GET_TWEETS_METHOD = "twitter";
    /**
     * These two are absolute URLs used as they stand and never joined with getUrl().
     */
    private static final String GET_BY_NAME = "https://api.twitter.com/1/statuses/user_timeline.json";
    private static final String GET_BY_SEARCH = "http://search.twitter.com/search.json";
    private static final String GET_FEED_METHOD = "twitter/feed";
    private static final String GET_FEEDS_LIST_METHOD = "twitter/feeds";
    private static final String GET_ACCOUNTS_LIST_METHOD = "twitter/account";

    /**
     * Create a TweetsApi instance.
     *
     * @param url
     * @param deviceToken
     */
    public TweetsApi(String url, String deviceToken) {
        super(url, deviceToken);
    }




    /**
     * {@inheritDoc}
     */
    @Override
    public ApiMethod getTweetsMethod(String query, int page) {
        String url = getUrl() + GET_TWEETS_METHOD;
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.addParameter("page", page);
        // The query argument is sent as screen_name, so it names an account rather than free
        // search text.
        method.addParameter("screen_name", query);
        method.setResponseParser(new TweetsParser());
        return method;
    }

    @Override
    public ApiMethod getTweetsByUserMethod(String user, int page) {
        String url = GET_BY_NAME;
        // null goes in the device token slot since this URL is not built from getUrl().
        ApiMethod method = new ApiMethod("GET", url, null);
        method.addParameter("screen_name", user);
        method.addParameter("page", page);
        method.setResponseParser(new TweetsByNameParser());
        return method;
    }

    @Override
    public ApiMethod getTweetsBySearchMethod(String searchStr,int page,int itemsPerPage) {
        String url = GET_BY_SEARCH;
        ApiMethod method = new ApiMethod("GET", url, null);
        method.addParameter("q", searchStr);
        // rpp carries the page size and page carries the page number.
        method.addParameter("rpp", itemsPerPage);
        method.addParameter("page",page);
        method.setResponseParser(new TweetsBySearchParser());
        return method;
    }

    @Override
    public ApiMethod getFeedMethod(String id, int offset) {
        String url = getUrl() + GET_FEED_METHOD;
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        // The offset argument is sent under the page key unchanged.
        method.addParameter("page", offset);
        method.addParameter("feed", id);
        method.setResponseParser(new TweetsParser());
        return method;
    }

    @Override
    public ApiMethod getFeedsListMethod() {
        String url = getUrl() + GET_FEEDS_LIST_METHOD;
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.setResponseParser(new TweetsFeedsListParser());
        return method;
    }

    @Override
    public ApiMethod getAccountsListMethod() {
        String url = getUrl() + GET_ACCOUNTS_LIST_METHOD;
        ApiMethod method = new ApiMethod("GET", url, getDeviceToken());
        method.setResponseParser(new TweetsAccountsParser());
        return method;
    }
}
