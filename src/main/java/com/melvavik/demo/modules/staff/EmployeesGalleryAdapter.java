/*
 * Shows one full employee profile per position. getView inflates or reuses staff_pastor, bindViews
 * stores its subviews in fields, and updateDate fills them from the employee. Because those fields
 * point at the most recently bound row, the click listeners read URLs and addresses from view tags
 * at click time. loadPhoto fetches the portrait with Picasso and makes it open a dialog once
 * loaded. Binding the last position notifies the end listener once per list size.
 */
package com.melvavik.demo.modules.staff;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.melvavik.demo.R;
import com.melvavik.demo.models.staff.Employee;
import com.melvavik.demo.share.FollowActivity;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

public class EmployeesGalleryAdapter extends ArrayAdapter<Employee> {

	/**
	 * getCount and getItem read this list, not ArrayAdapter's own storage, so the three-argument
	 * constructor or setElements has to supply it before the adapter is used.
	 */
	private List<Employee> employees;
	private final Context context;
	private TextView pastorTopTitleCompact;
	private RelativeLayout titleBarCompact;
	private TextView pastorPositionCompact;
	private ImageView pastorLogoCompact;
	private TextView pastorTopTitle;
	private TextView pastorBio;
	private ImageView pastorLogo;
	private View contactIcons;
	private ImageView facebookButton;
	private ImageView twitterButton;
	private ImageView phoneButton;
	private ImageView emailButton;
	private ScrollView scrollView;
	private StaffActivity.EmployeesEndListener endListener;
	/**
	 * Starts at -1 so the first end-of-list check fires for any real count.
	 */
	private int lastNotifiedCount = -1;
	private String facebookUrl;
	private String twitterUrl;
	private String phone;
	private String email;

	public EmployeesGalleryAdapter(final Context context, int resource,
			List<Employee> objects) {
		// The list is not handed to the superclass, which is why getCount and getItem are
		// overridden to use the employees field.
		super(context, resource);
		this.context = context;
		// Copying means replaceObjects clears this copy, not the caller's list; setElements, by
		// contrast, keeps the caller's list itself.
		this.employees = new ArrayList<>(objects);
	}

	public EmployeesGalleryAdapter(final Context context, int resource) {
		super(context, resource);
		this.context = context;

	}
	
	public void setElements(List<Employee> employees) {
        this.employees = employees;
    }

	@Override
	public int getCount() {
		return employees.size();
	}

	@Override
	public Employee getItem(int position) {
		return employees.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the row ID, so IDs are not stable when the list changes.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Employee employee = getItem(position);
		
		
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.staff_pastor, parent, false);
		}
		// bindViews has to run before updateDate, because updateDate writes through the fields
		// that bindViews sets.
		bindViews(convertView);
		updateDate(employee);
		
		convertView.setScrollbarFadingEnabled(true);
		
		// Fires once per list size when the last position is bound.
		if (position == getCount() - 1 && endListener != null && getCount() != lastNotifiedCount) {
			// With 20 employees, binding position 19 fires once and records 20. Rebinding 19 does
			// nothing until the list grows, say to 40, and then position 39 fires again.
			lastNotifiedCount = getCount();
			endListener.onEmployeesEnd();
		}
		return convertView;
	}
	
	/**
	 * Only swaps the contents; nothing here notifies attached views of the change.
	 */
	public void replaceObjects(List<Employee> employees) {
		this.employees.clear();
		this.employees.addAll(employees);
	}
	
	/**
	 * The position decides the header layout. With a position, the compact title bar shows and the
	 * full title and large logo are hidden; without one, the full title and large logo are shown
	 * again. The same position check picks which photo view loadPhoto fills.
	 */
	public void updateDate(Employee employee) {
		pastorBio.setText(employee.getBio());
		if (!TextUtils.isEmpty(employee.getName())) {
			pastorTopTitle.setText(employee.getName());
			pastorTopTitleCompact.setText(employee.getName());
			pastorTopTitleCompact.setVisibility(View.VISIBLE);
			
		} else {
			pastorTopTitle.setVisibility(View.GONE);
			pastorTopTitleCompact.setVisibility(View.GONE);
		
		}
		
		if (!TextUtils.isEmpty(employee.getPosition())) {
			titleBarCompact.setVisibility(View.VISIBLE);
			pastorPositionCompact.setText(employee.getPosition());
			pastorTopTitle.setVisibility(View.GONE);
			pastorLogo.setVisibility(View.GONE);
		} else {
			titleBarCompact.setVisibility(View.GONE);
			pastorTopTitle.setVisibility(View.VISIBLE);
			pastorLogo.setVisibility(View.VISIBLE);
		}
		
		loadPhoto(!TextUtils.isEmpty(employee.getPosition()), employee);
		facebookUrl = employee.getFacebook();
	    twitterUrl = employee.getTwitter();
	    phone = employee.getPhone();
	    email = employee.getEmail();
	    // Tags keep each button's value on the view itself, and the listeners set in bindViews
	    // read it back when clicked.
	    facebookButton.setTag(facebookUrl);
	    twitterButton.setTag(twitterUrl);
	    emailButton.setTag(email);
	    // A reused row may be scrolled down from an earlier employee, so it is reset to the top.
	    scrollView.scrollTo(0, 0);

	    // The icon row is hidden only when Facebook, Twitter and email are all empty; the phone
	    // number plays no part in this check.
	    if (TextUtils.isEmpty(facebookUrl) && TextUtils.isEmpty(twitterUrl) && TextUtils.isEmpty(email)) {
	      contactIcons.setVisibility(View.GONE);
	    } else {
	      contactIcons.setVisibility(View.VISIBLE);
	      if (!TextUtils.isEmpty(facebookUrl)) {
	        facebookButton.setVisibility(View.VISIBLE);
	        facebookButton.setClickable(true);
	      } else {
	        facebookButton.setVisibility(View.GONE);
	        facebookButton.setClickable(false);
	      }
	      if (!TextUtils.isEmpty(twitterUrl)) {
	    	  twitterButton.setVisibility(View.VISIBLE);
	    	  twitterButton.setClickable(true);
	      } else {
	    	  twitterButton.setVisibility(View.GONE);
	    	  twitterButton.setClickable(false);
	      }
	      if (!TextUtils.isEmpty(phone)) {
	    	  phoneButton.setVisibility(View.GONE);
	      } else {
	    	  phoneButton.setVisibility(View.GONE);
	      }
	      if (!TextUtils.isEmpty(email)) {
	    	  emailButton.setVisibility(View.VISIBLE);
	    	  emailButton.setClickable(true);
	      } else {
	    	  emailButton.setVisibility(View.GONE);
	    	  emailButton.setClickable(false);
	      }
	    }
	}
	
	/**
	 * Looks up every subview of the given row and stores it in the adapter's fields. It also
	 * attaches fresh click listeners on each call, replacing any left on a reused row.
	 */
	private void bindViews(final View convertView) {
			titleBarCompact = (RelativeLayout) convertView.findViewById(R.id.layoutAboutPastorTitleBarCompact);
			pastorLogoCompact = (ImageView) convertView.findViewById(R.id.aboutPastorLogoCompact);
			pastorLogo = (ImageView) convertView.findViewById(R.id.aboutPastorLogo);
			pastorTopTitle = ((TextView) convertView.findViewById(R.id.aboutPastorTopTitle));
			
			pastorTopTitleCompact = ((TextView) convertView.findViewById(R.id.aboutPastorTopTitleCompact));
			pastorPositionCompact = ((TextView) convertView.findViewById(R.id.aboutPastorPositionCompact));
			scrollView = (ScrollView) convertView.findViewById(R.id.staffScrollView);
		pastorBio = (TextView) convertView.findViewById(R.id.aboutPastorText);
		contactIcons = convertView.findViewById(R.id.aboutPastorContactsIcons);
		
		
		emailButton = (ImageView) convertView.findViewById(R.id.aboutPastorShareEmail);
		phoneButton = (ImageView) convertView.findViewById(R.id.aboutPastorShareMobil);
		twitterButton = (ImageView) convertView.findViewById(R.id.aboutPastorShareTwitter);
		facebookButton = (ImageView) convertView.findViewById(R.id.aboutPastorShareFacebook);
		
		// Opens FollowActivity with the tagged URL and a fixed "Facebook" title; the Twitter
		// listener below does the same with "Twitter".
		facebookButton.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
						Intent i = new Intent(
							getContext(),
							FollowActivity.class);
					i.putExtra("url",
							(String) arg0.getTag());
					i.putExtra("title",
							"Facebook");
					getContext().startActivity(i);
				}
			});
		
		
		twitterButton.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
					Intent twIntent = new Intent(
							getContext(),
							FollowActivity.class);
					twIntent.putExtra("url",
							(String) arg0.getTag());
					twIntent.putExtra("title",
							"Twitter");
					getContext().startActivity(twIntent);	
				}
			});
		
		emailButton.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {

					// Uses the tagged address as recipient, with an empty subject and body.
					shareToEmail((String) arg0.getTag(),"",	"");
				}
			});
		
		phoneButton.setOnClickListener(new View.OnClickListener() {
			 
			@Override
			public void onClick(View arg0) {
				// The phone button only shows a toast; it starts no activity.
				Toast.makeText(context, "Contact by Phone", Toast.LENGTH_SHORT).show();
			}
			});

		}
	
	/**
	 * useCompactView picks the compact photo view. An empty image, or the literal string "null",
	 * hides both logos and loads nothing.
	 */
	private void loadPhoto(boolean useCompactView, final Employee employee) {
		if (TextUtils.isEmpty(employee.getImage())||"null".equals(employee.getImage())) {
			pastorLogo.setVisibility(View.GONE);
			pastorLogoCompact.setVisibility(View.GONE);
			return;
		}
		if (employee.getImage().startsWith("https://"))
			employee.setImage(employee.getImage().replaceFirst("https://", "http://"));
		// The compact view is used when the employee has a position, matching the header choice in
		// updateDate.
		final ImageView photoView = useCompactView ? pastorLogoCompact : pastorLogo;
		photoView.setVisibility(View.VISIBLE);
		
		// The dialog listener is attached only in onSuccess, so a failed load adds no listener,
		// and onError does nothing.
		Picasso.with(context).load(employee.getImage()).into(photoView, new Callback() {
			@Override
			public void onSuccess() {
				photoView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Re-checks the captured employee's image at click time with the same
						// empty-or-"null" test used above.
						if (!TextUtils.isEmpty(employee.getImage())&&!"null".equals(employee.getImage())) {
							StaffPortraitDialog dialog = new StaffPortraitDialog(context, photoView.getDrawable());
							dialog.show();
						}
					}
				});
			}
			
			@Override
			public void onError() {
			}
		});
	}
	
	public void setEmployeesEndListener(StaffActivity.EmployeesEndListener endListener) {
		this.endListener = endListener;
	}
	
	/**
	 * Builds an ACTION_SEND intent typed text/html and opens a chooser. The recipient extra is
	 * added only for a non-empty address, while subject and text are always set, even when empty.
	 * The returned "1" does not depend on the input.
	 */
	public String shareToEmail(String Email, String Subject,String Text) {

		final Intent emailIntent = new Intent(
				android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		if (!TextUtils.isEmpty(Email))
			emailIntent
					.putExtra(android.content.Intent.EXTRA_EMAIL,
							new String[] { Email });

		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, Subject);
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Text);
		context.startActivity(Intent.createChooser(
				emailIntent, "Send email with..."));
		return "1";

	}
	
}
