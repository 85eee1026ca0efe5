/*
 * Wraps Android's SQLiteOpenHelper with chained constructors that default the version to 1 and the
 * cursor factory to null. Schema creation and upgrade are left empty. The class adds a check for
 * whether a named table exists: it opens a readable database, runs a parameterized count against
 * sqlite_master, and then closes both the cursor and the database through closeAble.
 */
package com.eldelia.student.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.Closeable;

public class BaseDB extends SQLiteOpenHelper {

	private static final int VERSION = 1;

	public BaseDB(Context context, String name) {
		this(context, name, VERSION);
	}

	public BaseDB(Context context, String name, int version) {
		this(context, name, null, version);
	}

	public BaseDB(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * Returns false for a null name, and also when any exception occurs, because the catch
	 * swallows it and flag keeps its starting false; a count of 1 or more yields true.
	 */
	public boolean IsExistTable(String tableName) {
		if (tableName == null)
			return false;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean flag = false;
		try {
			db = this.getReadableDatabase();
			String sql = "select count(*) as c from Sqlite_master  where type ='table' and name =? ";
			cursor = db.rawQuery(sql, new String[] { tableName });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					flag = true;
				}
			}
		} catch (Exception e) {
		} finally {
			closeAble(cursor);
			// The database is closed after every check, so a check never leaves it open.
			closeAble(db);
		}
		return flag;

	}

	/**
	 * Tolerates null and only prints close failures, so cleanup in a finally block cannot replace
	 * the method's result with an exception.
	 */
	public void closeAble(Closeable canClose) {
		if (canClose != null) {
			try {
				canClose.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
