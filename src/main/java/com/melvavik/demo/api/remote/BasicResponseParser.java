/*
 * Base class for response parsers that adds RFC 822 date parsing.
 */
package com.melvavik.demo.api.remote;

import android.util.Log;

import com.melvavik.demo.utils.DomainDateUtils;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;

public abstract class BasicResponseParser implements ResponseParser
{
    protected Date parseDate(String str) throws JSONException
    {
        try
        {
            return DomainDateUtils.parseRfc822(str);
        }
        catch (ParseException e)
        {
            // The ParseException is turned into a JSONException, so ApiMethod.invoke reports it as
            // a failed response parse.
            String message = String.format("Failed to parse date string: '%s'.", str);
            
            Log.e(getClass().getSimpleName(), message);
            
            throw new JSONException(message);
        }
    }
}
