/*
 * Covers the message page ("消息"): contacts with unread badges, the total in the tab label, opening
 * a talk and deleting a contact. Two teacher messages are added through the test server before the
 * page opens, so the counts include them.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class LinkmanListTest extends AppTestCase {

	@Test
	public void showsUnreadOpensTalkAndDeletes() throws Exception {
		MainTab tab = login("zhangwei", "123456");
		// The message from 302 is the newest, so its row comes first. 王芳's earlier unread one
		// brings her count to 2, and the tab total to 3.
		server.teacherSays(301, 2001, "小明今天表现很好");
		server.teacherSays(302, 2001, "明天请带尺子");
		LinkmanList page = page(tab, "消息", LinkmanList.class);
		ListView list = page.findViewById(R.id.listLinkman);
		waitFor(() -> rows(list) == 2);
		assertEquals("刘强 明天请带尺子 1", row(list, 0));
		assertEquals("王芳 小明今天表现很好 2", row(list, 1));
		assertEquals("消息(3)", text(tab, R.id.btnOne));

		// Opening the talk clears that row's badge, and the tab total drops by 2.
		shadowOf(list).performItemClick(1);
		Intent talk = shadowOf(page).getNextStartedActivity();
		assertEquals(TalkList.class.getName(), talk.getComponent().getClassName());
		assertEquals("王芳 301 王芳 2001 张小明", String.join(" ", talk.getStringExtra("title"), talk.getStringExtra("senderid"),
				talk.getStringExtra("sendername"), talk.getStringExtra("receverids"), talk.getStringExtra("recevernames")));
		assertEquals("王芳 小明今天表现很好", row(list, 1));
		assertEquals("消息(1)", text(tab, R.id.btnOne));

		// Long-pressing row 0 and confirming deletes that contact. With nothing unread, the tab
		// label loses its count.
		list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> rows(list) == 1);
		assertEquals("消息", text(tab, R.id.btnOne));
		// After a refresh only one row is left, and the count shown for 王芳 is 2 again.
		click(page, R.id.btnRefresh);
		waitFor(() -> shown(page, R.id.btnRefresh));
		assertEquals(1, rows(list));
		assertEquals("王芳 小明今天表现很好 2", row(list, 0));
	}

	private static int rows(ListView list) {
		return list.getCount() - list.getFooterViewsCount();
	}

	/** Name, last message and the unread badge when shown, as the row draws them. */
	private static String row(ListView list, int position) {
		// Drawn with a null convertView, so the row shows the adapter's current state.
		View v = list.getAdapter().getView(position, null, list);
		String s = ((TextView) v.findViewById(R.id.tvName)).getText() + " " + ((TextView) v.findViewById(R.id.tvContent)).getText();
		TextView unread = v.findViewById(R.id.tvUnread);
		return unread.getVisibility() == View.VISIBLE ? s + " " + unread.getText() : s;
	}
}
