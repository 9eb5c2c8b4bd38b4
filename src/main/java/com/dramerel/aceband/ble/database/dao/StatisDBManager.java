/*
 * Gives xiaoqu_statis.db the counted open and close of DatabaseManager by overriding only which
 * helper opens it.
 */
package com.dramerel.aceband.ble.database.dao;

import android.database.sqlite.SQLiteOpenHelper;

/**
 * The same shared access as DatabaseManager, over xiaoqu_statis.db (StatisDBHelper).
 */
public class StatisDBManager extends DatabaseManager {

    /**
     * A field of its own, so this singleton is separate from DatabaseManager's.
     */
    private static StatisDBManager instance;

    public static synchronized StatisDBManager getInstance() {
        if (instance == null)
            instance = new StatisDBManager();
        return instance;
    }

    @Override
    protected SQLiteOpenHelper getHelper() {
        return StatisDBHelper.getInstance();
    }
}
