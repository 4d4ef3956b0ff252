/*
 * Base list adapter over a List of items: subclasses supply the row views and the Filter, and the
 * base answers count, item and id lookups. setData replaces the list and clears originalItems, and
 * lastPage is a flag that callers can set and read while paging.
 */
package com.melvavik.demo.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.List;

public abstract class GenericAdapter<T> extends BaseAdapter implements Filterable {

	protected Context context;
	protected List<T> items;
	protected List<T> originalItems;
	private boolean lastPage;

	public GenericAdapter(Activity activity, List<T> items) {
		this.context = activity;
		this.items = items;
	}

	public abstract View getDataRow(int position, View convertView, ViewGroup parent);

	@Override
	public abstract Filter getFilter();

	@Override
	public int getCount() {
		// A null list counts as empty, but getItem still needs a non-null list.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they change whenever the list is filtered or replaced.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getDataRow(position, convertView, parent);
	}

	public void setData(List<T> data) {
		items = data;
		// the next filter run takes a fresh snapshot that includes the new rows
		originalItems = null;
	}

	public List<T> getDisplayData() {
		return items;
	}

	public boolean isLastPage() {
		return lastPage;
	}

	public void setIsLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
}
