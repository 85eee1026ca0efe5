/*
 * Static int and string access to a SharedPreferences store opened under the same name as
 * KeyValue's, so both classes read and write the same values. Each class keeps its own cached
 * instance.
 */
package com.eldelia.student.app;

import android.content.Context;
import android.content.SharedPreferences;

/**SharedPreferences管理器*/
public class SPM {

	private static String SPMVerson = "eldelia";
	private static SharedPreferences sp;

	public static String Key_Voice = "Key_Voice";// 是否开启提示音
	public static String Key_Vibration = "Key_Vibration";// 是否开启震动
	public static String Key_Night = "Key_Night";// 是否开启夜间模式
	public static String Key_OnService = "Key_OnService";// 是否开启消息通知
	public static String Key_WhoCanSee = "Key_WhoCanSee";// 谁能看到我二次选择窗口
	public static String Key_UserName = "Key_UserName";// 保存用户名
	public static String Key_Password = "Key_Password";// 保存密码

	private static SharedPreferences getSharedPreferences(Context context) {

		if (sp == null) {
			sp = context.getSharedPreferences(SPMVerson, Context.MODE_PRIVATE);
		}
		return sp;
	}

	public static void setIntValue(Context context, String key, int value) {

		SharedPreferences.Editor editer = getSharedPreferences(context).edit();
		editer.putInt(key, value);
		editer.commit();
	}

	public static int getIntValue(Context context, String key) {

		SharedPreferences sp = getSharedPreferences(context);
		// Key_WhoCanSee defaults to 0 when unset; every other int key defaults to 1, including
		// voice, vibration, night and notifications. KeyValue instead returns 0 for keys outside
		// its four.
		if (key.equals(Key_WhoCanSee)) {
			return sp.getInt(key, 0);
		} else {
			return sp.getInt(key, 1);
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
