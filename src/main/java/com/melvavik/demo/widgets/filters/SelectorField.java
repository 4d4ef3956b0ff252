/*
 * Holds a SelectionAdapter as a filter field and shows it as a clickable TextView. The parcel
 * round trip goes through Field, but toString and fromString both return null here, so no adapter
 * data is written or read back.
 */
package com.melvavik.demo.widgets.filters;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;

import com.melvavik.demo.R;

public class SelectorField extends Field<SelectionAdapter>
{
	protected SelectorField(Parcel parcel)
	{
		super(parcel);
	}

	public SelectorField(String name, SelectionAdapter value)
	{
		super(name, value);
	}

	public static final Parcelable.Creator<SelectorField> CREATOR = new Parcelable.Creator<SelectorField>()
	{
		@Override
		public SelectorField createFromParcel(Parcel parcel)
		{
			return new SelectorField(parcel);
		}

		@Override
		public SelectorField[] newArray(int size)
		{
			return new SelectorField[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public SelectionAdapter fromString(String value)
	{
		return null;
	}

	@Override
	public void onValueChanged()
	{
		// nothing here for now
	}

	@Override
	public View getView(Activity parent, BaseFilterView.OnFieldChangeListener listener)
	{
		// create a text view for the field
		TextView view = new TextView(parent);

		// With zero items the view shows the no-data string; with one or more items it gets no
		// text at all.
		if (getValue().getCount() < 1) {
			view.setText(R.string.no_data_entries);
		}

		// handle clicks on the field
		view.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				openSelector();
			}
		});


		return view;
	}

	/**
	 * Handles clicks on the field view; no selector is shown yet
	 */
	private void openSelector()
	{

	}

	@Override
	public String toString()
	{
		return null;
	}
}
