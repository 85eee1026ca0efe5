/*
 * Shows a student's spending records as a paged list, fetched pageSize rows at a time. getList
 * reloads from page 1, and getListMore asks for the next page when the list footer requests it.
 * Both post to the same handler, which replaces or appends rows depending on pageIndex.
 * pageIndexBack holds the previous index so that a failed request can roll pageIndex back.
 * nextPage, from the last successful reply, decides whether the footer is shown.
 */
package com.eldelia.student.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.eldelia.student.R;
import com.eldelia.student.adapter.StudentShopListAdapter;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.StudentShopListResult;
import com.eldelia.student.util.MyFooterListView;

/**
 * 学生消费统计-列表
 * 
 */
public class StudentShopList extends BaseActivity {
	// 控件
	private MyFooterListView listShoplList;
	// 适配器
	private StudentShopListAdapter adapter;
	// 学生ID
	private int studentid;
	// 每页数目
	private int pageSize = 10;
	// 页编号
	private int pageIndex = 0;
	private int pageIndexBack = 0;
	/**
	 * Taken from the last successful reply; a value above zero keeps the load-more footer visible.
	 */
	private int nextPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.studentshoplist);
		super.onCreate(savedInstanceState);
		studentid = getIntent().getExtras().getInt("studentid");
		initView();
		getList();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvTitle.setText("消费明细");
		btnBack.setVisibility(View.VISIBLE);

		listShoplList = (MyFooterListView) findViewById(R.id.listShoplList);

		adapter = new StudentShopListAdapter(self);
		listShoplList.setAdapter(adapter);
		listShoplList.setOnRefreshListener(new MyFooterListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListMore();
			}
		});
	}

	/**
	 * 获得列表数据
	 */
	private void getList() {
		listShoplList.hideFooter();

		btnRefresh.setVisibility(View.GONE);
		showDialog();

		// Resetting to 0 and then incrementing makes every refresh request page 1. The old index
		// is kept so a failed refresh restores it, e.g. 3 → request page 1 → failure → back to 3.
		pageIndexBack = pageIndex;
		pageIndex = 0;
		pageIndex++;
		MyHttpPost.getInstance().StudentShoplist(self, handler,
				R.id.listShoplList, studentid, pageSize, pageIndex);
	}

	/**
	 * 获得更多列表数据
	 */
	private void getListMore() {
		// Refresh is disabled while a next-page request is outstanding; handler re-enables it.
		btnRefresh.setClickable(false);
		pageIndexBack = pageIndex;
		pageIndex++;
		MyHttpPost.getInstance().StudentShoplist(self, handler,
				R.id.listShoplList, studentid, pageSize, pageIndex);
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listShoplList:
				StudentShopListResult model = MyHttpJson.getInstance()
						.StudentShopList(result);
				if (model.getResultCode() == 1) {
					// Page 1 replaces the adapter's rows and scrolls to the top; later pages are
					// appended.
					if (pageIndex == 1) {
						adapter.setList(model.getShopList());
						listShoplList.setSelection(0);
					} else {
						adapter.addList(model.getShopList());
					}
					pageIndexBack = pageIndex;
					nextPage = model.getNextPage();
				} else if (model.getResultCode() == 0) {
					// Example: on page 2, getListMore asks for page 3; a code 0 reply sets
					// pageIndex back to 2, so the next load-more retries page 3.
					pageIndex = pageIndexBack;
					showToast("没有数据");
				} else {
					pageIndex = pageIndexBack;
					showToast("请检查网络");
				}
				// nextPage is not changed on failure, so the footer keeps the state from the last
				// successful page.
				if (pageIndex > 0 && nextPage > 0) {
					listShoplList.showFooter();
				} else {
					listShoplList.hideFooter();
				}
				break;
			default:
				break;
			}
		}
	};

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
