/*
 * Opens a second SQLite database file, separate from DBHelper's, with two tables of per-day
 * summary data for steps and sleep. It uses the same lazily built single instance from the
 * application context. Tables are created on first open, and every table is dropped and recreated
 * when the version changes. The table names STEP_RECORD and SLEEP_RECORD are the same as in
 * DBHelper, but the columns differ, and the two live in separate files so they do not collide.
 */
package com.dramerel.aceband.ble.database.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.dramerel.aceband.ble.util.AppContextUtil;

public class StatisDBHelper extends SQLiteOpenHelper{

    /**
     * Bumping this number clears both summary tables on existing installs through onUpgrade.
     */
    private final static int VERSION = 2; // 数据库版本

	private static final String DBNAME = "xiaoqu_statis.db";  // 数据库名

    private static volatile StatisDBHelper dbHelper;

    private static Object lockObject = new Object();

    public static StatisDBHelper getInstance(){
        if(dbHelper==null){
            synchronized(lockObject){
                if(dbHelper==null){
                    dbHelper = new StatisDBHelper(AppContextUtil.getInstance());
                }
            }
        }
        return dbHelper;
    }

    // 数据库构造函数
    public StatisDBHelper(Context context) {
        super(context, DBNAME, null, VERSION);
    }

    // 创建表
    public void onCreate(SQLiteDatabase db) {
        createAllTables(db, false);
    }
    // 更新表
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored summary row before the tables are rebuilt.
        dropAllTables(db,true);
        createAllTables(db,true);
    }
    // 生成表
    public static void createAllTables(SQLiteDatabase db, boolean ifNotExists){
		createStepTable(db, ifNotExists);
		createSleepTable(db, ifNotExists);
	}
	// 删除表
	public static void dropAllTables(SQLiteDatabase db, boolean ifExists){
		dropStepTable(db, ifExists);
		dropSleepTable(db, ifExists);
	}
	// 计步表
	public static void createStepTable(SQLiteDatabase db, boolean ifNotExists){
		// Instead of a start and end timestamp, this step table stores a single DURATION per row.
		String sql = "CREATE TABLE " + (ifNotExists? "IF NOT EXISTS " : "") + "'STEP_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," +
                "'DEVID' TEXT NOT NULL ," +
                "'DATE' INTEGER NOT NULL ," +
                "'STEP' INTEGER NOT NULL ," +
                "'DURATION' INTEGER NOT NULL ," +
                "'IS_SYNC' INTEGER NOT NULL ," +
                "'UID' TEXT NOT NULL " +
                ");";
		db.execSQL(sql);
	}
	public static void dropStepTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " +  (ifExists ? "IF EXISTS " : "") + "'STEP_RECORD'";
		db.execSQL(sql);
	}
	// 睡眠表
	public static void createSleepTable(SQLiteDatabase db, boolean ifNotExists){
		// The columns match StatisSleepRecord: deep and light durations plus a base heart rate.
		String sql = "CREATE TABLE " + (ifNotExists? "IF NOT EXISTS " : "") + "'SLEEP_RECORD' (" +
                "'ID' TEXT PRIMARY KEY NOT NULL ," +
                "'DEVID' TEXT NOT NULL ," +
                "'DATE' INTEGER NOT NULL ," +
                "'DEEPDURATION' INTEGER NOT NULL ," +
                "'LIGHTDURATION' INTEGER NOT NULL ," +
                "'BASEHEARTRATE' INTEGER NOT NULL ," +
                "'IS_SYNC' INTEGER NOT NULL ," +
                "'UID' TEXT NOT NULL " +
                ");";
		db.execSQL(sql);
	}
	public static void dropSleepTable(SQLiteDatabase db, boolean ifExists) {
		String sql = "DROP TABLE " +  (ifExists ? "IF EXISTS " : "") + "'SLEEP_RECORD'";
		db.execSQL(sql);
	}
}
