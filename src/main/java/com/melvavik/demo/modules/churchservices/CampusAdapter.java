/*
 * Builds one row per Campus and hides each contact line whose value is empty or the literal text
 * "null". It also turns taps on the visible lines into outside actions. getView inflates a new row
 * on each call, fills its fields and tags every clickable TextView with the row position. onClick
 * reads that tag and the view id to choose a geo query, a tel URI, a mail chooser, a web page, a
 * maps directions URL or the DepartmentActivity screen. The department screen gets its Campus
 * through a static field plus a "pos" extra.
 */
package com.melvavik.demo.modules.churchservices;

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

/**
 * One adapter instance is the click listener for every row, so it tells rows apart only by the
 * position stored in each view's tag.
 */
public class CampusAdapter extends ArrayAdapter<Campus> implements View.OnClickListener {
    public CampusAdapter(Context context, int resource, List<Campus> objects) {
        // Callers pass 0 as the resource; getView below inflates its own layout and does not use
        // it.
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is ignored, so each row starts
        // from the layout's default visibilities; the code below only hides lines and never has to
        // restore them.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_us_item, parent, false);

        // Read the campus fields for this position
        String title = getItem(position).getTitle();
        String address = getItem(position).getAddress();
        String phone = getItem(position).getPhone();
        String email = getItem(position).getEmail();
        String web = getItem(position).getWeb();
        String time = getItem(position).getTime();

        // Tints the arrow and time icons with the brand color on each new row.
        ImageHelper.setBrandColor((ImageView)view.findViewById(R.id.adressArrow));
        ImageHelper.setBrandColor((ImageView)view.findViewById(R.id.phoneArrow));
        ImageHelper.setBrandColor((ImageView)view.findViewById(R.id.emailArrow));
        ImageHelper.setBrandColor((ImageView)view.findViewById(R.id.webArrow));
        ImageHelper.setBrandColor((ImageView)view.findViewById(R.id.directionArrow));
        ImageHelper.setBrandColor((ImageView)view.findViewById(R.id.departmentArrow));
        ImageHelper.setBrandColor((ImageView)view.findViewById(R.id.timeImage));

        ((TextView)view.findViewById(R.id.tvContactUsItemTitle)).setText(title);
        ((TextView)view.findViewById(R.id.tvContactUsItemTitle)).setOnClickListener(this);
        ((TextView)view.findViewById(R.id.tvContactUsItemTitle)).setTag(position);

        // The time line and its divider are made visible only when a time is present; otherwise
        // they keep the layout's default visibility.
        if(!TextUtils.isEmpty(time)){
            view.findViewById(R.id.timeLayout).setVisibility(View.VISIBLE);
            view.findViewById(R.id.divider0).setVisibility(View.VISIBLE);
        }

        // Populate the data into the template view using the data object
        if(!TextUtils.isEmpty(address) && !"null".equals(address)) {
            ((TextView)view.findViewById(R.id.tvCUAdress)).setText(address);
            ((TextView)view.findViewById(R.id.tvCUAdress)).setOnClickListener(this);
            ((TextView)view.findViewById(R.id.tvCUAdress)).setTag(position);
        }
        else {
            // An empty address or the text "null" hides the address icon, the text and the divider
            // below it.
            view.findViewById(R.id.adressImage).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUAdress).setVisibility(View.GONE);
            view.findViewById(R.id.divider1).setVisibility(View.GONE);

        }

        // The phone follows the same rule: both an empty string and the literal "null" count as
        // missing, and its arrow is hidden along with the rest of the line.
        if(!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
            ((TextView)view.findViewById(R.id.tvCUPhone)).setText(phone);
            ((TextView)view.findViewById(R.id.tvCUPhone)).setOnClickListener(this);
            ((TextView)view.findViewById(R.id.tvCUPhone)).setTag(position);
        }
        else {
            view.findViewById(R.id.phoneImage).setVisibility(View.GONE);
            view.findViewById(R.id.phoneArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUPhone).setVisibility(View.GONE);
            view.findViewById(R.id.divider2).setVisibility(View.GONE);
        }

        if(!TextUtils.isEmpty(email) && !"null".equals(email)) {
            ((TextView)view.findViewById(R.id.tvCUEmail)).setText(email);
            ((TextView)view.findViewById(R.id.tvCUEmail)).setOnClickListener(this);
            ((TextView)view.findViewById(R.id.tvCUEmail)).setTag(position);
        }
        else {
            view.findViewById(R.id.emailImage).setVisibility(View.GONE);
            view.findViewById(R.id.emailArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUEmail).setVisibility(View.GONE);
            view.findViewById(R.id.divider3).setVisibility(View.GONE);
        }

        // The web line uses the same empty-or-"null" rule; when it is shown, onClick adds a scheme
        // if the stored value lacks one.
        if(!TextUtils.isEmpty(web) && !"null".equals(web)) {
            ((TextView)view.findViewById(R.id.tvCUWeb)).setText(web);
            ((TextView)view.findViewById(R.id.tvCUWeb)).setOnClickListener(this);
            ((TextView)view.findViewById(R.id.tvCUWeb)).setTag(position);
        }
        else {
            view.findViewById(R.id.webImage).setVisibility(View.GONE);
            view.findViewById(R.id.webArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUWeb).setVisibility(View.GONE);
            view.findViewById(R.id.divider4).setVisibility(View.GONE);
        }


        // A latitude of exactly 0 counts as no location and hides the directions line; any other
        // value makes the line clickable.
        if(getItem(position).getDirection().getLatitude()==0) {
            view.findViewById(R.id.directionImage).setVisibility(View.GONE);
            view.findViewById(R.id.directionArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUDirections).setVisibility(View.GONE);
            view.findViewById(R.id.divider5).setVisibility(View.GONE);
        }
        else {
            ((TextView)view.findViewById(R.id.tvCUDirections)).setOnClickListener(this);
            ((TextView)view.findViewById(R.id.tvCUDirections)).setTag(position);
        }

        // A null or empty department list hides the departments line; divider5 is also hidden by
        // the directions check above, so either missing value removes it.
        if(getItem(position).getDepartments()==null || getItem(position).getDepartments().size()==0) {
            view.findViewById(R.id.departmentImage).setVisibility(View.GONE);
            view.findViewById(R.id.departmentArrow).setVisibility(View.GONE);
            view.findViewById(R.id.divider5).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUDepartments).setVisibility(View.GONE);
        }
        else {
            ((TextView)view.findViewById(R.id.tvCUDepartments)).setOnClickListener(this);
            ((TextView)view.findViewById(R.id.tvCUDepartments)).setTag(position);
        }

        ((TextView)view.findViewById(R.id.tvCUTime)).setText(time);

        // Return the completed view to render on screen
        return view;
    }

    /**
     * Every view given this listener in getView also got a position tag, which the cast unboxes
     * back into the row index.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        int position = (int)v.getTag();
        switch(id){
            case R.id.tvCUAdress:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                // Uses the direction coordinates, not the address text: for latitude L, longitude
                // G and title T the URI reads geo:L,G?q=L,G(T), which centers on and marks the
                // campus with its title as the label.
                String dir = String.format(
                        "geo:%s,%s?q=%s,%s(%s)",
                        getItem(position).getDirection().getLatitude(),
                        getItem(position).getDirection().getLongitude(),
                        getItem(position).getDirection().getLatitude(),
                        getItem(position).getDirection().getLongitude(),
                        getItem(position).getTitle());
                intent.setData(Uri.parse(dir));

                getContext().startActivity(intent);
                break;
            case R.id.tvCUPhone:
                String phone = getItem(position).getPhone();
                // The stored number is opened as a tel: URI with ACTION_VIEW.
                getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:"+phone)));
                break;
            case R.id.tvCUEmail:
                String email = getItem(position).getEmail();
                // The address goes both into the mailto URI and into EXTRA_EMAIL, and a chooser
                // titled with mail_caption lets the user pick the mail app.
                String[] mail = {email};
                Uri uri = Uri.fromParts("mailto", email, null);
                Intent intentMail = new Intent(Intent.ACTION_SENDTO, uri);
                intentMail.putExtra(Intent.EXTRA_EMAIL, mail);
                getContext().startActivity(Intent.createChooser(intentMail, getContext().getString(R.string.mail_caption)));
                break;
            case R.id.tvCUWeb:
                String url = getItem(position).getWeb();
                if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    url = "http://" + url;
                }
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                getContext().startActivity(openUrlIntent);

                break;
            case R.id.tvCUDirections:
                // Puts the campus coordinates in the daddr parameter as the destination, followed
                // by its title in parentheses.
                String mUrl = "http://maps.google.com/maps?" + "daddr=" + getItem(position).getDirection().getLatitude() + "," + getItem(position).getDirection().getLongitude() + "(" + getItem(position).getTitle() + ")";
                Intent mIntent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(mUrl));
                getContext().startActivity(mIntent);
                break;
            case R.id.tvCUDepartments:
                Intent campusItemIntent = new Intent(getContext(), DepartmentActivity.class);
                // The Campus is handed over through DepartmentActivity's static field, which has
                // to be set before startActivity; the row position goes along as the "pos" extra.
                DepartmentActivity.mCampus = getItem(position);
                campusItemIntent.putExtra("pos", position);
                getContext().startActivity(campusItemIntent);
                break;
            default:
                break;
        }
    }
}
