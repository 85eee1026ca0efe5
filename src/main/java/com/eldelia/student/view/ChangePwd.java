package com.eldelia.student.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.eldelia.student.R;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;

/**
 * 修改密码
 */
public class ChangePwd extends BaseActivity {

	private EditText txtPwdOld, txtPwdNew, txtPwdNew2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout is set before super.onCreate, so the base activity can find tvTitle and btnOK.
		setContentView(R.layout.changepwd);
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView() {
		tvTitle.setText("修改密码");
		btnBack.setVisibility(View.VISIBLE);
		btnOK.setVisibility(View.VISIBLE);
		txtPwdOld = (EditText) findViewById(R.id.txtPwdOld);
		txtPwdNew = (EditText) findViewById(R.id.txtPwdNew);
		txtPwdNew2 = (EditText) findViewById(R.id.txtPwdNew2);
	}

	// -----修改密码
	private void changePwd() {
		String pwdOld = txtPwdOld.getText().toString();
		String pwdNew = txtPwdNew.getText().toString();
		String pwdNew2 = txtPwdNew2.getText().toString();
		// The new password is only checked for being non-empty and typed the same twice.
		if (pwdOld.equals("")) {
			showToast("请输入旧密码");
		} else if (pwdNew.equals("")) {
			showToast("请输入新密码");
		} else if (!pwdNew.equals(pwdNew2)) {
			showToast("两次密码不一致");
		} else {
			// Hidden until the reply arrives, so no second request is sent meanwhile.
			btnOK.setVisibility(View.GONE);
			showDialog();
			MyHttpPost.getInstance().ChangePwd(self, handler, R.id.btnOK, pwdOld, pwdNew);
		}
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The spinner is hidden and the button restored for every reply, failures included.
			hideDialog();
			btnOK.setVisibility(View.VISIBLE);
			switch (msg.what) {
			case R.id.btnOK:
				BaseResult model = MyHttpJson.getInstance().Base(msg.obj.toString());
				// Result code 1 means success and 0 means a wrong old password. Any other value is
				// reported as a network problem.
				if (model.getResultCode() == 1) {
					showToast("修改密码成功");
					finish();
				} else if (model.getResultCode() == 0) {
					showToast("旧密码错误");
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
		case R.id.btnOK:
			changePwd();
			break;
		default:
			super.onClick(v);
			break;
		}
	}
}
