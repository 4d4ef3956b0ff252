/*
 * Loads events in pages from EventsDataSource, sorts them and lays them out as swipeable pages
 * inside an EventsDragableSpace, with one EventsListLayout per calendar day. onViewCreated starts
 * the first request at offset 0, and loadEvents asks for later offsets. Both paths share the
 * loading flag and event_count_loaded, and post their view changes through runOnMainThread.
 * updateList rebuilds every page from the events field each time a result arrives or the event
 * screen returns.
 */
package com.melvavik.demo.modules.event;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.melvavik.demo.R;
import com.melvavik.demo.datasource.EventsDataSource;
import com.melvavik.demo.models.Event;
import com.melvavik.demo.modules.base.BaseModuleFragment;
import com.melvavik.demo.utils.dialogs.CustomAlertDialog;
import com.melvavik.demo.utils.interfaces.OnFailure;
import com.melvavik.demo.utils.interfaces.OnSuccess;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class EventsFragment extends BaseModuleFragment implements ILoadEvents{

   /**
    * Page size for every request. event_count_loaded grows by this amount after each successful
    * load, so offsets run 0, 1000, 2000 and so on.
    */
   public static final int EVENT_COUNT_TO_LOAD = 1000;

   private List<Event> events;
   private View emptyView;
   private EventsDragableSpace calendarLists;
   private ProgressBar progressBar;
   private ProgressBar progressBarTop;
   private boolean loading = false;
   /**
    * Offset of the next page to request. It counts successful requests times EVENT_COUNT_TO_LOAD,
    * not the number of events actually returned.
    */
   public int event_count_loaded = 0;


   @Override
   public void loadEvents() {
      Log.i("loadEvents", "loadEvents");

      // Only one load runs at a time. The flag is cleared on the main thread once a page has
      // been applied or the request has failed.
      if (loading) return;

      final EventsDataSource eventsDataSource = new EventsDataSource();

      progressBarTop.setVisibility(View.VISIBLE);
      loading = true;

      eventsDataSource.getEvents(event_count_loaded, EVENT_COUNT_TO_LOAD, new OnSuccess() {
         @Override
         public void onSuccess(Object object) {
            // The returned list becomes the events field, and updateList builds the pages from
            // this list alone.
            EventsFragment.this.events = (List<Event>) object;

            event_count_loaded += EVENT_COUNT_TO_LOAD;

            // Collections.sort uses Event's own ordering. updateList only groups neighbouring
            // events of the same day, so that ordering must keep each day's events together.
            Collections.sort(EventsFragment.this.events);

            runOnMainThread(new Runnable() {
               @Override
               public void run() {

                  progressBarTop.setVisibility(View.GONE);
                  updateList();
                  // The flag is cleared only after updateList has rebuilt the pages, so another
                  // request cannot start during the rebuild.
                  loading = false;
               }
            });

         }
      }, new OnFailure() {
         @Override
         public void onFailure(String errorMessage) {
            Log.e("loadEvents()", "Error "+errorMessage);
            runOnMainThread(new Runnable() {
               @Override
               public void run() {
                  // The offset is left unchanged on failure, so the next loadEvents call asks for
                  // the same page again.
                  progressBarTop.setVisibility(View.GONE);
                  loading = false;
               }
            });
         }
      });
   }

   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Pages are rebuilt first so that the search below runs over the current pages.
      updateList();

      // scroll to the page of the date returned by the event screen
      String changeToDate;
      try {
         // A null Intent makes getStringExtra throw. The exception is caught to end the method
         // when the event screen returned no data.
         changeToDate = data.getStringExtra("date");
      }
      catch (NullPointerException e) {
         // no result data
         return;
      }

      List<View> views = calendarLists.getChildList();

      for (int j=0; j<views.size(); j++) {

         EventsListLayout eventsListLayout = (EventsListLayout) views.get(j);

         // Each page's date is rebuilt as MM/dd/yyyy to compare it with the returned string. Date
         // months start at 0 and years count from 1900, so month index 2 becomes "03" and day 5
         // becomes "05".
         String newMonth = Integer.toString(eventsListLayout.getDate().getMonth() + 1);

         if (newMonth.length() == 1)
            newMonth = "0" + newMonth;

         String newDay = Integer.toString(eventsListLayout.getDate().getDate());

         if (newDay.length() == 1)
            newDay = "0" + newDay;

         String date = newMonth + "/" + newDay + "/" + (eventsListLayout.getDate().getYear() + 1900);

         if (date.equals(changeToDate)) {

            // Moves to the first matching page and stops. If no page matches, this method does not
            // move the pages.
            calendarLists.setToScreen(j);
            calendarLists.save();
            calendarLists.invalidate();

            break;
         }
      }

      super.onActivityResult(requestCode, resultCode, data);
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      return inflater.inflate(R.layout.fragment_events_main, container, false);
   }

   @Override
   public void onPause() {
      if (calendarLists != null)
         calendarLists.save();

      super.onPause();
   }

   @Override
   public void onResume() {
      super.onResume();

      if (calendarLists != null && calendarLists.getChildCount() > 0)
         calendarLists.restore();
   }

   @Override
   public void onViewCreated(View root, Bundle savedInstanceState) {

      // Every later method uses these views, so the layout must contain all of these ids.
      this.calendarLists = (EventsDragableSpace) root.findViewById(R.id.eventsCalendarLists);
      this.progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
      this.progressBarTop = (ProgressBar) root.findViewById(R.id.progressBarTop);


      this.emptyView = root.findViewById(R.id.emptyView);
      this.emptyView.findViewById(R.id.emptyButton).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            getActivity().onBackPressed();
         }
      });

      this.events = new ArrayList<>();
      // Set before the request, so loadEvents ignores calls until this first page has been applied
      // or has failed.
      loading = true;
      final EventsDataSource eventsDataSource = new EventsDataSource();
      eventsDataSource.getEvents(0, EVENT_COUNT_TO_LOAD, new OnSuccess() {
         @Override
         public void onSuccess(Object object) {

            EventsFragment.this.events = (List<Event>) object;

            Collections.sort(EventsFragment.this.events);

            EventsFragment.this.event_count_loaded += EVENT_COUNT_TO_LOAD;

            runOnMainThread(new Runnable() {
               @Override
               public void run() {
                  calendarLists.save();
                  calendarLists.restore();
                  calendarLists.invalidate();
                  // Only the initial progress bar is hidden here. progressBarTop is handled by
                  // loadEvents.
                  progressBar.setVisibility(View.GONE);
                  updateList();
                  loading = false;
               }
            });

         }
      }, new OnFailure() {
         @Override
         public void onFailure(final String errorMessage) {
            // The dialog needs getActivity(), so nothing is shown once the fragment is detached,
            // and the flag then stays set.
            if (isAdded()) {
               runOnMainThread(new Runnable() {
                  @Override
                  public void run() {
                     loading = false;
                     CustomAlertDialog alertDialogPanel = new CustomAlertDialog(EventsFragment.this.getActivity(), "Error", errorMessage);
                     alertDialogPanel.show();
                  }
               });
            }
         }
      });

      calendarLists.save();
      calendarLists.restore();
      calendarLists.invalidate();

   }


   // rebuilds the pages, one page per day of events
   public void updateList(){

      // Skipped when detached, because new pages need getActivity() as their Context.
      if (!isAdded())
         return;

      calendarLists.save();

      calendarLists.clearViewList();

      // With fewer than two events no page is built, and the empty view is shown instead; its
      // button goes back.
      if(this.events.size() < 2) {
         emptyView.setVisibility(View.VISIBLE);
         return;
      }

      emptyView.setVisibility(View.GONE);

      Date d = events.get(0).getStartDate();
      int last = 0;
      int page = 0;
      // Walks the sorted list and closes a page whenever the start day changes. For start days A,
      // A, B: at i=2, page 0 takes indices 0 to 1 with firstElement 0, and after the loop page 1
      // takes index 2 with firstElement 2.
      for (int i=1; i<this.events.size(); i++) {
         Date currDate = events.get(i).getStartDate();
         if(! ((d.getDate() == currDate.getDate()) && (d.getMonth() == currDate.getMonth()) && (d.getYear() == currDate.getYear()) ) ) {

            EventsListLayout eventsListLayout = new EventsListLayout(getActivity());
            eventsListLayout.setTag(page);
            page++;

            // subList is a view over events. firstElement records where that view begins, so a
            // tapped row maps back to its index in the full sorted list.
            eventsListLayout.setElements(this.events.subList(last, i));

            Log.v("EventsList", " list "+this.events.subList(last, i));

            eventsListLayout.setFirstElement(last);
            eventsListLayout.setDate(d);

            calendarLists.addViewToList(eventsListLayout);

            last = i;

            d = currDate;
         }

      }

      // The last run of same-day events is never followed by a change of day, so its page is added
      // after the loop.
      EventsListLayout eventsListLayout = new EventsListLayout(getActivity());
      eventsListLayout.setTag(page);

      eventsListLayout.setElements(this.events.subList(last, this.events.size()));


      Log.v("EventsList", " list "+this.events.subList(last, this.events.size()));

      eventsListLayout.setFirstElement(last);
      eventsListLayout.setDate(d);

      calendarLists.addViewToList(eventsListLayout);

      calendarLists.restore();
      calendarLists.invalidate();
   }


}
