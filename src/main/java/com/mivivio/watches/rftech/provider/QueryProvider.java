/*
 * Runs four asynchronous content provider queries and streams the results to a QueryCallback:
 * daily activity summaries, the activity details of one date, sleep records and heart rate
 * records. Each method builds its own AsyncQueryHandler. Its onQueryComplete walks the cursor,
 * converts each row with the matching fromCursor factory, passes non-null records to the callback,
 * closes the cursor and then calls done. A shared instance is built lazily from the application
 * context.
 */
package com.mivivio.watches.rftech.provider;

import android.content.AsyncQueryHandler;
import android.content.Context;
import android.database.Cursor;

import com.mivivio.watches.app.controller.App;

public class QueryProvider {

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    /** The tag used to log to adb console. **/
    private static final String TAG = QueryProvider.class.getSimpleName();

    // -------------------------------------------------------------------------
    // Private Members
    // -------------------------------------------------------------------------
    private Context context;
    /**
     * Package-visible and set lazily by getInstance; the public constructor still allows separate
     * instances with other contexts.
     */
    static QueryProvider instance = null;

    /**
     * The first call needs App.getInstance() to be ready, since the application context is taken
     * from it.
     */
    public static QueryProvider getInstance() {
        if (instance == null) {
            instance = new QueryProvider(App.getInstance().getApplicationContext());
        }
        return instance;
    }

    // -------------------------------------------------------------------------
    // Constructor
    // -------------------------------------------------------------------------
    public QueryProvider(Context context) {
        this.context = context;
    }

    // -------------------------------------------------------------------------
    // Public methods
    // -------------------------------------------------------------------------

    /**
     * Queries all data activity.
     */
    public void queryActivity(final QueryCallback queryCallback) {
        // AsyncQueryHandler runs the query on a worker thread and calls onQueryComplete on the
        // looper of the thread that created it, so this method must be called from a thread with a
        // Looper, such as the main thread.
        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(this.context.getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

                // A null or closed cursor skips the row loop but still reaches done, so the
                // callback hears done even when no rows arrive.
                if (cursor != null && !cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        do {
                            HealthData health = HealthData.fromCursor(cursor);
                            if (health == null) {
                                // Inside a do-while, continue jumps to the moveToNext condition,
                                // so a rejected row is skipped and the loop still advances.
                                continue;
                            }
                            queryCallback.newActivity(health);

                        } while (cursor.moveToNext());
                    }
                    // Records are plain objects copied out of the cursor, so closing it here does
                    // not affect what the callback has already received.
                    cursor.close();
                }

                // Called after the cursor is closed, so a caller waiting for done has already been
                // given every record of this query.
                queryCallback.done();
            }
        };

        // Daily summary rows are stored with a start time of "0".
        queryHandler.startQuery(513,
                        null,
                        SmartWatchProvider.Health.CONTENT_URI,
                        new String[] {
                                "_ID",
                                "DATE",
                                "START_TIME",
                                "END_TIME",
                                "STEPS",
                                "DISTANCE",
                                "CALORIE",
                                "SYNC"
                        },
                        "START_TIME = \"0\"",
                        null, "DATE ASC");
    }

    /**
     * Queries the activity detail records of the given date.
     */
    public void queryActivityDetail(final String date, final QueryCallback queryCallback) {
        // Each call creates a new handler, so overlapping calls run independently and each reports
        // its own done to its own callback.
        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(this.context.getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

                if (cursor != null && !cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        do {
                            HealthData health = HealthData.fromCursor(cursor);
                            if (health == null) {
                                continue;
                            }
                            queryCallback.newActivityDetail(health);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                queryCallback.done();
            }
        };

        // The selection is the complement of the summary query in queryActivity, narrowed to one
        // date and ordered by start time; String.valueOf binds a null date as the text "null".
        queryHandler.startQuery(513,
                null,
                SmartWatchProvider.Health.CONTENT_URI,
                new String[] {
                        "_ID",
                        "DATE",
                        "START_TIME",
                        "END_TIME",
                        "STEPS",
                        "DISTANCE",
                        "CALORIE",
                        "SYNC"
                },
                "START_TIME != \"0\" AND DATE = ?",
                new String[] { String.valueOf(date) }, "START_TIME ASC");
    }

    /**
     * Queries all data sleep.
     */
    public void querySleepQualityDetails(final QueryCallback queryCallback) {
        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(this.context.getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

                if (cursor != null && !cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        do {
                            SleepData sleep = SleepData.fromCursor(cursor);
                            if (sleep == null) {
                                continue;
                            }
                            queryCallback.newSleepQuality(sleep);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                queryCallback.done();
            }
        };

        // The first argument is the token passed back to onQueryComplete, which this handler does
        // not read; no selection arguments are given and rows come back ordered by date.
        queryHandler.startQuery(514,
                null,
                SmartWatchProvider.Sleep.CONTENT_URI,
                new String[] {
                        "_ID",
                        "DATE",
                        "START_TIME",
                        "DURATION",
                        "QUALITY",
                        "SYNC"
                },
                "",
                null, "DATE ASC");
    }

    /**
     * Queries all data cardio.
     */
    public void queryCardioDetails(final QueryCallback queryCallback) {
        final AsyncQueryHandler queryHandler = new AsyncQueryHandler(this.context.getContentResolver()) {

            @Override
            protected void onQueryComplete(int token, Object cookie, Cursor cursor) {

                if (cursor != null && !cursor.isClosed()) {

                    if (cursor.moveToFirst()) {
                        do {
                            HeartRateData cardio = HeartRateData.fromCursor(cursor);
                            if (cardio == null) {
                                continue;
                            }
                            queryCallback.newCardio(cardio);

                        } while (cursor.moveToNext());
                    }
                    cursor.close();
                }

                queryCallback.done();
            }
        };

        // Same pattern as the sleep query but with heart rate columns; each row becomes a
        // HeartRateData through its fromCursor.
        queryHandler.startQuery(515,
                null,
                SmartWatchProvider.HeartRate.CONTENT_URI,
                new String[] {
                        "_ID",
                        "DATE",
                        "START_TIME",
                        "NUMBER",
                        "SYNC"
                },
                "",
                null, "DATE ASC");
    }
}
