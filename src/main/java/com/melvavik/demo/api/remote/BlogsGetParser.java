/*
 * Parses one JSON object into a Blog. Every key is required, and "published" must be an RFC 822
 * date, otherwise JSONException is thrown.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Blog;

import org.json.JSONException;
import org.json.JSONObject;

class BlogsGetParser extends BasicResponseParser
{
    @Override
    public Object parse(String data) throws JSONException
    {        
        JSONObject obj = new JSONObject(data);
        
        Blog s = new Blog();
        
        s.setId(obj.getInt("id"));
        s.setTitle(obj.getString("title"));
        s.setPublished(parseDate(obj.getString("published")));
        s.setAuthor(obj.getString("author"));
        s.setDescription(obj.getString("description"));
        // Each CRLF becomes a blank line. For example, "a\r\nb" becomes "a\n\nb", while lone "\n"
        // breaks are left as they are.
        s.setBody(obj.getString("body").replace("\r\n", "\n\n"));
        
        return s;
    }
}
