/*
 * Holds the sport sessions of one day and serialises them into JSON object text for upload. The
 * day is kept as a midnight `Date`, either taken from `setDate` or derived on first read from the
 * first session's start. `getCollectionDetails` turns each session that has an end date into one
 * JSON object with its scalar fields and its tracking, speed and altitude series. The objects are
 * joined with commas and no enclosing brackets.
 */
package com.mivivio.watches.app.model.collection;

import android.util.Log;

import com.mivivio.watches._library.util.DateUtil;
import com.mivivio.watches.app.model.database.SportAltitude;
import com.mivivio.watches.app.model.database.SportDetail;
import com.mivivio.watches.app.model.database.SportSpeed;
import com.mivivio.watches.app.model.database.SportTracking;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class SportDetailCollection implements Serializable
{
    private static final String TAG = SportDetailCollection.class.getSimpleName();
    private ArrayList<SportDetail> collection;
    private Date date;

    public SportDetailCollection()
    {
        this.collection = new ArrayList<>();
    }

    public ArrayList<SportDetail> getCollection()
    {
        return this.collection;
    }

    public void add(SportDetail sportDetail)
    {
        this.collection.add(sportDetail);
    }
    public void add(ArrayList<SportDetail> sportDetails)
    {
        this.collection.addAll(sportDetails);
    }

    /**
     * Derives and caches the day from the first stored session, truncated to midnight. With an
     * empty collection and no date set, `get(0)` throws `IndexOutOfBoundsException`.
     */
    public Date getDate()
    {
        if(this.date == null)
        {
            int year = DateUtil.getCalendarValue(this.collection.get(0).getStartDate(), Calendar.YEAR);
            int month =  DateUtil.getCalendarValue(this.collection.get(0).getStartDate(), Calendar.MONTH);
            int day = DateUtil.getCalendarValue(this.collection.get(0).getStartDate(), Calendar.DAY_OF_MONTH);

            this.date = (new GregorianCalendar(year, month, day, 0, 0, 0)).getTime();
        }

        return this.date;
    }

    /**
     * Keeps only year, month and day of the given date, so any time of day is dropped to midnight.
     */
    public void setDate(Date date)
    {
        this.date = (new GregorianCalendar(
                        DateUtil.getCalendarValue(date, Calendar.YEAR),
                        DateUtil.getCalendarValue(date, Calendar.MONTH),
                        DateUtil.getCalendarValue(date, Calendar.DAY_OF_MONTH),
                        0, 0, 0)).getTime();
    }

    /**
     * Produces text of the form `{...},{...}` with one object per session that has an end date.
     * Missing scalar values are written as the literal `null`. Dates are quoted strings, while
     * numbers and the sport type's `toString` are unquoted.
     */
    public String getCollectionDetails()
    {
        // The series accumulators live outside the loop and are reset at the end of each
        // iteration.
        String collectionDetails = "", coordinateText = "",
               speed = "", altitude = "",
               deleted = "null";

        for (SportDetail sportDetail : this.collection)
        {
            if (sportDetail.getEndDate() != null) {

                String date = "\"" + DateUtil.formatDate(sportDetail.getStartDate(), "yyyy-M-d HH:mm:ss") + "\"";
                String endDate = "\"" + DateUtil.formatDate(sportDetail.getEndDate(), "yyyy-M-d HH:mm:ss") + "\"";
                // The duration is divided by `DateUtil.SECOND_TIME` and truncated to int.
                String duration = sportDetail.getDuration() != null ? Integer.toString((int) (sportDetail.getDuration() / DateUtil.SECOND_TIME)) : "null";
                String sport = (sportDetail.getSportType() != null) ? sportDetail.getSportType().toString() : "null";
                String steps = sportDetail.getSteps() != null ? sportDetail.getSteps().toString() : "null";
                String calories = sportDetail.getCalories() != null ? sportDetail.getCalories().toString() : "null";
                String distance = sportDetail.getDistance() != null ? sportDetail.getDistance().toString() : "null";
                String count = sportDetail.getCount() != null ? sportDetail.getCount().toString() : "null";
                String goal = sportDetail.getGoal() != null ? sportDetail.getGoal().toString() : "null";
                String goal_type = (sportDetail.getGoalType() != null) ? sportDetail.getGoalType().toString() : "null";

                if (sportDetail.getSportTrackings().size() != 0)
                {
                    for (SportTracking sportTracking : sportDetail.getSportTrackings())
                    {
                        // Each point becomes `[offset,lat,lon]`. The offset is the milliseconds
                        // since the session start divided by `DateUtil.SECOND_TIME`, so points are
                        // relative to the session rather than absolute times.
                        coordinateText += "[" + (int) ((sportTracking.getDate().getTime() - sportDetail.getStartDate().getTime()) / DateUtil.SECOND_TIME) + "," + sportTracking.getLatitude() + "," + sportTracking.getLongitude() + "],";
                    }
                    // Drops the trailing comma. For example, two points give `[0,a,b],[t,c,d]`
                    // rather than ending in a comma, which would make the JSON array invalid.
                    coordinateText = coordinateText.substring(0, coordinateText.length() - 1);
                }

                if (sportDetail.getSportSpeeds().size() != 0)
                {
                    for (SportSpeed sportSpeed : sportDetail.getSportSpeeds())
                    {
                        speed += "[" + (int) ((sportSpeed.getDate().getTime() - sportDetail.getStartDate().getTime()) / DateUtil.SECOND_TIME) + "," + sportSpeed.getSpeed() + "],";
                    }
                    speed = speed.substring(0, speed.length() - 1);
                }

                if (sportDetail.getSportAltitudes().size() != 0)
                {
                    for (SportAltitude sportAltitude : sportDetail.getSportAltitudes())
                    {
                        altitude += "[" + (int) ((sportAltitude.getDate().getTime() - sportDetail.getStartDate().getTime()) / DateUtil.SECOND_TIME) + "," + sportAltitude.getAltitude() + "],";
                    }
                    altitude = altitude.substring(0, altitude.length() - 1);
                }

                // Only an explicit `true` writes `1`; `false` and null both write `null`.
                deleted = (sportDetail.getDeleted() != null && sportDetail.getDeleted()) ? "1" : "null";

                collectionDetails += "{\"date\":" + date + ",\"endDate\":" + endDate + ",\"duration\":" + duration + ",\"sport\":" + sport + ",\"steps\":" + steps + ",";
                collectionDetails += "\"calories\":" + calories + ",\"distance\":" + distance + ",\"count\":" + count + ",\"goal\":" + goal + ",\"goal_type\":" + goal_type + ",";
                collectionDetails += "\"tracking\":[" + coordinateText + "],\"speeds\":[" + speed + "],\"altitudes\":[" + altitude + "],\"deleted\":" + deleted + "},";
            }
            else
            {
                Log.i(TAG, "getCollectionDetails() -- Omitted a record for not having end date (postSportData)");
            }

            // Without this reset, a session with no points would inherit the previous session's
            // series.
            coordinateText = speed = altitude = "";
        }

        // Removes the comma after the last object; empty output is returned as an empty string.
        if(collectionDetails.length() != 0) {

            collectionDetails = collectionDetails.substring(0, collectionDetails.length() - 1);
        }

        return collectionDetails;
    }
}
