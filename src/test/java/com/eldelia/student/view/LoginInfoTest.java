/*
 * Covers what the login screen loads on start, the publisher's name and phone and an update offer,
 * and a login made while the server is stopped. The update offer is a dialog, and accepting it
 * starts a download intent.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


public class LoginInfoTest extends AppTestCase {

	@Test
	public void showsCompanyInfoAndOffersTheNewerVersion() throws Exception {
		Login login = startLogin();
		// The dialog and the phone number come from separate loads, so the wait is for both.
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null && text(login, R.id.tvPubTel).length() > 0);
		assertEquals("伊德利亚教育科技有限公司：家校互通平台的开发与运营。", text(login, R.id.tvPubName));
		assertEquals("0571-88880000", text(login, R.id.tvPubTel));
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("新版本（版本号2）：消息通知更及时，修复若干问题。",
				((TextView) offer.findViewById(R.id.tvDescription)).getText().toString());
		// Accepting starts an ACTION_VIEW intent for the newer apk and closes the offer.
		offer.findViewById(R.id.btnOK).performClick();
		Intent download = shadowOf(login).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertTrue(download.getDataString().endsWith("/files/eldelia-student-2.apk"));
		assertFalse(offer.isShowing());
	}

	@Test
	public void loginWithoutServerAsksToCheckTheNetwork() throws Exception {
		Login login = startLogin();
		// The server is stopped after the screen has loaded, so only the login request fails.
		server.stop();
		((TextView) login.findViewById(R.id.txtLoginName)).setText("zhangwei");
		((TextView) login.findViewById(R.id.txtPwd)).setText("123456");
		click(login, R.id.btnLogin);
		waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// After the failure the login button can be clicked again.
		assertTrue(login.findViewById(R.id.btnLogin).isClickable());
	}
}
