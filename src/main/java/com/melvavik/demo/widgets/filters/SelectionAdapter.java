package com.melvavik.demo.widgets.filters;

import android.content.Context;
import android.util.Log;
import android.widget.ArrayAdapter;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Special ArrayAdapter to track the selected elements
 *
 * How it works:
 *  - create the adapter
 *	- register the adapter with the listview
 *  - add items to the view
 *  - use selectItem to select items. (selected items will be kept track of)
 *
 *  A selectable item will need to check the status of the specific object
 *
 * @param <T> type of object to select
 */
public class SelectionAdapter<T> extends ArrayAdapter<T>
{
	/**
	 * Kept apart from the adapter's items and compared with equals(), so it may hold items that
	 * are not in the list.
	 */
	private List<T> selection = new ArrayList<>();

	public SelectionAdapter(Context context, int resource)
	{
		super(context, resource);
	}

	public SelectionAdapter(Context context, int resource, int textViewResourceId)
	{
		super(context, resource, textViewResourceId);
	}

	/**
	 * Decode from json
	 * input format:
	 * {
	 *    list: [... item list ...],
	 *    selection: [... item list ...]
	 * }
	 * @param context current context
	 * @param resource layout resource for the items
	 * @param textViewResourceId text view id within the layout
	 * @param json json encoded list and selection
	 * @param itemClass class of the items, which Gson needs because T is erased at run time
	 */
	public SelectionAdapter(Context context, int resource, int textViewResourceId, String json, Class<T> itemClass)
	{
		super(context, resource, textViewResourceId);

		Gson g = new Gson();

		try {
			JSONObject obj = new JSONObject(json);
			List<T> tmp;
			TypeToken listType = TypeToken.getParameterized(ArrayList.class, itemClass);

			// load base list
			if (obj.has("list")) {
				// The "list" items are appended after any items already present. A missing key
				// leaves the list or the selection as it was.
				tmp = g.fromJson(obj.getJSONArray("list").toString(), listType.getType());
				this.addAll(tmp);
			}

			// load selection
			if (obj.has("selection")) {
				tmp = g.fromJson(obj.getJSONArray("selection").toString(), listType.getType());
				selection = new ArrayList<>(tmp);
			}
		}
		catch (JSONException e) {
			// Malformed JSON is only logged; the adapter keeps whatever was loaded before the
			// error.
			Log.d("SelectionAdapter", "error decoding json: "+e);
		}

	}

	public SelectionAdapter(Context context, int resource, int textViewResourceId, List<T> objects)
	{
		super(context, resource, textViewResourceId, objects);
	}

	public SelectionAdapter(Context context, int resource, int textViewResourceId, T[] objects)
	{
		super(context, resource, textViewResourceId, objects);
	}

	public SelectionAdapter(Context context, int resource, List<T> objects)
	{
		super(context, resource, objects);
	}

	public SelectionAdapter(Context context, int resource, T[] objects)
	{
		super(context, resource, objects);
	}


	/**
	 * Deselect an item
	 * - only works if the item is selected
	 * - will remove item from the selection list
	 * - will update related views
	 * @param item item to deselect
	 */
	public void deselectItem(final T item) {
		// only work when we have a selection
		if (selection.contains(item)) {
			// Removes only the first equal entry; selectItem keeps entries unique, so one removal
			// is enough.
			selection.remove(item);
			// Redraws item views so they re-check their selected state.
			notifyDataSetChanged();
		}
	}

	/**
	 * Get the selection data
	 * This returns a new copy of the data each time
	 *
	 * To update the data, use setSelection()
	 * @return copy of the selected items
	 */
	public List<T> getSelection() {
		// return a copy of the data (then no changes to data given outisde the adapter)
		return new ArrayList<>(selection);
	}

	/**
	 * Check if the item in a specific position is selected
	 * @param position item position
	 * @return true if the item is selected
	 */
	public boolean isItemSelected(int position) {
		// The position must be within the adapter's items, since getItem reads the backing list by
		// index.
		return isItemSelected(getItem(position));
	}

	/**
	 * Check if an item is selected
	 * @param item item to check
	 * @return true if the item is selected
	 */
	public boolean isItemSelected(T item) {
		return selection.contains(item);
	}

	@Override
	public void remove(T object)
	{
		// remove from selection if it is added there
		if (isItemSelected(object)) {
			// The item is taken out of the selection before the base removal, so a removed item
			// does not stay selected.
			selection.remove(object);
		}

		// call base remove
		super.remove(object);
	}

	/**
	 * Select an item
	 * - will not duplicate entries
	 * - updates views when the item gets selected
	 * @param item item to select
	 */
	public void selectItem(final T item) {
		// only work if the item is not selected yet
		if (!selection.contains(item)) {
			// The contains check keeps the selection free of duplicates, and views are refreshed
			// only on an actual change.
			selection.add(item);
			notifyDataSetChanged();
		}
	}

	/**
	 * Set the selection state
	 * - this accepts any items.
	 * - items will be added to the selection list
	 * - all other selected items will be removed
	 * @param items items to select
	 */
	public void setSelection(List<T> items) {
		// clear the current selection
		selection.clear();
		// The items are copied, so later changes to the caller's list do not touch the selection;
		// duplicates in it are kept.
		selection.addAll(items);
	}
}
