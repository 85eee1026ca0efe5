/*
 * Walks one parent session through the settings screen. It toggles night mode and reads the stored
 * value back from KeyValue. It switches to another child and checks that both the class name and
 * the inquiry page change. It changes the password, first with a wrong old password and then with
 * the right one, and finally logs out. Activities are chained through the intents each one starts,
 * using next, and the Setting controller is kept so the test can pause and resume it.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.KeyValue;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.util.FileUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

public class SettingTest extends AppTestCase {

	@Test
	public void switchesChildPasswordAndLogsOut() throws Exception {
		Inquiry inquiry = page(login("zhangwei", "123456"), "查询", Inquiry.class);
		assertTrue(shown(inquiry, R.id.btnInquiryFour));
		click(inquiry, R.id.btnSetting);
		ActivityController<Setting> controller = next(inquiry, Setting.class);
		Setting setting = controller.setup().get();
		assertEquals("3班", text(setting, R.id.tvClassName));
		assertEquals("开", text(setting, R.id.btnNight));
		click(setting, R.id.btnNight);
		assertEquals("关", text(setting, R.id.btnNight));
		// One press flips the button label and stores 0 under the night key.
		assertEquals(0, KeyValue.getIntValue(setting, KeyValue.Key_Night));

		click(setting, R.id.btnChangeChild);
		ChildList children = next(setting, ChildList.class).setup().get();
		// Clicking position 1 picks the second child and must finish the list. The new class name
		// is expected only after the settings controller is paused and resumed.
		shadowOf((ListView) children.findViewById(R.id.listShool)).performItemClick(1);
		assertTrue(children.isFinishing());
		controller.pause().resume();
		assertEquals("5班", text(setting, R.id.tvClassName));
		// The inquiry page is resumed by hand; for the new child its fourth inquiry button must be
		// hidden.
		inquiry.onResume();
		assertFalse(shown(inquiry, R.id.btnInquiryFour));

		click(setting, R.id.btnChangePwd);
		ChangePwd change = next(setting, ChangePwd.class).setup().get();
		// A wrong old password keeps the page open, and only the right one finishes it.
		changePwd(change, "654321", "旧密码错误");
		assertFalse(change.isFinishing());
		changePwd(change, "123456", "修改密码成功");
		assertTrue(change.isFinishing());

		click(setting, R.id.btnExit);
		Dialog exit = ShadowDialog.getLatestDialog();
		// The logout click ends in System.exit. This manager allows every permission except exit,
		// which it turns into a SecurityException that is swallowed. The old manager is restored
		// in finally, so the JVM can exit normally again afterwards.
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			exit.findViewById(R.id.layLogout).performClick();
		} catch (SecurityException expected) {
		} finally {
			System.setSecurityManager(old);
		}
		// After logout the stored user object is gone, settings is finishing, and the next started
		// activity targets Login.
		assertNull(FileUtil.getObject(MainApp.UserObject));
		assertTrue(setting.isFinishing());
		assertEquals(Login.class.getName(), shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Puts old into the old-password field and the same new value into both new fields, presses
	 * OK, and waits until the latest toast equals toast.
	 */
	private static void changePwd(ChangePwd change, String old, String toast) throws Exception {
		((TextView) change.findViewById(R.id.txtPwdOld)).setText(old);
		((TextView) change.findViewById(R.id.txtPwdNew)).setText("abc789");
		((TextView) change.findViewById(R.id.txtPwdNew2)).setText("abc789");
		click(change, R.id.btnOK);
		waitFor(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Takes the next intent that from started, which Robolectric removes from its queue, and
	 * checks its target class. It returns open's controller for that intent, and callers run
	 * setup() themselves.
	 */
	private static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent);
	}
}
