/*
 * Writes SLEEP_RECORD rows in one transaction, reads them back through the shared load helper, and
 * builds day summaries and a weekly report from them. Each public method takes one count from the
 * shared DatabaseManager and gives it back with close() on its normal path. getDaySleepInfo passes
 * through getDaySleepInfoAndDaySleepRecord, so the day summary and the record list always come
 * from the same query.
 */
package com.dramerel.aceband.ble.database.op;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.DatabaseManager;
import com.dramerel.aceband.ble.database.entity.DaySleepInfo;
import com.dramerel.aceband.ble.database.entity.SleepRecord;
import com.dramerel.aceband.ble.database.entity.WeekSleepReport;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * Helpers for the SLEEP_RECORD table kept by DatabaseManager. Each row is a stretch of sleep from
 * START_TS to END_TS (unix seconds) with its quality: 1 light, 2 or more deep.
 */
public class SleepRecordOp {

    /**
     * Every method opens through this one manager, so all of them share its open count.
     */
    public static DatabaseManager databaseManager = DatabaseManager.getInstance();

    /**
     * The column order fixes the cursor indexes 0 to 7 that load passes to the SleepRecord
     * constructor.
     */
    private static final String COLUMNS = "select ID, DEVID, DATE,START_TS,END_TS,QUALITY,IS_SYNC,UID from SLEEP_RECORD";

    /**
     * The batch runs in one transaction, so any failing insert rolls back all of them. Null or
     * empty input returns before the database is opened.
     */
    public static void saveSleepRecordList(List<SleepRecord> sleepRecords) {
        if (sleepRecords == null||sleepRecords.isEmpty()) {
            return;
        }
        // The database is opened only after the empty check.
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            for (SleepRecord sleepRecord : sleepRecords) {
                // A row that clashes with an existing one on a unique constraint replaces it, so
                // saving the same record twice does not fail.
                String sql = "insert or replace into SLEEP_RECORD" +
                        " (ID, DEVID, DATE,START_TS,END_TS,QUALITY,IS_SYNC,UID)" +
                        " values(?,?,?,?,?,?,?,?)";
                db.execSQL(sql, new Object[]{sleepRecord.getId(), sleepRecord.getDevid(),
                        sleepRecord.getDate(), sleepRecord.getStart_ts(),
                        sleepRecord.getEnd_ts(), sleepRecord.getQuality(),
                        sleepRecord.getIsSync(), sleepRecord.getUid()});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        databaseManager.close();
    }

    private static List<SleepRecord> load(String sql, String... args) {
        List<SleepRecord> records = new ArrayList<>();
        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery(sql, args);
        while (cursor.moveToNext()) {
            // Indexes follow COLUMNS: ID, DEVID, DATE, START_TS, END_TS, QUALITY, IS_SYNC, UID.
            records.add(new SleepRecord(cursor.getString(0), cursor.getString(1), cursor.getInt(2),
                    cursor.getInt(3), cursor.getInt(4), cursor.getInt(5), cursor.getInt(6), cursor.getString(7)));
        }
        cursor.close();
        databaseManager.close();
        return records;
    }

    /**
     * Rows of the days from startDate to endDate (DATE, both inclusive), in time order, as the
     * app's parser walks them.
     */
    public static List<SleepRecord> loadSleepRecordsByUidAndTime(String uid, int startDate, int endDate) {
        return load(COLUMNS + " where UID = ? and DATE between ? and ? order by START_TS asc",
                uid, String.valueOf(startDate), String.valueOf(endDate));
    }

    /**
     * The night from the previous day's 17:00 to 12:00 and the nap from 12:00 to 17:00. Durations
     * are in minutes; the morning wake-up is the end of the last night stretch that ends after
     * midnight.
     */
    public static DaySleepInfo getDaySleepInfo(String uid, int preDayStart, int dayEnd, int noonStart, int dayStart) {
        return (DaySleepInfo) getDaySleepInfoAndDaySleepRecord(uid, preDayStart, dayEnd, noonStart, dayStart)[0];
    }

    /**
     * As getDaySleepInfo, and also the rows it was made from: {DaySleepInfo, List<SleepRecord>}.
     */
    public static Object[] getDaySleepInfoAndDaySleepRecord(String uid, int preDayStart, int dayEnd, int noonStart, int dayStart) {
        // Rows starting from preDayStart up to but not including dayEnd, in ascending start order,
        // which the first-row and last-row rules below depend on.
        List<SleepRecord> records = load(COLUMNS + " where UID = ? and START_TS >= ? and START_TS < ? order by START_TS asc",
                uid, String.valueOf(preDayStart), String.valueOf(dayEnd));
        DaySleepInfo info = new DaySleepInfo();
        int deep = 0, light = 0;
        for (SleepRecord record : records) {
            // Integer division drops any part of a minute, e.g. 150 seconds counts as 2 minutes.
            int minutes = (record.getEnd_ts() - record.getStart_ts()) / 60;
            // A quality below 1 adds to neither total.
            if (record.getQuality() >= 2) {
                deep += minutes;
            } else if (record.getQuality() == 1) {
                light += minutes;
            }
            // Stretches starting before noonStart count as the night, all later ones as the nap.
            if (record.getStart_ts() < noonStart) {
                // Because rows ascend, the first night row sets the time of falling asleep; 0
                // means not set yet.
                if (info.getNightEenterSleepTime() == 0)
                    info.setNightEenterSleepTime(record.getStart_ts());
                // Later night rows that end after dayStart overwrite this, so the last one wins:
                // rows ending 23:30 the day before and 06:45 give a wake-up of 06:45.
                if (record.getEnd_ts() > dayStart)
                    info.setMorningWakeUpTime(record.getEnd_ts());
            } else {
                if (info.getNoonEnterSleepTime() == 0)
                    info.setNoonEnterSleepTime(record.getStart_ts());
                // Each nap row overwrites this, so the last nap row's end is kept.
                info.setNoonWakeUpTime(record.getEnd_ts());
            }
        }
        info.setDeepDuration(deep);
        info.setLightDuration(light);
        if (!records.isEmpty()) {
            info.setRecordBeginTime(records.get(0).getStart_ts());
            // The end of the row that started last, which is not checked against the other rows'
            // ends.
            info.setRecordEndTime(records.get(records.size() - 1).getEnd_ts());
        }
        return new Object[]{info, records};
    }

    /**
     * This week, Sunday to Saturday as in StepRecordOp.getWeekStepReport: the days with sleep and
     * their average sleep in minutes.
     */
    public static WeekSleepReport getWeekSeepReport(String uid) {
        WeekSleepReport report = new WeekSleepReport();
        Calendar calendar = Calendar.getInstance();
        calendar.setFirstDayOfWeek(Calendar.SUNDAY);
        // Day 1 is Sunday; with Sunday as the first day this moves back to the current week's
        // Sunday at 00:00.
        calendar.set(Calendar.DAY_OF_WEEK, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        int weekStartInSeconds = (int) (calendar.getTimeInMillis() / 1000);
        // Saturday 00:00; with DATE as a day's midnight stamp, as deleteTodayRecord matches it,
        // the range takes in all seven days.
        calendar.set(Calendar.DAY_OF_WEEK, 7);
        int weekEndInSeconds = (int) (calendar.getTimeInMillis() / 1000);

        HashMap<Integer, Integer> days = new HashMap<>();
        int totalMinutes = 0;
        for (SleepRecord record : loadSleepRecordsByUidAndTime(uid, weekStartInSeconds, weekEndInSeconds)) {
            // The map serves as a set of distinct dates; its values are never read.
            days.put(record.getDate(), 0);
            totalMinutes += (record.getEnd_ts() - record.getStart_ts()) / 60;
        }
        report.setDateCount(days.size());
        // Skipped for a week with no rows, which avoids dividing by zero and leaves the average
        // unset. Example: 1290 minutes over 3 days gives 430.
        if (!days.isEmpty())
            report.setAvgDuration(totalMinutes / days.size());
        return report;
    }

    /**
     * 删除今天的数据
     */
    public static void deleteTodayRecord(String devid) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            Calendar now = Calendar.getInstance();
            now.set(Calendar.HOUR_OF_DAY, 0);
            now.set(Calendar.MINUTE, 0);
            now.set(Calendar.SECOND, 0);
            // Today's midnight in seconds; the milliseconds left in the calendar are cut off by
            // the division.
            int todayDate = (int) (now.getTimeInMillis() / 1000);
            db.execSQL("delete from SLEEP_RECORD where DATE = ? and DEVID = ? ", new Object[]{String.valueOf(todayDate), devid});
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
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.beginTransaction();
        try {
            // The delete covers every device and date of the user.
            db.execSQL("delete from SLEEP_RECORD where UID = ? ", new Object[]{String.valueOf(uid)});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        databaseManager.close();
    }
}
