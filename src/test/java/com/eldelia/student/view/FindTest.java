/*
 * Drives the discover page ("发现") after a login: its unread badges, the screen each row opens, and
 * the notice flow from list to detail to the collection. find() and notices() return only after a
 * marker view shows, because the counts and lists fill in after the page has loaded. The static
 * helpers column and started are also imported by SchoolCircleTest. Robolectric's queue of started
 * intents is read after each click to learn which screen would open, and that screen is then built
 * from the intent by hand.
 */
package com.eldelia.student.view;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;

public class FindTest extends AppTestCase {

	/** The texts of one view of every row of a list, headers and footers left out. */
	static List<String> column(Activity a, int listId, int textId) {
		ListView lv = (ListView) a.findViewById(listId);
		List<String> out = new ArrayList<String>();
		// ListView counts its header and footer rows, so the loop starts past the headers and
		// stops before the footers. Example: 1 header, 3 rows and 1 footer give getCount 5, and i
		// runs from 1 to 3.
		for (int i = lv.getHeaderViewsCount(); i < lv.getCount() - lv.getFooterViewsCount(); i++) {
			// Each row is drawn fresh with a null convertView, so the text reflects the adapter's
			// data at the moment of the call.
			out.add(((TextView) lv.getAdapter().getView(i, null, lv).findViewById(textId)).getText().toString());
		}
		return out;
	}

	/**
	 * getNextStartedActivity pops the oldest queued intent, so each call sees the intent started
	 * by this click unless an earlier one was left unread. It returns null when the click started
	 * nothing.
	 */
	static Intent started(Activity from, int id) {
		click(from, id);
		return shadowOf(from).getNextStartedActivity();
	}

	/**
	 * Waits for the first and third badges, so the counts have come back before any test reads
	 * them.
	 */
	private Find find() throws Exception {
		Find find = page(login("zhangwei", "123456"), "发现", Find.class);
		waitFor(() -> shown(find, R.id.tvUnreadOne) && shown(find, R.id.tvUnreadThree));
		return find;
	}

	/**
	 * The refresh button showing marks the end of the list load. Callers read rows only after
	 * that.
	 */
	private static NoticeList notices(Activity from, int id) throws Exception {
		NoticeList list = open(NoticeList.class, started(from, id)).setup().get();
		waitFor(() -> shown(list, R.id.btnRefresh));
		return list;
	}

	@Test
	public void showsUnreadCountsAndOpensEachRow() throws Exception {
		Find find = find();
		assertEquals(asList("2", "2", "1"), asList(text(find, R.id.tvUnreadOne), text(find, R.id.tvUnreadTwo),
				text(find, R.id.tvUnreadThree)));
		assertEquals(SchoolMessageList.class.getName(), started(find, R.id.layOne).getComponent().getClassName());
		assertEquals(SchoolMessageAdd.class.getName(), started(find, R.id.btnAddSchoolMessage).getComponent().getClassName());
		int[] rows = { R.id.layTwo, R.id.layThree, R.id.layFour };
		// The rows layTwo, layThree and layFour all open NoticeList and differ only by
		// "noticetype", which is 0, 1 and 2. The -1 default makes a missing extra fail.
		for (int type = 0; type < 3; type++) {
			Intent i = started(find, rows[type]);
			assertEquals(NoticeList.class.getName(), i.getComponent().getClassName());
			assertEquals(type, i.getIntExtra("noticetype", -1));
		}
	}

	@Test
	public void readsANoticeAndCollectsIt() throws Exception {
		Find find = find();
		NoticeList list = notices(find, R.id.layTwo);
		assertEquals("校园公告", text(list, R.id.tvTitle));
		assertEquals(asList("春季运动会安排", "家长会通知", "寒假放假通知"), column(list, R.id.listNoticeList, R.id.tvNoticeTitle));
		// "未读" marks an unread notice. An empty label means it is read.
		assertEquals(asList("未读", "未读", ""), column(list, R.id.listNoticeList, R.id.tvNoticeIsRead));

		shadowOf((ListView) list.findViewById(R.id.listNoticeList)).performItemClick(0);
		NoticeDetail detail = open(NoticeDetail.class, shadowOf(list).getNextStartedActivity()).setup().get();
		waitFor(() -> shown(detail, R.id.btnSC));
		assertEquals("春季运动会安排", text(detail, R.id.tvNoticeTitle));
		assertTrue(shadowOf((WebView) detail.findViewById(R.id.webNoticeContent)).getLastLoadDataWithBaseURL().data
				.contains("运动服"));
		// Opening the first notice already clears its mark in the list that is still open. Find is
		// resumed by hand so it reloads its badges, and the second one drops from 2 to 1.
		assertEquals(asList("", "未读", ""), column(list, R.id.listNoticeList, R.id.tvNoticeIsRead));
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(find);
		waitFor(() -> text(find, R.id.tvUnreadTwo).equals("1"));

		click(detail, R.id.btnSC);
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		// The collection (layFour) lists the notice just collected along with the one it already
		// held.
		NoticeList mine = notices(find, R.id.layFour);
		assertEquals("我的收藏", text(mine, R.id.tvTitle));
		assertEquals(asList("春季运动会安排", "寒假放假通知"), column(mine, R.id.listNoticeList, R.id.tvNoticeTitle));
		shadowOf((ListView) mine.findViewById(R.id.listNoticeList)).performItemClick(0);
		NoticeDetail kept = open(NoticeDetail.class, shadowOf(mine).getNextStartedActivity()).setup().get();
		// Here the wait is on btnRefresh, not btnSC, since a notice opened from the collection
		// never shows the collect button.
		waitFor(() -> shown(kept, R.id.btnRefresh));
		assertEquals("春季运动会安排", text(kept, R.id.tvNoticeTitle));
		assertFalse(shown(kept, R.id.btnSC));
	}
}
