/*
 * Builds paged tweet requests by query, by user, or by search with page size, plus feed, feed list
 * and account list requests.
 */
package com.melvavik.demo.api;

public interface TweetsApi extends Api
{
    ApiMethod getTweetsMethod(String query, int page);
    ApiMethod getTweetsByUserMethod(String user, int page);
    ApiMethod getTweetsBySearchMethod(String query, int page, int itemsPerPage);
    ApiMethod getFeedMethod(String id, int offset);
    ApiMethod getFeedsListMethod();
    ApiMethod getAccountsListMethod();
}
