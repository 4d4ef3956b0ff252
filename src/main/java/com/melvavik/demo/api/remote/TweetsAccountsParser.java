/*
 * Parses the accounts response, a top-level JSON array, into TwitterAccount objects in array
 * order. Each element must have id, screen_name and avatar, with screen_name stored as the account
 * name. Any missing key throws JSONException for the whole response.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.TwitterAccount;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TweetsAccountsParser extends BasicResponseParser {
    @Override
    public List<TwitterAccount> parse(String source) throws JSONException {
        // An empty array yields an empty list, and a body that is not an array throws here.
        JSONArray accountsArr = new JSONArray(source);
        List<TwitterAccount> accounts = new ArrayList<TwitterAccount>(accountsArr.length());
        int length = accountsArr.length();
        for (int i = 0; i < length; i++) {
            JSONObject accountJson = accountsArr.getJSONObject(i);
            TwitterAccount account = new TwitterAccount();
            account.setId(accountJson.getString("id"));
            account.setName(accountJson.getString("screen_name"));
            account.setAvatar(accountJson.getString("avatar"));
            accounts.add(account);
        }
        return accounts;
    }
}
