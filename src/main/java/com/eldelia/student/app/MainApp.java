/*
 * Application class that stores itself in a static instance and holds app-wide constants and
 * state. These include result codes and JSON strings for failed requests, cache paths under
 * external storage, cache file names, and the shared AppData. onCreate prepares a reusable toast
 * and a regex that matches any of three title words. The other methods show toasts, copy text to
 * the clipboard, and start or stop the notification service. They also return to the home screen,
 * end the process or restart at login, and read raw text resources.
 */
package com.eldelia.student.app;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Process;
import android.text.ClipboardManager;
import android.util.Log;
import android.widget.Toast;

import com.eldelia.student.service.NotificationService;
import com.eldelia.student.util.FileUtil;
import com.eldelia.student.view.Login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.regex.Pattern;

/** APP全局变量 */
public class MainApp extends Application {

	// 全局唯一变量 instance
	public static MainApp instance;
	/**
	 * 通用变量
	 */
	public static final String DATABASE = "eldelia";
	// 网络断开，数据异常
	public static final String JsonNullData = "{'resultcode':-10}";
	// 后台数据异常
	public static final String JsonErrorData = "{'resultcode':-11}";
	public static final String JsonOK = "{'resultcode':1}";
	/**
	 * These ints equal the resultcode values inside JsonNullData and JsonErrorData, so handlers
	 * can compare parsed codes against them.
	 */
	public static final int JsonNull = -10;
	public static final int JsonError = -11;
	// sd卡的路径
	public static final String SDCARD = Environment.getExternalStorageDirectory() + "";
	// 缓存文件的后缀
	public static final String Path_Suffix = ".cach";
	// 临时文件夹
	public static final String Path_Temp = SDCARD + "/xinkaos/temp";
	// 本地缓存路径
	public static final String Path_Dir = SDCARD + "/xinkaos";
	// 图片缓存路径
	public static final String Path_ImgCach = Path_Dir + "/imgcache";
	// 对象缓存路径
	public static final String Path_ObjectCach = Path_Dir + "/objectcache";
	// APP状态
	public static AppData appStatus = new AppData();
	// 用户类型
	public static final int UserType = 1;
	// 本地缓存的序列化文件
	public static final String UserObject = "UserModel.obj";
	/**
	 * Cache file name that UserListAdapter rewrites after each account deletion.
	 */
	public static final String UserListObject = "UserList.obj";
	
	// 系统消息通讯录
	public static final String LINKMANTABLE = "LinkmanTable";
	// 通知用未读消息
	public static int newListMan = 0;
	// 用于弹出提示
	private Toast mToast;
	// 老师标签识别
	private Pattern mPattern;

	@Override
	public void onCreate() {

		instance = this;
		// A single toast is created here and reused, so each showToast replaces the current text
		// instead of stacking new toasts.
		mToast = Toast.makeText(this, "", Toast.LENGTH_SHORT);
		String[] TeacherTag = { "园长", "主任", "老师" };
		StringBuilder patternString = new StringBuilder(TeacherTag.length * 3);
		patternString.append('(');
		for (String s : TeacherTag) {
			
			patternString.append(Pattern.quote(s));
			patternString.append('|');
		}
		// The loop leaves a trailing '|', and this replace turns it into the closing parenthesis;
		// two tags A and B would give "(\QA\E|\QB\E)".
		patternString.replace(patternString.length() - 1, patternString.length(), ")");
		mPattern = Pattern.compile(patternString.toString());
	}

	/** 展示短阻断提示 */
	public void showToast(String str) {

		mToast.setText(str);
		mToast.show();
	}

	/** 用于调试 */
	public void showLog(String className, String str) {
		
		Log.i(className, str);
	}

	/** 将文本复制到粘贴板 */
	public void copyText(String content) {

		showToast("文本已复制到粘贴板");
		ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		cmb.setText(content);
	}

	/** 开启通知service */
	public void startMyService() {

		startService(new Intent(this, NotificationService.class));
	}

	/** 停止通知service */
	public void stopMyService() {

		stopService(new Intent(this, NotificationService.class));
	}

	public void exitApp() {
		// 清理缓存并返回桌面
		FileUtil.remove();

		// The home intent only sends the user to the launcher; unlike exitApp2, the process and
		// its activities keep running.
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		home.addCategory(Intent.CATEGORY_HOME);
		startActivity(home);
	}

	/** 退出APP */
	public void exitApp2() {

		// All cleanup runs before killProcess, because the process ends there.
		FileUtil.remove();
		appStatus.getActivityStack().popAllActivity();
		stopMyService();
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	/** 重新登录 */
	public void ReLogin() {

		// Unlike exitApp2, this calls removeAll and starts Login as a new task before ending the
		// process.
		FileUtil.removeAll();
		appStatus.getActivityStack().popAllActivity();
		stopMyService();
		Intent i = new Intent(this, Login.class);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(i);
		Process.killProcess(Process.myPid());
		System.exit(0);
	}

	public String getTxt(int id) {

		InputStream inputStream = getResources().openRawResource(id);
		InputStreamReader inputStreamReader = null;
		try {
			
			inputStreamReader = new InputStreamReader(inputStream, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			
			e1.printStackTrace();
		}
		BufferedReader reader = new BufferedReader(inputStreamReader);

		StringBuffer sb = new StringBuffer("");
		String line;
		try {
			
			// Lines are appended without separators, so a multi-line resource comes back as one
			// line.
			while ((line = reader.readLine()) != null) {
				
				sb.append(line);
			}
		} catch (IOException e) {
			
			e.printStackTrace();
		} finally {
			// Closing the raw stream releases its file handle, on a read error too.
			try {
				inputStream.close();
			} catch (IOException e) {
			}
		}
		return sb.toString();
	}
}
