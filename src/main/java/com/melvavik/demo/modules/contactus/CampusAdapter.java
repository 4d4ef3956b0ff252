/*
 * Turns each Campus into a contact card row for a ListView and opens external apps when a row's
 * fields are tapped. getView inflates a fresh contact_us_item for every position and fills the
 * title, address, phone, email and web lines. It hides any line, icon and divider whose value is
 * missing. Each clickable view carries its list position as a tag, and the single onClick shared
 * by all rows reads that tag back to fetch the Campus and picks an intent by view id.
 */
package com.melvavik.demo.modules.contactus;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.contactus.Campus;
import com.melvavik.demo.utils.ImageHelper;

import java.util.List;

public class CampusAdapter extends ArrayAdapter<Campus> implements View.OnClickListener {

	/**
	 * The resource id is only handed to ArrayAdapter; getView below inflates its own layout, and
	 * ContactUsActivity passes 0.
	 */
	public CampusAdapter(Context context, int textViewResourceId, List<Campus> objects) {
		super(context, textViewResourceId, objects);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		LayoutInflater inflater = LayoutInflater.from(getContext());

		// A new view is inflated on every call and convertView is not read, so each row starts
		// from the layout's default visibility and no hidden state carries over from another
		// position.
		View cUItemView = inflater.inflate(R.layout.contact_us_item, parent, false);

		String title = getItem(position).getTitle();
		String adress = getItem(position).getAddress();
		String phone = getItem(position).getPhone();
		String email = getItem(position).getEmail();
		String web = getItem(position).getWeb();
		
		// Tints the six arrow icons with the brand color; this runs for every row, including rows
		// whose arrows are hidden further down.
		ImageHelper.setBrandColor( (ImageView) cUItemView.findViewById( R.id.adressArrow  )  );
		ImageHelper.setBrandColor( (ImageView) cUItemView.findViewById( R.id.phoneArrow  )  );
		ImageHelper.setBrandColor( (ImageView) cUItemView.findViewById( R.id.emailArrow  )  );
		ImageHelper.setBrandColor( (ImageView) cUItemView.findViewById( R.id.webArrow  )  );
		ImageHelper.setBrandColor( (ImageView) cUItemView.findViewById( R.id.directionArrow  )  );
		ImageHelper.setBrandColor( (ImageView) cUItemView.findViewById( R.id.departmentArrow  )  );
		
		((TextView) cUItemView.findViewById( R.id.tvContactUsItemTitle )).setText(title);
		((TextView) cUItemView.findViewById( R.id.tvContactUsItemTitle )).setOnClickListener(this);
		((TextView) cUItemView.findViewById( R.id.tvContactUsItemTitle )).setTag(position);

		// A value counts as missing when it is null, empty or the literal text "null"; for
		// example, a phone of "null" hides the phone icon, arrow, text and divider2 instead of
		// showing the word.
		if (!TextUtils.isEmpty(adress)  && !"null".equals(adress)) {
			((TextView) cUItemView.findViewById( R.id.tvCUAdress )).setText(adress);
			((TextView) cUItemView.findViewById( R.id.tvCUAdress )).setOnClickListener(this);
			((TextView) cUItemView.findViewById( R.id.tvCUAdress )).setTag(position);
		}else
		{
			cUItemView.findViewById( R.id.adressImage ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.tvCUAdress ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.divider1 ).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(phone)  && !"null".equals(phone)) {
			((TextView) cUItemView.findViewById( R.id.tvCUPhone )).setText(phone);
			((TextView) cUItemView.findViewById( R.id.tvCUPhone )).setOnClickListener(this);
			((TextView) cUItemView.findViewById( R.id.tvCUPhone )).setTag(position);
		}else
		{
			cUItemView.findViewById( R.id.phoneImage ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.phoneArrow ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.tvCUPhone ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.divider2 ).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(email)  && !"null".equals(email)) {
			((TextView) cUItemView.findViewById( R.id.tvCUEmail )).setText(email);
			((TextView) cUItemView.findViewById( R.id.tvCUEmail )).setOnClickListener(this);
			((TextView) cUItemView.findViewById( R.id.tvCUEmail )).setTag(position);
		}else
		{
			cUItemView.findViewById( R.id.emailImage ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.emailArrow ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.tvCUEmail ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.divider3 ).setVisibility(View.GONE);
		}

		if (!TextUtils.isEmpty(web)  && !"null".equals(web)) {
			((TextView) cUItemView.findViewById( R.id.tvCUWeb )).setText(web);
			((TextView) cUItemView.findViewById( R.id.tvCUWeb )).setOnClickListener(this);
			((TextView) cUItemView.findViewById( R.id.tvCUWeb )).setTag(position);
		}else
		{
			cUItemView.findViewById( R.id.webImage ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.webArrow ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.tvCUWeb ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.divider4 ).setVisibility(View.GONE);
		}

		// A latitude of exactly 0 is taken as no coordinates, so the directions row and divider5
		// are hidden; any other value makes the row tappable.
		if (getItem(position).getDirection().getLatitude() == 0) {
			cUItemView.findViewById( R.id.directionImage ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.directionArrow ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.tvCUDirections ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.divider5 ).setVisibility(View.GONE);
		}else{
			((TextView) cUItemView.findViewById( R.id.tvCUDirections )).setOnClickListener(this);
			((TextView) cUItemView.findViewById( R.id.tvCUDirections )).setTag(position);	
		}

		// Null and empty department lists both hide the department row; divider5 is hidden here
		// too, so it disappears when either directions or departments is missing.
		if (getItem(position).getDepartments() == null || getItem(position).getDepartments().size() == 0) {
			cUItemView.findViewById( R.id.departmentImage ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.departmentArrow ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.divider5 ).setVisibility(View.GONE);
			cUItemView.findViewById( R.id.tvCUDepartments ).setVisibility(View.GONE);
		} else {
			((TextView) cUItemView.findViewById( R.id.tvCUDepartments )).setOnClickListener(this);
			((TextView) cUItemView.findViewById( R.id.tvCUDepartments )).setTag(position);
		}
		
		return cUItemView ;
	}

	@Override
	public void onClick(View v) {
		// Every clickable view got its position as a tag in getView; the tag is cast back to
		// Integer to index getItem, and the view id selects the action, so a view id without a
		// case does nothing.
		int tag = (Integer) v.getTag();
		switch (v.getId()) {

		case R.id.tvCUAdress:
			Intent intent = new Intent();
			intent.setAction(android.content.Intent.ACTION_VIEW);
			// The address row opens a geo: URI built from the direction coordinates, not the
			// address text, with the title as the pin label, in the form
			// geo:lat,lng?q=lat,lng(Title).
			intent.setData(Uri.parse(String.format("geo:%s,%s?q=%s,%s(%s)", getItem(tag).getDirection().getLatitude(), getItem(tag).getDirection().getLongitude(),
					getItem(tag).getDirection().getLatitude(), getItem(tag).getDirection().getLongitude(), getItem(tag).getTitle())));
			getContext().startActivity(intent);
			break;

		case R.id.tvCUPhone:
			String Number = getItem(tag).getPhone();
			// ACTION_VIEW on a tel: URI shows the number in a dialer rather than placing the call.
			Intent call = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + Number));
			getContext().startActivity(call);
			break;

		case R.id.tvCUEmail:

			String email = getItem(tag).getEmail();
			
			String[] recipients = new String[]{email};  
			// The address is used both as the mailto part and as EXTRA_EMAIL, and a chooser titled
			// with mail_caption lets the user pick the mail app.
			Uri uri = Uri.fromParts("mailto", email, null);
			final Intent emailIntent = new Intent(android.content.Intent.ACTION_SENDTO, uri);
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, recipients);  
			getContext().startActivity(Intent.createChooser(emailIntent, getContext().getString(R.string.mail_caption)));
			
			break;

		case R.id.tvCUWeb:
			String url = getItem(tag).getWeb();
			if( !url.startsWith("http://") && !url.startsWith("https://") )
				url = "http://" + url;
			
			final Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			getContext().startActivity(browserIntent);
			break;

		case R.id.tvCUDirections:
			// Directions open a maps web URL whose daddr is latitude,longitude followed by the
			// campus title in parentheses.
			String StringDirection = "http://maps.google.com/maps?daddr=" + String.valueOf(getItem(tag).getDirection().getLatitude()) + "," + String.valueOf(getItem(tag).getDirection().getLongitude()) + "(" + getItem(tag).getTitle() + ")";
			Intent mapsIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(StringDirection));
			getContext().startActivity(mapsIntent);
			break;
		}

	}
}
