package com.melvavik.demo.widgets.filters;

import android.app.Activity;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
	The 'base' class for (typed) fields
 */
public abstract class Field<T> implements Parcelable
{
	// field specified
	private String name;
	/**
	 * Parceled only as text, so a type round-trips only as far as its toString()/fromString() pair
	 * allows.
	 */
	private T value;

	/**
	 * Create from a parcel
	 * @param parcel data
	 */
	protected Field(Parcel parcel)
	{
		this.name = parcel.readString();
		// Read order must match writeToParcel: name first, then the value text. fromString runs
		// here, before any subclass fields are initialized.
		this.value = fromString(parcel.readString());
	}

	/**
	 * Create a field with a name and value
	 * @param name field name
	 * @param value field value
	 */
	public Field(String name, T value) {
		// store fields
		this.name = name;
		this.value = value;
	}

	/**
	 * Generate a value from a string
	 * @param value string representation of value
	 * @return T from string value
	 */
	public abstract T fromString(String value);

	/**
	 * Called after the value was changed
	 */
	public abstract void onValueChanged();

	/**
	 * Get the view to display
	 * @param parent The parent activity
	 * @param listener The filter listener
	 * @return View for this field
	 */
	public abstract View getView(Activity parent, BaseFilterView.OnFieldChangeListener listener);

	/**
	 * Get the field name
	 * @return name of the field
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Get the value
	 * @return value for the field
	 */
	public T getValue()
	{
		return value;
	}

	/**
	 * Set the value
	 * @param value new value for the field
	 */
	public void setValue(T value)
	{
		this.value = value;
		// Only setValue triggers onValueChanged; the constructors assign the value silently.
		onValueChanged();
	}

	@Override
	public abstract String toString();

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		parcel.writeString(getName());
		parcel.writeString(toString());
	}
}
