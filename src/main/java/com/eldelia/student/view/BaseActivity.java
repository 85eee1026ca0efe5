package com.eldelia.student.view;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.util.ActivityStack;

/**
 * Base of every screen. Screens set their layout before super.onCreate, so the title bar views of
 * that layout are found here; a layout without a title bar leaves them null.
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	/**
	 * Lets anonymous handlers and listeners in subclasses refer to the activity.
	 */
	protected Activity self = this;
	protected TextView tvTitle;
	protected View btnBack, btnIcon, btnRefresh, btnOK, btnDownload, btnSC, btnDelete, btnSetting;
	private View proRefresh;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		btnIcon = findViewById(R.id.btnIcon);
		proRefresh = findViewById(R.id.proRefresh);
		// The title buttons start hidden in the layout; screens show the ones they use and get
		// their clicks in onClick.
		btnBack = listen(R.id.btnBack);
		btnRefresh = listen(R.id.btnRefresh);
		btnOK = listen(R.id.btnOK);
		btnDownload = listen(R.id.btnDownload);
		btnSC = listen(R.id.btnSC);
		btnDelete = listen(R.id.btnDelete);
		btnSetting = listen(R.id.btnSetting);
		// Every screen is pushed here and popped in onDestroy, so the two must stay paired.
		ActivityStack.pushActivity(this);
	}

	private View listen(int id) {
		View v = findViewById(id);
		if (v != null) {
			v.setOnClickListener(this);
		}
		return v;
	}

	@Override
	protected void onDestroy() {
		ActivityStack.popActivity(this);
		super.onDestroy();
	}

	/** 展示短提示 */
	public void showToast(String str) {
		MainApp.instance.showToast(str);
	}

	/** 标题栏显示加载中，不阻断操作 */
	public void showDialog() {
		if (proRefresh != null) {
			proRefresh.setVisibility(View.VISIBLE);
		}
	}

	public void hideDialog() {
		if (proRefresh != null) {
			proRefresh.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		// Subclasses pass ids they don't handle to super.onClick, which is how the back button
		// reaches finish().
		if (v.getId() == R.id.btnBack) {
			finish();
		}
	}
}
