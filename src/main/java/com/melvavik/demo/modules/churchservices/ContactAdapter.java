/*
 * Builds one list row per Contact and turns taps on its fields into outgoing intents. getView
 * fills a freshly inflated contact_us_item layout with the title, address, phone, email and web
 * values, and hides any row whose value is empty or the text "null". It then places dividers only
 * between rows that are both visible. Each clickable TextView carries its row position as its tag,
 * and this adapter is its click listener. onClick uses that tag to find the Contact again and
 * starts a browser, dialer or mail chooser based on the view's id.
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
import com.melvavik.demo.models.contactus.Contact;

import java.util.List;

public class ContactAdapter extends ArrayAdapter<Contact> implements View.OnClickListener {

    /**
     * The resource id is handed to ArrayAdapter only; getView below always inflates
     * contact_us_item itself, so the value passed here does not affect the rows.
     */
    public ContactAdapter(Context context, int resource, List<Contact> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated each time, so a GONE state set for one
        // contact can never leak into a recycled row for another.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.contact_us_item, parent, false);
        String title = getItem(position).getTitle();
        // The address text is read from the Contact's getPosition() value.
        String address = getItem(position).getPosition();
        String phone = getItem(position).getPhone();
        String email = getItem(position).getEmail();
        String web = getItem(position).getWeb();
        ((TextView) view.findViewById(R.id.tvContactUsItemTitle)).setText(title);
        ((TextView) view.findViewById(R.id.tvContactUsItemTitle)).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.tvContactUsItemTitle)).setTag(position);
        // These flags record which of the four detail rows stayed visible; the divider logic at
        // the end depends on them.
        boolean isAdress = false;
        boolean isPhone = false;
        boolean isEmail = false;
        boolean isWeb = false;
        // A row is kept only when the value is non-empty and not the literal string "null";
        // otherwise its icon and text are set to GONE (the address row hides no arrow).
        if (!TextUtils.isEmpty(address) && !"null".equals(address)) {
            isAdress = true;
            ((TextView) view.findViewById(R.id.tvCUAdress)).setText(address);
            ((TextView) view.findViewById(R.id.tvCUAdress)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUAdress)).setTag(position);
        } else {
            view.findViewById(R.id.adressImage).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUAdress).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(phone) && !"null".equals(phone)) {
            isPhone = true;
            ((TextView) view.findViewById(R.id.tvCUPhone)).setText(phone);
            ((TextView) view.findViewById(R.id.tvCUPhone)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUPhone)).setTag(position);
        } else {
            view.findViewById(R.id.phoneImage).setVisibility(View.GONE);
            view.findViewById(R.id.phoneArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUPhone).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(email) && !"null".equals(email)) {
            isEmail = true;
            ((TextView) view.findViewById(R.id.tvCUEmail)).setText(email);
            ((TextView) view.findViewById(R.id.tvCUEmail)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUEmail)).setTag(position);
        } else {
            view.findViewById(R.id.emailImage).setVisibility(View.GONE);
            view.findViewById(R.id.emailArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUEmail).setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(web) && !"null".equals(web)) {
            isWeb = true;
            ((TextView) view.findViewById(R.id.tvCUWeb)).setText(web);
            ((TextView) view.findViewById(R.id.tvCUWeb)).setOnClickListener(this);
            ((TextView) view.findViewById(R.id.tvCUWeb)).setTag(position);
        } else {
            view.findViewById(R.id.webImage).setVisibility(View.GONE);
            view.findViewById(R.id.webArrow).setVisibility(View.GONE);
            view.findViewById(R.id.tvCUWeb).setVisibility(View.GONE);
        }
        // Contacts never show the directions or departments rows, so both are hidden together with
        // their icons and arrows.
        view.findViewById(R.id.directionImage).setVisibility(View.GONE);
        view.findViewById(R.id.directionArrow).setVisibility(View.GONE);
        view.findViewById(R.id.tvCUDirections).setVisibility(View.GONE);
        view.findViewById(R.id.departmentImage).setVisibility(View.GONE);
        view.findViewById(R.id.departmentArrow).setVisibility(View.GONE);
        view.findViewById(R.id.tvCUDepartments).setVisibility(View.GONE);

        // All five dividers start hidden and only dividers 1 to 3 can be shown again below, so
        // divider4 and divider5 never appear in a contact row.
        view.findViewById(R.id.divider1).setVisibility(View.GONE);
        view.findViewById(R.id.divider2).setVisibility(View.GONE);
        view.findViewById(R.id.divider3).setVisibility(View.GONE);
        view.findViewById(R.id.divider4).setVisibility(View.GONE);
        view.findViewById(R.id.divider5).setVisibility(View.GONE);

        // A divider sits under a row only if some later row is visible. For example, with only
        // address and web present, divider1 shows, while divider2 and divider3 stay hidden because
        // phone and email are absent.
        if (isAdress && (isPhone || isEmail || isWeb)) {
            view.findViewById(R.id.divider1).setVisibility(View.VISIBLE);
        }
        if (isPhone && (isEmail || isWeb)) {
            view.findViewById(R.id.divider2).setVisibility(View.VISIBLE);
        }
        if (isEmail && isWeb) {
            view.findViewById(R.id.divider3).setVisibility(View.VISIBLE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        // The tag is the Integer position set in getView, unboxed here to look the Contact up
        // again.
        int pos = (int) v.getTag();
        // Taps on the title or address match none of these ids, so they do nothing.
        if (viewId == R.id.tvCUWeb) {
            String url = getItem(pos).getWeb();
            if (!url.startsWith("http://") && !url.startsWith("https://"))
                url = "http://" + url;
            final Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContext().startActivity(intent);
        } else if (viewId == R.id.tvCUPhone) {
            String phone = getItem(pos).getPhone();
            // ACTION_VIEW on a "tel:" URI opens the dialer with the number filled in, without
            // placing the call.
            getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("tel:" + phone)));
        } else if (viewId == R.id.tvCUEmail) {
            String email = getItem(pos).getEmail();
            // ACTION_SEND with a one-element EXTRA_EMAIL array fills in the recipient; the chooser
            // lets the user pick a mail app under the mail_caption title.
            final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
            emailIntent.setType("text/plain");
            emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{email});
            getContext().startActivity(Intent.createChooser(emailIntent,
                    getContext().getString(R.string.mail_caption)));
        } else if (viewId == R.id.tvCUDepartments) {
            // Opens ContactActivity and passes this row's position under the "pos" extra.
            Intent intent = new Intent(getContext(), ContactActivity.class);
            intent.putExtra("pos", pos);
            getContext().startActivity(intent);
        }
    }
}
