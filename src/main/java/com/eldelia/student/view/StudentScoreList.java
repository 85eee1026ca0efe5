/*
 * Pages through one student's exam scores and lets the user send a score to the parents. getList
 * restarts at page 1 and getListMore asks for the next page when the list footer triggers a
 * refresh; both send pageSize 10 with tag R.id.listStudentScore. pageIndexBack remembers the last
 * page that loaded, so a failed request rolls pageIndex back. A message tagged
 * R.id.btnStudentScoreSend, with a score id in arg1, starts sendStudentScore, which asks for
 * confirmation and sends under tag R.id.tvFS. While that send runs, sending and scoreid hold its
 * state.
 */
package com.eldelia.student.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.StudentScoreListAdapter;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.StudentScoreListResult;
import com.eldelia.student.model.StudentScoreModel;
import com.eldelia.student.util.DialogUtil;
import com.eldelia.student.util.MyFooterListView;

/**
 * 成绩列表
 */
public class StudentScoreList extends BaseActivity {

	private TextView tvStudentScoreNum;
	private MyFooterListView listStudentScore;
	private StudentScoreListAdapter adapter;

	private int studentid, scoreid;
	private String studentname, classname;
	/**
	 * True from confirmation until the R.id.tvFS reply, so only one send runs at a time.
	 */
	private boolean sending;

	private int pageSize = 10;
	private int pageIndex = 0;
	private int pageIndexBack = 0;
	/**
	 * Last next-page value from the server; a value above 0 keeps the footer on. A failed request
	 * leaves the old value in place.
	 */
	private int nextPage = 0;

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.studentscorelist);
		super.onCreate(savedInstanceState);
		Bundle b = getIntent().getExtras();
		studentid = b.getInt("studentid");
		studentname = b.getString("studentname");
		classname = b.getString("classname");
		initView();
		getList();
	}

	private void initView() {
		tvTitle.setText("成绩查询");
		btnBack.setVisibility(View.VISIBLE);
		tvStudentScoreNum = (TextView) findViewById(R.id.tvStudentScoreNum);
		listStudentScore = (MyFooterListView) findViewById(R.id.listStudentScore);
		adapter = new StudentScoreListAdapter(self, handler);
		listStudentScore.setAdapter(adapter);
		listStudentScore.setOnRefreshListener(new MyFooterListView.OnRefreshListener() {
			public void onRefresh() {
				getListMore();
			}
		});
	}

	private void getList() {
		listStudentScore.hideFooter();
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		// Saves the current page and then sets pageIndex to 1, so the reply replaces the list. For
		// example, if a refresh from page 3 fails, pageIndex goes back to 3.
		pageIndexBack = pageIndex;
		pageIndex = 0;
		pageIndex++;
		MyHttpPost.getInstance().StudentScoreList(self, handler, R.id.listStudentScore, studentid, pageSize, pageIndex);
	}

	private void getListMore() {
		// This load shows no dialog, so refresh is only disabled here; handler enables it again on
		// any reply.
		btnRefresh.setClickable(false);
		pageIndexBack = pageIndex;
		pageIndex++;
		MyHttpPost.getInstance().StudentScoreList(self, handler, R.id.listStudentScore, studentid, pageSize, pageIndex);
	}

	private void sendStudentScore(final int id) {
		if (sending) {
			showToast("成绩正在发送，请稍候");
		} else {
			// Only the confirm button has a listener; the other choice just closes the dialog.
			DialogUtil.alert(this, "确认发送此次成绩给学生家长？", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					sending = true;
					// The id is kept so the reply can find the row to mark as sent.
					scoreid = id;
					btnRefresh.setVisibility(View.GONE);
					showDialog();
					MyHttpPost.getInstance().sendStudentScore(self, handler, R.id.tvFS, studentid, id);
				}
			}, null).show();
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			StudentScoreListResult model;
			String content;
			switch (msg.what) {
			case R.id.listStudentScore:
				model = MyHttpJson.getInstance().StudentScoreList(result);
				if (model.getResultCode() == 1) {
					tvStudentScoreNum.setText("共有" + model.getSumnum() + "次考试成绩");
					// Page 1 replaces the adapter's list and scrolls to the top; later pages are
					// appended.
					if (pageIndex == 1) {
						adapter.setList(model.getStudentScoreList());
						listStudentScore.setSelection(0);
					} else {
						adapter.addList(model.getStudentScoreList());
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
				// The footer that loads more stays only while at least one page is loaded and the
				// server reports a next page.
				if (pageIndex > 0 && nextPage > 0) {
					listStudentScore.showFooter();
				} else {
					listStudentScore.hideFooter();
				}
				break;
			case R.id.tvFS:
				content = MyHttpJson.getInstance().sendStudentScore(result);
				// A non-empty reply means success: the text is shown, and the first row whose id
				// matches scoreid is marked sent before the list is redrawn.
				if (!content.equals("")) {
					showToast(content);
					for (StudentScoreModel sModel : adapter.getList()) {
						if (sModel.getStudentScoreID() == scoreid) {
							sModel.setStudentScoreSend(1);
							adapter.notifyDataSetChanged();
							break;
						}
					}
					showToast("成绩发送成功");
				} else {
					showToast("成绩发送失败");
				}
				// Cleared after any reply so another score can be sent.
				sending = false;
				scoreid = 0;
				break;
			case R.id.btnStudentScoreSend:
				// arg1 carries the score id to send.
				sendStudentScore(msg.arg1);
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
