/*
 * Wraps an inflated row and finds its title TextView and background_edging ImageView once, so
 * GetConnectedListAdapter can reuse them through the row's tag instead of searching the view on
 * every bind.
 */
package com.melvavik.demo.modules.ministries;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;

public class GetConnectedListHolder {
	private View itemView;
	private TextView titleView;
	private ImageView backgroundImage;

	public GetConnectedListHolder(View itemView){
		this.itemView = itemView;
		titleView = (TextView) this.itemView.findViewById(R.id.title);
		backgroundImage = (ImageView) this.itemView.findViewById(R.id.background_edging);
	}

	public ImageView getImage(){
		return backgroundImage;
	}

	public TextView getTitle() {
		return titleView;
	}
	public void setTitle(String title) {
		titleView.setText(title);
	}

}
