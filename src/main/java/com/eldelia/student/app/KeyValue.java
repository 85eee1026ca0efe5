/*
 * Static helpers that read and write int and string values in one private SharedPreferences store.
 */
package com.eldelia.student.app;

import android.content.Context;
import android.content.SharedPreferences;

/** 本地数据工具 */
public class KeyValue {

	private static String KeyVerson = "eldelia";
	private static SharedPreferences sp;

	public final static String Key_Voice = "Key_Voice";
    public final static String Key_Vibration = "Key_Vibration";
    public final static String Key_Night = "Key_Night";
    public final static String Key_Service = "Key_Service";
    public final static String Key_UserName = "Key_UserName";
    public final static String Key_Password = "Key_Password";
    
	private static SharedPreferences getSharedPreferences(Context context) {

		if (sp == null) {

			// The store is cached in a static field, so only the first call's context is used to
			// open it.
			sp = context.getSharedPreferences(KeyVerson, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static void setIntValue(Context context, String key, int value) {

		SharedPreferences.Editor editer = getSharedPreferences(context).edit();
		editer.putInt(key, value);
		// commit writes synchronously, so the caller waits until the value is saved.
		editer.commit();
	}

	public static int getIntValue(Context context, String key) {

		SharedPreferences sp = getSharedPreferences(context);
		// The voice, vibration, night and service keys default to 1 when unset; every other key
		// defaults to 0.
		if (key.equals(Key_Voice)) {
			
			return sp.getInt(key, 1);
		} else if (key.equals(Key_Vibration)) {
			
			return sp.getInt(key, 1);
		} else if (key.equals(Key_Night)) {
			
			return sp.getInt(key, 1);
		} else if (key.equals(Key_Service)) {
			
			return sp.getInt(key, 1);
		} else {
			
			return sp.getInt(key, 0);
		}
	}

	public static void setStringValue(Context context, String key, String value) {

		SharedPreferences.Editor editer = getSharedPreferences(context).edit();
		editer.putString(key, value);
		editer.commit();
	}

	public static String getStringValue(Context context, String key) {

		// A missing string comes back as empty, not null.
		return getSharedPreferences(context).getString(key, "");
	}
}
