package com.dramerel.aceband.ble.database.dao;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Shares one open acebandsdk.db between the ops. Each get*Database counts one user and each close()
 * drops one; the file is closed when the last user is done. Paths that return without close()
 * leave it open, which does no harm.
 */
public class DatabaseManager {

    private static DatabaseManager instance;

    private int openCounter;
    private SQLiteDatabase database;

    public static synchronized DatabaseManager getInstance() {
        if (instance == null)
            instance = new DatabaseManager();
        return instance;
    }

    // The helper is taken on first open, once AppContextUtil holds the context.
    protected SQLiteOpenHelper getHelper() {
        return DBHelper.getInstance();
    }

    public synchronized SQLiteDatabase getWritableDatabase() {
        openCounter++;
        if (database == null || !database.isOpen())
            database = getHelper().getWritableDatabase();
        return database;
    }

    // SQLiteOpenHelper hands out the same connection for reading, so both share the count.
    public SQLiteDatabase getReadableDatabase() {
        return getWritableDatabase();
    }

    public synchronized void close() {
        if (openCounter > 0 && --openCounter == 0 && database != null)
            database.close();
    }
}
