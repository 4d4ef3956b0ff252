/*
 * Authenticates through a RoboSpice request, then loads members in pages of 500 into a searchable
 * ListView with a letter index down the side. onCreate wires the views and sends the auth request;
 * an AUTH success sets up the list and asks for the first page, and each LIST success appends a
 * page, requests the next while pages come back full, and rebuilds the side index. The requests
 * run only between spiceManager.start in onStart and shouldStop in onStop. Touches on the index
 * and later scrolls across the activity share the static touchX/touchY, which displayListItem
 * turns into a list position.
 */
package com.melvavik.demo.modules.members;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.melvavik.demo.R;
import com.melvavik.demo.core.BaseActivity;
import com.melvavik.demo.models.members.Individual;
import com.melvavik.demo.new_api.requests.MembersAuthSpaceRequest;
import com.melvavik.demo.new_api.requests.MembersListIndividualsSpaceRequest;
import com.melvavik.demo.new_api.results.ResultTaskWrapper;
import com.melvavik.demo.new_api.services.MidrangeSpiceService;
import com.melvavik.demo.utils.GenericAdapter;
import com.melvavik.demo.widgets.LineIconButton;
import com.melvavik.demo.widgets.NavigationBar;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MembersActivity extends BaseActivity {
	private SpiceManager spiceManager = new SpiceManager(
			MidrangeSpiceService.class);
	/**
	 * One listener serves both the AUTH and LIST requests and tells them apart by the wrapper
	 * type.
	 */
	private MembersRequestListener requestListener = new MembersRequestListener();

	private MembersAdapter adapter;
	private ListView listView;
	private EditText searchEditText;
	private LineIconButton cancelButton;
	private GestureDetector gestureDetector;

	/**
	 * Pixel height of the side index, read when the index is built and later divided into
	 * indexCount equal slots by displayListItem.
	 */
	private int indexHeight;
	private int indexCount;
	private boolean useAlphabetIndex;
	/**
	 * Each entry is {letter, first index, last index} of a run of rows whose last names start with
	 * that letter.
	 */
	private ArrayList<Object[]> sections = null;
	/**
	 * Grows by one page per LIST result and is never cleared, so it holds every page loaded so
	 * far.
	 */
	private List<Individual> individuals = new ArrayList<Individual>();
	/**
	 * Next page number to request; it starts at 0 and each caller passes it with a post-increment.
	 */
	private int pageIndex;

	/**
	 * Letters are compared case-sensitively and only contiguous runs are grouped, so an unsorted
	 * list gives repeated entries. For last names A, A, B the result is [{A,0,1},{B,2,2}].
	 */
	private ArrayList<Object[]> buildSections(ArrayList<Individual> indiviuals) {
		ArrayList<Object[]> result = new ArrayList<Object[]>();
		String lastString = "";
		int index = 0;
		int nextIndex = 0;
		for (int i = 0; i < indiviuals.size(); i++) {
			String curString = indiviuals.get(i).getLastName().substring(0, 1);
			// When the letter changes, the run that just ended is closed; nextIndex - 1 is where
			// that run began.
			if (!curString.equals(lastString)) {
				Object[] d = new Object[] { lastString, nextIndex - 1,
						i - 1 };
				nextIndex = i + 1;
				result.add(d);
				lastString = curString;
			}
		}
		// Closes the final run, which the loop never reaches.
		Object[] d = new Object[] { lastString, nextIndex - 1,

		indiviuals.size() - 1 };
		result.add(d);
		// Removes the placeholder {"", -1, -1} added at the first row; with no rows it is the only
		// entry, so the result is empty.
		if (result != null && result.size() > 0) {
			result.remove(0);
		}
		return result;
	}

	private void loadIndividuals(String searchKeyword, int page) {
		MembersListIndividualsSpaceRequest request = new MembersListIndividualsSpaceRequest(
				searchKeyword, "" + page, "500");
		spiceManager.execute(request, requestListener);
	}

	private void buildSideIndex(boolean useAlphabet) {
		LinearLayout rightLayout = (LinearLayout) findViewById(R.id.sideIndex);
		indexHeight = rightLayout.getHeight();
		rightLayout.removeAllViews();
		try {
			// The sections come from the rows on display, so they follow the current filter.
			sections = buildSections((ArrayList<Individual>) this.adapter
					.getDisplayData());
			useAlphabetIndex = useAlphabet;
			if (useAlphabet) {
				indexCount = "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length();
			} else {
				indexCount = sections.size();
			}
			// Integer division allows one label per 20 px. For a height of 300 that is 15 labels;
			// 26 halves to 13, step = 26 / 13 = 2, and every second letter is shown (13 labels).
			// Below 20 px, displayCount reaches 0 and the division throws; the catch block then
			// leaves the index empty.
			int maxViewCount = (int) Math.floor(rightLayout.getHeight() / 20);
			int displayCount = indexCount;
			while (displayCount > maxViewCount) {
				displayCount /= 2;
			}
			// Integer division happens before the widening to double, so step is a whole number.
			// With 10 sections and a height of 100, displayCount is 5, step is 2, and sections 1,
			// 3, 5, 7 and 9 are labeled.
			double step = indexCount / displayCount;
			if (useAlphabet) {
				for (double i = 1; i <= "ABCDEFGHIJKLMNOPQRSTUVWXYZ".length(); i += step) {
					String letter = String
							.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
									.charAt((int) i - 1));
					TextView textView = new TextView(this);
					textView.setText(letter);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(14);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1);
					textView.setLayoutParams(params);
					rightLayout.addView(textView);
				}
			} else {
				for (double i = 1; i <= indexCount; i += step) {
					String letter = sections.get((int) i - 1)[0].toString();
					TextView textView = new TextView(this);
					textView.setText(letter);
					textView.setGravity(Gravity.CENTER);
					textView.setTextSize(14);
					LayoutParams params = new LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT, 1);
					textView.setLayoutParams(params);
					rightLayout.addView(textView);
				}
			}
			// Returning false leaves the touch unconsumed, so later moves reach the activity's
			// onTouchEvent, where ScrollGestureListener keeps touchX/touchY current.
			rightLayout.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					touchX = event.getX();
					touchY = event.getY();
					displayListItem();
					return false;
				}
			});

		} catch (Exception e) {
			// Views added before the failure are removed, so the index is either complete or
			// empty.
			e.printStackTrace();
			rightLayout.removeAllViews();
		}
	}

	private void setupListView() {
		listView = (ListView) findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(adapter);
	}

	/**
	 * Maps the touch position on the side index to a list position.
	 */
	public void displayListItem() {
		try {
			// Slots span indexCount equal parts of the height, even when fewer labels are shown.
			// For a height of 520 and 26 letters each slot is 20 px, so touchY 45 falls in slot 2,
			// letter C.
			double pos = (double) indexHeight / indexCount;
			int listPos = (int) (touchY / pos);

			int sectionPos = listPos;
			// In letter mode, the first section whose letter is at or after the touched one is
			// chosen, ignoring case, and a letter past all sections falls back to the last
			// section.
			if (useAlphabetIndex) {
				String letter = String.valueOf("ABCDEFGHIJKLMNOPQRSTUVWXYZ"
						.charAt(listPos));
				sectionPos = 0;
				while (sectionPos < sections.size() - 1
						&& sections.get(sectionPos)[0].toString()
								.compareToIgnoreCase(letter) < 0) {
					sectionPos++;
				}
			}
			Object[] indexObj = sections.get(sectionPos);
			int minValue = Integer.parseInt(indexObj[1].toString());
			int countValue = Integer.parseInt(indexObj[2].toString());
			// Spreads the slot height over the section's rows. For section C = {5, 14}, 20 / 9 ≈
			// 2.22 px per row; the offset 45 - 40 = 5 px gives row 5 + 2 = 7.
			double newPos = pos
					/ Math.max(1, (countValue - minValue));

			int newListIdx = (int) (minValue + (touchY - (int) (listPos * pos))
					/ newPos);
			listView.setSelection(newListIdx);
		} catch (Exception e) {
			// Any failure, such as a touch below the last slot, an index past Z, or no sections,
			// jumps to the last row.
			listView.setSelection(adapter.getCount() - 1);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_members);

		final NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigation_bar);
		navigationBar.setTitle(menuItem.getTitle());
		navigationBar.getTitleView().setTextSize(22);
		navigationBar.setMenuButtonOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				onBackPressed();
			}
		});

		searchEditText = (EditText) findViewById(R.id.et_search);
		cancelButton = (LineIconButton) findViewById(R.id.btn_cancel);
		// While the search field has focus, the cancel button takes the navigation bar's place.
		searchEditText.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean isFocused) {
				if (isFocused) {
					cancelButton.setVisibility(View.VISIBLE);
					navigationBar.setVisibility(View.GONE);
				} else {
					cancelButton.setVisibility(View.GONE);
					navigationBar.setVisibility(View.VISIBLE);
				}
			}
		});
		searchEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Filters on every edit, applying the same text that a new page is filtered by in
				// handleResult.
				adapter.getFilter().filter(s.toString());
			}
		});
		cancelButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing focus triggers the focus listener, which restores the navigation bar.
				searchEditText.clearFocus();
				searchEditText.setText("");
				adapter.getFilter().filter("");
				InputMethodManager imm = (InputMethodManager) MembersActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		});
		// The adapter is created right after this call but before any response can be handled, and
		// it wraps the same individuals list that handleResult appends to.
		authenticate();
		adapter = new MembersAdapter(MembersActivity.this, individuals);
		gestureDetector = new GestureDetector(this, new ScrollGestureListener());
	}

	private void authenticate() {
		MembersAuthSpaceRequest request = new MembersAuthSpaceRequest();
		spiceManager.execute(request, requestListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// Resumes paging only after the first page has arrived and the last page has not.
		if (individuals.size() > 0 && !adapter.isLastPage()) {
			loadIndividuals("", pageIndex++);
		}
	}

	@Override
	public void onStart() {
		// The spice service is bound before the base class starts.
		spiceManager.start(this);
		super.onStart();
	}

	@Override
	public void onStop() {
		spiceManager.shouldStop();
		super.onStop();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Scrolls that begin on the side index end up here.
		return gestureDetector.onTouchEvent(event);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
	}

	private final class MembersRequestListener implements RequestListener {
		@Override
		public void onRequestSuccess(Object result) {
			// The cast assumes both requests deliver a ResultTaskWrapper.
			ResultTaskWrapper wrapper = (ResultTaskWrapper) result;
			handleResult(wrapper);
		}

		public void handleResult(ResultTaskWrapper wrapper) {
			// A failed AUTH response closes the screen.
			switch (wrapper.getType()) {
			case ResultTaskWrapper.AUTH: {
				if (wrapper.getCode() == 200) {
					Log.i("MembersActivity",
							"onRequestSuccess " + wrapper.getResult());
					setupListView();
					loadIndividuals(searchEditText.getText().toString(),
							pageIndex++);
				} else {
					Log.i("MembersActivity",
							"onRequestError code: " + wrapper.getCode());
					Toast.makeText(getApplicationContext(),
							"Problem with authorization to ACS server",
							Toast.LENGTH_LONG).show();
					finish();
				}
				break;
			}
			case ResultTaskWrapper.LIST: {
				if (wrapper.getCode() == 200) {
					try {
						JSONObject json = new JSONObject((String) wrapper
								.getResult());
						// A TypeToken keeps the generic element type that Gson needs and that
						// List<Individual>.class cannot carry.
						Type listType = new TypeToken<List<Individual>>() {
						}.getType();
						List<Individual> page = new Gson().fromJson(json
								.getJSONArray("Page").toString(), listType);
						// Pages are appended, and the adapter is then refiltered with the current
						// search text so that new rows obey it.
						individuals.addAll(page);
						adapter.setData(individuals);
						adapter.notifyDataSetChanged();
						adapter.getFilter().filter(
								searchEditText.getText().toString());
						Log.i("MembersActivity",
								"onRequestSuccess " + page.size());

						// A full page may have more after it, so the next one is requested at once
						// with an empty keyword; a short page ends paging.
						if (page.size() >= 500) {
							loadIndividuals("", pageIndex++);
							adapter.setIsLastPage(false);
						} else {
							adapter.setIsLastPage(true);
						}
						buildSideIndex(true);
					} catch (JSONException e) {
						// A malformed body is logged, and the list is left as it was.
						e.printStackTrace();
					}
				} else {
					Log.i("MembersActivity",
							"onRequestError code: " + wrapper.getCode());
				}
			}
			}
		}

		@Override
		public void onRequestFailure(SpiceException spiceException) {
			// Transport failures are only logged; the screen stays as it is.
			Log.i("MembersActivity", "Error: " + spiceException.getMessage());
		}
	}

	class ScrollGestureListener extends SimpleOnGestureListener {
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// The scroll distance is the previous position minus the current one, so subtracting
			// it moves the stored point with the finger.
			touchX -= distanceX;
			touchY -= distanceY;
			if (touchX >= 0 && touchY >= 0) {
				displayListItem();
			}
			return super.onScroll(e1, e2, distanceX, distanceY);
		}

	}

	private class MembersAdapter extends GenericAdapter<Individual> implements
			AdapterView.OnItemClickListener {
		public MembersAdapter(Activity activity, List<Individual> items) {
			super(activity, items);
		}

		@Override
		public View getDataRow(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(
					android.R.layout.simple_list_item_1, null);
			// The name shows as "First Last", or the last name alone when there is no first name.
			String displayName = items.get(position).getLastName();
			if (items.get(position).getFirstName() != null) {
				displayName = items.get(position).getFirstName() + " " + displayName;
			}
			TextView text = (TextView) view.findViewById(android.R.id.text1);
			text.setText(displayName);
			return view;
		}

		@Override
		public Filter getFilter() {
			// Each call builds a new Filter. Android runs performFiltering on a worker thread and
			// publishResults on the UI thread.
			return new Filter() {
				@SuppressWarnings("unchecked")
				@Override
				protected void publishResults(CharSequence constraint,
						FilterResults results) {
					// Replaces the rows on display, so later positions index the filtered list.
					items = (ArrayList<Individual>) results.values;
					notifyDataSetChanged();
				}

				@Override
				protected FilterResults performFiltering(CharSequence constraint) {
					FilterResults results = new FilterResults();
					ArrayList<Individual> filteredArray = new ArrayList<Individual>();
					// The unfiltered rows are captured from items the first time any filter runs.
					if (originalItems == null) {
						originalItems = new ArrayList<Individual>(items);
					}
					if (constraint == null || constraint.length() == 0) {
						results.count = originalItems.size();
						results.values = originalItems;
					} else {
						String pattern = constraint.toString().toLowerCase();
						for (int i = 0; i < originalItems.size(); i++) {
							// Last and first names are joined with no space: "smith"+"john"
							// matches "thjo" but not "john smith".
							String composite = originalItems.get(i).getLastName()
									.toLowerCase();
							if (originalItems.get(i).getFirstName() != null) {
								composite += originalItems.get(i).getFirstName()
										.toLowerCase();
							}
							if (composite.contains(pattern)) {
								// Each match is a copy made with Individual's copy constructor.
								filteredArray.add(new Individual(originalItems.get(i)));
							}
						}
						results.count = filteredArray.size();
						results.values = filteredArray;
					}
					return results;
				}
			};
		}

		@Override
		public void onItemClick(AdapterView<?> adapter, View arg1, int position,
				long id) {
			Intent pushIntent = new Intent(MembersActivity.this, MembersDetailActivity.class);
			String displayName = items.get(position).getLastName();
			if (items.get(position).getFirstName() != null) {
				displayName = items.get(position).getFirstName() + " " + displayName;
			}
			// The position indexes the filtered rows, so the detail screen gets the tapped member.
			// The id is passed as a String.
			pushIntent.putExtra("indId", "" + items.get(position).getIndId());
			pushIntent.putExtra("name", displayName);
			MembersActivity.this.startActivity(pushIntent);
		}
	}

	/**
	 * These are static, so every instance of this activity shares the last touch point.
	 */
	private static float touchX;
	private static float touchY;
}
