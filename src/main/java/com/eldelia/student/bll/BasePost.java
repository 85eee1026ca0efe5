/*
 * Sends HTTP posts off the main thread and reports the results through a Handler. The public
 * overloads fill in missing params, files and arg1 with null or 0, then pass everything to one
 * private method. That method starts a new thread for each call, runs HttpUtil.post, and sends the
 * response string as msg.obj with the caller's what and arg1.
 */
package com.eldelia.student.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.eldelia.student.app.MainApp;
import com.eldelia.student.util.HttpUtil;

import java.io.File;
import java.util.Map;

/** 基础请求类 */
public class BasePost {

	public void post(final Context context, final Handler handler, final int what, final String httpUrl) {

		post(context, handler, what, httpUrl, null);
	}

	public void post(final Context context, final Handler handler, final int what,
			final String httpUrl, final Map<String, String> params) {

		post(context, handler, what, httpUrl, params, null);
	}

	public void post(final Context context, final Handler handler, final int what,
			final String httpUrl, final Map<String, String> params, final Map<String, File> files) {

		post(context, handler, what, 0, httpUrl, params, files);
	}

	public void post(final Context context, final Handler handler, final int what, final int arg1,
			final String httpUrl, final Map<String, String> params) {

		post(context, handler, what, arg1, httpUrl, params, null);
	}

	private void post(final Context context, final Handler handler, final int what,
			final int arg1, final String httpUrl, final Map<String, String> params,
			final Map<String, File> files) {

		Thread thread = new Thread() {

			@Override
			public void run() {

				String data = HttpUtil.post(httpUrl, params, files);
				// A null response is replaced by the JSON with resultcode -10, so handlers always
				// receive a string and can check for MainApp.JsonNull.
				if (data == null) {

					data = MainApp.JsonNullData;
				}
				Message msg = new Message();
				msg.obj = data;
				msg.what = what;
				msg.arg1 = arg1;
				// The message is handled on the thread that owns the handler's Looper, not on this
				// worker thread.
				handler.sendMessage(msg);
			}
		};
		// Runs one step below normal priority: 4 when NORM_PRIORITY is 5.
		thread.setPriority(Thread.NORM_PRIORITY - 1);
		thread.start();
	}
}
