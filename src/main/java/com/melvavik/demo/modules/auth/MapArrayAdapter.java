/*
 * Adapts Field.Value items into a string adapter showing each value's text, while keeping the
 * matching ids in a parallel list indexed the same way as the adapter's positions.
 */
package com.melvavik.demo.modules.auth;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.melvavik.demo.models.auth.Field;

import java.util.ArrayList;
import java.util.List;

public class MapArrayAdapter<T> extends ArrayAdapter<String>
{
	
	private List<String> values;
	private List<Object> ids;
	
	public MapArrayAdapter(Context context, int textViewResourceId, List<Field.Value> values)
	{
		super(context, textViewResourceId);
		this.ids = new ArrayList<>(values.size());
		this.values = new ArrayList<>(values.size());
		for (Field.Value value : values)
		{
			this.ids.add(value.getId());
			this.values.add(value.getValue());
			this.add(value.getValue());
		}
	}

	/**
	 * Returns the id for adapter position sel. An out-of-range position throws
	 * IndexOutOfBoundsException.
	 */
	public Object getId(int sel)
	{
		return ids.get(sel);
	}
}
