/*
 * Keeps per-interval step segments (START_TS, END_TS, STEP) in STEP_RECORD through the shared
 * DatabaseManager, alongside a sync flag per row. Batch saves run in one transaction. Loaders
 * return a user's rows sorted newest day first and, within a day, latest segment first. The sync
 * workflow pairs getNoSyncStepRecordsByUid, which reads rows whose IS_SYNC is 0, with
 * updateNoHasSyncRecord, which sets IS_SYNC to 1 on every row dated before today.
 * getWeekStepReport sums steps and counts distinct days for the current Sunday-based week. Each
 * method opens a database from the manager and calls close on it before returning normally.
 */
package com.dramerel.aceband.ble.database.op;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.dramerel.aceband.ble.database.dao.DatabaseManager;
import com.dramerel.aceband.ble.database.entity.StepRecord;
import com.dramerel.aceband.ble.database.entity.WeekStepReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public class StepRecordOp {

    /**
     * Single manager used by every method here. Each call obtains a database from it and closes
     * the manager once done, so no handle is kept between calls.
     */
    public static DatabaseManager databaseManager = DatabaseManager.getInstance();


    public static void saveStepRecordList(List<StepRecord> stepRecords) {
        // Null or empty lists return immediately without touching the database.
        if (stepRecords == null||stepRecords.isEmpty()) {
            return;
        }
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            // One transaction covers the batch. A throw from any execSQL skips
            // setTransactionSuccessful, and endTransaction then rolls back all inserted rows.
            for (StepRecord stepRecord : stepRecords) {
                // Insert or replace turns a clash on a unique or primary key into an overwrite of
                // the stored row. The eight placeholders pair in order with the getters below.
                String sql = "insert or replace into STEP_RECORD" +
                        " (ID, DEVID, DATE,START_TS,END_TS,STEP,IS_SYNC,UID)" +
                        " values(?,?,?,?,?,?,?,?)";
                db.execSQL(sql, new Object[]{stepRecord.getId(), stepRecord.getDevid(),
                        stepRecord.getDate(),stepRecord.getStart_ts(),
                        stepRecord.getEnd_ts(), stepRecord.getStep(),
                stepRecord.getIsSync(),stepRecord.getUid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        databaseManager.close();
    }

    /**
     * Replace into is SQLite shorthand for insert or replace, so this writes exactly as
     * saveStepRecordList does, including the transaction and rollback on failure.
     */
    public static void updaetStepRecordList(List<StepRecord> stepRecords) {
        if (stepRecords == null||stepRecords.isEmpty()) {
            return;
        }
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            for (StepRecord stepRecord : stepRecords) {
                String sql = "replace into STEP_RECORD" +
                        " (ID, DEVID, DATE,START_TS,END_TS,STEP,IS_SYNC,UID)" +
                        " values(?,?,?,?,?,?,?,?)";
                db.execSQL(sql, new Object[]{stepRecord.getId(), stepRecord.getDevid(),
                        stepRecord.getDate(),stepRecord.getStart_ts(),
                        stepRecord.getEnd_ts(), stepRecord.getStep(),
                        stepRecord.getIsSync(),stepRecord.getUid()});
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
        // Removes only this device's rows dated at the start of the current local day. Every
        // segment of that day goes, while earlier days stay.
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            // Milliseconds are not reset, but the division by 1000 discards them. Midnight plus
            // 999 ms still gives midnight's epoch second.
            int todayDate = (int) (now.getTimeInMillis() / 1000);
            String sql = "delete from STEP_RECORD where DATE = ? and DEVID = ? ";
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
        // Deletes every row of the user across devices and dates. String.valueOf sends a null uid
        // as the text "null".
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
    public static List<StepRecord> loadStepRecordsByUid(String uid) {
        // An empty list, never null, comes back when the user has no rows.
        List<StepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        // Sorting by DATE then START_TS, both descending, puts the latest day first and, inside
        // each day, the latest segment first.
        sb.append("select ID, DEVID, DATE,START_TS,END_TS,STEP,IS_SYNC,UID from STEP_RECORD")
                .append(" where UID  = ? ")
                .append(" order by DATE desc,START_TS desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{String.valueOf(uid)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StepRecord record = new StepRecord();
            // Indexes follow the select list.
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setStart_ts(cursor.getInt(3));
            record.setEnd_ts(cursor.getInt(4));
            record.setStep(cursor.getInt(5));
            record.setIsSync(cursor.getInt(6));
            record.setUid(cursor.getString(7));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    /**
     * 加载该用户某一天的计步数据
     */
    public static List<StepRecord> loadDateStepRecordsByUid(String uid ,int date) {
        // Same mapping as loadStepRecordsByUid, restricted to one DATE. The lowercase uid in the
        // filter names the same column as UID, since SQLite column names ignore case.
        List<StepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,START_TS,END_TS,STEP,IS_SYNC,UID from STEP_RECORD")
                .append(" where uid  = ? ")
                .append(" and DATE = ? ")
                .append(" order by DATE desc,START_TS desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid, String.valueOf(date)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StepRecord record = new StepRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setStart_ts(cursor.getInt(3));
            record.setEnd_ts(cursor.getInt(4));
            record.setStep(cursor.getInt(5));
            record.setIsSync(cursor.getInt(6));
            record.setUid(cursor.getString(7));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    /**
     * Bounds are inclusive: startDate 100 and endDate 200 match DATE 100, 150 and 200. A reversed
     * range yields an empty list.
     */
    public static List<StepRecord> loadStepRecordsByUidAndTime(String uid ,int startDate,int endDate) {
        Log.v("loadStepRecord","gdd");
        List<StepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,START_TS,END_TS,STEP,IS_SYNC,UID from STEP_RECORD")
                .append(" where UID  = ? ")
                .append("and DATE between  ? and  ?")
                .append(" order by DATE desc,START_TS desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid,String.valueOf(startDate),String.valueOf(endDate)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StepRecord record = new StepRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setStart_ts(cursor.getInt(3));
            record.setEnd_ts(cursor.getInt(4));
            record.setStep(cursor.getInt(5));
            record.setIsSync(cursor.getInt(6));
            record.setUid(cursor.getString(7));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    /**
     * Lists rows not yet flagged as synced, newest first. Rows flagged by updateNoHasSyncRecord
     * are left out.
     */
    public static List<StepRecord> getNoSyncStepRecordsByUid(String uid ) {
        List<StepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,START_TS,END_TS,STEP,IS_SYNC,UID from STEP_RECORD")
                .append(" where UID  = ?")
                .append(" and IS_SYNC = ?")
                .append(" order by DATE desc,START_TS desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        // IS_SYNC is compared against "0", so only rows still carrying 0 match. Any other flag
        // value is excluded.
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid,String.valueOf(0)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return records;
        }
        while (cursor.moveToNext()) {
            StepRecord record = new StepRecord();
            record.setId(cursor.getString(0));
            record.setDevid(cursor.getString(1));
            record.setDate(cursor.getInt(2));
            record.setStart_ts(cursor.getInt(3));
            record.setEnd_ts(cursor.getInt(4));
            record.setStep(cursor.getInt(5));
            record.setIsSync(cursor.getInt(6));
            record.setUid(cursor.getString(7));
            records.add(record);
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    /**
     * Answers whether the user has at least one row for the given DATE. Only the cursor count
     * decides the result; no column is read.
     */
    public static boolean isHasOneDateData(String uid ,int date) {
        List<StepRecord> records = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,START_TS,END_TS,STEP,IS_SYNC from STEP_RECORD")
                .append(" where UID  = ? ")
                .append(" and DATE = ? ")
                .append(" order by DATE desc,START_TS desc  ");

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid,String.valueOf(date)});

        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return false;
        }
        cursor.close();
        databaseManager.close();
        return true;
    }

    /**
     * Builds the report from rows dated within the current week, starting from an empty
     * WeekStepReport.
     */
    public static WeekStepReport getWeekStepReport(String uid) {
        WeekStepReport report = new WeekStepReport();

        Calendar calendar = Calendar.getInstance();
        // With Sunday as the first day, setting DAY_OF_WEEK to 1 (Calendar.SUNDAY) moves to the
        // Sunday of the current week. For example, on a Wednesday it goes back to the preceding
        // Sunday.
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        calendar.set(Calendar.DAY_OF_WEEK, 1);//本周的星期天
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int weekStartInSeconds = (int) (calendar.getTimeInMillis() / 1000);
        // Setting DAY_OF_WEEK to 7 (Calendar.SATURDAY) moves to the Saturday of the same week, at
        // 00:00:00. Because BETWEEN is inclusive, a Saturday row is counted only if its DATE
        // equals this midnight value or lies below it.
        calendar.set(Calendar.DAY_OF_WEEK, 7);//本周的星期六
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int weekEndInSeconds = (int) (calendar.getTimeInMillis() / 1000);

        SQLiteDatabase db = databaseManager.getReadableDatabase();
        StringBuilder sb = new StringBuilder();
        sb.append("select ID, DEVID, DATE,START_TS,END_TS,STEP,IS_SYNC,UID from STEP_RECORD")
                .append(" where UID  = ? ")
                .append(" and DATE between  ? and  ?")
                .append(" order by DATE desc,START_TS desc  ");
        Cursor cursor = db.rawQuery(sb.toString(), new String[]{uid,String.valueOf(weekStartInSeconds), String.valueOf(weekEndInSeconds)});

        // With no rows, the report is returned exactly as its constructor left it.
        if (cursor.getCount() == 0) {
            cursor.close();
            databaseManager.close();
            return report;
        }

        int totalSteps = 0;
        // 只用键统计有数据的天数
        HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
        while (cursor.moveToNext()) {
            map.put(cursor.getInt(2), 0);
            // Column 5 is STEP. The sum is an int, so very large totals would wrap.
            totalSteps +=  cursor.getInt(5);
        }
        cursor.close();
        databaseManager.close();

        // The day count is the number of distinct DATE values. For example, rows (D1, 100 steps),
        // (D1, 50) and (D2, 200) give a day count of 2 and total steps of 350.
        report.setDateCount(map.size());
        report.setTotalSteps(totalSteps);

        return report;
    }


    /**
     * Marks as synced every row of this user dated before today's local midnight. Today's rows
     * keep their flag, so getNoSyncStepRecordsByUid still returns them.
     */
    public static  void updateNoHasSyncRecord(String uid) {

        Log.v("updateNoHasSyncRecord","标记数据已同步");
        Calendar now = Calendar.getInstance();
        now.set(Calendar.HOUR_OF_DAY, 0);
        now.set(Calendar.MINUTE, 0);
        now.set(Calendar.SECOND, 0);
        // The leftover milliseconds are dropped by the division, leaving midnight in whole epoch
        // seconds.
        int todayBeginDate = (int) (now.getTimeInMillis() / 1000);//当天0点

        // A single update statement runs without an explicit transaction. Rows of other users are
        // not touched.
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        StringBuilder sql_update = new StringBuilder();
        sql_update.append(" update  ")
                .append("STEP_RECORD")
                .append(" set ")
                .append("IS_SYNC = 1")
                .append(" where DATE < ?")
                .append(" and UID = ?");
        // Argument order matches the placeholders: the midnight bound first, then the uid.
        db.execSQL(sql_update.toString(), new String[]{String.valueOf(todayBeginDate),uid});

        databaseManager.close();
    }

}
