/*
 * Covers the password reset screen reached from login: a reset confirmed by SMS code, and the
 * refusals for an unknown phone, unequal passwords and a wrong code. Results are read from toasts,
 * and toast() waits until the expected one appears.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;


public class ForgetPwdTest extends AppTestCase {

	@Test
	public void resetsThePasswordWithTheSmsCode() throws Exception {
		Login login = startLogin();
		ForgetPwd reset = openReset(login);
		fill(reset, R.id.txtPhoneNum, "13800000001");
		click(reset, R.id.tvGetSMSCode);
		toast("验证码发送成功");
		// Reads the code the test server sent to this phone, so it can be typed in as a user
		// would.
		fill(reset, R.id.txtSMSCode, server.smsCode("13800000001"));
		fill(reset, R.id.txtPwdNew, "abc789");
		fill(reset, R.id.txtPwdNew2, "abc789");
		click(reset, R.id.btnOK);
		toast("修改密码成功");

		fill(login, R.id.txtLoginName, "zhangwei");
		fill(login, R.id.txtPwd, "123456");
		click(login, R.id.btnLogin);
		// The old password is now refused and the new one logs in.
		toast("用户名或密码错误");
		login("zhangwei", "abc789");
		assertEquals("张伟", MainApp.appStatus.getUserModel().getUserName());
	}

	@Test
	public void refusesUnknownPhoneWrongCodeAndUnequalPasswords() throws Exception {
		ForgetPwd reset = openReset(startLogin());
		fill(reset, R.id.txtPhoneNum, "13900000000");
		click(reset, R.id.tvGetSMSCode);
		toast("此手机号未注册");
		fill(reset, R.id.txtPhoneNum, "13800000002");
		click(reset, R.id.tvGetSMSCode);
		toast("验证码发送成功");
		// One extra digit makes the code wrong. It is caught only after the password check passes,
		// as the next steps show.
		fill(reset, R.id.txtSMSCode, server.smsCode("13800000002") + "1");
		fill(reset, R.id.txtPwdNew, "abc789");
		fill(reset, R.id.txtPwdNew2, "abc788");
		click(reset, R.id.btnOK);
		// Asserted with no wait: unequal passwords are refused at once, while the code error needs
		// a reply.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		fill(reset, R.id.txtPwdNew2, "abc789");
		click(reset, R.id.btnOK);
		toast("验证码错误");
	}

	private ForgetPwd openReset(Login login) {
		click(login, R.id.btnForgetPwd);
		return open(ForgetPwd.class, shadowOf(login).getNextStartedActivity()).setup().get();
	}

	private static void fill(Activity activity, int id, String value) {
		((TextView) activity.findViewById(id)).setText(value);
	}

	private static void toast(String expected) throws Exception {
		// Compares the latest toast repeatedly until it matches, because toasts follow replies
		// that come in later.
		waitFor(() -> expected.equals(ShadowToast.getTextOfLatestToast()));
	}
}
