package com.eldelia.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.NoticeUnreadResult;

/**
 * 发现：校园动态、校园公告、推荐阅读、我的收藏
 */
public class Find extends BaseMenuActivity {

	private TextView tvUnreadOne, tvUnreadTwo, tvUnreadThree;

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			// Both count requests share this handler. The first reply hides the spinner and brings
			// back refresh, even while the other is still pending.
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			NoticeUnreadResult model;
			switch (msg.what) {
			case R.id.tvUnreadOne:
				model = MyHttpJson.getInstance().SchoolMessageUnread(result);
				if (model.getResultCode() == 1) {
					setUnread(tvUnreadOne, model.getSchoolMessageUnread());
				}
				break;
			case R.id.tvUnreadTwo:
				model = MyHttpJson.getInstance().NoticeUnread(result);
				if (model.getResultCode() == 1) {
					// Count 0 belongs to layTwo (noticetype 0) and count 1 to layThree (noticetype
					// 1). layFour (type 2) has no count.
					setUnread(tvUnreadTwo, model.getNoticeUnread0());
					setUnread(tvUnreadThree, model.getNoticeUnread1());
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.find);
		super.onCreate(savedInstanceState);
		initView();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Counts change after reading a list, so they are fetched again whenever the page shows.
		getUnread();
	}

	private void initView() {
		tvTitle.setText("发现");
		btnIcon.setVisibility(View.VISIBLE);
		tvUnreadOne = (TextView) findViewById(R.id.tvUnreadOne);
		tvUnreadTwo = (TextView) findViewById(R.id.tvUnreadTwo);
		tvUnreadThree = (TextView) findViewById(R.id.tvUnreadThree);
		findViewById(R.id.layOne).setOnClickListener(this);
		findViewById(R.id.btnAddSchoolMessage).setOnClickListener(this);
		findViewById(R.id.layTwo).setOnClickListener(this);
		findViewById(R.id.layThree).setOnClickListener(this);
		findViewById(R.id.layFour).setOnClickListener(this);
	}

	private void getUnread() {
		// Refresh is hidden while the counts load, so it can't be tapped again until a reply
		// arrives.
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().SchoolMessageUnrad(self, handler, R.id.tvUnreadOne, 0);
		MyHttpPost.getInstance().NoticeUnrad(self, handler, R.id.tvUnreadTwo);
	}

	private void setUnread(TextView tv, int num) {
		tv.setText(num + "");
		// A zero count hides the badge instead of showing 0.
		tv.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
	}

	private void openNotice(int noticetype) {
		Intent i = new Intent(self, NoticeList.class);
		i.putExtra("noticetype", noticetype);
		startActivity(i);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layOne:
			startActivity(new Intent(self, SchoolMessageList.class));
			break;
		case R.id.btnAddSchoolMessage:
			startActivity(new Intent(self, SchoolMessageAdd.class));
			break;
		case R.id.layTwo:
			openNotice(0);
			break;
		case R.id.layThree:
			openNotice(1);
			break;
		case R.id.layFour:
			openNotice(2);
			break;
		case R.id.btnRefresh:
			getUnread();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
