/*
 * Resets a forgotten password in two server calls. Tapping the code link posts the typed phone
 * number to request an SMS code, and the OK button then posts that stored number with the code and
 * the twice-typed new password. Both requests report back through one Handler, which tells them
 * apart by the view id passed as msg.what and shows a toast for each result code. phoneNum is set
 * only when a code is requested, so the reset sends that captured number rather than whatever the
 * phone field shows at submit time.
 */
package com.eldelia.student.view;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.eldelia.student.R;
import com.eldelia.student.bll.MyHttpJson;
import com.eldelia.student.bll.MyHttpPost;
import com.eldelia.student.model.BaseResult;

public class ForgetPwd extends BaseActivity {

	private EditText txtPhoneNum, txtSMSCode, txtPwdNew, txtPwdNew2;
	private TextView tvGetSMSCode;
	private String phoneNum = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.forgetpwd);
		super.onCreate(savedInstanceState);
		// initView uses tvTitle and btnBack from BaseActivity, so it runs after super.onCreate.
		initView();
	}

	private void initView() {
		tvTitle.setText("找回密码");
		btnBack.setVisibility(View.VISIBLE);
		txtPhoneNum = (EditText) findViewById(R.id.txtPhoneNum);
		txtSMSCode = (EditText) findViewById(R.id.txtSMSCode);
		tvGetSMSCode = (TextView) findViewById(R.id.tvGetSMSCode);
		txtPwdNew = (EditText) findViewById(R.id.txtPwdNew);
		txtPwdNew2 = (EditText) findViewById(R.id.txtPwdNew2);
		tvGetSMSCode.setOnClickListener(this);
	}

	// -----验证码
	private void getSMSCode() {
		// An empty phone field sends nothing and shows no message.
		phoneNum = txtPhoneNum.getText().toString();
		if (!phoneNum.equals("")) {
			showDialog();
			// R.id.txtPhoneNum serves only as a tag; the reply arrives in handler with that value
			// as msg.what.
			MyHttpPost.getInstance().getSMSCode(self, handler,
					R.id.txtPhoneNum, phoneNum);
		}
	}

	// -----找回密码
	private boolean forgetPwd() {
		String smsCode = txtSMSCode.getText().toString();
		String pwdNew = txtPwdNew.getText().toString();
		String pwdNew2 = txtPwdNew2.getText().toString();
		if (smsCode.equals("")) {
			showToast("请输入验证码");
		} else if (pwdNew.equals("")) {
			showToast("请输入新密码");
		} else if (!pwdNew.equals(pwdNew2)) {
			showToast("两次密码不一致");
		} else {
			// The OK button stays hidden while the reset request is in flight, which blocks a
			// second submit until handler shows it again.
			btnOK.setVisibility(View.GONE);
			showDialog();
			MyHttpPost.getInstance().ForgetPwd(self, handler, R.id.btnOK,
					phoneNum, smsCode, pwdNew);
		}
		return false;
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			hideDialog();
			String result = msg.obj.toString();
			switch (msg.what) {
			case R.id.txtPhoneNum:
				BaseResult model = MyHttpJson.getInstance().Base(result);
				// Result code 1 reveals the OK button; any code other than 1, 0 or -1 is reported
				// as a network problem.
				if (model.getResultCode() == 1) {
					btnOK.setVisibility(View.VISIBLE);
					showToast("验证码发送成功");
				} else if (model.getResultCode() == -1) {
					showToast("此手机号未注册");
				} else if (model.getResultCode() == 0) {
					showToast("验证码发送失败");
				} else {
					showToast("请检查网络");
				}
				break;
			case R.id.btnOK:
				btnOK.setVisibility(View.VISIBLE);
				BaseResult resetModel = MyHttpJson.getInstance().Base(result);
				if (resetModel.getResultCode() == 1) {
					showToast("修改密码成功");
				} else if (resetModel.getResultCode() == 0) {
					showToast("修改密码失败");
				} else if (resetModel.getResultCode() == -1) {
					showToast("此手机号未注册");
				} else if (resetModel.getResultCode() == -3) {
					showToast("验证码错误");
				} else if (resetModel.getResultCode() == -4) {
					showToast("验证码超时,请重新获取验证码");
				} else if (resetModel.getResultCode() == -5) {
					showToast("未获取验证码");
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
		case R.id.tvGetSMSCode:
			getSMSCode();
			break;
		case R.id.btnOK:
			forgetPwd();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

}
