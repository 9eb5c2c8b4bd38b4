/*
 * Holds one row of activity data read from a database cursor: the date, start and end times as
 * strings, and step, distance, calorie and sync values as ints. fromCursor is the only place that
 * fills the date, time and sync fields. Steps, distance and calorie can also be changed later
 * through setters. QueryProvider builds these objects row by row and hands each one to a
 * QueryCallback.
 */
package com.mivivio.watches.rftech.provider;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An object that represents a health data.
 */
public class HealthData {

    // -------------------------------------------------------------------------
    // Constants
    // -------------------------------------------------------------------------

    /**
     * The invalid database column index.
     */
    private static final int INVALID_COLUMN = -1;

    // -------------------------------------------------------------------------
    // Private Members
    // -------------------------------------------------------------------------

    // Member variables for the fields in the database.
    private String mDate;
    private String mStartTime;
    private String mEndTime;
    private int mSteps;
    private int mDistance;
    private int mCalorie;
    /**
     * Raw sync column value, kept as a plain int rather than mapped to an enum as the sleep and
     * heart rate records do; it stays 0 when the row has no SYNC column.
     */
    private int mSyncState;

    // Extra helper members.
    private final ContentValues mUpdateValues;

    // -------------------------------------------------------------------------
    // Public Methods
    // -------------------------------------------------------------------------

    public HealthData() {
        mUpdateValues = new ContentValues();
        mUpdateValues.clear();
    }

    public String getDate() {
        return mDate;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public int getDistance() {
        return mDistance;
    }

    public void setDistance(int distance) {
        mDistance = distance;
    }

    public int getCalorie() {
        return mCalorie;
    }

    public void setCalorie(int calorie) {
        mCalorie = calorie;
    }

    public int getSteps() {
        return mSteps;
    }

    public void setSteps(int steps) {
        mSteps = steps;
    }

    public int getSyncState() {
        return mSyncState;
    }

    /** Creates a data object based on the given cursor. */
    public static HealthData fromCursor(Cursor cursor) {
        // A closed cursor yields null rather than an exception, and the loops in QueryProvider
        // skip null results and go on to the next row.
        if (cursor.isClosed()) {
            return null;
        }
        HealthData health = new HealthData();

        // A row without an id column is not a valid record.
        if (INVALID_COLUMN == cursor.getColumnIndex("_id")) {
            // The id is only checked for presence; its value is never read into the object.
            return null;
        }
        // Each optional column is read only if the cursor has it, so a projection that leaves a
        // column out keeps that field at null for strings or 0 for ints.
        int colIndex = cursor.getColumnIndex("DATE");
        if (INVALID_COLUMN != colIndex) {
            health.mDate = cursor.getString(colIndex);
        }

        colIndex = cursor.getColumnIndex("START_TIME");
        if (INVALID_COLUMN != colIndex) {
            health.mStartTime = cursor.getString(colIndex);
        }

        colIndex = cursor.getColumnIndex("END_TIME");
        if (INVALID_COLUMN != colIndex) {
            health.mEndTime = cursor.getString(colIndex);
        }

        colIndex = cursor.getColumnIndex("STEPS");
        if (INVALID_COLUMN != colIndex) {
            health.mSteps = cursor.getInt(colIndex);
        }

        colIndex = cursor.getColumnIndex("DISTANCE");
        if (INVALID_COLUMN != colIndex) {
            health.mDistance = cursor.getInt(colIndex);
        }

        colIndex = cursor.getColumnIndex("CALORIE");
        if (INVALID_COLUMN != colIndex) {
            health.mCalorie = cursor.getInt(colIndex);
        }

        // A missing SYNC column returns early with the sync value left at 0; both paths return the
        // same object.
        colIndex = cursor.getColumnIndex("SYNC");
        if (INVALID_COLUMN == colIndex) {
            return health;
        }
        health.mSyncState = cursor.getInt(colIndex);
        return health;
    }

    @Override
    public String toString() {

        // The sync value is not printed, so two records that differ only in sync look the same in
        // logs.
        StringBuilder sb = new StringBuilder();
        sb.append("---- HealthData ----\n");
        sb.append("-> Date      = ").append(this.mDate).append("\n");
        sb.append("-> StartTime = ").append(this.mStartTime).append("\n");
        sb.append("-> EndTime   = ").append(this.mEndTime).append("\n");
        sb.append("-> Steps     = ").append(this.mSteps).append("\n");
        sb.append("-> Distance  = ").append(this.mDistance).append("\n");
        sb.append("-> Calorie   = ").append(this.mCalorie).append("\n");
        return sb.toString();
    }
}
