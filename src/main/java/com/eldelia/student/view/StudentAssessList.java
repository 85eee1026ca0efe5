/*
 * Shows one student's assessment comments in pages of ten, under a header with the student's and
 * class's names. studentid, studentname and classname come from required Intent extras. getList
 * reloads page 1 and the footer calls getListMore for the next page. The handler replaces or
 * extends the adapter's list, and pageIndexBack lets a failed request roll pageIndex back.
 */
package com.eldelia.student.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.StudentAssessListAdapter;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.AssessListResult;
import com.eldelia.student.util.MyFooterListView;

/**
 * 学生评语列表
 */
public class StudentAssessList extends BaseActivity {

	private TextView tvAssessType;
	private MyFooterListView listStudentAssess;
	private StudentAssessListAdapter adapter;
	private int studentid;
	private String studentname, classname;
	private int pageSize = 10;
	private int pageIndex = 0;
	private int pageIndexBack = 0;
	/**
	 * The reply carries no next-page flag, so a full page is taken to mean there may be more.
	 */
	private int nextPage = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.studentassesslist);
		super.onCreate(savedInstanceState);
		// getExtras() returns null for an Intent with no extras, so this screen must be started
		// with them.
		Bundle b = getIntent().getExtras();
		studentid = b.getInt("studentid");
		studentname = b.getString("studentname");
		classname = b.getString("classname");
		initView();
		getList();
	}

	private void initView() {
		tvTitle.setText("学生评语");
		btnBack.setVisibility(View.VISIBLE);
		tvAssessType = (TextView) findViewById(R.id.tvAssessType);
		tvAssessType.setText(studentname + "  " + classname);
		listStudentAssess = (MyFooterListView) findViewById(R.id.listStudentAssess);
		adapter = new StudentAssessListAdapter(self);
		listStudentAssess.setAdapter(adapter);
		listStudentAssess.setOnRefreshListener(new MyFooterListView.OnRefreshListener() {
			public void onRefresh() {
				getListMore();
			}
		});
	}

	private void getList() {
		listStudentAssess.hideFooter();
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		pageIndexBack = pageIndex;
		pageIndex = 1;
		MyHttpPost.getInstance().AssessList(self, handler, R.id.listStudentAssess, studentid, pageSize, pageIndex);
	}

	private void getListMore() {
		// Refresh stays unclickable until the handler gets the page reply.
		btnRefresh.setClickable(false);
		pageIndexBack = pageIndex;
		pageIndex++;
		MyHttpPost.getInstance().AssessList(self, handler, R.id.listStudentAssess, studentid, pageSize, pageIndex);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.id.listStudentAssess:
				AssessListResult model = MyHttpJson.getInstance().AssessList(msg.obj.toString());
				if (model.getResultCode() == 1) {
					// Page 1 replaces the list and scrolls to the top; later pages append.
					if (pageIndex == 1) {
						adapter.setList(model.getAsessList());
						listStudentAssess.setSelection(0);
					} else {
						adapter.addList(model.getAsessList());
					}
					pageIndexBack = pageIndex;
					// For example, 10 rows fill the page and set nextPage to 1, which shows the
					// footer, while 7 rows set it to 0. A last page of exactly ten still shows the
					// footer once more.
					nextPage = model.getAsessList().size() >= pageSize ? 1 : 0;
				} else if (model.getResultCode() == 0) {
					// A "no data" or failed reply steps pageIndex back, so the next pull asks for
					// the same page.
					pageIndex = pageIndexBack;
					showToast("没有数据");
				} else {
					pageIndex = pageIndexBack;
					showToast("请检查网络");
				}
				if (pageIndex > 0 && nextPage > 0) {
					listStudentAssess.showFooter();
				} else {
					listStudentAssess.hideFooter();
				}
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
