package com.eldelia.student.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/**
 * Helper bound to the database file named eldelia at the default version.
 */
public class LinkmanDB extends BaseDB {
	private SQLiteDatabase db = null;

	public LinkmanDB(Context context) {
		super(context, "eldelia");
	}
}
