/*
 * Loads and shows one notice, recommended-reading item or favourite, chosen by the id and type in
 * the intent extras, and lets the user add the item to favourites. getDetail and noticeSC each
 * post a request through MyHttpPost with the handler and a request code (R.id.listNoticeList or
 * R.id.btnSC). The handler hides the progress dialog, parses the reply with MyHttpJson according
 * to msg.what, and updates the views. Buttons that were hidden while a request ran are shown again
 * in the handler.
 */
package com.eldelia.student.view;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.NoticeDetailResult;

/**
 * 公告、推荐阅读、收藏详细
 */
public class NoticeDetail extends BaseActivity {
	public TextView tvNoticeTitle, tvNoticeDate;// 标题、日期
	private WebView webNoticeContent;// 内容
	private int noticeid;// 公告、推荐阅读、收藏ID
	private int noticetype;// 0：公告 1：推荐阅读 2：收藏

	/**
	 * Created during construction on the main thread, so handleMessage runs on the UI thread;
	 * msg.obj must be non-null.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listNoticeList:
				NoticeDetailResult nModel = MyHttpJson.getInstance()
						.NoticeDetail(result);
				// Result code 1 means success, 0 means no data, and any other value is reported as
				// a network problem.
				if (nModel.getResultCode() == 1) {
					tvNoticeTitle.setText(nModel.getNoticeModel()
							.getNoticeTitle());
					tvNoticeDate.setText(nModel.getNoticeModel().getNoticeDate());
					webNoticeContent.loadDataWithBaseURL(null, nModel
							.getNoticeModel().getNoticeContent(), "text/html",
							"UTF-8", null);

					// Type 2 items are already favourites, so they get the refresh button instead
					// of the favourite button.
					if (noticetype == 2) {
						btnRefresh.setVisibility(View.VISIBLE);
					} else {
						btnSC.setVisibility(View.VISIBLE);
					}
				} else if (nModel.getResultCode() == 0) {
					showToast("没有数据");
					btnRefresh.setVisibility(View.VISIBLE);
				} else {
					showToast("请检查网络");
					btnRefresh.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.btnSC:
				BaseResult scModel = MyHttpJson.getInstance().Base(result);
				if (scModel.getResultCode() == 1) {
					showToast("收藏成功");
				} else {
					showToast("收藏失败");
				}
				// The favourite button comes back whatever the outcome, so the user can try again.
				btnSC.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.noticedetail);

		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		noticeid = b.getInt("noticeid");
		noticetype = b.getInt("noticetype");
		// initView must run before getDetail, because the handler writes into the views that
		// initView looks up.
		initView();
		getDetail();
	}

	// 初始化控件
	private void initView() {
		if (noticetype == 0) {
			tvTitle.setText("校园公告");
		} else if (noticetype == 1) {
			tvTitle.setText("推荐阅读");
		} else if (noticetype == 2) {
			tvTitle.setText("我的收藏");
		}
		btnBack.setVisibility(View.VISIBLE);
		tvNoticeTitle = (TextView) findViewById(R.id.tvNoticeTitle);
		tvNoticeDate = (TextView) findViewById(R.id.tvNoticeDate);
		webNoticeContent = (WebView) findViewById(R.id.webNoticeContent);
		WebSettings webSettings = webNoticeContent.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// 设置加载内置缩放
		webSettings.setBuiltInZoomControls(true);
	}

	// 公告、推荐阅读、收藏详细
	private void getDetail() {
		// Stays hidden until a response arrives; the handler shows it again on failure or for
		// favourites.
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().NoticeDetail(self, handler,
				R.id.listNoticeList, noticeid, noticetype);
	}

	// 公告收藏
	private void noticeSC() {
		btnSC.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().NoticeSC(self, handler, R.id.btnSC, noticeid);
	}

	/**
	 * The WebView is paused and resumed along with the activity.
	 */
	public void onPause() {
		super.onPause();
		webNoticeContent.onPause();
	}

	public void onResume() {
		super.onResume();
		webNoticeContent.onResume();
	}

	// 点击返回按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// The page content is cleared before the activity finishes.
			webNoticeContent.loadData("", "text/html; charset=UTF-8", null);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	// Click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			getDetail();
			break;
		case R.id.btnSC:
			noticeSC();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
