package com.melvavik.demo.api.remote;

/**
 * The Twitter feeds list has the shape of the accounts list.
 */
class TweetsFeedsListParser extends TweetsAccountsParser {
}
