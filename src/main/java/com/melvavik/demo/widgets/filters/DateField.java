/*
 * Wraps a Date as a filter field that can pass through a parcel. Field.writeToParcel stores the
 * name and toString's text of the epoch milliseconds, the parcel constructor rebuilds the Date
 * through fromString, and getView shows the value in a DateFieldView built with the given
 * listener.
 */
package com.melvavik.demo.widgets.filters;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import java.util.Date;

public class DateField extends Field<Date>
{
	protected DateField(Parcel parcel)
	{
		super(parcel);
	}

	public DateField(String name, Date value)
	{
		super(name, value);
	}

	public static final Parcelable.Creator<DateField> CREATOR = new Parcelable.Creator<DateField>()
	{
		@Override
		public DateField createFromParcel(Parcel parcel)
		{
			return new DateField(parcel);
		}

		@Override
		public DateField[] newArray(int size)
		{
			return new DateField[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public Date fromString(String value)
	{
		long millis;
		Date result;
		// Text that does not parse as a long, such as "abc" or null, falls back to the current
		// time; "1000" gives one second after the epoch.
		try {
			// get milliseconds and make a date
			millis = Long.parseLong(value);
			result = new Date();
			result.setTime(millis);

		} catch (NumberFormatException e) {
			result = new Date();
		}
		return result;
	}

	@Override
	public void onValueChanged()
	{
		// nothing here for now
	}

	@Override
	public View getView(Activity parent, BaseFilterView.OnFieldChangeListener listener)
	{
		DateFieldView view = new DateFieldView(parent, listener);
		view.setDate(getValue());
		return view;
	}

	@Override
	public String toString()
	{
		return String.format("%d", getValue().getTime());
	}
}
