/*
 * List adapter that shows each menu item with its icon, marks the saved start item with a
 * checkmark and saves a new choice on tap. The chosen id is kept both in startItemId and under
 * start in the StartPrefs preferences. The constructor reads it, defaulting to the MENU type id,
 * and onItemClick writes it and redraws the list.
 */
package com.melvavik.demo.modules.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.LightingColorFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.MidrangeApp;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.squareup.picasso.Picasso;

import java.util.List;

public class StartItemAdapter extends ArrayAdapter<Item> implements AdapterView.OnItemClickListener {

  /**
   * Row view cache, stored as the row's tag so recycled rows skip the findViewById lookups.
   */
  class ItemViewHolder {
    ImageView checkView;
    ImageView iconView;
    TextView nameView;
  }

  private LayoutInflater inflater;
  private int startItemId = ItemType.MENU.getId();

  public StartItemAdapter(Context context, int resource, List<Item> objects) {
    super(context, resource, objects);

    SharedPreferences prefs = context.getSharedPreferences("StartPrefs", Context.MODE_PRIVATE);

    final int menuId = ItemType.MENU.getId();

    // When nothing has been saved yet, the MENU type id is used as the selected start item.
    startItemId = prefs.getInt("start", menuId);

    inflater = LayoutInflater.from(context);
  }

  @Override
  public View getView(int position, View convertView, ViewGroup parent) {
    Item item = getItem(position);
    ItemViewHolder holder;

    if (convertView == null) {
      convertView = inflater.inflate(R.layout.account_start_item_element, parent, false);
      holder = new ItemViewHolder();

      holder.iconView = (ImageView) convertView.findViewById(R.id.start_item_icon);
      holder.checkView = (ImageView) convertView.findViewById(R.id.start_item_check);
      holder.nameView = (TextView) convertView.findViewById(R.id.start_item_name);
    } else {
      // A recycled row already carries a holder, set by the setTag call at the end of this method.
      holder = (ItemViewHolder) convertView.getTag();
    }

    holder.nameView.setText(item.getTitle());
    // INVISIBLE rather than GONE keeps the check's space, so checked and unchecked rows line up.
    holder.checkView.setVisibility(startItemId == item.getId() ? View.VISIBLE : View.INVISIBLE);
    // Cancels any pending Picasso load into this recycled icon, so a late image for an earlier row
    // cannot overwrite this one.
    Picasso.with(this.getContext()).cancelRequest(holder.iconView);
    // Position 0 is the prepended welcome entry, drawn with a fixed icon instead of the item's
    // own.
    if (position == 0) {
      holder.iconView.setImageResource(R.drawable.ico_account_start_menu);
    } else {
      if (TextUtils.isEmpty(item.getIcon())) {
        holder.iconView.setImageResource(item.getDefaultIcon(getContext()));
      } else {
        Picasso.with(this.getContext()).load(item.getIcon()).into(holder.iconView);
      }
    }

    if ("touchinglives".equals("cdm")) {
        holder.iconView.setColorFilter(
                new LightingColorFilter(
                        MidrangeApp
                                .from(holder.iconView.getContext())
                                .generalSettings()
                                .getSettings()
                                .getAccentColor(),
                        0));
    }

    convertView.setTag(holder);
    return convertView;
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    Item item = getItem(position);
    startItemId = item.getId();
    SharedPreferences prefs = getContext().getSharedPreferences("StartPrefs",
                                                                Context.MODE_PRIVATE);
    // commit writes synchronously, so the choice is stored before notifyDataSetChanged reruns
    // getView and moves the checkmark.
    prefs.edit().putInt("start", startItemId).commit();
    notifyDataSetChanged();
  }
}
