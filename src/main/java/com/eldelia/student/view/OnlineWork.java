/*
 * Fetches and shows a single text about online services. getContent hides the refresh button,
 * shows the dialog and posts the request with R.id.tvContent as its code. The handler then hides
 * the dialog, shows refresh again, and either sets the text or shows a network toast.
 */
package com.eldelia.student.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;

/**
 * 在线办理
 */
public class OnlineWork extends BaseActivity {
	private TextView tvContent;// 介绍

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.tvContent:
				String content = MyHttpJson.getInstance().OnlineWork(result);
				// An empty string from the parser counts as failure; the parser must not return
				// null.
				if (!content.equals("")) {
					tvContent.setText(content);
				} else {
					showToast("请检查网络");
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.onlinework);

		super.onCreate(savedInstanceState);
		initView();
		getContent();
	}

	// 初始化控件
	private void initView() {
		tvTitle.setText("在线办理");
		btnBack.setVisibility(View.VISIBLE);
		tvContent = (TextView) findViewById(R.id.tvContent);
	}

	// 获取在线办理信息
	private void getContent() {
		// Hidden until the reply arrives; the handler shows it again whatever the outcome, so the
		// user can reload.
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().OnlineWork(self, handler, R.id.tvContent);
	}

	// Click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			getContent();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
