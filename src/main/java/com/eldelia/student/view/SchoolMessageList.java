/*
 * Shows school posts in pages of ten, with paging driven by the list footer and the refresh
 * button. Each request goes out through MyHttpPost with a view id as its message code. The one
 * handler dispatches each reply by that id: the list id for a page, btnDelete for deleting one's
 * own post, and tvName for blocking another author. pageIndex is the page last asked for, and
 * pageIndexBack is the page last loaded, so a failed request can roll back. The reply's nextPage
 * flag decides whether the footer offers more.
 */
package com.eldelia.student.view;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.SchoolMessageListAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.SchoolMessageListResult;
import com.eldelia.student.model.SchoolMessageModel;
import com.eldelia.student.model.UserModel;
import com.eldelia.student.util.DialogUtil;
import com.eldelia.student.util.MyFooterListView;

/**
 * 校园动态列表：点击看详情，长按删除自己的动态或屏蔽他人
 */
public class SchoolMessageList extends BaseActivity implements AdapterView.OnItemClickListener,
		AdapterView.OnItemLongClickListener {

	private MyFooterListView listSchoolMessage;
	private SchoolMessageListAdapter adapter;
	private SchoolMessageModel selModel;// 长按的动态
	private int pageSize = 10;
	private int pageIndex = 0;
	/**
	 * The page to return to when a request fails or finds no data.
	 */
	private int pageIndexBack = 0;
	/**
	 * The next-page flag from the last good reply; a value above 0 means more pages exist. A
	 * failed reply leaves it unchanged.
	 */
	private int nextPage = 0;

	/**
	 * Every reply, whatever its code, first hides the progress dialog and brings the refresh
	 * button back before it is dispatched on msg.what.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listSchoolMessage:
				SchoolMessageListResult model = MyHttpJson.getInstance().SchoolMessageList(result);
				if (model.getResultCode() == 1) {
					// getList always asks for page 1, so page 1 replaces the list and scrolls to
					// the top, while later pages append.
					if (pageIndex == 1) {
						adapter.setList(model.getSchoolMessageList());
						listSchoolMessage.setSelection(0);
					} else {
						adapter.addList(model.getSchoolMessageList());
					}
					pageIndexBack = pageIndex;
					nextPage = model.getNextPage();
				} else if (model.getResultCode() == 0) {
					// Both "no data" (0) and any other code undo the page step. For example, with
					// page 2 loaded, getListMore asks for 3; a 0 reply sets pageIndex back to 2,
					// so the next footer pull asks for 3 again.
					pageIndex = pageIndexBack;
					showToast("没有数据");
				} else {
					pageIndex = pageIndexBack;
					showToast("请检查网络");
				}
				// The footer shows only once a page has loaded and the last good reply said more
				// pages exist.
				if (pageIndex > 0 && nextPage > 0) {
					listSchoolMessage.showFooter();
				} else {
					listSchoolMessage.hideFooter();
				}
				break;
			case R.id.btnDelete:
				if (MyHttpJson.getInstance().Base(result).getResultCode() == 1) {
					// Removes the long-pressed object itself, so selModel must still point at the
					// list item when the reply arrives.
					adapter.getList().remove(selModel);
					adapter.notifyDataSetChanged();
					showToast("删除成功");
				} else {
					showToast("删除失败");
				}
				break;
			case R.id.tvName:
				if (MyHttpJson.getInstance().Base(result).getResultCode() == 1) {
					showToast("已屏蔽");
					// The blocked author's posts leave the list on the reload.
					getList();
				} else {
					showToast("屏蔽失败");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.schoolmessagelist);
		super.onCreate(savedInstanceState);
		initView();
		getList();
	}

	private void initView() {
		tvTitle.setText("校园动态");
		btnBack.setVisibility(View.VISIBLE);
		listSchoolMessage = (MyFooterListView) findViewById(R.id.listSchoolMessage);
		adapter = new SchoolMessageListAdapter(self);
		listSchoolMessage.setAdapter(adapter);
		listSchoolMessage.setOnItemClickListener(this);
		listSchoolMessage.setOnItemLongClickListener(this);
		listSchoolMessage.setOnRefreshListener(new MyFooterListView.OnRefreshListener() {
			public void onRefresh() {
				getListMore();
			}
		});
	}

	/**
	 * Resets to page 1 for a full reload, and hides the footer and refresh button until the reply
	 * arrives.
	 */
	private void getList() {
		listSchoolMessage.hideFooter();
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		pageIndexBack = pageIndex;
		pageIndex = 1;
		MyHttpPost.getInstance().SchoolMessageList(self, handler, R.id.listSchoolMessage, pageSize, pageIndex, 0);
	}

	private void getListMore() {
		// Keeps the refresh button unclickable until the page reply arrives, so a reload cannot
		// start while a page request is pending.
		btnRefresh.setClickable(false);
		pageIndexBack = pageIndex;
		pageIndex++;
		MyHttpPost.getInstance().SchoolMessageList(self, handler, R.id.listSchoolMessage, pageSize, pageIndex, 0);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		SchoolMessageModel model = adapter.getItem(position);
		Intent i = new Intent(self, SchoolMessageDetail.class);
		i.putExtra("schoolmessage", model);
		// Request code 0; the detail screen's answer comes back in onActivityResult.
		startActivityForResult(i, 0);
		// Marked read locally, as the detail is now seen.
		model.setReadType(0);
		adapter.notifyDataSetChanged();
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		selModel = adapter.getItem(position);
		UserModel user = MainApp.appStatus.getUserModel();
		// Posts are sent as the selected child, so that id marks one's own posts.
		if (selModel.getUserID() == user.getUserChildList().get(user.getUserChildIndex()).getUserID()) {
			// Confirming hides refresh, shows progress and sends the delete; the btnDelete case of
			// the handler removes the post.
			DialogUtil.alert(this, "删除这条动态？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					btnRefresh.setVisibility(View.GONE);
					showDialog();
					MyHttpPost.getInstance().SchoolMessageDel(self, handler, R.id.btnDelete,
							selModel.getSchoolMessageID(), 0);
				}
			}, null).show();
		} else {
			DialogUtil.alert(this, "屏蔽" + selModel.getUserName() + "的动态？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					btnRefresh.setVisibility(View.GONE);
					showDialog();
					MyHttpPost.getInstance().SchoolMessageBlack(self, handler, R.id.tvName,
							selModel.getUserID(), selModel.getUserType());
				}
			}, null).show();
		}
		// Returning true consumes the long press, so no item click follows it.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			// Copies the like state returned by the detail screen onto the post with the same id.
			// A missing messageid reads as 0, which matches only a post with id 0.
			int messageid = data.getIntExtra("messageid", 0);
			for (SchoolMessageModel model : adapter.getList()) {
				if (model.getSchoolMessageID() == messageid) {
					model.setIsgood(data.getIntExtra("messagezan", 0));
					break;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			// Refresh reloads from page 1.
			getList();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
