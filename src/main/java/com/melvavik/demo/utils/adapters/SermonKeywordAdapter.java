/*
 * Lists Keyword names with an A–Z fast-scroll index and a case-insensitive substring filter. The
 * constructor snapshots the given list into original. KeywordFilter searches that snapshot, then
 * clears the adapter's live list and refills it with the matches. Binding the last row asks the
 * hosting SermonsKeywordsActivity for more keywords, so the context must be that activity.
 */
package com.melvavik.demo.utils.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.models.sermons.Keyword;
import com.melvavik.demo.modules.sermons.SermonsKeywordsActivity;
import com.melvavik.demo.utils.StringMatcher;
import com.melvavik.demo.utils.holders.SeriesHolder;

import java.util.ArrayList;
import java.util.List;

public class SermonKeywordAdapter extends ArrayAdapter<Keyword> implements SectionIndexer {
    private final String alphabet = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Context context;
    private final LayoutInflater inflater;
    private final int itemLayoutResId;
    private final List<Keyword> keywords;

    /**
     * Items added later through add reach only the live list. The filter does not search them
     * unless they are also added here.
     */
    public List<Keyword> original;
    private Filter filter;

    public SermonKeywordAdapter(Context context, int resource, ArrayList<Keyword> keywords) {
        super(context, resource, keywords);
        this.context = context;
        this.itemLayoutResId = resource;
        this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.keywords = keywords;
        // The copy is taken before any filtering, so when publishResults clears the live list the
        // full set is still kept here.
        this.original = new ArrayList<Keyword>(keywords);
    }

    @Override
    public Filter getFilter() {
        // Created lazily and reused, so every filter request goes through one KeywordFilter
        // instance.
        if (filter == null) {
            filter = new KeywordFilter();
        }
        return filter;
    }

    /**
     * Section i stands for alphabet letter i. The loop walks from the requested section back
     * toward 0 and returns the first row whose first character StringMatcher matches to that
     * letter. After section 0, a last pass matches a leading digit 0–9. For example, with no "C" rows,
     * section 2 falls back to the first "B" row. Empty names are skipped before charAt(0). The
     * method returns 0 when nothing matches.
     */
    @Override
    public int getPositionForSection(int sectionIndex) {
        // Each section tried rescans every row from the top. With 100 rows and sectionIndex 25, a
        // total miss costs 27 full passes: 26 letters plus the digit pass.
        for (int i = sectionIndex; i >= -1; i--) {
            for (int j = 0; j < getCount(); j++) {
                if (i == -1) {
                    for (int k = 0; k <= 9; k++) {
                        if (!"".equals(getItem(j).getName()) && StringMatcher.match(String.valueOf(getItem(j).getName().charAt(0)), String.valueOf(k)))
                            return j;
                    }

                } else {
                    if (!"".equals(getItem(j).getName()) && StringMatcher.match(String.valueOf(getItem(j).getName().charAt(0)), String.valueOf(alphabet.charAt(i))))
                        return j;
                }
            }
        }
        return 0;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Every position maps to section 0, so fast scroll always reports the section as "A".
        return 0;
    }

    @Override
    public Object[] getSections() {
        // One single-letter section per alphabet character, with indexes matching
        // getPositionForSection: 0 is "A" and 25 is "Z".
        String[] sections = new String[alphabet.length()];
        for (int i = 0; i < alphabet.length(); i++)
            sections[i] = String.valueOf(alphabet.charAt(i));
        return sections;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SeriesHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(itemLayoutResId, parent, false);
            holder = new SeriesHolder();
            holder.mTitle = (TextView) convertView.findViewById(R.id.speaker_name);
            convertView.setTag(holder);
        } else {
            holder = (SeriesHolder) convertView.getTag();
        }
        holder.mTitle.setText(getItem(position).getName());
        // Binding the last row asks the hosting activity for more keywords; the cast requires that
        // activity as the context.
        if (position == getCount() - 1) {
            ((SermonsKeywordsActivity) getContext()).getMoreKeywords();
        }
        return convertView;
    }

    private class KeywordFilter extends Filter {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both the constraint and each name are lowercased, so "Gra" matches "grace" and
            // "GRACE".
            constraint = constraint.toString().toLowerCase();
            FilterResults result = new FilterResults();
            if (constraint != null && constraint.toString().length() > 0) {
                List<Keyword> found = new ArrayList<Keyword>();
                for (Keyword item : original) {
                    if (item.getName().toLowerCase().contains(constraint))
                        found.add(item);
                }
                result.values = found;
                result.count = found.size();
            } else {
                // An empty constraint returns the whole snapshot, which restores the full list.
                result.values = original;
                result.count = original.size();
            }
            return result;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // clear acts on the adapter's own list, which is a separate object from original. So
            // iterating original here, when the constraint was empty, is unaffected by the clear.
            clear();
            for (Keyword item : (List<Keyword>) results.values) //we have filtered list
                add(item);
            notifyDataSetChanged();
        }
    }
}
