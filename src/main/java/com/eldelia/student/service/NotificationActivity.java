package com.eldelia.student.service;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.eldelia.student.app.MainApp;
import com.eldelia.student.view.Login;

public class NotificationActivity extends Activity {

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Intent old = this.getIntent();
		old.getExtras().getInt("type");
		//type 消息类型
		
		if (MainApp.appStatus.getActivityStack() != null) {
			// When the app already has an activity stack, this entry point only closes itself;
			// otherwise it opens Login so a tap still reaches the app.
			this.finish();
		} else {
			// 应用未运行，打开登录界面
			Intent i = new Intent(this,Login.class);
			startActivity(i);
		}
	}
}
