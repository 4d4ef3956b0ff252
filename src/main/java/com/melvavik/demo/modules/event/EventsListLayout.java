/*
 * Shows one day page: a header with the formatted date and a Today or Tomorrow label, above a
 * ListView of that day's events fed through EventsListAdapter. EventsFragment creates one per day
 * and calls setElements, setFirstElement and setDate on it. firstElement lets a tapped row open
 * EventActivity with that event's index in the fragment's full sorted list. Measuring writes the
 * width into a static field that all instances share.
 */
package com.melvavik.demo.modules.event;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melvavik.demo.R;
import com.melvavik.demo.core.SettingsManger;
import com.melvavik.demo.models.Event;
import com.melvavik.demo.utils.adapters.EventsListAdapter;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EventsListLayout extends RelativeLayout {

    /**
     * Width of whichever instance was measured most recently; all instances share this value.
     */
    public static int WIDTH;
    public ListView eventsList;
    public TextView dateText;
    public TextView dateNameText;
    private int firstElement = 0;
    private List<Event> elements;
    private Context context;
    private Date date;

    public EventsListLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public EventsListLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    private void initViews()
    {
        // With attachToRoot true, the inflated views are added to this layout, and mainView is
        // this layout itself.
        final View mainView = LayoutInflater.from(this.context).inflate(R.layout.events_list_layout, this, true);
        eventsList= (ListView) mainView.findViewById(R.id.eventsList);
        eventsList.setDividerHeight(0);
        eventsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(EventsListLayout.this.context, EventActivity.class);
                // position is relative to this page, so firstElement is added: on a page starting
                // at index 2, row 1 sends 3.
                intent.putExtra("index", firstElement + position);
                context.startActivity(intent);

            }
        });
        dateText = (TextView) mainView.findViewById(R.id.date);
        dateNameText = (TextView) findViewById(R.id.dateName);
        int color[];
        // The label colour comes from the settings' line colour, read as red, green and blue at
        // indices 0 to 2.
        color = SettingsManger.getInstance().getGeneralSettings().getSettings().getLinesColor();
        dateNameText.setTextColor(Color.rgb(color[0], color[1], color[2]));
        eventsList.setAdapter(new EventsListAdapter(this.context, R.layout.event_panel));
    }

    public void fullVisible(){
        this.eventsList = (ListView) findViewById(R.id.eventsList);
        this.eventsList.setBackgroundColor(0x00000000);
    }

    public Date getDate(){
        return this.date;
    }

    public List<Event> getElements(){
        return this.elements;
    }

    public int getFirstElement(){
        return this.firstElement;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        WIDTH = getMeasuredWidth();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        WIDTH = getMeasuredWidth();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setDate(Date date){

        TextView dv = (TextView) findViewById(R.id.date);
        // This pattern puts the comma right after the weekday name, so the span from 0 to the
        // first comma colours only the weekday.
        String dateString = DateFormat.format("EEEE, MMMM dd yyyy", date).toString();

        SpannableString coloredString =  new SpannableString(dateString);
        coloredString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.line_primary)), 0, dateString.indexOf(","), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        dv.setText(coloredString);

        TextView dnv = (TextView) findViewById(R.id.dateName);
        Date currentDate = new Date();

        // Today and Tomorrow are decided by equal day, month and year against now and against now
        // plus one calendar day. Any other date clears the label.
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        Date tomorrowDate = tomorrow.getTime();

        if(date.getDate() == currentDate.getDate() && date.getMonth() == currentDate.getMonth() && date.getYear() == currentDate.getYear()){
            dnv.setText("Today");
        }else if(date.getDate() == tomorrowDate.getDate() && date.getMonth() == tomorrowDate.getMonth() && date.getYear() == tomorrowDate.getYear()){
            dnv.setText("Tomorrow");
        }else{
            dnv.setText("");
        }
        this.date = date;
    }

    public void setElements(List<Event> elements){
        // The list is kept as given, and each event is appended to the adapter set up in
        // initViews.
        this.elements = elements;
        EventsListAdapter eventsListAdapter = ((EventsListAdapter) eventsList.getAdapter());
        for(Event event: elements) {
            eventsListAdapter.add(event);
        }
    }

    public void setFirstElement(int i){
        this.firstElement = i;
    }

}
