/*
 * Shows a paged list of groups for ResultsActivity: each Group is bound to a results_row view, and
 * a tap opens CardActivity with that group's id. Rows arrive through addItem or addItems. When the
 * last row is bound while more pages are flagged, the adapter asks the activity to load the next
 * page number. pastLastPage stops those requests. onItemClick fires only once this adapter is also
 * set as the list's item click listener.
 */
package com.melvavik.demo.modules.groups.ui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.groups.Group;
import com.melvavik.demo.modules.groups.CardActivity;
import com.melvavik.demo.modules.groups.ResultsActivity;

import java.util.ArrayList;

public class ResultsAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    private ArrayList<Group> groups;
    private LayoutInflater inflater;
    private ResultsActivity activity;
    private int page = 1;
    private boolean hasMorePages = false;
    /**
     * List size at which the last next-page request fired. It starts at -1, which matches no size,
     * so the first bind of the last row always requests. Example: with 20 rows, binding row 19
     * records 20, and rebinding row 19 fires nothing more until rows are added.
     */
    private int requestedAtCount = -1;

    public ResultsAdapter(ResultsActivity activity, boolean hasMorePages) {
        groups = new ArrayList<>();
        this.activity = activity;
        this.hasMorePages = hasMorePages;
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void addItem(Group item) {
        groups.add(item);
    }

    public void addItems(ArrayList<Group> items) {
        groups.addAll(items);
    }

    public void clearItems() {
        groups.clear();
    }

    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        // A position one past the end returns null. Any other out-of-range position reaches
        // ArrayList.get and throws.
        if (position == groups.size())
            return null;
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;

        // A recycled row is rebound in place, and inflation happens only when none is given.
        if (null != convertView) {
            view = convertView;
        }

        // Reaching the last row loads the next page
        if (hasMorePages) {
            if (position == getCount() - 1 && requestedAtCount != getCount()) {
                // Pre-increment: the first request asks for page 2, and page then holds the last
                // number requested. One request fires per list size on the last row until
                // pastLastPage() is called.
                requestedAtCount = getCount();
                activity.new GroupsList(hasMorePages).execute(++page);
            }
        }
        Group group = groups.get(position);

        if (null == view) {
            view = inflater.inflate(R.layout.results_row, parent, false);
        }

        ((TextView) view.findViewById(R.id.txtLeader)).setText(group.title);
        ((TextView) view.findViewById(R.id.txtType)).setText(group
                .getFocuses() + group.age);
        ((TextView) view.findViewById(R.id.txtAddress)).setText(group.location.getFullAddress());

        ((TextView) view.findViewById(R.id.txtDateTime)).setText(group
                .getDayTime());

        // A zero distance shows a fixed placeholder. Otherwise the plural resource picks its form
        // by count: a distance of 3 is passed as both the quantity and the format argument.
        if (group.getDistance() != 0)
            ((TextView) view.findViewById(R.id.txtDistance))
                    .setText(activity
                            .getResources()
                            .getQuantityString(R.plurals.miles,
                                    group.getDistance(), group.getDistance()));
        else
            ((TextView) view.findViewById(R.id.txtDistance))
                    .setText("? miles");
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        Intent i = new Intent(activity, CardActivity.class);
        // The clicked position is used directly as an index into groups.
        i.putExtra("group_id", groups.get(position).id);
        activity.startActivity(i);
    }

    /**
     * hasMorePages is set only in the constructor and here, so once paging is off it stays off for
     * this adapter.
     */
    public void pastLastPage() {
        hasMorePages = false;
    }
}
