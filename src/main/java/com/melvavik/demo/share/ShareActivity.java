/*
 * Lets the user edit and send a prefilled message for Twitter or Facebook, chosen by the
 * "community" extra. For Twitter, it trims the message to the tweet limit, shows how many
 * characters remain and recomputes the limit as the text changes. For Facebook, it caps the text
 * at 500 characters and hides the counter. The keyboard's send action or the Enter key posts the
 * text through ShareCenter, but only for Twitter; the ignoreNextKey flag links the two listeners
 * that do this. The soft keyboard is forced open on create and hidden on pause.
 */
package com.melvavik.demo.share;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.melvavik.demo.R;
import com.melvavik.demo.utils.TwitterUtils;

public class ShareActivity extends Activity {
	private ShareCenter shareCenter;

	private EditText textField;
	private TextView nameLabel;
	private TextView symbolsLeft;
	private TextView symbolsLeftLabel;
	private ImageButton icoButton;
	private ImageButton closeButton;
	private ImageButton logoutButton;
	private String community;
	private boolean ignoreNextKey = false; // determines whether the next key
											// event should be ignored or not.
	private int maxTweetLength(String text) {
		// Gives 120 when containsLink finds a link and 140 otherwise; for example, "read
		// example.com" gives 120.
		return containsLink(text) ? 120 : 140;
	}

	/**
	 * A plain substring test, so any text that contains one of these fragments counts as a link,
	 * even when the fragment sits inside a longer word.
	 */
	private boolean containsLink(String text) {
		return text.contains("http://") || text.contains("https://") || text.contains(".ru") || text.contains(".com")
		||text.contains(".net") ||text.contains(".org");
	}

	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
	

	private SharedPreferences preferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_layout);
		shareCenter = new ShareCenter(this);

		preferences = getSharedPreferences("TwitterPreferences", Context.MODE_PRIVATE);
		Bundle bundle = getIntent().getExtras();
		// Matched exactly against "twitter" and "facebook"; any other value gets the 500-character
		// cap and no posting.
		community = bundle.getString("community");
		logoutButton = (ImageButton) findViewById(R.id.logout);
		nameLabel = (TextView) findViewById(R.id.name);
		symbolsLeft = (TextView) findViewById(R.id.symbols_left);
		symbolsLeftLabel = (TextView) findViewById(R.id.symbols_left_label);
		icoButton = (ImageButton) findViewById(R.id.ico_button);

		closeButton = (ImageButton) findViewById(R.id.btnClose);
		closeButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		logoutButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logs out only for the twitter community; the screen closes for every community.
				if (!community.equals("facebook") && community.equals("twitter")) {
					shareCenter.twitterLogout();
				}
				finish();
			}
		});

		textField = (EditText) findViewById(R.id.text_field);

		String initText = getIntent().getExtras().getString("message");
		if (community.equals("twitter")) { // check tweet length
			// A 150-character message with no link is cut to its first 140 characters, and the
			// counter then shows 0.
			int maxLength = maxTweetLength(initText);
			if (initText.length() > maxLength) {
				initText = initText.substring(0, maxLength);
			}
			// The counter is set here by hand because the TextWatcher is attached only after
			// setText below, so it never sees the initial text.
			symbolsLeft.setText("" + (maxLength - initText.length()));

		} else { // check facebook length
			textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(500) });
		}
		textField.setText(initText);
		textField.setHorizontallyScrolling(false);
		textField.setLines(6);
		textField.addTextChangedListener(new TextWatcher() {

			@Override
			public void afterTextChanged(Editable arg0) {
				if (community.equals("twitter")) {
					// The limit is rebuilt after every edit because it depends on the current
					// text: typing ".com" lowers it from 140 to 120. A LengthFilter only blocks
					// new input, so a 130-character text stays as it is and the counter shows -10.
					textField.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxTweetLength(arg0
							.toString())) });
				}
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
			}

			@Override
			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// This also runs for Facebook, where the counter is hidden.
				symbolsLeft.setText(""
						+ (maxTweetLength(textField.getText().toString()) - textField.length()));
			}

		});
		textField.setImeOptions(EditorInfo.IME_ACTION_SEND);
		textField.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
				Log.i("ShareActivity", "onEditorAction");
				ignoreNextKey = true; // the key event that follows this action is skipped in onKey
				if (actionId == EditorInfo.IME_ACTION_SEND && !community.equals("facebook")
						&& community.equals("twitter")) {
					shareCenter.postToTwitterWall(textField.getText().toString());
				}
				// Returning false leaves the action to the default handling.
				return false;
			}
		});

		if (community.equals("facebook")) {
			icoButton.setBackgroundResource(R.drawable.share_facebook);
			symbolsLeft.setVisibility(View.GONE);
			symbolsLeftLabel.setVisibility(View.GONE);
		} else if (community.equals("twitter")) {
			icoButton.setBackgroundResource(R.drawable.share_twitter);
			// The greeting is built from the stored token and secret, with empty strings used when
			// none are saved.
			nameLabel.setText("Hello, "
					+ TwitterUtils.getName(this, preferences.getString("twitter_token", ""),
							preferences.getString("twitter_token_secret", "")));
		}

		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// SHOW_FORCED keeps the keyboard up until it is explicitly hidden, which onPause does.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
		// Enter posts only on ACTION_DOWN, so the matching key-up does not post again. The key
		// event that arrives right after an editor action is skipped through ignoreNextKey.
		textField.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				Log.i("ShareActivity", "onKey in setOnKeyListener");
				if (ignoreNextKey) { // if this key event is supposed to be
										// ignored
					ignoreNextKey = false; // do not ignore the next one
				} else if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN
						&& !community.equals("facebook") && community.equals("twitter")) {
					shareCenter.postToTwitterWall(textField.getText().toString());
				}

				// Returning false lets the EditText still handle the key itself.
				return false;
			} // end on key
		}); // end setOnKeyListener
	}

	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Uses the text field's window token to hide the keyboard that onCreate forced open.
		imm.hideSoftInputFromWindow(textField.getWindowToken(), 0);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// Pairs with onEndSession in onStop, using the API key from resources.
		FlurryAgent.onStartSession(this, getString(R.string.flurry_apikey));
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}
}
