/*
 * Binds MinistryItem entries to rows of a layout chosen by the caller. getView inflates that
 * layout only when no recycled row is given, pairs it with a GetConnectedListHolder stored as the
 * view's tag, and on every call sets the title and starts a Picasso load of the item's thumbnail
 * into the holder's image.
 */
package com.melvavik.demo.modules.ministries;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.melvavik.demo.models.ministries.MinistryItem;
import com.squareup.picasso.Picasso;

public class GetConnectedListAdapter extends ArrayAdapter<MinistryItem> {

	private final Context context;
	private final int layoutResId;

	public GetConnectedListAdapter(Context context, int layoutResId) {
		super(context, layoutResId);

        this.context = context;
		this.layoutResId = layoutResId;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GetConnectedListHolder holder = null;
		if (convertView == null) {
			// The context given to the constructor must be an Activity, because it is cast to one
			// here to get its inflater.
			LayoutInflater inflater =  ((Activity)context).getLayoutInflater();
			convertView = inflater.inflate(layoutResId, parent, false);

			holder = new GetConnectedListHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (GetConnectedListHolder) convertView.getTag();
		}

		holder.setTitle(getItem(position).getTitle());
        Picasso.with(getContext()).load(getItem(position).getThumbnail()).into(holder.getImage());
		return convertView;
	}

}
