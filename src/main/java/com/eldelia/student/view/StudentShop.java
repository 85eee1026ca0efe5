/*
 * Shows one student's spending summary. onCreate reads the student ID from the launching intent,
 * initView binds the views, and getList posts a request whose reply arrives in handler. On
 * success, handler calls setView, which fills the fields and makes the sections visible. Tapping
 * the detail link opens StudentShopList for the same student, and the refresh button repeats the
 * request.
 */
package com.eldelia.student.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.StudentShopModel;
import com.eldelia.student.model.StudentShopResult;

/**
 * 学生消费统计
 * 
 */
public class StudentShop extends BaseActivity {
	// 控件
	private TextView tvShopDate, tvClassName, tvStudentName, tvYE, tvCK, tvTS,
			tvXF, tvTBXFInfo, tvTBXF, tvGCXFInfo, tvGCXF, tvRJ, tvTBRJ, tvGCRJ,
			tvShopDetail, tvQCJE, tvBZJE, tvKKJE;

	private LinearLayout layInfo, layShop;
	// 学生ID
	private int studentid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base class's onCreate runs with these
		// views already inflated; initView then uses the inherited tvTitle and btnBack.
		setContentView(R.layout.studentshop);
		super.onCreate(savedInstanceState);
		// getExtras() is used unguarded, so the launching intent must carry the "studentid" int
		// extra.
		studentid = getIntent().getExtras().getInt("studentid");
		initView();
		getList();
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		tvTitle.setText("消费统计");
		btnBack.setVisibility(View.VISIBLE);

		tvShopDate = (TextView) findViewById(R.id.tvShopDate);
		tvClassName = (TextView) findViewById(R.id.tvClassName);
		tvStudentName = (TextView) findViewById(R.id.tvStudentName);

		layInfo = (LinearLayout) findViewById(R.id.layInfo);
		layShop = (LinearLayout) findViewById(R.id.layShop);

		tvYE = (TextView) findViewById(R.id.tvYE);
		tvCK = (TextView) findViewById(R.id.tvCK);

		tvTS = (TextView) findViewById(R.id.tvTS);

		tvXF = (TextView) findViewById(R.id.tvXF);
		tvTBXFInfo = (TextView) findViewById(R.id.tvTBXFInfo);
		tvTBXF = (TextView) findViewById(R.id.tvTBXF);
		tvGCXFInfo = (TextView) findViewById(R.id.tvGCXFInfo);
		tvGCXF = (TextView) findViewById(R.id.tvGCXF);

		tvRJ = (TextView) findViewById(R.id.tvRJ);
		tvTBRJ = (TextView) findViewById(R.id.tvTBRJ);
		tvGCRJ = (TextView) findViewById(R.id.tvGCRJ);

		tvShopDetail = (TextView) findViewById(R.id.tvShopDetail);
		// Clicks on the detail link go to this activity's onClick, which opens the detail list.
		tvShopDetail.setOnClickListener(this);

		tvQCJE = (TextView) findViewById(R.id.tvQCJE);
		tvBZJE = (TextView) findViewById(R.id.tvBZJE);
		tvKKJE = (TextView) findViewById(R.id.tvKKJE);
	}

	/**
	 * 设置数据
	 */
	private void setView(StudentShopModel model) {
		tvShopDate.setText(model.getDate());
		tvClassName.setText(model.getClassName());
		tvStudentName.setText(model.getStudentName());

		tvYE.setText(model.getYe());
		tvCK.setText(model.getCk());

		tvTS.setText(model.getTs());

		tvXF.setText(model.getXf());
		tvTBXFInfo.setText("同班" + model.getStudentSex() + "生人均: ");
		tvTBXF.setText(model.getTbxf());
		tvGCXFInfo.setText("同班" + model.getStudentSex() + "生人均高出: ");
		tvGCXF.setText(model.getGcxf());

		tvRJ.setText(model.getRj());
		tvTBRJ.setText(model.getTbrj());
		tvGCRJ.setText(model.getGcrj());

		// Visibility is switched on only here, after a successful reply has been bound.
		tvShopDate.setVisibility(View.VISIBLE);
		layInfo.setVisibility(View.VISIBLE);
		layShop.setVisibility(View.VISIBLE);
		tvShopDetail.setVisibility(View.VISIBLE);
		tvShopDetail.setTag(studentid);

		tvQCJE.setText(model.getQcmoney());
		tvBZJE.setText(model.getBzmoney());
		tvKKJE.setText(model.getKkmoney());
	}

	/**
	 * 获得列表数据
	 */
	private void getList() {
		// The refresh button stays hidden while a request is in flight; handler shows it again
		// when any reply arrives.
		btnRefresh.setVisibility(View.GONE);
		showDialog();
		// R.id.tvShopDate only serves as a request code: handler's switch matches msg.what against
		// this same id.
		MyHttpPost.getInstance().StudentShop(self, handler, R.id.tvShopDate,
				studentid);
	}

	/**
	 * Every reply dismisses the dialog and restores the refresh button before the result is
	 * parsed, whether or not it succeeded.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			btnRefresh.setClickable(true);
			btnRefresh.setVisibility(View.VISIBLE);
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.tvShopDate:
				StudentShopResult model = MyHttpJson.getInstance().StudentShop(
						result);
				// Result code 1 means data was returned and 0 means the server had none; any other
				// code is reported as a network problem.
				if (model.getResultCode() == 1) {
					setView(model.getStudentShopModel());
				} else if (model.getResultCode() == 0) {
					showToast("没有数据");
				} else {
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
		// The refresh button is handled here; any other id falls through to the base class.
		switch (v.getId()) {
		case R.id.tvShopDetail:
			Intent i = new Intent(self, StudentShopList.class);
			i.putExtra("studentid", studentid);
			startActivity(i);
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
