/*
 * Parses a JSON array of Bible descriptors into a List of Bible objects, one per element and in
 * the same order. Every listed key is required, and a missing key throws JSONException. An empty
 * array yields an empty list.
 */
package com.melvavik.demo.api.remote;

import com.melvavik.demo.models.Bible;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BibleAllParser  extends BasicResponseParser 
{
	@Override
	public Object parse(String data) throws JSONException
	{		
		JSONArray array = new JSONArray(data);		
		
		int size = array.length();
		
		List<Bible> bibleList = new ArrayList<Bible>(size);
		
		for (int i = 0; i < size; i ++)
		{
			// An element that is not a JSON object raises ClassCastException rather than
			// JSONException, so ApiMethod reports it with its generic message.
			JSONObject obj = (JSONObject)array.get(i);
			
			Bible s = new Bible();
			
			s.setId(obj.getInt("id"));
			s.setUrl(obj.getString("url"));
			s.setZipUrl(obj.getString("zip"));
			s.setHash(obj.getString("hash"));
			s.setVersion(obj.getInt("version"));
			s.setName(obj.getString("name"));
			s.setShortName(obj.getString("shortname"));
			s.setImage(obj.getString("image_url"));
			
			bibleList.add(s);
		}
		
		return bibleList;
	}
}
