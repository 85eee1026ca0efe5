/*
 * Shows the user's feedback messages in a paged list and sends new ones. getList loads the first
 * page with pageIndex 0, while pull-to-refresh calls getListMore, which pages by the content id of
 * the last loaded item. Loads and sends both come back to one Handler keyed by the view id given
 * as msg.what. The pageIndex set before a request decides whether the reply replaces or extends
 * the adapter list, and nextPage from the reply decides whether the footer shows.
 */
package com.eldelia.student.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.eldelia.student.R;
import com.eldelia.student.adapter.IdeaListAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;
import com.eldelia.student.model.IdeaListResult;
import com.eldelia.student.model.IdeaModel;
import com.eldelia.student.util.MyHeaderListView;

public class IdeaList extends BaseActivity {

	private MyHeaderListView listIdea;

	private EditText txtIdeaContent;

	private Button btnIdeaSend;
	private int pageSize = 10;
	private int pageIndex = 0;
	private int nextPage = 0;
	private IdeaListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.idealist);
		super.onCreate(savedInstanceState);
		initView();
		getList();
	}

	private void initView() {
		tvTitle.setText("意见反馈");
		btnBack.setVisibility(View.VISIBLE);
		listIdea = (MyHeaderListView) findViewById(R.id.listIdea);
		adapter = new IdeaListAdapter(self);
		listIdea.setAdapter(adapter);
		listIdea.setOnRefreshListener(new MyHeaderListView.OnRefreshListener() {
			@Override
			public void onRefresh() {
				getListMore();
			}
		});
		txtIdeaContent = (EditText) findViewById(R.id.txtIdeaContent);
		btnIdeaSend = (Button) findViewById(R.id.btnIdeaSend);
		btnIdeaSend.setOnClickListener(this);
	}

	// --------------获取列表
	private void getList() {
		listIdea.hideFooter();
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		pageIndex = 0;
		MyHttpPost.getInstance().IdeaList(self, handler, R.id.listIdea,
				pageSize, pageIndex);

	}

	private void getListMore() {
		btnRefresh.setClickable(false);
		// The cursor is the content id of the adapter's last item, e.g. 57 if that item's id is
		// 57; being nonzero, it makes handler append instead of replace.
		pageIndex = adapter.getList().get(adapter.getList().size() - 1)
				.getContentid();
		MyHttpPost.getInstance().IdeaList(self, handler, R.id.listIdea,
				pageSize, pageIndex);
	}

	private String sms;

	// ------------意见反馈
	private void sendSms(String sms) {
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		btnRefresh.setClickable(false);
		MyHttpPost.getInstance().IdeaSend(self, handler, R.id.btnIdeaSend,
				sms, null);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listIdea:
				IdeaListResult model = MyHttpJson.getInstance()
						.IdeaList(result);
				if (model.getResultCode() == 1) {
					// pageIndex 0 marks a fresh load, which replaces the list and scrolls to its
					// last row.
					if (pageIndex == 0) {
						adapter.setList(model.getIdeaList());
						listIdea.setSelection(adapter.getList().size() - 1);
					} else {
						adapter.addList(model.getIdeaList());
					}
					nextPage = model.getNextPage();
				} else if (model.getResultCode() == 0) {
					showToast("没有数据");
				} else {
					showToast("请检查网络");
				}
				// Runs after every list reply, so on a failed reply the footer follows the
				// nextPage kept from the previous successful one.
				if (nextPage > 0) {
					listIdea.showFooter();
				} else {
					listIdea.hideFooter();
				}
				break;
			case R.id.btnIdeaSend:
				btnIdeaSend.setClickable(true);
				BaseResult bModel = MyHttpJson.getInstance().Base(result);
				if (bModel.getResultCode() == 1) {
					showToast("意见反馈已发送");
					// The sent item is added locally, named after the currently selected child,
					// instead of reloading the list from the server.
					IdeaModel iModel = new IdeaModel();
					iModel.setContent(sms);
					iModel.setName(MainApp.appStatus.getUserModel()
							.getUserChildList()
							.get(MainApp.appStatus.getUserModel()
									.getUserChildIndex()).getUserName());
					adapter.getList().add(0, iModel);
					adapter.notifyDataSetChanged();
					listIdea.setSelection(adapter.getList().size() - 1);
				} else {
					showToast("意见反馈失败");
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnIdeaSend:
			// The trimmed text only tests for blank input; the untrimmed text is what gets sent.
			// The send button stays unclickable until handler gets the reply.
			sms = txtIdeaContent.getText().toString().trim();
			if (!sms.equals("")) {
				sms = txtIdeaContent.getText().toString();
				txtIdeaContent.setText("");
				btnIdeaSend.setClickable(false);
				sendSms(sms);
			} else
				showToast("请输入内容");
			break;
		case R.id.btnRefresh:
			getList();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
