/*
 * Adapter for a compact employee list. Each row shows name, position and photo through a
 * StaffHolder cached in the row's tag. Binding the last row notifies an end listener once per list
 * size. The constructor's list is shared with ArrayAdapter, so replaceObjects edits the list that
 * getCount reads.
 */
package com.melvavik.demo.modules.staff;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.staff.Employee;
import com.melvavik.demo.utils.holders.StaffHolder;

import java.util.List;

public class EmployeesListAdapter extends ArrayAdapter<Employee> {

	private List<Employee> employees;
	final LayoutInflater inflater;
	private Context context;
	private int layoutResId;
	private StaffActivity.EmployeesEndListener endListener;
	private int lastNotifiedCount = -1;
	public EmployeesListAdapter(Context context, int layoutResId, List<Employee> objects) {
		super(context, layoutResId, objects);
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.layoutResId = layoutResId;
		employees = objects;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A holder is made only when a row is inflated; reused rows get theirs back from the tag,
		// which saves repeated view lookups.
		StaffHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(layoutResId, parent, false);
			holder = new StaffHolder(convertView, R.id.stuffPastorName, R.id.stuffPastorPosition, R.id.stuffPastorPhoto);
			convertView.setTag(holder);
		} else {
			holder = (StaffHolder) convertView.getTag();
		}

		Employee employee = employees.get(position);
		holder.setName(employee.getName());
		holder.setPosition(employee.getPosition());
		
		// A null image clears the photo, so a reused row does not keep the previous employee's
		// picture; an empty string still goes to setPhoto.
		if (employee.getImage() != null) {
			holder.setPhoto(employee.getImage(), context);
		} else {
			((ImageView) convertView.findViewById(R.id.stuffPastorPhoto)).setImageDrawable(null);
		}

		// Fires once per list size when the last row is bound, so binding it again does not ask
		// for a further page.
		if (position == getCount() - 1 && endListener != null && getCount() != lastNotifiedCount) {
			// With 15 rows, binding position 14 records 15 and fires. Later rebinds of 14 are
			// ignored until the count changes, for example to 30, when position 29 fires.
			lastNotifiedCount = getCount();
			endListener.onEmployeesEnd();
		}
		
		return convertView;
	}

	/**
	 * Edits the constructor's list in place, which is also the list ArrayAdapter counts; nothing
	 * here notifies attached views of the change.
	 */
	public void replaceObjects(List<Employee> employees) {
		this.employees.clear();
		this.employees.addAll(employees);
	}

	public void setEmployeesEndListener(StaffActivity.EmployeesEndListener endListener) {
		this.endListener = endListener;
	}
}
