/*
 * Plain-text filter field whose string is its own parceled form: toString returns the value and
 * fromString returns the text unchanged, so the name and value written by Field.writeToParcel come
 * back as the same pair through CREATOR. getView shows the value in a StringFieldView built with
 * the given listener.
 */
package com.melvavik.demo.widgets.filters;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class StringField extends Field<String>
{
	public StringField(Parcel parcel)
	{
		super(parcel);
	}

	public StringField(String name, String value)
	{
		super(name, value);
	}

	public static final Parcelable.Creator<Field> CREATOR = new Parcelable.Creator<Field>()
	{
		@Override
		public StringField createFromParcel(Parcel parcel)
		{
			return new StringField(parcel);
		}

		@Override
		public StringField[] newArray(int size)
		{
			return new StringField[size];
		}
	};

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public String fromString(String value)
	{
		return value;
	}

	@Override
	public void onValueChanged()
	{
		// nothing here for now
	}

	@Override
	public View getView(Activity parent, BaseFilterView.OnFieldChangeListener listener)
	{
		StringFieldView view = new StringFieldView(parent, listener);
		view.setText(getValue());
		return view;
	}

	@Override
	public String toString()
	{
		return getValue();
	}

	/**
	 * Delegates to Field, which writes the name before the value, the order in which the parcel
	 * constructor reads them back.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		super.writeToParcel(parcel, flags);
	}
}
