package com.dramerel.aceband.ble.database.op;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dramerel.aceband.ble.database.dao.DatabaseManager;
import com.dramerel.aceband.ble.database.entity.StaticHeartRateRecord;

/**
 * Helpers for SHEART_RATE_RECORD: the resting heart rate measured after each morning wake-up.
 */
public class StaticHeartReateOp {

    public static DatabaseManager databaseManager = DatabaseManager.getInstance();

    /** Taken as the resting rate until one has been measured. */
    private static final int DEFAULT_STATIC_HEART_RATE = 80;

    /**
     * The user's latest resting heart rate, or DEFAULT_STATIC_HEART_RATE when none is stored.
     */
    public static int getUserStaticHeartRate(String uid) {
        SQLiteDatabase db = databaseManager.getReadableDatabase();
        Cursor cursor = db.rawQuery("select SHEART from SHEART_RATE_RECORD where UID = ? order by DATE desc", new String[]{uid});
        int heartRate = cursor.moveToFirst() ? cursor.getInt(0) : DEFAULT_STATIC_HEART_RATE;
        cursor.close();
        databaseManager.close();
        return heartRate;
    }

    /**
     * A row with the same ID (the wake-up stamp) is replaced.
     */
    public static void insertStaticHeartRate(StaticHeartRateRecord record) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.execSQL("insert or replace into SHEART_RATE_RECORD (ID, UID, SHEART, IS_SYNC, DATE) values(?,?,?,?,?)",
                new Object[]{record.getId(), record.getUid(), record.getSheart(), record.getIsSync(), record.getDate()});
        databaseManager.close();
    }

    public static void deleteRecordByUid(String uid) {
        SQLiteDatabase db = databaseManager.getWritableDatabase();
        db.execSQL("delete from SHEART_RATE_RECORD where UID = ?", new Object[]{uid});
        databaseManager.close();
    }
}
