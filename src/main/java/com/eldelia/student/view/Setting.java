/*
 * Settings screen: buttons open other screens, four on/off switches are kept as ints through SPM
 * and shown as 开/关 with a color, and an exit dialog offers quitting or logging in again. One
 * onClick handles all of these, including the two rows inside the dialog, so their ids must differ
 * from the screen's. onResume shows the current child's class, read from MainApp's user model.
 */
package com.eldelia.student.view;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.app.SPM;
import com.eldelia.student.model.UserModel;

/**
 * 设置
 */
public class Setting extends BaseActivity {

	private TextView tvClassName, tvVoice, tvVibration, btnNight, btnOnService;
	/**
	 * Created by showExitDialog; layExit and layLogout dismiss it, so those clicks can only come
	 * after it exists.
	 */
	private Dialog exitDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base activity can find the title views.
		setContentView(R.layout.setting);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvTitle.setText("设置");
		btnBack.setVisibility(View.VISIBLE);
		tvClassName = (TextView) findViewById(R.id.tvClassName);
		tvVoice = (TextView) findViewById(R.id.tvVoice);
		tvVibration = (TextView) findViewById(R.id.tvVibration);
		btnNight = (TextView) findViewById(R.id.btnNight);
		btnOnService = (TextView) findViewById(R.id.btnOnService);
		int[] ids = { R.id.btnInfo, R.id.btnChangePwd, R.id.btnChangeChild, R.id.btnBlack, R.id.btnOnline,
				R.id.btnIdea, R.id.tvVoice, R.id.tvVibration, R.id.btnNight, R.id.btnOnService, R.id.btnExit };
		// Every id in the array must exist in the setting layout, or findViewById returns null and
		// setOnClickListener throws.
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
		showSwitch(tvVoice, SPM.Key_Voice);
		showSwitch(tvVibration, SPM.Key_Vibration);
		showSwitch(btnNight, SPM.Key_Night);
		showSwitch(btnOnService, SPM.Key_OnService);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every return, since ChildList may have switched the child.
		UserModel user = MainApp.appStatus.getUserModel();
		// The child list must be non-empty and userChildIndex must be in range, or get throws.
		tvClassName.setText(user.getUserChildList().get(user.getUserChildIndex()).getClassModel().getClassName());
	}

	// 开关状态: 1 开 / 0 关, all default to 1 (SPM)
	private void showSwitch(TextView tv, String key) {
		// Any stored value other than 1 shows as off.
		boolean on = SPM.getIntValue(self, key) == 1;
		tv.setText(on ? "开" : "关");
		tv.setBackgroundColor(on ? 0xFF33AA33 : 0xFF999999);
	}

	/** Flips the setting and returns true when it is now on. */
	private boolean changeSwitch(TextView tv, String key) {
		// 1 minus the stored value turns 1 into 0 and 0 into 1. The new value is written before
		// showSwitch reads it back for display.
		int value = 1 - SPM.getIntValue(self, key);
		SPM.setIntValue(self, key, value);
		showSwitch(tv, key);
		return value == 1;
	}

	private void showExitDialog() {
		// A new dialog is built on every exit click, and exitDialog always refers to the latest
		// one.
		exitDialog = new Dialog(self);
		exitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		exitDialog.setContentView(R.layout.settingexitdialog);
		exitDialog.findViewById(R.id.layExit).setOnClickListener(this);
		exitDialog.findViewById(R.id.layLogout).setOnClickListener(this);
		exitDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnInfo:
			// StudentInfo reads its extras unconditionally; studentid 0 means the own child.
			startActivity(new Intent(self, StudentInfo.class).putExtra("studentid", 0));
			break;
		case R.id.btnChangePwd:
			startActivity(new Intent(self, ChangePwd.class));
			break;
		case R.id.btnChangeChild:
			startActivity(new Intent(self, ChildList.class));
			break;
		case R.id.btnBlack:
			startActivity(new Intent(self, SchoolMessageBlackList.class));
			break;
		case R.id.btnOnline:
			startActivity(new Intent(self, OnlineWork.class));
			break;
		case R.id.btnIdea:
			startActivity(new Intent(self, IdeaList.class));
			break;
		case R.id.tvVoice:
			changeSwitch(tvVoice, SPM.Key_Voice);
			break;
		case R.id.tvVibration:
			changeSwitch(tvVibration, SPM.Key_Vibration);
			break;
		case R.id.btnNight:
			// NotificationService reads "Key_Night" through KeyValue, which uses the same prefs file.
			changeSwitch(btnNight, SPM.Key_Night);
			break;
		case R.id.btnOnService:
			// The service follows the switch: it is started when the switch turns on and stopped
			// when it turns off.
			if (changeSwitch(btnOnService, SPM.Key_OnService)) {
				MainApp.instance.startMyService();
			} else {
				MainApp.instance.stopMyService();
			}
			break;
		case R.id.btnExit:
			showExitDialog();
			break;
		case R.id.layExit:
			// The dialog is dismissed before the app exits or logs in again.
			exitDialog.dismiss();
			MainApp.instance.exitApp2();
			break;
		case R.id.layLogout:
			exitDialog.dismiss();
			MainApp.instance.ReLogin();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
