/*
 * Fetches teachers from the server so the user can tick some and return them to the calling screen
 * as a result. Search and refresh go through searchList and the shared handler, which loads only
 * the teacher rows into the adapter and clears the selection. Item clicks and the select-all
 * control keep each row's flag, selectAll and the select-all picture in step. The at button
 * finishes with the comma-separated ids and names of the ticked teachers, or empty strings if none
 * are ticked. The link button opens TalkList with them instead.
 */
package com.eldelia.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.TeacherList_AtAdapter;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.TeacherListResult;
import com.eldelia.student.model.TeacherModel;
import com.eldelia.student.model.UserModel;

import java.util.ArrayList;
import java.util.List;

public class TeacherList_At extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView tvSelectAll;
	private Button btnSelectAll, btnSearch, btnLink, btnAt;
	private EditText txtSearchTxt;
	private ListView listStudent;
	private TeacherList_AtAdapter adapter;
	/**
	 * True once every row is ticked; it is cleared by any untick and by each reply with result
	 * code 1 or 0.
	 */
	private boolean selectAll;
	/**
	 * Last search term sent, used to word the toast when a reply has no rows.
	 */
	private String searchContent = "";

	protected void onCreate(Bundle savedInstanceState) {
		// Uses the same layout as the group-aware teacher list; the layout is set before
		// super.onCreate so the base activity's onCreate runs with it in place.
		setContentView(R.layout.teacherlist);
		super.onCreate(savedInstanceState);
		initView();
		searchList("");
	}

	private void initView() {
		tvTitle.setText("\u5bb6\u6821\u4e92\u8054");
		btnIcon.setVisibility(View.VISIBLE);
		btnSelectAll = (Button) findViewById(R.id.btnSelectAll);
		tvSelectAll = (TextView) findViewById(R.id.tvSelectAll);
		txtSearchTxt = (EditText) findViewById(R.id.txtSearchTxt);
		btnSearch = (Button) findViewById(R.id.btnSearch);
		listStudent = (ListView) findViewById(R.id.listStudent);
		btnLink = (Button) findViewById(R.id.btnLink);
		btnAt = (Button) findViewById(R.id.btnAt);
		// The at button is made visible here and sends the selection back to the caller.
		btnAt.setVisibility(View.VISIBLE);
		btnAt.setOnClickListener(this);

		adapter = new TeacherList_AtAdapter(self);
		listStudent.setAdapter(adapter);

		btnSelectAll.setOnClickListener(this);
		tvSelectAll.setOnClickListener(this);
		btnSearch.setOnClickListener(this);
		listStudent.setOnItemClickListener(this);
		btnLink.setOnClickListener(this);
	}

	/**
	 * 查询
	 */
	private void searchList(String searchTxt) {
		this.searchContent = searchTxt;
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		// The list view id doubles as the message code that the handler switches on.
		MyHttpPost.getInstance().TeacherList(self, handler, R.id.listStudent,
				searchTxt);
	}

	/**
	 * Built as a field on the main thread, so replies are handled there and may update views
	 * directly.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			// Refresh is hidden while a request runs and comes back with any reply.
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.listStudent:
				TeacherListResult model = MyHttpJson.getInstance()
						.TeacherList(result);
				if (model.getResultCode() == 1 || model.getResultCode() == 0) {
					// New rows, or none, start with nothing selected.
					selectAll = false;
					btnSelectAll.setBackgroundResource(R.drawable.teacherlist_item_no);
				}
				if (model.getResultCode() == 1) {
					// Only the teacher list from the reply is loaded; groups are not added on this
					// screen.
					adapter.setList(model.getTeacherList());
					listStudent.setSelection(0);
				} else if (model.getResultCode() == 0) {
					// Code 0 is an empty result, so the rows of an earlier search go; it is worded
					// by whether a search term was given, and any other code is reported as a
					// network problem.
					adapter.getList().clear();
					adapter.notifyDataSetChanged();
					if (searchContent.equals("")) {
						showToast("\u6ca1\u6709\u6570\u636e");
					} else {
						showToast("\u65e0\u67e5\u8be2\u7ed3\u679c,\u8bd5\u8bd5\u5176\u5b83\u641c\u7d22\u5185\u5bb9.");
					}

				} else {
					showToast("\u8bf7\u68c0\u67e5\u7f51\u7edc");
				}
				break;
			}
		}
	};

	/**
	 * 点击切换选中状态
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		TeacherModel model = adapter.getItem(position);
		// Every row here is a teacher, so any row toggles and each one counts toward allNum.
		model.setSelected(!model.isSelected());
		adapter.notifyDataSetChanged();

		List<TeacherModel> list = adapter.getList();
		if (list.size() > 0) {
			int allNum = 0, selNum = 0;
			for (int i = 0, j = list.size(); i < j; i++) {
				TeacherModel myModel = list.get(i);
				allNum++;
				if (myModel.isSelected()) {
					selNum++;
				}
			}
			// For example, 4 rows with 4 ticked make allNum equal to selNum and turn select-all
			// on, while 3 of 4 turn it off; clicks here leave the link button as it is.
			if (selNum < allNum) {
				selectAll = false;
				btnSelectAll.setBackgroundResource(R.drawable.teacherlist_item_no);
			} else {
				if (selNum == allNum) {
					selectAll = true;
					btnSelectAll.setBackgroundResource(R.drawable.teacherlist_item_ok);
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnSelectAll:
		case R.id.tvSelectAll:
			List<TeacherModel> list = adapter.getList();
			// Ticks every row when not all are ticked; otherwise, including on an empty list, it
			// clears them all and hides the link button.
			if (!selectAll && list.size() > 0) {
				for (int i = 0, j = list.size(); i < j; i++) {
					TeacherModel model = list.get(i);
					model.setSelected(true);
				}
				adapter.notifyDataSetChanged();
				selectAll = true;
				btnSelectAll
						.setBackgroundResource(R.drawable.teacherlist_item_ok);
			} else {
				for (int i = 0, j = list.size(); i < j; i++) {
					TeacherModel model = list.get(i);
					model.setSelected(false);
				}
				adapter.notifyDataSetChanged();
				selectAll = false;
				btnSelectAll
						.setBackgroundResource(R.drawable.teacherlist_item_no);
				btnLink.setVisibility(View.GONE);
			}
			break;
		case R.id.btnSearch:
			String searchTxt = txtSearchTxt.getText().toString();
			// An empty box sends an empty term, which gives the same full list as refresh.
			searchList(searchTxt);
			break;
		case R.id.btnLink:
			int num = 0;
			String ids = "", names = "";
			List<TeacherModel> lList = adapter.getList();
			for (int i = 0, j = lList.size(); i < j; i++) {
				TeacherModel model = lList.get(i);
				if (model.isSelected()) {
					// Each ticked row adds its id and name with a trailing comma, which is cut off
					// when the extras are built.
					ids += model.getId() + ",";
					names += model.getName() + ",";
					num++;
				}
			}
			if (num > 0) {
				Intent intent = new Intent(self, TalkList.class);
				UserModel userModel = MainApp.appStatus.getUserModel();
				// Unlike the group-aware screen, no flag or postid extras are sent here.
				intent.putExtra("title", "");
				intent.putExtra("senderid", userModel.getUserID()
						+ "");
				intent.putExtra("sendername", userModel.getUserName());
				intent.putExtra("receverids",
						ids.substring(0, ids.length() - 1));
				intent.putExtra("recevernames",
						names.substring(0, names.length() - 1));
				startActivity(intent);
			} else {
				showToast("\u8bf7\u9009\u62e9\u6559\u5e08");
			}
			break;
		case R.id.btnAt:
			List<TeacherModel> atList = new ArrayList<TeacherModel>();
			// Rows come from the adapter's selected list and are checked again with isSelected
			// before being kept; each one adds its id and name with a trailing comma.
			List<TeacherModel> selectedList = adapter.getSelectedList();
			StringBuffer idsBuffer = new StringBuffer();
			StringBuffer namesBuffer = new StringBuffer();
			for (int i = 0, j = selectedList.size(); i < j; i++) {
				TeacherModel model = selectedList.get(i);
				if (model.isSelected()) {
					atList.add(model);
					idsBuffer.append(model.getId() + ",");
					namesBuffer.append(model.getName() + ",");
				}
			}
			if (atList.size() > 0) {
				Intent i = new Intent();
				// Because atList is not empty, both buffers end with a comma, so ids 3 and 9 give
				// "3,9," and are cut to "3,9".
				i.putExtra("teacherids", idsBuffer.substring(0,
						idsBuffer.length() - 1));
				i.putExtra("teachernames", namesBuffer.substring(0,
						namesBuffer.length() - 1));
				this.setResult(RESULT_OK, i);
				finish();
			} else {
				// With nothing ticked, the caller still gets RESULT_OK, with empty id and name
				// strings.
				Intent i = new Intent();
				i.putExtra("teacherids", "");
				i.putExtra("teachernames", "");
				this.setResult(RESULT_OK, i);
				finish();
			}
			break;
		case R.id.btnRefresh:
			// Refresh clears any search term and reloads every teacher.
			searchList("");
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
