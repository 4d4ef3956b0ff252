/*
 * Fills a grid with one cell per category, showing the category title on a background colour taken
 * from a fixed twelve-entry palette by position. The cell count comes from the categories list,
 * not from ArrayAdapter's own storage, which stays empty. getView inflates a new cell only when
 * there is no recycled one, then rebinds the title and colour for the current position.
 */
package com.melvavik.demo.modules.groups;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.groups.Category;

import java.util.ArrayList;

public class DynamicGridAdapter extends ArrayAdapter<String> {

  private ArrayList<Category> categories;
  private ArrayList<Integer> colors;

  private int layoutId;

  public DynamicGridAdapter(Context context, ArrayList<Category> categories) {
    // Resource id 0 is passed because getView inflates its own layout, and no items are handed to
    // ArrayAdapter, which is why getCount is overridden.
    super(context, 0);
    this.categories = categories;
    this.layoutId = R.layout.groups_category_elem;
    initColors();
  }

  @Override
  public int getCount() {
    // The grid size follows the categories list passed in, so changes to that list show after a
    // data-set refresh.
    return categories.size();
  }

  /**
   * getView indexes this list with position % 12, so it must keep at least twelve entries; for
   * example, position 13 uses index 1, 0xff00c0ff.
   */
  private void initColors() {
    colors = new ArrayList<Integer>();
    colors.add(0xff01f5ff);
    colors.add(0xff00c0ff);
    colors.add(0xffff6761);
    colors.add(0xffff73ff);
    colors.add(0xfffdda3e);
    colors.add(0xff27d61d);
    colors.add(0xff66d2ff);
    colors.add(0xffffb93f);
    colors.add(0xffff9eef);
    colors.add(0xffa8d133);
    colors.add(0xff9783ff);
    colors.add(0xff494749);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {

    View grid;

    if (convertView == null) {
      LayoutInflater inflater = LayoutInflater.from(getContext());
      grid = inflater.inflate(layoutId, parent, false);
    } else {
      grid = convertView;
    }

    // A recycled cell still shows its previous title and colour, so both are set on every call.
    TextView textView = (TextView) grid.findViewById(R.id.text);
    textView.setText(categories.get(position).getTitle());
    // colors repeat every 12 cells
    grid.setBackgroundColor(colors.get(position%12));

    return grid;
  }


}
