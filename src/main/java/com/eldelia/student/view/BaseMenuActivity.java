package com.eldelia.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;

/**
 * Base of the tab pages hosted by MainTab: back goes to the home screen keeping the app, and the
 * title bar's setting button opens Setting.
 */
public class BaseMenuActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every subclass layout must contain btnSetting; a null view here would throw.
		btnSetting.setVisibility(View.VISIBLE);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back does not finish the tab page. It goes through exitApp, and returning true stops
			// the default handling.
			MainApp.instance.exitApp();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btnSetting) {
			startActivity(new Intent(self, Setting.class));
		} else {
			super.onClick(v);
		}
	}
}
