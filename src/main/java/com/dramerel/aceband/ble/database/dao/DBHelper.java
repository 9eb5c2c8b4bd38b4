/*
 * Opens the main SQLite database file, which holds four record tables: steps, sleep, heart rate
 * and resting heart rate. A single lazily built instance is created from the application context
 * supplied by AppContextUtil. A fresh database gets its tables created plainly. On any version
 * change, all four tables are dropped and then recreated, so stored rows do not survive an
 * upgrade. The create and drop helpers are static and work on any open database that is passed in.
 */
package com.dramerel.aceband.ble.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dramerel.aceband.ble.util.AppContextUtil;

public class DBHelper extends SQLiteOpenHelper{

    /**
     * Raising this number makes onUpgrade run on existing installs, which wipes all four tables.
     */
    private final static int VERSION = 3; // 数据库版本

	private static final String DBNAME = "acebandsdk.db";  // 数据库名

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * helper to other threads.
     */
    private static volatile DBHelper dbHelper;

    private static Object lockObject = new Object();

    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two helpers.
     */
    public static DBHelper getInstance(){
        if(dbHelper==null){
            synchronized(lockObject){
                if(dbHelper==null){
                    dbHelper = new DBHelper(AppContextUtil.getInstance());
                }
            }
        }
        return dbHelper;
    }

    // 数据库构造函数
    public DBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    // 创建表
    public void onCreate(SQLiteDatabase db) {
        // onCreate runs only on a database with no tables, so the plain CREATE TABLE form cannot
        // clash here.
        createAllTables(db, false);
    }

    // 更新表
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Old and new versions are ignored. IF EXISTS and IF NOT EXISTS let the upgrade succeed
        // even when a table is missing from the old schema.
        dropAllTables(db,true);
        createAllTables(db,true);
    }

    // 生成表
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists){
		createStepTable(db, ifNotExists);
		createSleepTable(db, ifNotExists);
        createHeartRateTable(db, ifNotExists);
        createStaticHeartRateTable(db,ifNotExists);
	}
	// 删除表
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists){
		dropStepTable(db, ifExists);
		dropSleepTable(db, ifExists);
        dropHeartRateTable(db, ifExists);
        dropStaticHeartRateTable(db,ifExists);
	}
	// 计步表
	public static void createStepTable(SQLiteDatabase db, boolean ifNotExists){
		// ID is a text primary key, so a second row with the same ID is rejected under the default
		// conflict handling. The columns match the fields of StepRecord.
		String sql = "CREATE TABLE " + (ifNotExists? "IF NOT EXISTS " : "") + "'STEP_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," +
                "'DEVID' TEXT NOT NULL ," +
                "'DATE' INTEGER NOT NULL ," +
                "'START_TS' INTEGER NOT NULL ," +
                "'END_TS' INTEGER NOT NULL ," +
                "'STEP' INTEGER NOT NULL ," +
                "'IS_SYNC' INTEGER NOT NULL ," +
                "'UID' TEXT NOT NULL " +
                ");";
		db.execSQL(sql);
	}
	public static void dropStepTable(SQLiteDatabase db, boolean ifExists) {
		// Without IF EXISTS, dropping a table that is not there makes execSQL throw.
		String sql = "DROP TABLE " +  (ifExists ? "IF EXISTS " : "") + "'STEP_RECORD'";
		db.execSQL(sql);
	}
	// 睡眠表
	public static void createSleepTable(SQLiteDatabase db, boolean ifNotExists){
		String sql = "CREATE TABLE " + (ifNotExists? "IF NOT EXISTS " : "") + "'SLEEP_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," +
                "'DEVID' TEXT NOT NULL ," +
                "'DATE' INTEGER NOT NULL ," +
                "'START_TS' INTEGER NOT NULL ," +
                "'END_TS' INTEGER NOT NULL ," +
                "'QUALITY' INTEGER NOT NULL ," +
                "'IS_SYNC' INTEGER NOT NULL ," +
                "'UID' TEXT NOT NULL " +
                ");";
		db.execSQL(sql);
	}
	public static void dropSleepTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " +  (ifExists ? "IF EXISTS " : "") + "'SLEEP_RECORD'";
		db.execSQL(sql);
	}

	// 心率表
	public static void createHeartRateTable(SQLiteDatabase db, boolean ifNotExists){
		// The columns match HeartRateRecord, including STAMPS after UID.
		String sql = "CREATE TABLE " + (ifNotExists? "IF NOT EXISTS " : "") + "'HEART_RATE_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," +
                "'DEVID' TEXT NOT NULL ," +
                "'DATE' INTEGER NOT NULL ," +
                "'TS' INTEGER NOT NULL ," +
                "'HEART' INTEGER NOT NULL ," +
                "'IS_SYNC' INTEGER NOT NULL ," +
                "'UID' TEXT NOT NULL," +
                "'STAMPS' INTEGER NOT NULL " +
                ");";
		db.execSQL(sql);
	}
	public static void dropHeartRateTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " +  (ifExists ? "IF EXISTS " : "") + "'HEART_RATE_RECORD'";
		db.execSQL(sql);
	}

    // 静息心率表
    public static void createStaticHeartRateTable(SQLiteDatabase db, boolean ifNotExists){
        // Unlike the other three tables, this one has no DEVID column. Its columns match
        // StaticHeartRateRecord.
        String sql = "CREATE TABLE " + (ifNotExists? "IF NOT EXISTS " : "") + "'SHEART_RATE_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," +
                "'UID' TEXT NOT NULL ," +
                "'SHEART' INTEGER NOT NULL ," +
                "'IS_SYNC' INTEGER NOT NULL ," +
                "'DATE' INTEGER NOT NULL " +
                ");";
        db.execSQL(sql);
    }
    public static void dropStaticHeartRateTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " +  (ifExists ? "IF EXISTS " : "") + "'SHEART_RATE_RECORD'";
        db.execSQL(sql);
    }
}
