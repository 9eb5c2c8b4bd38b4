/*
 * Persists and queries per-day step totals (STEP and DURATION) in the STEP_RECORD table reached
 * through the shared StatisDBManager. Saving writes a whole batch in one transaction with
 * insert-or-replace. The loaders return a user's rows for all dates, an inclusive date range or
 * one date, always newest DATE first. Deletes clear either the current local day for one device or
 * every row of a user. Each method opens the database itself and calls close on the manager before
 * returning normally.
 */
package com.dramerel.aceband.ble.database.op;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dramerel.aceband.ble.database.dao.StatisDBManager;
import com.dramerel.aceband.ble.database.entity.StatisStepRecord;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class StatisStepRecordOp {

    /**
     * One manager instance shared by every method. Each call fetches a database from it and closes
     * the manager once its work completes.
     */
    public static StatisDBManager databaseManager = StatisDBManager.getInstance();


    public static void saveStepRecordList(List<StatisStepRecord> stepRecords) {
        // Nothing is opened when the list is null or empty.
        if (stepRecords == null||stepRecords.isEmpty()) {
            return;
        }
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            // The whole batch runs in one transaction. An exception from any insert skips
            // setTransactionSuccessful, so endTransaction discards every row of the batch.
            for (StatisStepRecord stepRecord : stepRecords) {
                // Insert or replace overwrites an existing row that clashes on a unique or primary
                // key instead of failing. The seven placeholders pair in order with the getter
                // array below.
                String sql = "insert or replace into STEP_RECORD" +
                        " (ID, DEVID, DATE,STEP,DURATION,IS_SYNC,UID)" +
                        " values(?,?,?,?,?,?,?)";
                db.execSQL(sql, new Object[]{stepRecord.getId(), stepRecord.getDevid(),
                        stepRecord.getDate(), stepRecord.getStep(),
                        stepRecord.getDuration(),stepRecord.getIsSync(),stepRecord.getUid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        databaseManager.close();
    }

    /**
     * 删除今天的数据
     */
    public static void deleteTodayRecord(String devid) {
        // Deletes only the row dated at the start of the current local day for this device. Rows
        // for other days or devices survive.
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            // Hours, minutes and seconds are zeroed. The leftover milliseconds vanish in the
            // division by 1000, giving local midnight in whole epoch seconds.
            int todayDate = (int) (now.getTimeInMillis() / 1000);
            String sql = "delete from STEP_RECORD where DATE = ? and DEVID = ? ";
            // Argument order mirrors the placeholders: the date first, then the device id.
            db.execSQL(sql, new Object[]{String.valueOf(todayDate),devid});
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
        // Clears every STEP_RECORD row of the user regardless of device or date. A null uid
        // becomes the text "null" via String.valueOf.
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            String sql = "delete from STEP_RECORD where UID = ? ";
            db.execSQL(sql, new Object[]{String.valueOf(uid)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        databaseManager.close();
    }


    /**
     * 加载该用户的所有计步数据
     */
    public static List<StatisStepRecord> loadStepRecordsByUid(String uid) {
        // Returns an empty list, never null, when nothing matches. Rows come back newest DATE
        // first.
        List<StatisStepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,STEP,DURATION,IS_SYNC,UID from STEP_RECORD")
                .append(" where UID  = ? ")
                .append(" order by DATE desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        // String.valueOf maps a null uid to the string "null", so such a call only matches rows
        // saved with that literal UID.
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(uid)});

        // Empty results release the cursor and manager before returning early.
        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StatisStepRecord record = new StatisStepRecord();
            // Columns are read by position in the select order: ID 0, DEVID 1, DATE 2, STEP 3,
            // DURATION 4, IS_SYNC 5, UID 6.
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setStep(cursor.getInt(3));
            record.setDuration(cursor.getInt(4));
            record.setIsSync(cursor.getInt(5));
            record.setUid(cursor.getString(6));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    /**
     * Both bounds are inclusive: startDate 100 and endDate 200 return DATE values 100 through 200.
     * A start after the end yields an empty list.
     */
    public static List<StatisStepRecord> loadStepRecordsByUidAndTime(String uid ,int startDate,int endDate) {
        Log.v("loadStepRecord","gdd");
        List<StatisStepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,STEP,DURATION,IS_SYNC,UID from STEP_RECORD")
                .append(" where UID  = ? ")
                .append("and DATE between  ? and  ?")
                .append(" order by DATE desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid,String.valueOf(startDate),String.valueOf(endDate)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StatisStepRecord record = new StatisStepRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setStep(cursor.getInt(3));
            record.setDuration(cursor.getInt(4));
            record.setIsSync(cursor.getInt(5));
            record.setUid(cursor.getString(6));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    /**
     * Exact match on one DATE value. Since all returned rows share that date, their relative order
     * is unspecified despite the order by clause.
     */
    public static List<StatisStepRecord> loadStepRecordsByUidAndDateTime(String uid ,int date) {
        Log.v("loadStepRecord","gdd");
        List<StatisStepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,STEP,DURATION,IS_SYNC,UID from STEP_RECORD")
                .append(" where UID  = ? ")
                .append("and DATE  = ? ")
                .append(" order by DATE desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid,String.valueOf(date)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StatisStepRecord record = new StatisStepRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setStep(cursor.getInt(3));
            record.setDuration(cursor.getInt(4));
            record.setIsSync(cursor.getInt(5));
            record.setUid(cursor.getString(6));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }



}
