/*
 * Shows a paged list of notices, recommended reading or favourites, depending on the type in the
 * extras, at 10 items per page. getList reloads from page 1, and getListMore, triggered by the
 * footer, asks for the next page. The handler replaces the list for page 1 and appends for later
 * pages. pageIndexBack keeps the last good page so that an empty or failed reply rolls pageIndex
 * back, and the server's nextPage value decides whether the footer is shown. Clicking an item
 * opens NoticeDetail and marks the item as read.
 */
package com.eldelia.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;

import com.eldelia.student.R;
import com.eldelia.student.adapter.NoticeListAdapter;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.NoticeListResult;
import com.eldelia.student.model.NoticeModel;
import com.eldelia.student.util.MyFooterListView;

/**
 * 公告、推荐阅读、收藏
 */
public class NoticeList extends BaseActivity implements OnItemClickListener {
	private MyFooterListView listNoticeList;// 推荐阅读
	private NoticeListAdapter adapter;
	private int noticetype;// 0：公告 1：推荐阅读 2：收藏
	private int pageSize = 10;// 每页大小
	/**
	 * One-based page last requested; it is 0 before the first request.
	 */
	private int pageIndex = 0;// 要取的页
	private int pageIndexBack = 0;// 要取的页网络失败用的备份
	private int nextPage = 0;// 1有下一页 0没有下一页

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listNoticeList:
				NoticeListResult model = MyHttpJson.getInstance().NoticeList(result);
				if (model.getResultCode() == 1) {
					// Page 1 replaces the list and scrolls to the top; later pages are appended.
					if (pageIndex == 1) {
						adapter.setList(model.getNoticeList());
						listNoticeList.setSelection(0);
					} else {
						adapter.addList(model.getNoticeList());
					}
					// A successful page becomes the new fallback.
					pageIndexBack = pageIndex;
					nextPage = model.getNextPage();
				} else if (model.getResultCode() == 0) {
					// Rollback, e.g. a failed page 3 sets pageIndex back to 2, so the next
					// load-more asks for 3 again.
					pageIndex = pageIndexBack;
					showToast("没有数据");
				} else {
					pageIndex = pageIndexBack;
					showToast("请检查网络");
				}
				// The footer is shown only when a page has loaded and the last successful reply
				// reported a next page.
				if (pageIndex <= 0 || nextPage <= 0) {
					listNoticeList.hideFooter();
				} else {
					listNoticeList.showFooter();
				}
				break;
			}
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.noticelist);

		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		noticetype = b.getInt("noticetype");
		initView();
		getList();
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
		listNoticeList = (MyFooterListView) findViewById(R.id.listNoticeList);
		listNoticeList.setOnItemClickListener(this);
		adapter = new NoticeListAdapter(self);
		listNoticeList.setAdapter(adapter);
		listNoticeList
				.setOnRefreshListener(new MyFooterListView.OnRefreshListener() {
					@Override
					public void onRefresh() {
						getListMore();
					}
				});
	}

	// 公告、推荐阅读、收藏
	private void getList() {
		listNoticeList.hideFooter();
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		// If this reload fails, the handler restores the page index from before the reload.
		pageIndexBack = pageIndex;
		pageIndex = 0;
		pageIndex++;
		MyHttpPost.getInstance().NoticeList(self, handler,
				R.id.listNoticeList, noticetype, pageSize, pageIndex);
	}

	// 公告、推荐阅读、收藏加载更多
	private void getListMore() {
		// Refresh cannot be clicked while more items load; the handler makes it clickable again.
		btnRefresh.setClickable(false);
		pageIndexBack = pageIndex;
		pageIndex++;
		MyHttpPost.getInstance().NoticeList(self, handler,
				R.id.listNoticeList, noticetype, pageSize, pageIndex);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 点击详细
		NoticeModel nModel = adapter.getItem(position);
		Intent i = new Intent(self, NoticeDetail.class);
		i.putExtra("noticeid", nModel.getNoticeID());
		i.putExtra("noticetype", noticetype);
		startActivity(i);
		// Marks the item as read locally, so the list redraws it without fetching again.
		nModel.setNoticeIsRead(1);
		adapter.notifyDataSetChanged();
	}

	// Click
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			getList();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
