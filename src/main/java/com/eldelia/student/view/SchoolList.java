/*
 * Lets the user pick a school from an expandable, grouped list. searchList sends the request
 * through MyHttpPost with handler and R.id.listShool as the reply code. handleMessage parses the
 * reply with MyHttpJson, and on result code 1 it fills the adapter and expands the first group.
 * Tapping a school returns its SchoolModel as the "school" extra with RESULT_OK and closes the
 * screen.
 */
package com.eldelia.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.eldelia.student.R;
import com.eldelia.student.adapter.SchoolListAdapter;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.SchoolListResult;
import com.eldelia.student.model.SchoolModel;

public class SchoolList extends BaseActivity implements ExpandableListView.OnChildClickListener {

	private ExpandableListView listShool;
	private SchoolListAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.schoollist);
		super.onCreate(savedInstanceState);
		
		initView();
		searchList();
	}

	private void initView() {

		tvTitle.setText("选择学校");
		btnBack.setVisibility(View.VISIBLE);

		listShool = (ExpandableListView) findViewById(R.id.listShool);
		listShool.setOnChildClickListener(this);
		adapter = new SchoolListAdapter(self, handler);
		listShool.setAdapter(adapter);
	}

	private void searchList() {
		// The refresh button stays hidden while a request runs and comes back on any reply to
		// handler.
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().SchoolList(self, handler, R.id.listShool);
	}

	/**
	 * Created as a field while the activity is built on the UI thread, so replies are handled on
	 * that thread; the adapter gets the same handler.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			
			switch (msg.what) {
			case R.id.listShool:
				SchoolListResult sModel = MyHttpJson.getInstance().SchoolList(msg.obj.toString());
				// Result code 1 means schools arrived, 0 means none exist, and any other code is
				// shown as a network problem.
				if (sModel.getResultCode()==1) {
					adapter.setList(sModel.getSchoolGroup());
					listShool.expandGroup(0);
				} else if (sModel.getResultCode() == 0) {
					showToast("还没有学校");
				} else {
					showToast("请检查网络");
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnRefresh:
			searchList();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	public boolean onChildClick(ExpandableListView parent, View v,
			int groupPosition, int childPosition,
			long id) {
		// groupPosition and childPosition index the group list the adapter last received through
		// setList.
		SchoolModel sModel = adapter.getList().get(groupPosition).getSchoolList().get(childPosition);
		
		Intent intent=new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("school", sModel);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
		finish();
		
		return true;
	}

}
