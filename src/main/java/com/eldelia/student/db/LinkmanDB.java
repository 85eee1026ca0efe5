package com.eldelia.student.db;

import android.content.Context;

/**
 * Helper bound to the database file named eldelia at the default version.
 */
public class LinkmanDB extends BaseDB {
	public LinkmanDB(Context context) {
		super(context, "eldelia");
	}
}
