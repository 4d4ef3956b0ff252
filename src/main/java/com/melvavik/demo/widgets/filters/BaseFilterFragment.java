package com.melvavik.demo.widgets.filters;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Base fragment for filter views
 * Contains several sub fields represented as views
 */
public class BaseFilterFragment extends Fragment
		implements BaseFilterView.OnFieldChangeListener
{
	private List<Field> fields;

	/**
	 * Factory method to create this fragment
	 * @param fields list of fields to display.
	 * @return base fragment with the fields as arguments
	 */
	public static BaseFilterFragment newInstance(List<Field> fields) {
		BaseFilterFragment fragment = new BaseFilterFragment();

		// bundle the data
		Bundle arguments = new Bundle();
		// Copied into an ArrayList because a Bundle stores only that list type; each Field is
		// later written as its name plus its toString() text.
		arguments.putParcelableArrayList("fields", new ArrayList<>(fields));
		fragment.setArguments(arguments);


		// return the fragment
		return fragment;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		Bundle extras = data.getExtras();

		if (extras != null) {

		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Create the LinearLayout view. This will hold all filter fields
		LinearLayout view = new LinearLayout(container.getContext());
		view.setOrientation(LinearLayout.VERTICAL);

		// get arguments
		Bundle args = getArguments();
		if (args != null) {
			// If the arguments were parceled, for example after the fragment is recreated, these
			// fields are rebuilt through fromString, so only what toString() wrote survives.
			fields = args.getParcelableArrayList("fields");
			for (Field field: fields) {
				// Each field builds its own view with this fragment as listener; views stack
				// vertically in list order.
				view.addView(field.getView(getActivity(), this));
			}
		}

		// return view
		return view;
	}

	/**
	 * Returning false tells the view the change was not consumed here.
	 */
	@Override
	public boolean onFieldChanged(BaseFilterView view)
	{
		// not handling for now
		return false;
	}

}
