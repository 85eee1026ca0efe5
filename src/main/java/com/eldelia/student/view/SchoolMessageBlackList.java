/*
 * Shows the block list page by page and removes a block after the user confirms a tap on it.
 * getList reloads from page 1, and getListMore fetches the next page when the footer asks. Both
 * answers reach handler as R.id.listBlack messages, while a delete answer comes as R.id.tvTitle. A
 * failed fetch rolls pageIndex back to pageIndexBack, and the footer stays only while the server
 * reports a next page.
 */
package com.eldelia.student.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.SchoolMessageBlackListAdapter;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.BlackListResult;
import com.eldelia.student.model.BlackModel;
import com.eldelia.student.util.DialogUtil;
import com.eldelia.student.util.MyFooterListView;

import java.util.List;

public class SchoolMessageBlackList extends BaseActivity implements AdapterView.OnItemClickListener {
	private MyFooterListView listBlack;

	private SchoolMessageBlackListAdapter adapter;

	private int pageSize = 10;
	private int pageIndex = 0;
	/**
	 * The page index from before the current request, used to undo pageIndex if that request
	 * fails.
	 */
	private int pageIndexBack = 0;
	/**
	 * The next-page value from the last successful response; a value above 0 keeps the load-more
	 * footer.
	 */
	private int nextPage = 0;
        /**
         * True from a confirmed delete until its response arrives, so a second delete cannot start
         * in between.
         */
        private boolean delBlack=false;
	/**
	 * Kept in a field so the delete response can find which row to drop.
	 */
	private int blackUserID;
        
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.schoolmessageblacklist);
		super.onCreate(savedInstanceState);
		initView();
		// The first page is requested as soon as the screen is built.
		getList();
	}

	private void initView() {
		tvTitle.setText("校友圈屏蔽");
		btnBack.setVisibility(View.VISIBLE);

		listBlack = (MyFooterListView) findViewById(R.id.listBlack);
		listBlack.setOnItemClickListener(this);
		adapter = new SchoolMessageBlackListAdapter(self);
		listBlack.setAdapter(adapter);
		listBlack.setOnRefreshListener(new MyFooterListView.OnRefreshListener() {
			public void onRefresh() {
				getListMore();
			}
		});
	}

	private void getList() {
		listBlack.hideFooter();
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		// E.g. on page 3 a refresh sets pageIndexBack to 3 and pageIndex to 1; if the refresh
		// fails, pageIndex goes back to 3.
		pageIndexBack = pageIndex;
		pageIndex = 0;
		pageIndex++;
		MyHttpPost.getInstance().SchoolMessageBlackList(self, handler, R.id.listBlack, pageSize, pageIndex);
	}

	private void getListMore() {
		// Refresh is unclickable while the next page loads; the handler makes it clickable again
		// on any response.
		btnRefresh.setClickable(false);
		pageIndexBack = pageIndex;
		pageIndex++;
		MyHttpPost.getInstance().SchoolMessageBlackList(self, handler, R.id.listBlack, pageSize, pageIndex);
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (delBlack) {
			showToast("正在删除，请稍后");
			return;
		}
		BlackModel model = adapter.getItem(position);
		blackUserID = model.getBlackUserID();
                // Copied to a final local so the dialog callback can use it; blackUserID is read
                // from its field instead.
                final int blackrole =model.getBlackrole();
		DialogUtil.alert(this, "取消对" + model.getBlackUserName() + "的屏蔽?", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				delBlack = true;
				btnRefresh.setVisibility(View.GONE);
				showDialog();
				MyHttpPost.getInstance().SchoolMessageBlackDel(self, handler, R.id.tvTitle, blackUserID,blackrole);
			}
		}, null).show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			getList();
			break;
		default:
			super.onClick(v);
		}
	}

	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			// getListMore turned refresh off while loading.
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			BaseResult bModel;
			switch (msg.what) {
			case R.id.listBlack:
				BlackListResult model = MyHttpJson.getInstance().SchoolMessageBlackList(result);
				if (model.getResultCode() == 1) {
					// Page 1 replaces the list and scrolls to the top, and later pages append.
					if (pageIndex == 1) {
						adapter.setList(model.getBlackList());
						listBlack.setSelection(0);
					} else {
						adapter.addList(model.getBlackList());
					}
					pageIndexBack = pageIndex;
					nextPage = model.getNextPage();
				} else if (model.getResultCode() == 0) {
					pageIndex = pageIndexBack;
					showToast("没有数据");
				} else {
					pageIndex = pageIndexBack;
					showToast("请检查网络");
				}
				// The footer needs at least one page loaded and a next page reported by the last
				// successful response.
				if (pageIndex > 0 && nextPage > 0) {
					listBlack.showFooter();
				} else {
					listBlack.hideFooter();
				}
				break;
			case R.id.tvTitle:
                                delBlack=false;
                                bModel = MyHttpJson.getInstance().Base(result);
                                if (bModel.getResultCode() == 1) {
                                    // On success, the first entry with the deleted user id is
                                    // removed from the adapter's list and the view refreshed. The
                                    // loop stops after that one removal, so no shifted index is
                                    // read.
                                    List<BlackModel> list = adapter.getList();
                                    int j = list.size();
                                    BlackModel nmodel;
                                    for (int i = 0; i < j; i++) {
                                            nmodel = list.get(i);
                                            if (nmodel.getBlackUserID() == blackUserID) {
                                                    list.remove(i);
                                                    adapter.notifyDataSetChanged();
                                                    break;
                                            }
                                    }
                                } else {
                                        showToast("删除屏蔽失败");
                                }
				break;

			}
		}
	};
}
