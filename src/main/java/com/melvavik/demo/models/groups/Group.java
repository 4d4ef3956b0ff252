/*
 * Holds one group listing as public fields filled from outside, with nested Location, Leader,
 * Focus and Type records. Its methods turn stored strings into display text: an address, a leader
 * name, a focus list, a date range from start and end, and a day-and-time label. The distance
 * fields stay zero until set.
 */
package com.melvavik.demo.models.groups;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.TimeZone;

public class Group {

    public int id;
    public String title;
    public String description;
    public String instructions;
    public String website;
    public Location location;
    public ArrayList<Leader> leaders;
    public ArrayList<Focus> focuses;
    public ArrayList<Type> types;
    public String day;
    // time is HH:mm:ss
    public String time;
    // start & end are yyyy-MM-dd HH:mm:ss
    public String start;
    public String end;

    public String created;
    public String updated;
    public String frequency;
    public String age;
    public String childcare;
    public String image;

    /**
     * Location, Leader, Focus and Type are inner classes, so creating one needs an enclosing Group
     * instance.
     */
    public class Location {
        public String name;
        public String street;
        public String additional;
        public String city;
        public String state;
        public String zip;
        public double latitude;
        public double longitude;
        public String phone;

        public CharSequence getFullAddress(){
            CharSequence returnSequence;
            // The literal string "null" marks a missing second address line; any other value is
            // placed between street and city.
            if (!"null".equals(additional)){
                returnSequence = new StringBuilder(street).append(' ').append(additional).append(' ').append(city).append(", ").append(state).append(' ').append(zip);
            } else {
                returnSequence = new StringBuilder(street).append(' ').append(city).append(", ").append(state).append(' ').append(zip);
            }
            return returnSequence;
        }

        public CharSequence getCityStateZip(){
            return new StringBuilder(city).append(", ").append(state).append(' ').append(zip);
        }
    }

    public class Leader{
        public String firstName;
        public String lastName;
        public String email;
        public String phone;

        public CharSequence getFullName(){
            // The capacity is presized to the two name lengths plus one for the separating space.
            return new StringBuilder(firstName.length() + lastName.length() + 1).append(firstName).append(' ').append(lastName);
        }

    }

    public class Focus{
        public int id;
        public String focus;
    }

    public String getFocuses(){
        StringBuilder focusesBuilder = new StringBuilder();

        // Each focus text is followed by ", ", so focuses A and B yield "A, B, ".
        for (int i = 0; i < focuses.size(); i++) {
            focusesBuilder.append(focuses.get(i).focus);
            focusesBuilder.append(", ");
        }
        return focusesBuilder.toString();
    }

    public class Type{
        public int id;
        public String type;
    }

    public CharSequence getMeetingDates(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        CharSequence mDates;
        try {
            // Both values are parsed with the same pattern and shown as a full English month name,
            // a two-digit day and the year, joined by a dash.
            mDates = new StringBuilder(new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(dateFormat.parse(start))).append(" - ")
                    .append(new SimpleDateFormat("MMMM dd, yyyy", Locale.ENGLISH).format(dateFormat.parse(end)));
        } catch (ParseException e) {
            e.printStackTrace();
            // A parse failure on either value yields an empty string rather than a partial range.
            mDates = "";
        }
        return mDates;
    }

    public CharSequence getDayTime(){
        SimpleDateFormat dateFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        // Parsing and formatting both in UTC keeps the clock time unchanged whatever the device
        // time zone is, so "18:30:00" becomes "6:30pm".
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        SimpleDateFormat startDateFormat = new SimpleDateFormat("h:mma", Locale.US);
        startDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));

        CharSequence frmttedTime = "";
        try {
            frmttedTime = startDateFormat.format(dateFormat.parse(time)).toString().replace("AM", "am").replace("PM", "pm");
        } catch (ParseException e) {
            // unparsable time leaves the time part empty
        }

        CharSequence mDate;
        // A missing day, whether null, empty or the text "null", leaves only the time.
        if (day == null || "null".equals(day) || day.length() == 0) {
            mDate = frmttedTime;
        } else {
            // Only the first letter is capitalized: "tuesday" with "18:30:00" becomes "Tuesday @
            // 6:30pm".
            StringBuilder stBuild = new StringBuilder(day.substring(0, 1).toUpperCase()).append(day.substring(1));
            if (frmttedTime.length() > 0){
                stBuild.append(" @ ").append(frmttedTime);
            }
            mDate = stBuild;
        }
        return mDate;
    }

    public double miles = 0.0;
    public double kilometers = 0.0;

    public int getDistance() {
        // The cast truncates toward zero, so 12.9 miles reports 12.
        return (int) miles;
    }
}
