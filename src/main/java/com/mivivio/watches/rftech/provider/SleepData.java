/*
 * Holds one sleep row read from a cursor: the date and start time strings, duration and quality
 * ints, and an upload state. fromCursor fills the fields from whichever columns the cursor has and
 * maps SYNC to the nested SyncState enum by ordinal. setSystemState keeps the field and a
 * ContentValues map in step, putting the new state under the SYNC key only when it changes.
 */
package com.mivivio.watches.rftech.provider;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An object that represents a sleep data.
 */
public class SleepData {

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
    private int mDuration;
    private int mQuality;
    /**
     * Null until a SYNC column is read or setSystemState runs; a row with no SYNC column leaves it
     * null, not NOTUPLOAD.
     */
    private SyncState mSyncState = null;

    // Extra helper members.
    private final ContentValues mUpdateValues;

    // -------------------------------------------------------------------------
    // Public Methods
    // -------------------------------------------------------------------------

    public SleepData() {
        mUpdateValues = new ContentValues();
        mUpdateValues.clear();
    }

    public String getDate() {
        return mDate;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public int getDuration() {
        return mDuration;
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }

    public int getQuality() {
        return mQuality;
    }

    public void setQuality(int quality) {
        mQuality = quality;
    }

    public SyncState getSyncState() {
        return mSyncState;
    }

    public void setSystemState(SyncState state) {
        // Compares by identity, which for enum constants is the same as equality, so setting the
        // same state twice writes the map only once.
        if (state != mSyncState) {
            mSyncState = state;
            mUpdateValues.put("SYNC", state.value());
        }
    }

    /** Creates a data object based on the given cursor. */
    public static SleepData fromCursor(Cursor cursor) {
        // Checked before anything else so a closed cursor gives null, and QueryProvider then skips
        // the row.
        if (cursor.isClosed()) {
            return null;
        }
        SleepData sleep = new SleepData();

        // A row without an id column is not a valid record.
        if (INVALID_COLUMN == cursor.getColumnIndex("_id")) {
            return null;
        }
        // Absent columns are skipped, leaving null strings and zero ints; for example, a
        // projection without QUALITY yields a quality of 0.
        int colIndex = cursor.getColumnIndex("DATE");
        if (INVALID_COLUMN != colIndex) {
            sleep.mDate = cursor.getString(colIndex);
        }

        colIndex = cursor.getColumnIndex("START_TIME");
        if (INVALID_COLUMN != colIndex) {
            sleep.mStartTime = cursor.getString(colIndex);
        }

        colIndex = cursor.getColumnIndex("DURATION");
        if (INVALID_COLUMN != colIndex) {
            sleep.mDuration = cursor.getInt(colIndex);
        }

        colIndex = cursor.getColumnIndex("QUALITY");
        if (INVALID_COLUMN != colIndex) {
            sleep.mQuality = cursor.getInt(colIndex);
        }

        colIndex = cursor.getColumnIndex("SYNC");
        if (INVALID_COLUMN == colIndex) {
            return sleep;
        }
        // A stored 2 or -1 maps to NOTUPLOAD through fromInt, while 0 and 1 map to NOTUPLOAD and
        // UPLOADED.
        sleep.mSyncState = SyncState.fromInt(cursor.getInt(colIndex));
        return sleep;
    }

    @Override
    public String toString() {

        // The upload state is left out of the printed text.
        StringBuilder sb = new StringBuilder();
        sb.append("---- SleepData ----\n");
        sb.append("-> Date      = ").append(this.mDate).append("\n");
        sb.append("-> StartTime = ").append(this.mStartTime).append("\n");
        sb.append("-> Duration  = ").append(this.mDuration).append("\n");
        sb.append("-> Quality   = ").append(this.mQuality).append("\n");
        return sb.toString();
    }

    // -------------------------------------------------------------------------
    // Public Class Methods
    // -------------------------------------------------------------------------

    /** The upload states of a record. */
    public enum SyncState {
        /**
         * The ordinal is the stored SYNC value, so the constant order must match what the database
         * holds: NOTUPLOAD is 0 and UPLOADED is 1.
         */
        NOTUPLOAD, UPLOADED;

        static SyncState fromInt(int ordinal) {
            try {
                // values() returns a new array on each call; any index outside 0..1 throws and is
                // caught below.
                return SyncState.values()[ordinal];
            } catch (ArrayIndexOutOfBoundsException e) {
                return NOTUPLOAD;
            }
        }

        public Integer value() {
            return Integer.valueOf(this.ordinal());
        }

        @Override
        public String toString() {
            // Gives the stored number, for example "0" for NOTUPLOAD, so string concatenation
            // writes the database value.
            return String.valueOf(this.ordinal());
        }
    }
}
