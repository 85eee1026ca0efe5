package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestCase {

	@Test
	public void logsInWithTheChosenSchoolAndRemembersTheAccount() throws Exception {
		Login login = startLogin();
		// An empty name is refused with a toast, and no user is stored.
		click(login, R.id.btnLogin);
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		assertNull(MainApp.appStatus.getUserModel());

		MainTab tab = login("zhangwei", "123456");
		assertEquals("张伟", MainApp.appStatus.getUserModel().getUserName());
		LinkmanList contacts = page(tab, "消息", LinkmanList.class);
		assertTrue(contacts.tvTitle.getText().length() > 0);

		// A saved user goes straight on to the tabs.
		Login auto = Robolectric.buildActivity(Login.class).setup().get();
		// With a saved user, a new login screen starts MainTab at once.
		assertEquals(MainTab.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());

		// The saved account fills the form of a new login screen.
		MainApp.appStatus.setUserModel(null);
		Login again = Robolectric.buildActivity(Login.class).setup().get();
		click(again, R.id.btnUserList);
		// The update offer may come up over it, so the account list is looked for among the dialogs.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			ListView list = (ListView) dialog.findViewById(R.id.listUser);
			if (list != null) {
				// Row 0 is the account saved by the login above.
				shadowOf(list).performItemClick(0);
			}
		}
		assertEquals("zhangwei", text(again, R.id.txtLoginName));
		assertEquals("123456", text(again, R.id.txtPwd));
	}
}
