/*
 * Stores and reads per-day sleep summaries in the SLEEP_RECORD table through one shared
 * StatisDBManager. Batch writes and deletes run inside a transaction, so a failing statement rolls
 * the whole change back. Each load maps every result row into a StatisSleepRecord and returns the
 * newest DATE first. Each public method opens its own database handle and calls close on the
 * manager before returning normally, so callers need no setup or teardown order. Deletes target
 * either one device's record for the current local day or every record tied to a user.
 */
package com.dramerel.aceband.ble.database.op;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.StatisDBManager;
import com.dramerel.aceband.ble.database.entity.StatisSleepRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisSleepRecordOp {
    /**
     * Obtained once when the class loads. Every method takes its database from this manager and
     * closes it afterwards, so no handle outlives a single call.
     */
    public static StatisDBManager databaseManager = StatisDBManager.getInstance();

    public static void saveSleepRecordList(List<StatisSleepRecord> sleepRecords) {
        // Null or empty input returns before the database is opened, so nothing is opened or
        // closed in that case.
        if (sleepRecords == null||sleepRecords.isEmpty()) {
            return;
        }
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            // All rows share one transaction. If any execSQL throws, setTransactionSuccessful is
            // skipped and endTransaction rolls back every row written so far.
            for (StatisSleepRecord stepRecord : sleepRecords) {
                // Insert or replace makes a row that clashes on a unique or primary key in
                // SLEEP_RECORD replace the stored row instead of raising an error. The column
                // order here must match the argument array below.
                String sql = "insert or replace into SLEEP_RECORD" +
                        " (ID, DEVID, DATE,DEEPDURATION,LIGHTDURATION,BASEHEARTRATE,IS_SYNC,UID)" +
                        " values(?,?,?,?,?,?,?,?)";
                db.execSQL(sql, new Object[]{stepRecord.getId(), stepRecord.getDevid(),
                        stepRecord.getDate(),stepRecord.getDeepDuration(),stepRecord.getLightDuration(),stepRecord.getBaseHeartrate(),
                        stepRecord.getIsSync(),stepRecord.getUid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        databaseManager.close();
    }


    /**
     * 加载该用户的所有睡眠数据
     */
    public static List<StatisSleepRecord> loadSleepRecordsByUid(String uid) {
        // Returns an empty list, never null, when the user has no rows. String.valueOf turns a
        // null uid into the text "null", so a null argument only matches rows stored with that
        // literal UID.
        List<StatisSleepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,DEEPDURATION,LIGHTDURATION,IS_SYNC,UID," +
                "BASEHEARTRATE from SLEEP_RECORD")
                .append(" where UID  = ? ")
                .append(" order by DATE desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(uid)});

        // An empty result closes the cursor and releases the manager before handing back the empty
        // list.
        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StatisSleepRecord record = new StatisSleepRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setDeepDuration(cursor.getInt(3));
            record.setLightDuration(cursor.getInt(4));
            // Read positions follow the select list, not the insert order. IS_SYNC is column 5 and
            // BASEHEARTRATE is column 7, although BASEHEARTRATE is written sixth on insert.
            record.setIsSync(cursor.getInt(5));
            record.setUid(cursor.getString(6));
            record.setBaseHeartrate(cursor.getInt(7));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }


    public static List<StatisSleepRecord> loadSleepRecordsByUidAndTime(String uid ,int startDate,int endDate) {
        // BETWEEN is inclusive at both ends: startDate 100 and endDate 200 match DATE 100, 150 and
        // 200. With startDate greater than endDate nothing matches and an empty list is returned.
        List<StatisSleepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,DEEPDURATION,LIGHTDURATION,IS_SYNC,UID," +
                "BASEHEARTRATE from SLEEP_RECORD")
                .append(" where UID  = ?")
                .append(" and DATE between ? and  ?")
                .append(" order by DATE desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid,String.valueOf(startDate),String.valueOf(endDate)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StatisSleepRecord record = new StatisSleepRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setDeepDuration(cursor.getInt(3));
            record.setLightDuration(cursor.getInt(4));
            record.setIsSync(cursor.getInt(5));
            record.setUid(cursor.getString(6));
            record.setBaseHeartrate(cursor.getInt(7));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    public static List<StatisSleepRecord> loadSleepRecordsByUidAndDateTime(String uid,int date) {
        // Matches one exact DATE value. Because every returned row shares that date, the order by
        // clause leaves the order among them unspecified.
        List<StatisSleepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,DEEPDURATION,LIGHTDURATION,IS_SYNC,UID," +
                "BASEHEARTRATE from SLEEP_RECORD")
                .append(" where UID  = ?")
                .append(" and DATE = ? ")
                .append(" order by DATE desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid,String.valueOf(date)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StatisSleepRecord record = new StatisSleepRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setDeepDuration(cursor.getInt(3));
            record.setLightDuration(cursor.getInt(4));
            record.setIsSync(cursor.getInt(5));
            record.setUid(cursor.getString(6));
            record.setBaseHeartrate(cursor.getInt(7));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    /**
     * 删除今天的数据
     */
    public static void deleteTodayRecord(String devid) {
        // Deletes only this device's row whose DATE equals the start of the current local day in
        // epoch seconds. Older days and other devices are left untouched.
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            // Milliseconds are not zeroed, but the integer division drops them. For example,
            // midnight plus 437 ms still yields midnight's whole second. The cast to int holds any
            // epoch second up to Integer.MAX_VALUE.
            int todayDate = (int) (now.getTimeInMillis() / 1000);
            String sql = "delete from SLEEP_RECORD where DEVID = ? and DATE =  ?  ";
            db.execSQL(sql, new Object[]{devid, String.valueOf(todayDate)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        databaseManager.close();
    }

    /**
     * 删除该用户的所有数据
     */
    public static void deleteRecordByUid(String uid) {
        // Removes every SLEEP_RECORD row for the user across all devices and dates. String.valueOf
        // turns a null uid into the text "null".
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "delete from SLEEP_RECORD where UID = ?  ";
            db.execSQL(sql, new Object[]{String.valueOf(uid)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        databaseManager.close();
    }
}
