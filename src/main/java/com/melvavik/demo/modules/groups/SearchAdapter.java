/*
 * Shows the shared Search's fields as expandable groups, with one checkbox for each of a field's
 * items. Every count and lookup reads the field list from the singleton on each call, so the view
 * follows the current data after a refresh. Ticking a box writes the choice into the item and
 * refreshes, so the group header's selection summary and background update.
 */
package com.melvavik.demo.modules.groups;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.groups.Search;
import com.melvavik.demo.models.groups.SearchField;
import com.melvavik.demo.models.groups.SearchItem;

public class SearchAdapter extends BaseExpandableListAdapter {

	/**
	 * The Search object is held once, but its field list is read again on every call.
	 */
	private final Search search = Search.getInstance();
	private final LayoutInflater inflater;
	
	public SearchAdapter(Context ctx) {
		inflater = LayoutInflater.from(ctx);	
	}
	
	@Override
	public SearchItem getChild(final int groupPosition, final int childPosition) {
		return getGroup(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return getChild(groupPosition, childPosition).getId();
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.groups_search_child, parent, false);		
		}
		
		final CheckBox checkBox = (CheckBox) convertView.findViewById(R.id.check);
		checkBox.setText(getChild(groupPosition, childPosition).getValue());
		// The listener is detached first so that setting the state of a recycled checkbox does not
		// write into the item it showed before.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(getChild(groupPosition, childPosition).isSelected());
		// The positions are captured per bind, so each new listener updates only the item now
		// shown.
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				getChild(groupPosition, childPosition).setSelected(isChecked);
				notifyDataSetChanged();			
			}
		});
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		return getGroup(groupPosition).getItems().size();
	}

	@Override
	public SearchField getGroup(int groupPosition) {
		return search.getFields().get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return search.getFields().size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions, which matches hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.groups_search_group, parent, false);		
		}
		
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getGroup(groupPosition).getName());
		String sel = getGroup(groupPosition).getSelectedString();
		
		TextView selection = (TextView) convertView.findViewById(R.id.selection);
		selection.setText(sel);
				
		// Expanded groups use the open plate; collapsed ones use the empty plate when nothing is
		// selected (null or "") and the selected plate otherwise.
		if (isExpanded) {
			convertView.setBackgroundResource(R.drawable.plate_search_open);
		} else {			
			if (TextUtils.isEmpty(sel)) {
				convertView.setBackgroundResource(R.drawable.plate_search_empty);			
			} else {
				convertView.setBackgroundResource(R.drawable.plate_search_selected);
			}			
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
