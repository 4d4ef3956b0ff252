/*
 * Parses one JSON object into a Bible using the same keys as BibleAllParser. Any missing key, or a
 * non-integer id or version, throws JSONException.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Bible;

import org.json.JSONException;
import org.json.JSONObject;

public class BibleGetParser  extends BasicResponseParser 
{
	@Override
	public Object parse(String data) throws JSONException
	{		
		JSONObject obj  = new JSONObject(data);
		
		Bible s = new Bible();
	
		s.setId(obj.getInt("id"));
		s.setUrl(obj.getString("url"));
		s.setZipUrl(obj.getString("zip"));
		s.setHash(obj.getString("hash"));
		s.setVersion(obj.getInt("version"));
		s.setName(obj.getString("name"));
		s.setShortName(obj.getString("shortname"));
		s.setImage(obj.getString("image_url"));
		
		return s;
	}
}
