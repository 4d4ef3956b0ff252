package com.melvavik.demo.widgets.filters;

import android.annotation.TargetApi;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Base class for filtering views that display controls to filter.
 *
 * These views can either be used as views within the application or as an expanding view, that makes it possible to create multiple filters
 *
 * Expanding views will act as a header when it expands to let the user know that it is not in it's normal state.
 *
 */
public class BaseFilterView extends LinearLayout
{
	/**
	 * Implemented by the host of the fields, such as BaseFilterFragment. Returning true means the
	 * value was already updated and dependents should not be updated.
	 */
	public interface OnFieldChangeListener
	{
		/**
		 * Notify the listener that something in the field has changed
		 * @param view view reference
		 * @return if true the value was updated. don't update dependents
		 */
		boolean onFieldChanged(BaseFilterView view);
	}

	/**
	 * Set only by the listener constructor; views inflated from XML keep null, so any notification
	 * must check for it.
	 */
	private OnFieldChangeListener listener = null;

	/**
	 * Constructor used when inflating from XML
	 * @param context context
	 * @param attrs attribute set
	 */
	public BaseFilterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BaseFilterView(Context context, AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	/**
	 * The four-argument LinearLayout constructor exists only from API 21, hence the annotation.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public BaseFilterView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
	{
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	/**
	 * Constructor with listener
	 * used for a filtering field
	 * @param context current view context
	 * @param listener listener for field changes
	 */
	public BaseFilterView(Context context, OnFieldChangeListener listener) {
		super(context);
		this.listener = listener;
	}

	/**
	 * Tells the listener, if any, that this field changed.
	 * @return the listener's answer; false without a listener
	 */
	protected boolean notifyFieldChanged() {
		return listener != null && listener.onFieldChanged(this);
	}

	/**
	 * Check for expanded mode
	 * @return true if view is in expanded mode
	 */
	public boolean isExpanded() {
		// The base view never expands; a subclass with an expanded mode overrides this together
		// with expand().
		return false;
	}

	/**
	 * The base implementation has no expanded state and always reports false.
	 */
	public boolean expand(boolean expand) {
		return false;
	}

	/**
	 * Dialog result callback to handle on the view.
	 * @param requestCode caller specified request code
	 * @param resultCode activity result
	 * @param data bundle with response data
	 * @return true if response was handled
	 */
	public boolean onActivityResult(int requestCode, int resultCode, Bundle data)
	{
		// nothing to do
		return false;
	}


	/**
	 * Get the dialog fragment for the view if needed
	 * @return DialogFragment if needed for the view
	 */
	public DialogFragment getDialogFragment() {
		// Null means the view needs no dialog.
		return null;
	}

}
