/*
 * Holds one heart rate row read from a cursor: the date and start time strings, an int named
 * number, and an upload state. fromCursor fills the fields and maps the SYNC integer to the nested
 * SyncState enum by ordinal. setSystemState records a changed state both in the field and in a
 * ContentValues map under the SYNC key, so the map gathers pending column changes; nothing in this
 * class reads that map.
 */
package com.mivivio.watches.rftech.provider;

import android.content.ContentValues;
import android.database.Cursor;

/**
 * An object that represents a heart rate data.
 */
public class HeartRateData {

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
    private int mNumber;
    /**
     * Null until fromCursor finds a SYNC column or setSystemState is called, so getSyncState can
     * return null.
     */
    private SyncState mSyncState = null;

    // Extra helper members.
    private final ContentValues mUpdateValues;

    // -------------------------------------------------------------------------
    // Public Methods
    // -------------------------------------------------------------------------

    public HeartRateData() {
        mUpdateValues = new ContentValues();
        mUpdateValues.clear();
    }

    public String getDate() {
        return mDate;
    }

    public String getStartTime() {
        return mStartTime;
    }

    public int getNumber() {
        return mNumber;
    }

    public void setNumber(int number) {
        mNumber = number;
    }

    public SyncState getSyncState() {
        return mSyncState;
    }

    /**
     * The identity check skips the write when the state is unchanged, so only real transitions
     * reach the update values; for example, going from null to UPLOADED stores SYNC=1.
     */
    public void setSystemState(SyncState state) {
        if (state != mSyncState) {
            mSyncState = state;
            mUpdateValues.put("SYNC", state.value());
        }
    }

    /** Creates a data object based on the given cursor. */
    public static HeartRateData fromCursor(Cursor cursor) {
        if (cursor.isClosed()) {
            return null;
        }
        HeartRateData cardio = new HeartRateData();

        // A row without an id column is not a valid record.
        if (INVALID_COLUMN == cursor.getColumnIndex("_id")) {
            return null;
        }
        int colIndex = cursor.getColumnIndex("DATE");
        if (INVALID_COLUMN != colIndex) {
            cardio.mDate = cursor.getString(colIndex);
        }

        colIndex = cursor.getColumnIndex("START_TIME");
        if (INVALID_COLUMN != colIndex) {
            cardio.mStartTime = cursor.getString(colIndex);
        }

        colIndex = cursor.getColumnIndex("NUMBER");
        if (INVALID_COLUMN != colIndex) {
            cardio.mNumber = cursor.getInt(colIndex);
        }

        colIndex = cursor.getColumnIndex("SYNC");
        if (INVALID_COLUMN == colIndex) {
            return cardio;
        }
        // fromInt turns an out-of-range stored value into NOTUPLOAD, so a SYNC of 7 reads as not
        // uploaded instead of failing.
        cardio.mSyncState = SyncState.fromInt(cursor.getInt(colIndex));
        return cardio;
    }

    @Override
    public String toString() {

        StringBuilder sb = new StringBuilder();
        sb.append("---- HeartRateData ----\n");
        sb.append("-> Date      = ").append(this.mDate).append("\n");
        sb.append("-> StartTime = ").append(this.mStartTime).append("\n");
        sb.append("-> Number    = ").append(this.mNumber).append("\n");
        return sb.toString();
    }

    // -------------------------------------------------------------------------
    // Public Class Methods
    // -------------------------------------------------------------------------

    /** The upload states of a record. */
    public enum SyncState {
        /**
         * Order matters here: the ordinal is the stored SYNC value, so NOTUPLOAD is 0 and UPLOADED
         * is 1, and reordering or inserting constants changes what existing rows mean.
         */
        NOTUPLOAD, UPLOADED;

        static SyncState fromInt(int ordinal) {
            try {
                // Both negative and too-large indexes throw ArrayIndexOutOfBoundsException, which
                // is caught and mapped to NOTUPLOAD.
                return SyncState.values()[ordinal];
            } catch (ArrayIndexOutOfBoundsException e) {
                return NOTUPLOAD;
            }
        }

        public Integer value() {
            // Boxed so it can go straight into ContentValues.put, which takes an Integer.
            return Integer.valueOf(this.ordinal());
        }

        @Override
        public String toString() {
            // Printing gives the number stored in the database, for example "1" for UPLOADED, not
            // the constant name.
            return String.valueOf(this.ordinal());
        }
    }
}
