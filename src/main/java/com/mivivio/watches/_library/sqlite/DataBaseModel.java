package com.mivivio.watches._library.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;

/**
 * Esta clase hereda de SQLiteOpenHelper, cualquier clase que necesite acceder a una base de datos
 * debe heredar, debe cotener las propiedades requeridas para acceder a una base de datos. Estos datos los utiliza SQLiteOpenHelper
 *  (Base de datos, banderas para la creación, versionamiento, entre otras y en caso que no exista SQLiteOpenHelper creará una con la información proporcionada)
 */
public class DataBaseModel extends SQLiteOpenHelper {

    private static String TAG = "DATABASE_MODEL";
    private String DB_PATH = "/data/data/com.mivivio.spcfit/databases/";
    private String name;
    private SQLiteDatabase sqLiteDatabase;

    private Context context;


    /**
     * Este constructor es utilizado para crear el objeto SQLiteOpenHelper
     * @param context el contexto (actividad) desde la cual se va a utilizar esta base de datos
     * @param name nombre de la base de datos
     * @param factory utilizado para crear un cursor (apuntar a algún registro)
     * @param version verisón de la base de datos
     */
    public DataBaseModel(Context context, String name, SQLiteDatabase.CursorFactory factory,
                         int version) {
        super(context, name, factory, version);
        this.context = context;
        this.name = name;
        DB_PATH = "/data/data/" + "com.mivivio.android.smartdevices.smartwatch" + "/databases/";
    }

    public Context getContext() {
        return context;
    }

    /**
     * Este método se llama automáticamente si el sistema reconoce que la base de datos no existe y la debe crear
     * @param db La base de datos que se va a crear
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
    }

    /**
     * Este método se ejecuta cuando cambia la versión de nuestra base de datos; solo registra las versiones
     * @param db La base de datos que nos interesa modificar
     * @param oldVersion la versión vieja de la base de datos
     * @param newVersion la versión a la que se desea actualizar
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        Log.d(TAG, db.getPath() + " oldVersion-> " + oldVersion + " newVersion-> " + newVersion);
    }

    public void open() throws SQLiteCantOpenDatabaseException {
        // This opens the file directly, read-only, instead of through the helper. So onCreate and
        // onUpgrade never run from this call, and nothing can be written through this handle.
        sqLiteDatabase = SQLiteDatabase.openDatabase(DB_PATH + name, null, SQLiteDatabase.OPEN_READONLY);
    }

    @Override
    public synchronized void close() {
        if (sqLiteDatabase != null)
            sqLiteDatabase.close();

        super.close();

    }

    public int getVersion() {
        // This requires open() first, because the handle is null until then. It reads the version
        // stored in the file.
        return sqLiteDatabase.getVersion();
    }

    public void showTableInfo(String name) {
        // The name goes into the SQL exactly as given, so it must be a real table name, such as
        // one from getTableNames(). The database must already be open.
        Cursor c = sqLiteDatabase.rawQuery("SELECT * from " + name, null);
        Log.d(TAG, "Table: " + name + " count: " + c.getCount());
        if (c.moveToFirst()) {
            do {
                for (int i = 0; i < c.getColumnCount(); i++) {

                    switch (c.getType(i)) {
                        case Cursor.FIELD_TYPE_NULL:
                            Log.d(TAG, c.getColumnName(i) + " Null");
                            break;
                        case Cursor.FIELD_TYPE_INTEGER:
                            Log.d(TAG, c.getColumnName(i) + ": Integer-> " + Integer.toString(c.getInt(i)));
                            break;
                        case Cursor.FIELD_TYPE_FLOAT:
                            Log.d(TAG, c.getColumnName(i) + ": Float-> " + Float.toString(c.getFloat(i)));
                            break;
                        case Cursor.FIELD_TYPE_STRING:
                            Log.d(TAG, c.getColumnName(i) + ": String-> " + c.getString(i));
                            break;
                        case Cursor.FIELD_TYPE_BLOB:
                            Log.d(TAG, c.getColumnName(i) + ": Data -> " + "BLOB");
                            break;
                    }


                }
            } while (c.moveToNext());
        }
        c.close();
    }

    public ArrayList<String> getTableNames() {
        ArrayList<String> names = new ArrayList<>();
        // This returns an empty list when the file has no tables. The list also includes tables
        // the platform manages.
        Cursor c = sqLiteDatabase.rawQuery("SELECT name FROM sqlite_master WHERE type='table'",null);
        if (c.moveToFirst()) {
            do {


                names.add(c.getString(0));

            } while (c.moveToNext());
        }
        c.close();
        return names;
    }

    public void showTablesInfo(ArrayList<String> names) {
        for (String tableName : names) {
            Log.i("DATABASE", name + " table: " + tableName);
            showTableInfo(tableName);
        }
    }

    public void showAllTablesInfo() {
            open();
            showTablesInfo(getTableNames());
            close();
    }

    public boolean exist() {

        // Checking the file first gives a plain false for a missing file, without an open attempt
        // that would throw.
        if (!(new File(DB_PATH + name)).exists()) {
            Log.d(TAG, name + " the file doesn't exist");
            return false;
        }

        try {
            open();
        } catch (SQLiteCantOpenDatabaseException e) {
            Log.d(TAG, name + " can't open");
            return false;
        } catch (Exception e) {
            Log.d(TAG, name + " doesn't exist");
            return false;
        }
        // The version must be read before close() releases the handle.
        Log.d(TAG, name + " exist. Versión: " + getVersion());
        close();
        return true;
    }

    public boolean isEmpty() {
        // This open is not guarded, so a missing or unreadable file throws here. exist() is the
        // guarded check.
        open();
        boolean isEmpty = true;
        ArrayList<String> tables = getTableNames();
        for(String table : tables) {
            // android_metadata is skipped because it holds the platform's locale row, not app
            // data. Counting it would make no database empty.
            if(!table.equals("android_metadata")) {
                Cursor c = sqLiteDatabase.rawQuery("SELECT * from " + table, null);
                // The loop stops at the first row found. A file with no tables, or only empty
                // ones, counts as empty.
                boolean hasRow = c.moveToFirst();
                c.close();
                if(hasRow) {
                    isEmpty = false;
                    break;
                }
            }
        }

        close();

        if(isEmpty) Log.d(TAG, name + " is empty");
        else Log.d(TAG, name + " is not empty");

        return isEmpty;
    }

}
