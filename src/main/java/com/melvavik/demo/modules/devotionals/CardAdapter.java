/*
 * Binds devotions to card rows that show the date split into month, day number and weekday, along
 * with the title and author, and opens a devotion when its row is tapped. The ids of devotions
 * already read come from ReadingManager once, when the adapter is built. Each row is coloured read
 * or unread by looking its id up in that set. A tap starts DevotionActivity with the devotion, the
 * card id and menu details, then recolours that row as read.
 */
package com.melvavik.demo.modules.devotionals;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.configuration.ItemType;
import com.melvavik.demo.models.configuration.settings.menu.item.Item;
import com.melvavik.demo.models.devotionals.Devotion;
import com.melvavik.demo.modules.reminder.ReadingManager;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

public class CardAdapter extends ArrayAdapter<Devotion> implements AdapterView.OnItemClickListener {

    private final LayoutInflater inflater;
    private final CardActivity activity;
    private final SimpleDateFormat monthFormat;
    private final SimpleDateFormat dayNameFormat;
    /**
     * Ids of read devotions, filled once in the constructor; getView only reads it.
     */
    private ArrayList<Integer> readingTopics = new ArrayList<>();
    private Item menuItem;
    /**
     * Set by setCardId after construction; it stays 0 until then and is forwarded as the "id"
     * extra.
     */
    private int cardId;

    public CardAdapter(CardActivity activity, ArrayList<Devotion> objects, Item item) {
        super(activity, 0, objects);
        // With no item given, the menu's devotionals entry is used, so menuItem is never taken
        // from a null argument.
        menuItem = item != null ? item : SettingsManger.getInstance().getGeneralSettings().getMenu().getItem(ItemType.DEVOTIONALS);
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fixed US locale keeps the month and weekday abbreviations in English, e.g. "Jan" and
        // "Mon", whatever the device language.
        monthFormat = new SimpleDateFormat("MMM", Locale.US);
        dayNameFormat = new SimpleDateFormat("EEE", Locale.US);

        readingTopics.addAll(ReadingManager.getReadingTopicsDevotionals(activity));
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Devotion item = getItem(position);
        ViewHolder holder;

        // Recycled rows keep their ViewHolder in the tag, so the five view lookups run only when a
        // row is first inflated.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.devotionals_card_list_item, parent, false);

            holder = new ViewHolder();
            holder.monthText = (TextView) convertView.findViewById(R.id.tvNewsDateMonth);
            holder.dayText = (TextView) convertView.findViewById(R.id.tvNewsDateDay);
            holder.dayNameText = (TextView) convertView.findViewById(R.id.tvNewsDateDayName);
            holder.titleText = (TextView) convertView.findViewById(R.id.card_item_text);
            holder.authorText = (TextView) convertView.findViewById(R.id.author_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Both branches set colours, because a recycled row may still carry the colours of a read
        // devotion.
        if(readingTopics.contains(item.getId())){
            holder.markRead();
        }else{
            holder.markUnread();
        }

        holder.titleText.setText(item.getTitle());
        holder.monthText.setText(monthFormat.format(item.getDate()));
        holder.dayNameText.setText(dayNameFormat.format(item.getDate()));
        // Day of month without padding, e.g. the 5th shows as "5", not "05".
        String day = Integer.valueOf(item.getDate().getDate()).toString();

        holder.dayText.setText(day);

        holder.authorText.setText(item.getAuthor());

        convertView.setTag(holder);

        return convertView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent deviationIntent = new Intent(activity, DevotionActivity.class);
        // DevotionActivity reads "devotion" as the opened item and "id" to load the rest of the
        // card.
        deviationIntent.putExtra("devotion", getItem(position));
        // menuItem comes from the activity, or is the menu's devotionals item when the activity
        // was opened without "menuPos".
        deviationIntent.putExtra("menuPos", menuItem.positionInArray);
        deviationIntent.putExtra("id", cardId);
        deviationIntent.putExtra("devotionalTitle",SettingsManger.getInstance().getGeneralSettings().getMenu().getItemTitle(ItemType.DEVOTIONALS));
        activity.startActivity(deviationIntent);

        // Rebinding the clicked row returns its holder, whose texts are then recoloured as read.
        ViewHolder holder = (ViewHolder) getView(position, view, parent).getTag();
        holder.markRead();
        activity.overridePendingTransition(R.anim.animation_enter, R.anim.animation_leave);
    }

    class ViewHolder {
        TextView monthText;
        TextView dayText;
        TextView titleText;
        TextView dayNameText;
        TextView authorText;

        /**
         * Only the three date texts and the title change colour; the author keeps its colour.
         */
        public void markRead() {
            monthText.setTextColor(activity.getResources().getColor(R.color.devotional_readed));
            dayText.setTextColor(activity.getResources().getColor(R.color.devotional_readed));
            dayNameText.setTextColor(activity.getResources().getColor(R.color.devotional_readed));
            titleText.setTextColor(activity.getResources().getColor(R.color.devotional_readed));
        }

        public void markUnread() {
            monthText.setTextColor(activity.getResources().getColor(R.color.theme_primary));
            dayText.setTextColor(activity.getResources().getColor(R.color.theme_primary));
            dayNameText.setTextColor(activity.getResources().getColor(R.color.theme_primary));
            titleText.setTextColor(activity.getResources().getColor(R.color.black));
        }
    }

    public void setCardId(final int cardId) {
        this.cardId = cardId;
    }
}
