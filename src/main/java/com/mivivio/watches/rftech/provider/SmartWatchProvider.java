/*
 * Stores smart-watch health, sleep and heart-rate records in three SQLite tables and serves them
 * through a content provider, with the database file kept in a folder on external storage. Each
 * table path and its "/#" form map to a match code; query, insert, update and delete switch on
 * that code to pick the table and, for the id form, add an _id condition. All database access goes
 * through the nested helper, which opens the file at an explicit external path, builds or rebuilds
 * the schema inside one transaction, and drops its cached handle whenever storage is not mounted.
 * Querying the reset URI closes that handle so the next call reopens it, and onCreate must run
 * first because it sets TAG and the helper.
 */
package com.mivivio.watches.rftech.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.provider.BaseColumns;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;

public class SmartWatchProvider extends ContentProvider {

	// constant variables for DB handling
	private static final String DATABASE_NAME = "RFSMARTWATCH";
	/**
	 * The writable open compares the file's stored version with this: a stored 0 means a fresh
	 * file and runs onCreate, while any other mismatch runs onUpgrade, which drops every table and
	 * its rows.
	 */
	private static final int DATABASE_VERSION = 1;
	/**
	 * Null until the provider's onCreate assigns it; the helper's log calls all use this shared
	 * value.
	 */
	public static String TAG;

	// constant variables for URI matching
	public static final String AUTHORITY = "com.rftech.provider.smartwatch";

	/**
	 * Each id code is its table code plus one, and both codes of a pair resolve to the same table
	 * in every operation.
	 */
	private static final int HEALTH = 100;
	private static final int HEALTH_ID = 101;
	private static final int SLEEP = 200;
	private static final int SLEEP_ID = 201;
	private static final int HEARTRATE = 300;
	private static final int HEARTRATE_ID = 301;

	// if the reset URI is queried
	private static final int RESET = 1;
	/**
	 * Only query handles the reset code; insert, update and delete throw IllegalArgumentException
	 * for it, and getType does too.
	 */
	private static final String RESET_PATH = ".reset";

	/**
	 * Built once when the class loads, so a later change of the storage root is not picked up; the
	 * writable open creates this directory and places the .sqlite file in it.
	 */
	public static final String EXTERNAL_STORAGE_PATH = Environment.getExternalStorageDirectory()
			+ "/.rftech-smartwatch";
	public static final Uri RESET_URI;

	// constant paths for table access
	public static final String HEALTH_PATH = "health";
	public static final String SLEEP_PATH = "sleep";
	public static final String HEARTRATE_PATH = "heartrate";

	// SQL table names
	private static final String HEALTH_TABLE_NAME = "Health";
	private static final String SLEEP_TABLE_NAME = "Sleep";
	private static final String HEARTRATE_TABLE_NAME = "HeartRate";

	static {
		RESET_URI = Uri.parse("content://" + AUTHORITY + "/" + RESET_PATH);
	}

	private static final UriMatcher sUriMatcher;

	static {
		// The "#" wildcard matches only a numeric segment, so health/12 gives HEALTH_ID while
		// health/abc gives NO_MATCH (-1) and reaches each switch's default branch.
		sUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		sUriMatcher.addURI(AUTHORITY, HEALTH_PATH, HEALTH);
		sUriMatcher.addURI(AUTHORITY, HEALTH_PATH + "/#", HEALTH_ID);
		sUriMatcher.addURI(AUTHORITY, SLEEP_PATH, SLEEP);
		sUriMatcher.addURI(AUTHORITY, SLEEP_PATH + "/#", SLEEP_ID);
		sUriMatcher.addURI(AUTHORITY, HEARTRATE_PATH, HEARTRATE);
		sUriMatcher.addURI(AUTHORITY, HEARTRATE_PATH + "/#", HEARTRATE_ID);
		sUriMatcher.addURI(AUTHORITY, RESET_PATH, RESET);
	}

	// helper for the database on external storage
	private SmartWatchDatabaseHelper mOpenHelper;

	/**
	 * Replaces the usual open logic of SQLiteOpenHelper so the database lives on external storage;
	 * both getters are synchronized on the helper and share mDatabase and mIsInitializing.
	 */
	public static class SmartWatchDatabaseHelper extends SQLiteOpenHelper {

		// SQLite Statement Macros
		private static final String TEXT = " TEXT ";
		private static final String INTEGER = " INTEGER ";
		private static final String COMMA = ",";

		// external private database variable
		private SQLiteDatabase mDatabase = null;
		/**
		 * True only while an open is in progress, so a re-entrant getter call throws; every exit
		 * path of both getters sets it back to false.
		 */
		private boolean mIsInitializing = false;

		// constructor
		public SmartWatchDatabaseHelper(
				Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		// Function for creating health table, health entries
		private void createHealthTable(
				SQLiteDatabase db) {
			// Produces for example "CREATE TABLE Health (_id INTEGER PRIMARY KEY,DATE TEXT ,...";
			// an INTEGER PRIMARY KEY column is SQLite's rowid, so the id insert returns equals
			// this column.
			db.execSQL("CREATE TABLE " + HEALTH_TABLE_NAME + " (" + Health._ID
					+ INTEGER + "PRIMARY KEY" + COMMA + Health.DATE + TEXT
					+ COMMA + Health.START_TIME + TEXT + COMMA + Health.END_TIME
					+ TEXT + COMMA + Health.STEPS + INTEGER + COMMA
					+ Health.DISTANCE + INTEGER + COMMA + Health.CALORIE
					+ INTEGER + COMMA + Health.SYNCHRONIZATION + INTEGER + ");");
		}

		// Function for creating sleep table, sleep entries
		private void createSleepTable(
				SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + SLEEP_TABLE_NAME + " (" + Sleep._ID
					+ INTEGER + "PRIMARY KEY" + COMMA + Sleep.DATE + TEXT + COMMA
					+ Sleep.START_TIME + TEXT + COMMA + Sleep.DURATION + INTEGER
					+ COMMA + Sleep.QUALITY + INTEGER + COMMA
					+ Sleep.SYNCHRONIZATION + INTEGER + ");");
		}

		// Function for creating heart rate table, heart rate entries
		private void createHeartRateTable(
				SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + HEARTRATE_TABLE_NAME + " (" + HeartRate._ID
					+ INTEGER + "PRIMARY KEY" + COMMA + HeartRate.DATE + TEXT
					+ COMMA + HeartRate.START_TIME + TEXT + COMMA + HeartRate.NUMBER
					+ INTEGER + COMMA + HeartRate.SYNCHRONIZATION + INTEGER + ");");
		}

		// Function for dropping all existing tables
		private void clearDB(
				SQLiteDatabase db) {
			// IF EXISTS lets the drop run on a file where some tables were never created.
			db.execSQL("DROP TABLE IF EXISTS " + HEALTH_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + SLEEP_TABLE_NAME);
			db.execSQL("DROP TABLE IF EXISTS " + HEARTRATE_TABLE_NAME);
		}

		/**
		 * explicitly define override functions of SQLiteDatabaseOpenHelper,
		 * include onCreate, onUpgrade
		 */

		@Override
		public void onCreate(
				SQLiteDatabase db) {
			try {
				createHealthTable(db);
				createSleepTable(db);
				createHeartRateTable(db);
			} catch (SQLException e) {
				// Rethrown after logging so the writable open's catch closes the half-built handle
				// and passes the error on to the caller.
				Log.e(TAG, "Unable to create SmartWatch content provider : "
						+ e.getMessage());
				throw e;
			}
		}

		@Override
		public void onUpgrade(
				SQLiteDatabase db,
				int oldVersion,
				int newVersion) {
			// clear existed database & table then mannually reset database
			clearDB(db);
			// Rebuilding from empty tables means any upgrade loses all stored rows.
			onCreate(db);
		}

		// close and forget the external database
		synchronized void reset() {
			// Closing and nulling the handle forces the next getter call through the full open
			// path, including the storage check and schema setup.
			Log.i(TAG, "OpenHelper: reset");
			if (mDatabase != null && mDatabase.isOpen()) {
				mDatabase.close();
			}
			mDatabase = null;		
			mIsInitializing = false;
		}

		// public interface for reading data from database
		@Override
		public synchronized SQLiteDatabase getReadableDatabase() {
			SQLiteDatabase db = null;

			// When storage is not mounted the first branch resets and db stays null, so callers
			// receive null rather than a stale handle.
			String state = Environment.getExternalStorageState();
			Log.d(TAG, "getReadableDatabase, checking external storage: "
					+ state);

			// Check if the sdCard is mounted
			if (!state.equals(Environment.MEDIA_MOUNTED)) { // if sdCard is not
															// mounted, then can
															// not known if
															// writable, reset
															// to be safe
				reset();
			}

			// check if already opened
			else if (mDatabase != null && mDatabase.isOpen()) {
				db = mDatabase;
			}

			// prevent open from being called recursively
			else if (mIsInitializing) {
				throw new IllegalStateException(
						"getReadableDatabase called recursively");
			}

			// attempt to return writables
			else {
				try {
					// A writable handle also serves reads, so the read-only path is tried only
					// when this throws SQLiteException.
					db = getWritableDatabase();
				}

				// Couldn't open for writing, reading only
				catch (SQLiteException e) {
					Log.d(TAG, "Couldn't open "
							+ " for writing (will try read-only):", e);
					// open database read-only
					SQLiteDatabase databaseToOpen = null;
					try {
						// Set before opening so a getter called from onOpen hits the recursion
						// check instead of looping.
						mIsInitializing = true;
						File databaseDir = new File(EXTERNAL_STORAGE_PATH);
						databaseDir.mkdirs();
						databaseToOpen = SQLiteDatabase.openDatabase(
								getDatabaseName(), null,
								SQLiteDatabase.OPEN_READONLY);
						// A read-only handle cannot be given a new schema, so a version mismatch
						// returns null and leaves mDatabase unchanged.
						if (databaseToOpen.getVersion() != DATABASE_VERSION) {
							Log.d(TAG,
									"Can't upgrade read-only database from version "
											+ databaseToOpen.getVersion()
											+ " to " + DATABASE_VERSION + ": "
											+ getDatabaseName());
							mIsInitializing = false;
							return null;
						}
						onOpen(databaseToOpen);
						Log.d(TAG,
								"Opened " + getDatabaseName()
										+ " in read-only mode");

						mDatabase = databaseToOpen;
						mIsInitializing = false;
						if (!databaseToOpen.equals(mDatabase)) {
							databaseToOpen.close();
						}
						db = mDatabase;
						return db;
					} catch (Exception ex) {
						// reset has already set mDatabase to null, so every failure in the
						// read-only path returns null.
						reset();
						mIsInitializing = false;
						if (databaseToOpen != null) {
							databaseToOpen.close();
						}
						return mDatabase;
					}
				}
			}

			return db;
		}

		// public interface for writing data into database
		@Override
		public synchronized SQLiteDatabase getWritableDatabase() {
			SQLiteDatabase db = null;
			String state = Environment.getExternalStorageState();
			Log.d(TAG, "getWritableDatabase, checking external storage: "
					+ state);

			// check if sdcard mounted
			if (!Environment.MEDIA_MOUNTED.equals(state)) {
				// Returns null without touching the file; the provider methods catch the resulting
				// NullPointerException and log it.
				reset();
			}

			// Check if the database is opened
			else if (mDatabase != null && mDatabase.isOpen()
					&& !mDatabase.isReadOnly()) {
				// A cached handle that is open read-only is not reused here; it falls through to a
				// fresh writable open and is closed once that succeeds.
				db = mDatabase;
			}

			// Make sure that onOpen is not called recursively (e.g. if opening
			// the database
			// results in a db upgrade and onUpgrade fills the table with data.
			else if (mIsInitializing) {
				throw new IllegalStateException(
						"getWritableDatabase called recursively");
			}

			// open the database on the external storage
			else {
				SQLiteDatabase databaseToOpen = null;
				try {
					mIsInitializing = true;
					File databaseDir = new File(EXTERNAL_STORAGE_PATH);
					databaseDir.mkdirs();
					// Creates the file if missing; mkdirs above must run first because SQLite will
					// not create the parent directory.
					databaseToOpen = SQLiteDatabase
							.openOrCreateDatabase((EXTERNAL_STORAGE_PATH
									+ "/" + DATABASE_NAME + ".sqlite"), null);

					int version = databaseToOpen.getVersion();
					if (version != DATABASE_VERSION) {
						// Wrapping schema work and setVersion in one transaction means a failure
						// partway leaves the stored version unchanged, so the next open retries
						// the same setup.
						databaseToOpen.beginTransaction();

						// A new, empty file reports version 0.
						if (version == 0) {
							onCreate(databaseToOpen);
						}

						else {
							onUpgrade(databaseToOpen, version,
									DATABASE_VERSION);
						}

						databaseToOpen.setVersion(DATABASE_VERSION);
						databaseToOpen.setTransactionSuccessful();
						databaseToOpen.endTransaction();
					}

					onOpen(databaseToOpen);
					mIsInitializing = false;

					// Closes the previous handle, for example one opened read-only, before the new
					// one replaces it.
					if (mDatabase != null) {
						mDatabase.close();
					}

					mDatabase = databaseToOpen;
					db = mDatabase;

				} catch (Exception e) {
					mIsInitializing = false;
					if (databaseToOpen != null) {
						databaseToOpen.close();
					}
					// Runtime errors, including SQLiteException, reach the caller; only checked
					// exceptions turn into a null return.
					if (e instanceof RuntimeException) {
						throw (RuntimeException) e;
					}
					db = null;
				}
			}

			return db;
		}

	}

	// on creation of content provider objects
	@Override
	public boolean onCreate() {
		// Set here because the static field has no initializer and the helper's logging needs it.
		TAG = SmartWatchProvider.class.getSimpleName();
		try {
			// The helper constructor does not open the file; opening happens on the first getter
			// call from a query or write.
			mOpenHelper = new SmartWatchDatabaseHelper(this.getContext());
			return true;
		} catch (SQLiteDiskIOException e) {
			return false;
		}

	}

	// query data by URI
	@Override
	public Cursor query(
			Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		// init SQLite query builder
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();

		String orderBy = null; // Used for default sort order
		String table = null;

		// depending on match
		switch (sUriMatcher.match(uri)) {
		// Returns a null cursor; the only effect is that the next access reopens the database
		// file.
		case RESET:
			if (mOpenHelper != null)
				mOpenHelper.reset();
			return null;

		// Falls through on purpose: the id case adds its condition, then the next case sets the
		// table and sort, so health/7 becomes _id=7 ANDed with any caller selection.
		case HEALTH_ID:
			qb.appendWhere(BaseColumns._ID + "=" + ContentUris.parseId(uri));
		case HEALTH:
			table = HEALTH_TABLE_NAME;
			orderBy = Health.DEFAULT_SORT_ORDER;
			break;

		case SLEEP_ID:
			qb.appendWhere(BaseColumns._ID + "=" + ContentUris.parseId(uri));
		case SLEEP:
			table = SLEEP_TABLE_NAME;
			orderBy = Sleep.DEFAULT_SORT_ORDER;
			break;

		case HEARTRATE_ID:
			qb.appendWhere(BaseColumns._ID + "=" + ContentUris.parseId(uri));
		case HEARTRATE:
			table = HEARTRATE_TABLE_NAME;
			orderBy = HeartRate.DEFAULT_SORT_ORDER;
			break;
		default:
			return null;
		}

		// set query builder
		qb.setTables(table);

		// pre-check for incoming orderBy parameters
		orderBy = TextUtils.isEmpty(sortOrder) ? orderBy : sortOrder;

		// implement query to the db
		try {

			// init SQLite database
			SQLiteDatabase db = mOpenHelper.getReadableDatabase();

			// A non-empty caller sortOrder replaces the table default; a null db from unmounted
			// storage makes this throw a NullPointerException, caught below.
			Cursor c = qb.query(db, projection, selection, selectionArgs, null,
					null, orderBy);
			// Registers the cursor on the request URI so notifyChange from insert, update or
			// delete on that URI tells the cursor's observers.
			c.setNotificationUri(getContext().getContentResolver(), uri);

			return c;
		} catch (NullPointerException e) {
			Log.d(TAG,
					"NullPointerException while trying to query " + table
							+ " database");
			return null;
		} catch (SQLiteException e) {
			Log.d(TAG, "SQLiteException  while trying to query " + table
					+ " database");
			return null;
		}
	}

	@Override
	public String getType(
			Uri uri) {
		// Only the six table URIs have types; the reset URI falls to the default and throws.
		switch (sUriMatcher.match(uri)) {
		case HEALTH:
			return Health.CONTENT_TYPE;
		case HEALTH_ID:
			return Health.CONTENT_ITEM_TYPE;

		case SLEEP:
			return Sleep.CONTENT_TYPE;
		case SLEEP_ID:
			return Sleep.CONTENT_ITEM_TYPE;

		case HEARTRATE:
			return HeartRate.CONTENT_TYPE;
		case HEARTRATE_ID:
			return HeartRate.CONTENT_ITEM_TYPE;

		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	// insert function
	@Override
	public Uri insert(
			Uri uri,
			ContentValues initialValues) {

		// Rows can only be inserted through a table URI; an id URI logs and returns null, and an
		// unmatched or reset URI throws.
		switch (sUriMatcher.match(uri)) {
		case HEALTH:
			return insertInHealth(initialValues);

		case SLEEP:
			return insertInSleep(initialValues);

		case HEARTRATE:
			return insertInHeartRate(initialValues);

		// ID access can't be inserted
		case HEALTH_ID:
		case SLEEP_ID:
		case HEARTRATE_ID:
			Log.d(TAG,
					"database insertion failed, URI does not support insertion");
			return null;

		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
	}

	// insert entry into Health database
	private Uri insertInHealth(
			ContentValues initialValues) {
		Uri newUri = null;

		if (initialValues != null && mOpenHelper != null) {
			try {
				// DATE is the null-column hack so an empty value set still inserts a row; SQLite
				// returns -1 on failure, which the rowID > 0 check rejects, leaving newUri null.
				long rowID = mOpenHelper.getWritableDatabase().insert(
						HEALTH_TABLE_NAME, Health.DATE,
						new ContentValues(initialValues));

				// If we successfully insert the data
				if (rowID > 0) {
					newUri = ContentUris.withAppendedId(Health.CONTENT_URI,
							rowID);
					// Observers are notified on the new row's URI, for example health/15, only
					// when a row was actually added.
					getContext().getContentResolver().notifyChange(newUri, null);
				}
			} catch (NullPointerException e) {
				Log.d(TAG,
						"NullPointerException while trying to insert entry in Health database");
			} catch (SQLiteException e) {
				Log.d(TAG,
						"SQLiteException  while trying to insert entry in Health database");
			}
		}
		return newUri;
	}

	// insert entry into Sleep database
	private Uri insertInSleep(
			ContentValues initialValues) {
		Uri newUri = null;

		if (initialValues != null && mOpenHelper != null) {
			try {
				// Works like insertInHealth, with Sleep.DATE as the null-column hack and
				// Sleep.CONTENT_URI for the returned URI.
				long rowID = mOpenHelper.getWritableDatabase().insert(
						SLEEP_TABLE_NAME, Sleep.DATE,
						new ContentValues(initialValues));

				// If we successfully insert the data
				if (rowID > 0) {
					newUri = ContentUris.withAppendedId(Sleep.CONTENT_URI,
							rowID);
					getContext().getContentResolver().notifyChange(newUri, null);
				}
			} catch (NullPointerException e) {
				Log.d(TAG,
						"NullPointerException while trying to insert entry in Sleep database");
			} catch (SQLiteException e) {
				Log.d(TAG,
						"SQLiteException  while trying to insert entry in Sleep database");
			}
		}
		return newUri;
	}

	// insert entry into HeartRate database
	private Uri insertInHeartRate(
			ContentValues initialValues) {
		Uri newUri = null;

		if (initialValues != null && mOpenHelper != null) {
			try {
				// Works like insertInHealth, with HeartRate.DATE as the null-column hack and
				// HeartRate.CONTENT_URI for the returned URI.
				long rowID = mOpenHelper.getWritableDatabase().insert(
						HEARTRATE_TABLE_NAME, HeartRate.DATE,
						new ContentValues(initialValues));

				// If we successfully insert the data
				if (rowID > 0) {
					newUri = ContentUris.withAppendedId(HeartRate.CONTENT_URI,
							rowID);
					getContext().getContentResolver().notifyChange(newUri, null);
				}
			} catch (NullPointerException e) {
				Log.d(TAG,
						"NullPointerException while trying to insert entry in HeartRate database");
			} catch (SQLiteException e) {
				Log.d(TAG,
						"SQLiteException  while trying to insert entry in HeartRate database");
			}
		}
		return newUri;
	}

	// delete data by uri and selection parameters
	@Override
	public int delete(
			Uri uri,
			String where,
			String[] whereArgs) {

		String table = null;
		int count = 0;

		// specifies the table
		switch (sUriMatcher.match(uri)) {

		// concatenateWhere wraps both parts, so health/5 with where "SYNC=0" becomes "(_id=5) AND
		// (SYNC=0)", and a null where leaves only "_id=5".
		case HEALTH_ID:
			where = DatabaseUtils.concatenateWhere(BaseColumns._ID + "="
					+ ContentUris.parseId(uri), where);
		case HEALTH:
			table = HEALTH_TABLE_NAME;
			break;

		case SLEEP_ID:
			where = DatabaseUtils.concatenateWhere(BaseColumns._ID + "="
					+ ContentUris.parseId(uri), where);
		case SLEEP:
			table = SLEEP_TABLE_NAME;
			break;

		case HEARTRATE_ID:
			where = DatabaseUtils.concatenateWhere(BaseColumns._ID + "="
					+ ContentUris.parseId(uri), where);
		case HEARTRATE:
			table = HEARTRATE_TABLE_NAME;
			break;

		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		try {
			// Executes Database Delete
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// A null where on a table URI deletes every row in that table.
			count = db.delete(table, where, whereArgs);
			Log.d(TAG, "deleted " + count + " entries in " + table
					+ " database");
			// Observers are notified even when nothing was deleted; on a failure the count stays
			// 0.
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (NullPointerException e) {
			Log.d(TAG,
					"NullPointerException while trying to delete entries in "
							+ table + " database");

		} catch (SQLiteException e) {
			Log.d(TAG, "SQLiteException  while trying to delete entry in "
					+ table + " database");
		}

		// returns the number of entries deleted
		return count;
	}

	// update function
	@Override
	public int update(
			Uri uri,
			ContentValues initialValues,
			String where,
			String[] whereArgs) {
		String table = null;
		int count = 0;

		// specifies the table
		switch (sUriMatcher.match(uri)) {
		// The same fall-through id handling as delete narrows the update to one row.
		case HEALTH_ID:
			where = DatabaseUtils.concatenateWhere(BaseColumns._ID + "="
					+ ContentUris.parseId(uri), where);
		case HEALTH:
			table = HEALTH_TABLE_NAME;
			break;
		case SLEEP_ID:
			where = DatabaseUtils.concatenateWhere(BaseColumns._ID + "="
					+ ContentUris.parseId(uri), where);
		case SLEEP:
			table = SLEEP_TABLE_NAME;
			break;
		case HEARTRATE_ID:
			where = DatabaseUtils.concatenateWhere(BaseColumns._ID + "="
					+ ContentUris.parseId(uri), where);
		case HEARTRATE:
			table = HEARTRATE_TABLE_NAME;
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}

		try {
			// Executes Database Update
			SQLiteDatabase db = mOpenHelper.getWritableDatabase();
			// Updated rows get the given values; the returned count is 0 when the database could
			// not be opened.
			count = db.update(table, initialValues, where, whereArgs);
			getContext().getContentResolver().notifyChange(uri, null);

		} catch (NullPointerException e) {
			Log.d(TAG, "NullPointerException while trying to update " + table
					+ " database");

		} catch (SQLiteException e) {
			Log.d(TAG, "SQLiteException while trying to update " + table
					+ " database" + e.getMessage());
		}

		// returns the number of entries updated
		return count;
	}

	// A inner class as database table specification
	public static final class Health implements BaseColumns {

		/**
		 * Column names and URIs used by clients of the health table; _ID inherited from
		 * BaseColumns is the primary key.
		 */
		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + HEALTH_PATH);
		public static final String ID = "_ID";
		public static final String DATE = "DATE";
		public static final String START_TIME = "START_TIME";
		public static final String END_TIME = "END_TIME";
		public static final String STEPS = "STEPS";
		public static final String DISTANCE = "DISTANCE";
		public static final String CALORIE = "CALORIE";
		public static final String SYNCHRONIZATION = "SYNC";
		/**
		 * Evaluates to "DATE DESC,DISTANCE ASC", so the newest dates come first.
		 */
		public static final String DEFAULT_SORT_ORDER = DATE + " DESC" + ","
				+ DISTANCE + " ASC";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.rftech.smartwatch.health";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.rftech.smartwatch.health";
	}

	public static final class Sleep implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + SLEEP_PATH);
		public static final String ID = "_ID";
		public static final String DATE = "DATE";
		public static final String START_TIME = "START_TIME";
		public static final String DURATION = "DURATION";
		public static final String QUALITY = "QUALITY";
		public static final String SYNCHRONIZATION = "SYNC";
		/**
		 * Sleep rows are ordered by DATE alone, newest first.
		 */
		public static final String DEFAULT_SORT_ORDER = DATE + " DESC";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.rftech.smartwatch.sleep";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.rftech.smartwatch.sleep";
	}

	public static final class HeartRate implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.parse("content://"
				+ AUTHORITY + "/" + HEARTRATE_PATH);
		public static final String ID = "_ID";
		public static final String DATE = "DATE";
		public static final String START_TIME = "START_TIME";
		public static final String NUMBER = "NUMBER";
		public static final String SYNCHRONIZATION = "SYNC";
		/**
		 * Evaluates to "DATE DESC,START_TIME DESC", putting the latest reading of the latest day
		 * first.
		 */
		public static final String DEFAULT_SORT_ORDER = DATE + " DESC" + ","
				+ START_TIME + " DESC";

		public static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.rftech.smartwatch.heartrate";
		public static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.rftech.smartwatch.heartrate";
	}
}
