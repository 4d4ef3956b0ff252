/*
 * Builds one list row per Department, reusing the contact_us_item layout, and handles taps on its
 * fields. getView shows the title, address, phone, email and site, and hides each one that is
 * empty or the text "null". Each hidden row takes its own divider with it. A "contacts" row
 * appears only when the department has contacts. Clickable views carry their row position as a
 * tag. onClick uses that tag to fetch the Department and starts a browser, dialer, mail chooser or
 * ContactActivity, depending on the view's id.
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
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.contactus.Department;

import java.util.List;

public class DepartmentAdapter extends ArrayAdapter<Department> implements View.OnClickListener {

    public DepartmentAdapter(Context context, int resource, List<Department> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call and convertView is ignored, so no visibility state
        // carries over from another department's row.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_us_item, parent, false);
        String title = getItem(position).getTitle();
        String address = getItem(position).getAddress();
        String phone = getItem(position).getPhone();
        String email = getItem(position).getEmail();
        String site = getItem(position).getSite();
        ((TextView) view.findViewById(R.id.tvContactUsItemTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvContactUsItemTitle)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tvContactUsItemTitle)).setTag(position);

        // Unlike ContactAdapter, each absent field hides its own divider: divider1 goes with the
        // address, divider2 with the phone, divider3 with the email and divider4 with the site.
        // For example, a department with no phone loses the phone icon, arrow, text and divider2,
        // while the others stay visible.
        if (!TextUtils.isEmpty(address) && !"null".equals(address)) {
            ((TextView) view.findViewById(R.id.tvCUAdress)).setText(address);
            ((TextView) view.findViewById(R.id.tvCUAdress)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUAdress)).setTag(position);
        } else {
            view.findViewById(R.id.adressImage).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUAdress).setVisibility(View.GONE);
            view.findViewById(R.id.divider1).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
            ((TextView) view.findViewById(R.id.tvCUPhone)).setText(phone);
            ((TextView) view.findViewById(R.id.tvCUPhone)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUPhone)).setTag(position);
        } else {
            view.findViewById(R.id.phoneImage).setVisibility(View.GONE);
            view.findViewById(R.id.phoneArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUPhone).setVisibility(View.GONE);
            view.findViewById(R.id.divider2).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(email) && !"null".equals(email)) {
            ((TextView) view.findViewById(R.id.tvCUEmail)).setText(email);
            ((TextView) view.findViewById(R.id.tvCUEmail)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUEmail)).setTag(position);
        } else {
            view.findViewById(R.id.emailImage).setVisibility(View.GONE);
            view.findViewById(R.id.emailArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUEmail).setVisibility(View.GONE);
            view.findViewById(R.id.divider3).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(site) && !"null".equals(site)) {
            ((TextView) view.findViewById(R.id.tvCUWeb)).setText(site);
            ((TextView) view.findViewById(R.id.tvCUWeb)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUWeb)).setTag(position);
        } else {
            view.findViewById(R.id.webImage).setVisibility(View.GONE);
            view.findViewById(R.id.webArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUWeb).setVisibility(View.GONE);
            view.findViewById(R.id.divider4).setVisibility(View.GONE);
        }

        // The directions row never applies to departments, and divider5 is hidden here for every
        // row, whatever the contacts check below decides.
        view.findViewById(R.id.directionImage).setVisibility(View.GONE);
        view.findViewById(R.id.directionArrow).setVisibility(View.GONE);
        view.findViewById(R.id.tvCUDirections).setVisibility(View.GONE);
        view.findViewById(R.id.divider5).setVisibility(View.GONE);

        // The contacts row is shown only when the list is non-null and has at least one entry. Its
        // text comes from the contacts string resource, and it is tagged with the position for
        // onClick.
        if (getItem(position).getContacts() != null && getItem(position).getContacts().size() != 0) {
            ((TextView) view.findViewById(R.id.tvCUDepartments)).setText(getContext().getString(R.string.contacts));
            ((TextView) view.findViewById(R.id.tvCUDepartments)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUDepartments)).setTag(position);
        } else {
            // divider5 is already hidden above, so hiding it again here changes nothing.
            view.findViewById(R.id.departmentImage).setVisibility(View.GONE);
            view.findViewById(R.id.departmentArrow).setVisibility(View.GONE);
            view.findViewById(R.id.divider5).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUDepartments).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The tag is the Integer position stored in getView, unboxed here to fetch the same
        // Department.
        int pos = (int) v.getTag();
        if (viewId == R.id.tvCUWeb) {
            String url = getItem(pos).getSite();
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
        } else if (viewId == R.id.tvCUPhone) {
            String phone = getItem(pos).getPhone();
            // Shows the number in the dialer through ACTION_VIEW on a "tel:" URI, without calling
            // it.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone)));
        } else if (viewId == R.id.tvCUEmail) {
            String email = getItem(pos).getEmail();
            // The address goes in EXTRA_EMAIL as a one-element array, and the chooser is titled
            // with mail_caption.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
            getContext().startActivity(Intent.createChooser(emailIntent,
                    getContext().getString(R.string.mail_caption)));
        } else if (viewId == R.id.tvCUDepartments) {
            // A tap on the contacts row opens ContactActivity with the department's index in this
            // adapter's list under the "pos" extra.
            Intent intent = new Intent(getContext(), ContactActivity.class);
            intent.putExtra("pos", pos);
            getContext().startActivity(intent);
        }
    }
}
