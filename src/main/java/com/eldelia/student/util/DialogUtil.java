package com.eldelia.student.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {

	/**
	 * 显示综合弹出框
	 */
	public static AlertDialog alert(Context context, String desc,
			DialogInterface.OnClickListener yesListener,
			DialogInterface.OnClickListener noListener) {
		// The dialog is created but not shown; the caller must call show(). A null listener only
		// closes the dialog.
		return new AlertDialog.Builder(context)
				.setMessage(desc).setPositiveButton("确定", yesListener)
				.setNegativeButton("取消", noListener).create();
	}
}
