/*
 * Builds, in code, a navigation bar over a scrolling column. On every start it fetches the member
 * named by the indId extra through a RoboSpice request. A 200 result is parsed from JSON into
 * IndividualDetail and rendered as text lines; any other code or a failure shows a toast. The
 * SpiceManager starts in onStart and is asked to stop in onStop, so the request is sent again each
 * time the screen returns to the foreground. The name extra titles the bar and stands in when the
 * detail has no full name.
 */
package com.melvavik.demo.modules.members;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.models.members.Individual;
import com.melvavik.demo.models.members.IndividualDetail;
import com.melvavik.demo.new_api.requests.MembersDetailIndividualSpaceRequest;
import com.melvavik.demo.new_api.results.ResultTaskWrapper;
import com.melvavik.demo.new_api.services.MidrangeSpiceService;
import com.melvavik.demo.widgets.NavigationBar;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.squareup.picasso.Picasso;

/**
 * One member of the directory (extras "indId" and "name"): picture, status, e-mails, phones,
 * addresses and family, loaded from the ACS individuals API.
 */
public class MembersDetailActivity extends BaseActivity {
	/**
	 * Runs requests through MidrangeSpiceService and is usable only between onStart and onStop.
	 */
	private SpiceManager spiceManager = new SpiceManager(MidrangeSpiceService.class);
	private LinearLayout content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		NavigationBar navigationBar = new NavigationBar(this, null);
		navigationBar.setTitle(getIntent().getStringExtra("name"));
		navigationBar.setBackButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		root.addView(navigationBar);
		ScrollView scroll = new ScrollView(this);
		content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		// 12 dp converted to pixels.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		scroll.addView(content);
		root.addView(scroll);
		setContentView(root);
	}

	@Override
	public void onStart() {
		// Must be started before execute is called below.
		spiceManager.start(this);
		super.onStart();
		// Both listener paths hide this dialog again.
		showProgressDialog();
		spiceManager.execute(new MembersDetailIndividualSpaceRequest(getIntent().getStringExtra("indId")),
				new RequestListener<ResultTaskWrapper>() {
					@Override
					public void onRequestSuccess(ResultTaskWrapper wrapper) {
						hideProgressDialog();
						if (wrapper.getCode() == 200) {
							// The result is cast to the member's JSON text before parsing.
							showDetail(new Gson().fromJson((String) wrapper.getResult(), IndividualDetail.class));
						} else {
							Toast.makeText(getApplicationContext(), "Can't load member details", Toast.LENGTH_LONG).show();
						}
					}

					@Override
					public void onRequestFailure(SpiceException spiceException) {
						hideProgressDialog();
						Toast.makeText(getApplicationContext(), "Can't load member details", Toast.LENGTH_LONG).show();
					}
				});
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

	private void showDetail(IndividualDetail detail) {
		// Clears earlier output, since each onStart loads and renders the member again.
		content.removeAllViews();
		// Only a non-empty picture URL gets a 120 dp square image, which Picasso fills in
		// asynchronously.
		if (!TextUtils.isEmpty(detail.getPictureUrl())) {
			ImageView picture = new ImageView(this);
			int size = (int) (120 * getResources().getDisplayMetrics().density);
			content.addView(picture, new LinearLayout.LayoutParams(size, size));
			Picasso.with(this).load(detail.getPictureUrl()).into(picture);
		}
		String name = detail.getFullName() != null ? detail.getFullName() : getIntent().getStringExtra("name");
		// addLine drops null or empty text, so missing fields leave no gap.
		addLine(name, 20, null);
		addLine(detail.getMemberStatus(), 14, null);
		addLine(detail.getFamilyPosition(), 14, null);
		if (detail.getEmails() != null) {
			for (IndividualDetail.Email email : detail.getEmails()) {
				// Tapping an e-mail line opens it as a mailto: link.
				addLine(label(email.getEmailType(), email.getEmail()), 16, "mailto:" + email.getEmail());
			}
		}
		if (detail.getPhones() != null) {
			for (IndividualDetail.Phone phone : detail.getPhones()) {
				addLine(label(phone.getPhoneType(), phone.getPhoneNumber()), 16, "tel:" + phone.getPhoneNumber());
			}
		}
		if (detail.getAddresses() != null) {
			for (IndividualDetail.Addresses address : detail.getAddresses()) {
				// Street and city line are joined by a newline for display and by a space for the
				// map query, which Uri.encode escapes. geo:0,0?q= asks a map app to search that
				// text.
				addLine(label(address.getAddrType(), address.getAddress() + "\n" + address.getCityStateZip()), 16,
						"geo:0,0?q=" + Uri.encode(address.getAddress() + " " + address.getCityStateZip()));
			}
		}
		// The heading appears only when at least one family member is listed.
		if (detail.getFamilyMembers() != null && !detail.getFamilyMembers().isEmpty()) {
			addLine("Family", 18, null);
			for (Individual member : detail.getFamilyMembers()) {
				addLine(member.getFirstName() + " " + member.getLastName(), 16, null);
			}
		}
	}

	private static String label(String type, String value) {
		// Example: type "Home" and value "555" give "Home: 555"; an empty type shows only the
		// value.
		return TextUtils.isEmpty(type) ? value : type + ": " + value;
	}

	/** Adds a text line; a uri makes it open that link (mail, phone, map). */
	private void addLine(String text, float size, final String uri) {
		if (TextUtils.isEmpty(text)) {
			return;
		}
		TextView line = new TextView(this);
		line.setText(text);
		line.setTextSize(size);
		// Linked lines are blue and plain lines black.
		line.setTextColor(uri != null ? Color.BLUE : Color.BLACK);
		// This padding is in raw pixels, not dp.
		line.setPadding(0, 8, 0, 8);
		if (uri != null) {
			line.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
					} catch (Exception e) {
						// When no app can open the link, the URI itself is shown in a toast.
						Toast.makeText(MembersDetailActivity.this, uri, Toast.LENGTH_SHORT).show();
					}
				}
			});
		}
		content.addView(line);
	}
}
