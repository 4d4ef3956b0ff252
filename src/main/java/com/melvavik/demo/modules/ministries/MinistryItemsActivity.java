/*
 * Lists ministry groups and entries and lets the user drill into them. With an "items" extra it
 * shows that item's children directly; otherwise it loads groups through MinistriesDataSource and
 * fills the list when the callback arrives. The private adapter both draws rows and handles
 * clicks, opening another MinistryItemsActivity for a group or MinistryCardActivity for a single
 * entry, with the item passed as a parcelable extra. Rows show a thumbnail, or the first child's
 * image, through a Picasso Target that darkens the bitmap and turns the title white; rows with no
 * image get a white background and a black title.
 */
package com.melvavik.demo.modules.ministries;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.datasource.MinistriesDataSource;
import com.melvavik.demo.models.ministries.MinistryItem;
import com.melvavik.demo.player.CompactPlayer;
import com.melvavik.demo.utils.ImageHelper;
import com.melvavik.demo.utils.SafeParser;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;
import com.melvavik.demo.widgets.NavigationBar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.List;

public class MinistryItemsActivity extends BaseActivity {
	private ListView listView;

	private ArrayList<MinistryItem> items;
	private NavigationBar navigationBar;

	private final String subtitle = "";
	/**
	 * Parsed from the menu item's URI and passed as the last argument of getGroups; stays 0 when
	 * there is no menu item or URI.
	 */
	private int groupId;
	/**
	 * Serves both as the fallback when the URI does not parse and as the section id passed to
	 * loadGroups.
	 */
	private final int defaultSection = 0;

	/**
	 * Acts as both the ListView adapter and its item-click listener, so clicks are resolved with
	 * the same getItem positions the rows were drawn from.
	 */
	private class MinistryItemAdapter extends ArrayAdapter<MinistryItem> implements AdapterView.OnItemClickListener {
		private Drawable signDrawable;

		public MinistryItemAdapter(Context context, int textViewResourceId, List<MinistryItem> objects) {
			super(context, textViewResourceId, objects);
			// The lines color is read as an RGB triple, e.g. {0, 122, 255} gives Color.rgb(0, 122,
			// 255). If the settings chain or the tinting throws, the exception is printed and
			// signDrawable stays null, so rows are built with no background drawable.
			try{
				int[] primary =  SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
				int primaryColor = Color.rgb(primary[0], primary[1], primary[2]);

				// wrap returns a drawable that can be tinted, so that setTint can apply the lines
				// color to it.
				signDrawable = DrawableCompat.wrap(context.getResources().getDrawable( R.drawable.sign_black));
				DrawableCompat.setTint(signDrawable, primaryColor);

			}catch(Exception ex){
				ex.printStackTrace();
			}
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The row's tag holds a BlurredImageTarget, which is both the view holder and the
			// Picasso target for that row.
			BlurredImageTarget holder;

			if (null == convertView) {
				final LayoutInflater layoutInflater = LayoutInflater.from(MinistryItemsActivity.this);
				convertView = layoutInflater.inflate(R.layout.ministries_group_item, null);

				holder = new BlurredImageTarget();
				holder.imageView = (ImageView) convertView.findViewById(R.id.image);
				holder.titleView = (TextView) convertView.findViewById(R.id.title);
				holder.imageView.setBackgroundDrawable(signDrawable);

				convertView.setTag(holder);
			} else {
				holder = (BlurredImageTarget) convertView.getTag();
			}

			String imgeUrl = getItem(position).getThumbnail();
			// A group with no thumbnail of its own borrows its first child's image; e.g. thumbnail
			// "null" with children [A, B] uses A.getImage().
			if ((TextUtils.isEmpty(imgeUrl) || imgeUrl.equals("null")) && getItem(position).getItems().size() > 0) {
				imgeUrl = getItem(position).getItems().get(0).getImage();
			}

			if (!(TextUtils.isEmpty(imgeUrl) || imgeUrl.equals("null"))) {
				// The image stays hidden until the target's load or failure callback shows it, so
				// a recycled row does not briefly show the previous row's picture.
				holder.imageView.setVisibility(View.INVISIBLE);
				Picasso.with(getContext()).load(imgeUrl).into(holder);
			} else {
				// Cancelling the holder's pending request keeps a load started for an earlier
				// position from landing on this recycled row.
				Picasso.with(getContext()).cancelRequest(holder);
				holder.imageView.setImageDrawable(null);
				holder.imageView.clearColorFilter();
				holder.imageView.setVisibility(View.VISIBLE);
				holder.imageView.setBackgroundColor(Color.WHITE);
				holder.titleView.setTextColor(Color.BLACK);
			}

			holder.titleView.setText(getItem(position).getTitle());

			return convertView;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Only type "group" opens a nested list; any other type opens the card screen.
			if (getItem(position).getType().equals("group")) {
				if (getItem(position).getItems().size() > 0) {
					Intent intent = new Intent(MinistryItemsActivity.this, MinistryItemsActivity.class);
					MinistryItem firstGroupItem = getItem(position);
					// a group holding a single entry opens that entry directly
					if(firstGroupItem.getType().equals("group") && firstGroupItem.getItems() != null && firstGroupItem.getItems().size() == 1){
						MinistryItem firstSub = firstGroupItem.getItems().get(0);
						if(!firstSub.getType().equals("group")){
							Intent detailIntent = new Intent(MinistryItemsActivity.this, MinistryCardActivity.class);
							detailIntent.putExtra("ministry", firstSub);
							detailIntent.putExtra("section", "ministry");
							startActivity(detailIntent);
							return;
						}
						// A single child that is itself a group takes the outer group's place, so
						// the next list skips a level; e.g. group G holding only group H opens H's
						// children.
						firstGroupItem = firstSub;
					}

					intent.putExtra("items", firstGroupItem);
					startActivity(intent);
				} else {
					// A group with no children opens nothing and only shows a short toast.
					Toast.makeText(MinistryItemsActivity.this, "Group is empty", Toast.LENGTH_SHORT).show();
				}
			} else {
				Intent intent = new Intent(MinistryItemsActivity.this, MinistryCardActivity.class);
				intent.putExtra("ministry", getItem(position));
				intent.putExtra("section", "ministry");
				startActivity(intent);
			}
		}

		/**
		 * Its callbacks apply to whichever load last targeted this row. onBitmapFailed resets the
		 * row to the same white, image-free style as the no-URL branch of getView.
		 */
		class BlurredImageTarget implements Target {
			TextView titleView;
			ImageView imageView;

			@Override
			public void onBitmapFailed(Drawable arg0) {
				imageView.setImageDrawable(null);
				imageView.clearColorFilter();
				imageView.setBackgroundColor(Color.WHITE);
				titleView.setTextColor(Color.BLACK);
				imageView.setVisibility(View.VISIBLE);
			}

			@Override
			public void onBitmapLoaded(Bitmap arg0, Picasso.LoadedFrom arg1) {
				// The bitmap goes through ImageHelper.blurRenderScript with 10, then a MULTIPLY
				// filter with grey 123,123,123 scales each channel to about 48 percent (123/255),
				// darkening the picture so the white title stands out over it.
				imageView.setImageBitmap(ImageHelper.blurRenderScript(arg0, 10, getContext()));
				imageView.setColorFilter(Color.rgb(123, 123, 123), PorterDuff.Mode.MULTIPLY);
				titleView.setTextColor(Color.WHITE);
				imageView.setVisibility(View.VISIBLE);
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			}

			@Override
			public void onPrepareLoad(Drawable arg0) {
			}

		}

	}

	/**
	 * sectionId is sent as the first argument and this.groupId as the last; the success data is
	 * cast to ArrayList<MinistryItem>.
	 */
	private void loadGroups(int sectionId) {
		MinistriesDataSource loader = new MinistriesDataSource();

		loader.getGroups(sectionId, new OnSuccess() {
			@SuppressWarnings("unchecked")
			public void onSuccess(final Object data) {
				ArrayList<MinistryItem> menuItems = (ArrayList<MinistryItem>) data;

				// items is rebuilt from scratch with only the entries that have at least one
				// child, e.g. [A (2 children), B (0 children)] keeps only A.
				items = new ArrayList<MinistryItem>();
				// skip entries without children
				for (int i = 0; i < menuItems.size(); ++i) {
					if (menuItems.get(i).getItems().size() > 0)
						items.add(menuItems.get(i));
				}

				// The single-entry check uses the unfiltered list, so one result jumps straight to
				// its nested list or card and this activity finishes; the adapter below is still
				// set afterwards.
				if (menuItems.size() == 1) {
					if (menuItems.get(0).getType().equals("group")) {
						if (menuItems.get(0).getItems().size() > 0) {
							Intent intent = new Intent(MinistryItemsActivity.this, MinistryItemsActivity.class);
							intent.putExtra("items", menuItems.get(0));
							startActivity(intent);
							finish();
						} else {
							Toast.makeText(MinistryItemsActivity.this, "Group is empty", Toast.LENGTH_SHORT).show();
						}
					} else {
						Intent intent = new Intent(MinistryItemsActivity.this, MinistryCardActivity.class);
						intent.putExtra("ministry", menuItems.get(0));
						intent.putExtra("section", "ministry");
						startActivity(intent);
						finish();
					}
				}

				// Adapter creation moves onto the UI thread, because views must only be changed
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						final MinistryItemAdapter adapter = new MinistryItemAdapter(MinistryItemsActivity.this, 0, items);
						listView.setOnItemClickListener(adapter);
						listView.setAdapter(adapter);

					}
				});
			}
		}, new OnFailure() {
			@Override
			public void onFailure(String errorMsg) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The error text from the callback is not shown; the dialog shows only the
						// title Error.
						new CustomAlertDialog(MinistryItemsActivity.this, "Error", "").show();
					}
				});
			}
		}, this.groupId);
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ministries_layout);

		player = new CompactPlayer(MinistryItemsActivity.this, R.id.main_container);

		listView = (ListView) findViewById(R.id.list);
		navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		// The menu button acts as back for this screen.
		navigationBar.setMenuButtonOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		// When menuItem is set, its title names the screen and its URI carries the group id; e.g.
		// section_id=12 leaves "12", which is parsed with defaultSection as the fallback.
		if (menuItem != null) {
			navigationBar.setTitle(menuItem.getTitle());
			if (menuItem.getUri() != null) {
				String sectionIdAsString = menuItem.getUri().replace("section_id=", "");
				groupId = SafeParser.parseInt(sectionIdAsString, defaultSection);
			}
		}

		// The items extra comes from this same activity opening a group. Its children are shown
		// directly with nothing loaded, and its title replaces the menu item's title.
		if (getIntent().hasExtra("items")) {
			final MinistryItem item = getIntent().getParcelableExtra("items");
			items = item.getItems();
			navigationBar.setTitle(item.getTitle());
			final MinistryItemAdapter adapter = new MinistryItemAdapter(MinistryItemsActivity.this, 0, items);
			listView.setOnItemClickListener(adapter);
			listView.setAdapter(adapter);

		} else {
			loadGroups(defaultSection);
		}
	}
	@Override
	protected void onStart() {
		super.onStart();
		// Each analytics session started here is ended in onStop.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
