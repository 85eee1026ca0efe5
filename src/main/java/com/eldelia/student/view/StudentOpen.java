/*
 * Loads one student's enrollment status for the studentid in the intent and shows the name, type
 * and tvRHBL values. getList shows a progress dialog, hides refresh and posts a request tagged
 * R.id.tvStudentName. The reply arrives in handler, which parses it and calls setView on success.
 */
package com.eldelia.student.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.StudentOpenUpModel;
import com.eldelia.student.model.StudentOpenUpResult;

/**
 * 办理状况
 */
public class StudentOpen extends BaseActivity {

	private TextView tvStudentName;
	private TextView tvOpenUpType;
	private TextView tvRHBL;
	
	private int studentid;
	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.studentopenup);
		super.onCreate(savedInstanceState);
		studentid = getIntent().getExtras().getInt("studentid");
		initView();
		getList();
	}	

	private void initView() {
		tvTitle.setText("办理状况");
		btnBack.setVisibility(View.VISIBLE);
		// No onClick case matches the title, so these taps go to the base class handler.
		tvTitle.setOnClickListener(this);
		tvStudentName = (TextView)findViewById(R.id.tvStudentName);
		tvOpenUpType = (TextView)findViewById(R.id.tvOpenUpType);
		tvRHBL = (TextView)findViewById(R.id.tvRHBL);
	}
	
	private void setView(StudentOpenUpModel model) {
		tvStudentName.setText(model.getStudentName());
		tvOpenUpType.setText(model.getOpenUpType());
		tvRHBL.setText(model.getRhbl());
	}

	private void getList() {
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		MyHttpPost.getInstance().StudentOpenUp(self, handler, R.id.tvStudentName, studentid);
	}

	/**
	 * After every reply the dialog closes and refresh is shown again, so the user can retry
	 * whatever the result.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			StudentOpenUpResult model;
			switch (msg.what) {
			case R.id.tvStudentName:
				model = MyHttpJson.getInstance().StudentOpenUp(result);
				// Code 1 fills the fields, 0 means the server has no record, and any other code is
				// treated as a network failure.
				if(model.getResultCode() == 1){
					setView(model.getStudentOpenUpModel());
				}else if(model.getResultCode() == 0){
					showToast("没有数据");
				}else{
					showToast("请检查网络");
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
