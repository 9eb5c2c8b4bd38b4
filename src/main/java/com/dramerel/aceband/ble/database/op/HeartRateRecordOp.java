/*
 * Stores and reads per-user heart rate samples in the HEART_RATE_RECORD table through the shared
 * DatabaseManager. Each method gets a readable or writable database, runs one SQL statement or a
 * batch of statements, and calls close on the manager before it returns. Reads copy each cursor
 * row into a HeartRateRecord, reading columns by position in the fixed select order. Sync state
 * lives in IS_SYNC: getNoSyncHeartRateRecordsByUid returns rows where it is 0, and
 * updateNoHasSyncRecord sets it to 1 for rows dated before today.
 */
package com.dramerel.aceband.ble.database.op;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dramerel.aceband.ble.bean.BandHearate;
import com.dramerel.aceband.ble.database.dao.DatabaseManager;
import com.dramerel.aceband.ble.database.entity.HeartRateRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class HeartRateRecordOp {
    /**
     * Fetched once when the class loads and shared by every method, so a close here affects any
     * other user of the same manager instance.
     */
    public static DatabaseManager databaseManager;

    static {
        databaseManager = DatabaseManager.getInstance();
    }

    /**
     * Writes all records in one transaction, so a failure partway ends the transaction without
     * setTransactionSuccessful and leaves none of the batch written; a null or empty list opens no
     * database at all.
     */
    public static void saveHeartRateRecordList(List<HeartRateRecord> heartRateRecords) {
        if (heartRateRecords != null && !heartRateRecords.isEmpty()) {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            db.beginTransaction();
            try {
                for (HeartRateRecord record : heartRateRecords) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("insert or replace into ");
                    sb.append("HEART_RATE_RECORD");
                    // The placeholder order must match the argument array below, column for
                    // column, or values land in the wrong columns.
                    sb.append(" (ID, DEVID, DATE,TS,HEART,IS_SYNC,UID,STAMPS) values(?,?,?,?,?,?,?,?)");
                    String sql = sb.toString();
                    db.execSQL(sql, new Object[]{record.getId(), record.getDevid(), Integer.valueOf(record.getDate()),
                            Integer.valueOf(record.getTs()), Integer.valueOf(record.getHeart()), Integer.valueOf(record.getIsSync()),
                            record.getUid(), Integer.valueOf(record.getStamps())});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            // Reached only when the loop finishes without throwing; if an insert throws, the
            // exception leaves the method after endTransaction and this close is skipped.
            databaseManager.close();
        }
    }

    /**
     * Returns every record of the user, newest DATE first and ascending TS within a day; an
     * unknown uid gives an empty list, never null.
     */
    public static List<HeartRateRecord> loadHeartRateRecordsByUid(String uid) {
        List<HeartRateRecord> heartRateRecords = new ArrayList();
        SQLiteDatabase db = databaseManager.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,TS,HEART,IS_SYNC,UID,STAMPS from ");
        sb.append("HEART_RATE_RECORD");
        sb.append(" where UID  = ?  order by DATE desc,TS asc  ");
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid});
        // Same empty result the loop would give, but the cursor and manager are closed before
        // returning.
        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return heartRateRecords;
        }
        while (cursor.moveToNext()) {
            HeartRateRecord record = new HeartRateRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setTs(cursor.getInt(3));
            record.setHeart(cursor.getInt(4));
            record.setIsSync(cursor.getInt(5));
            record.setUid(cursor.getString(6));
            record.setStamps(cursor.getInt(7));
            heartRateRecords.add(record);
        }
        cursor.close();
        databaseManager.close();
        return heartRateRecords;
    }

    /**
     * Limits results to one DATE and a TS window; BETWEEN includes both ends, so startTs 0 and
     * endTs 10 match TS values 0 and 10 as well.
     */
    public static List<HeartRateRecord> loadHeartRateRecordsByUidAndTime(String uid, int date, int startTs, int endTs) {
        List<HeartRateRecord> heartRateRecords = new ArrayList();
        SQLiteDatabase db = databaseManager.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,TS,HEART,IS_SYNC,UID,STAMPS from ");
        sb.append("HEART_RATE_RECORD");
        sb.append(" where UID  = ? and DATE = ? and TS between ? and ? order by DATE desc,STAMPS asc  ");
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid, String.valueOf(date), String.valueOf(startTs), String.valueOf(endTs)});
        if (cursor.getCount() == 0) {
            Log.i(" loadHeartRateRecords", "getCount==0");
            cursor.close();
            databaseManager.close();
            return heartRateRecords;
        }
        while (cursor.moveToNext()) {
            HeartRateRecord record = new HeartRateRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setTs(cursor.getInt(3));
            record.setHeart(cursor.getInt(4));
            record.setIsSync(cursor.getInt(5));
            record.setUid(cursor.getString(6));
            record.setStamps(cursor.getInt(7));
            heartRateRecords.add(record);
        }
        cursor.close();
        databaseManager.close();
        return heartRateRecords;
    }

    // Returns the most frequent heart rate between the two stamps, or 80 when there are no records.
    public static int querySleepAvgHearate(String uid, int startStamp, int endStamp) {
        int avgHearate = 0;
        int tempMax = 0;
        SQLiteDatabase db = databaseManager.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,TS,HEART,IS_SYNC,UID,STAMPS from ");
        sb.append("HEART_RATE_RECORD");
        sb.append(" where UID  = ? and STAMPS between ? and ? order by TS asc  ");
        Cursor cursor2 = db.rawQuery(sb.toString(), new String[]{uid, String.valueOf(startStamp), String.valueOf(endStamp)});
        if (cursor2.getCount() == 0) {
            Log.i(" loadHeartRateRecords", "getCount==0");
            cursor2.close();
            databaseManager.close();
            return 80;
        }
        // Tallies how often each heart value occurs, keyed by the value itself; for values 70, 70,
        // 72 the map holds 70 with count 2 and 72 with count 1.
        HashMap<Integer, BandHearate> recordMap = new HashMap();
        while (cursor2.moveToNext()) {
            BandHearate br;
            int heart = cursor2.getInt(4);
            if (!recordMap.containsKey(Integer.valueOf(heart))) {
                br = new BandHearate();
                br.heartRateCount = 1;
                recordMap.put(Integer.valueOf(heart), br);
            } else {
                BandHearate br2 = (BandHearate) recordMap.get(Integer.valueOf(heart));
                br2.heartRateCount++;
            }
        }
        cursor2.close();
        databaseManager.close();
        // Keeps the first entry whose count is strictly greater than the best so far, so with the
        // map above it returns 70; when counts tie, the result depends on HashMap iteration order.
        Iterator iter = recordMap.entrySet().iterator();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            int mkey = ((Integer) entry.getKey()).intValue();
            BandHearate mval = (BandHearate) entry.getValue();
            if (mval.heartRateCount > tempMax) {
                tempMax = mval.heartRateCount;
                avgHearate = mkey;
            }
        }
        return avgHearate;
    }

    /**
     * Lists the user's rows whose IS_SYNC is 0, in the same order as loadHeartRateRecordsByUid;
     * rows with any other IS_SYNC value are left out.
     */
    public static List<HeartRateRecord> getNoSyncHeartRateRecordsByUid(String uid) {
        List<HeartRateRecord> pedometerRecords = new ArrayList();
        SQLiteDatabase db = databaseManager.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,TS,HEART,IS_SYNC,UID,STAMPS from ");
        sb.append("HEART_RATE_RECORD");
        sb.append(" where UID  = ? and IS_SYNC = ? order by DATE desc,TS asc  ");
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid, "0"});
        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return pedometerRecords;
        }
        while (cursor.moveToNext()) {
            HeartRateRecord pedometerRecord = new HeartRateRecord();
            pedometerRecord.setId(cursor.getString(0));
            pedometerRecord.setDevid(cursor.getString(1));
            pedometerRecord.setDate(cursor.getInt(2));
            pedometerRecord.setTs(cursor.getInt(3));
            pedometerRecord.setHeart(cursor.getInt(4));
            pedometerRecord.setIsSync(cursor.getInt(5));
            pedometerRecord.setUid(cursor.getString(6));
            pedometerRecord.setStamps(cursor.getInt(7));
            pedometerRecords.add(pedometerRecord);
        }
        cursor.close();
        databaseManager.close();
        return pedometerRecords;
    }

    /**
     * In SQLite, replace into is the same statement as insert or replace, so this behaves like
     * saveHeartRateRecordList, replacing any row that conflicts on a unique key.
     */
    public static void updateHeartRecordList(List<HeartRateRecord> heartRateRecords) {
        if (heartRateRecords != null && !heartRateRecords.isEmpty()) {
            SQLiteDatabase db = databaseManager.getWritableDatabase();
            db.beginTransaction();
            try {
                for (HeartRateRecord record : heartRateRecords) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("replace into ");
                    sb.append("HEART_RATE_RECORD");
                    sb.append(" (ID, DEVID, DATE,TS,HEART,IS_SYNC,UID,STAMPS) values(?,?,?,?,?,?,?,?)");
                    String sql = sb.toString();
                    db.execSQL(sql, new Object[]{record.getId(), record.getDevid(), Integer.valueOf(record.getDate()), Integer.valueOf(record.getTs()), Integer.valueOf(record.getHeart()), Integer.valueOf(record.getIsSync()), record.getUid(), Integer.valueOf(record.getStamps())});
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
            }
            databaseManager.close();
        }
    }

    /**
     * Deletes the given device's rows whose DATE equals the start-of-today value, so rows stored
     * under any other DATE value stay in the table.
     */
    public static void deleteTodayRecord(String devid) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            // Start of today, in seconds
            Calendar c = Calendar.getInstance();
            c.set(11, 0);
            c.set(12, 0);
            c.set(13, 0);
            int startTime = (int) (c.getTimeInMillis() / 1000);
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ");
            sb.append("HEART_RATE_RECORD");
            sb.append(" where DATE = ? and DEVID = ?  ");
            // The time is bound as a string and compared with DATE by SQLite's own type rules.
            db.execSQL(sb.toString(), new Object[]{String.valueOf(startTime), devid});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        databaseManager.close();
    }

    /**
     * Deletes every row of the user, whatever the date or sync state, inside one transaction.
     */
    public static void deleteRecordByUid(String uid) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("delete from ");
            sb.append("HEART_RATE_RECORD");
            sb.append("  where UID = ?");
            db.execSQL(sb.toString(), new String[]{uid});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        databaseManager.close();
    }

    public static void updateNoHasSyncRecord(String uid) {
        // Records dated before the start of today are marked as synced
        Calendar c = Calendar.getInstance();
        c.set(11, 0);
        c.set(12, 0);
        c.set(13, 0);
        int getBeforeTime = (int) (c.getTimeInMillis() / 1000);
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append(" update  ");
        sb.append("HEART_RATE_RECORD");
        // The comparison is strict, so rows whose DATE equals the start of today or is later keep
        // their IS_SYNC value.
        sb.append(" set IS_SYNC = 1 where  UID = ? and date < ?");
        // A single statement with no explicit transaction; SQLite applies it to all matching rows
        // at once.
        db.execSQL(sb.toString(), new String[]{uid, String.valueOf(getBeforeTime)});
        databaseManager.close();
    }
}
