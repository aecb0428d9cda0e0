/*
 * Wraps one SQLite table of app rows (name, icon URL, package name, installed int), opened
 * writable in the constructor and used until close. Update, query and delete all match rows by
 * package name. The table has no unique constraint on that column, so adding the same package
 * twice stores two rows, and later calls act on both. Bulk methods run in a single transaction.
 * syncAllApps replaces the whole table atomically by deleting every row and then re-adding each
 * app through addApp on the same connection.
 */
package com.hd.desktop.princess;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;

public class MyDatabase {

	final static String DATABASE_NAME = "com.hd.desktop.princess";
	final static int DATABASE_VERSION = 1;
	final static String TABLE_NAME = "apps";
	final static String ID = "_id";
	final static String ROW_NAME = "name";
	final static String ROW_ICON_URL = "iconUrl";
	final static String ROW_PKG_NAME = "pkgName";
	final static String ROW_INSTALLED = "installed";

	Context mContext;
	MySQLiteHelper mSQLiteHelper;
	SQLiteDatabase mDB;

	public MyDatabase(Context context) {
		mContext = context;
		mSQLiteHelper = new MySQLiteHelper(mContext);
		// Opening here may create or upgrade the database file through MySQLiteHelper; every
		// method uses this one connection, so none of them work after close.
		mDB = mSQLiteHelper.getWritableDatabase();
	}

	public void close() {
		mDB.close();
	}

	public void addApps(List<AppUnit> appUnits) {
		mDB.beginTransaction();
		try {
			for(AppUnit currAppUnit : appUnits) {
				ContentValues cv = new ContentValues();
				cv.put(ROW_NAME, currAppUnit.appName);
				cv.put(ROW_ICON_URL, currAppUnit.appIconURL);
				cv.put(ROW_PKG_NAME, currAppUnit.appPKGName);
				cv.put(ROW_INSTALLED, currAppUnit.installed);
				mDB.insert(TABLE_NAME, null, cv);
			}
			// Without this call, endTransaction rolls back every insert; an exception in the loop
			// skips it and so undoes the whole batch.
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	public void addApp(AppUnit appUnit) {
		ContentValues cv = new ContentValues();
		cv.put(ROW_NAME, appUnit.appName);
		cv.put(ROW_ICON_URL, appUnit.appIconURL);
		cv.put(ROW_PKG_NAME, appUnit.appPKGName);
		cv.put(ROW_INSTALLED, appUnit.installed);
		mDB.insert(TABLE_NAME, null, cv);
	}

	public void updateApps(List<AppUnit> appUnits) {
		mDB.beginTransaction();
		try {
			for(AppUnit currAppUnit : appUnits) {
				ContentValues cv = new ContentValues();
				cv.put(ROW_NAME, currAppUnit.appName);
				cv.put(ROW_ICON_URL, currAppUnit.appIconURL);
				cv.put(ROW_INSTALLED, currAppUnit.installed);
				// The package name is only the match key and is not rewritten; a package with no
				// row is skipped, and nothing is inserted for it.
				mDB.update(TABLE_NAME, cv, "pkgName = ?", new String[] { currAppUnit.appPKGName });
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	public void syncAllApps(List<AppUnit> appUnits) {
		mDB.beginTransaction();
		try {
			// ID > -1 matches every autoincrement row, so this empties the table; the empty
			// argument array fits a clause with no placeholders.
			mDB.delete(TABLE_NAME, ID + " > " + "-1", new String[] {});
			for(AppUnit currAppUnit : appUnits) {
				// addApp runs inside this transaction because it uses the same connection.
				addApp(currAppUnit);
			}
			mDB.setTransactionSuccessful();
		} finally {
			mDB.endTransaction();
		}
	}

	public void updateApp(AppUnit appUnit) {
		ContentValues cv = new ContentValues();
		cv.put(ROW_NAME, appUnit.appName);
		cv.put(ROW_ICON_URL, appUnit.appIconURL);
		cv.put(ROW_INSTALLED, appUnit.installed);
		mDB.update(TABLE_NAME, cv, "pkgName = ?", new String[] { appUnit.appPKGName });
	}

	public Cursor query(AppUnit appUnit) {
		// The caller owns the returned cursor and must close it.
		return mDB.rawQuery("SELECT * FROM apps WHERE pkgName = ?",
				new String[] { appUnit.appPKGName });
	}

	public void deleteApp(AppUnit appUnit) {
		mDB.delete(TABLE_NAME, "pkgName = ?", new String[] { appUnit.appPKGName });
	}

	public void deleteAllApps() {
		mDB.delete(TABLE_NAME, ID + " > " + "-1", new String[] {});
	}

	class MySQLiteHelper extends SQLiteOpenHelper {

		public MySQLiteHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE " + TABLE_NAME + " ("
							+ ID + " integer primary key autoincrement,"
							+ ROW_NAME + " text,"
							+ ROW_ICON_URL + " text,"
							+ ROW_PKG_NAME + " text,"
							+ ROW_INSTALLED + " integer"
							+ ");");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// An upgrade discards all stored rows and rebuilds the schema.
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
			onCreate(db);
		}
	}
}
