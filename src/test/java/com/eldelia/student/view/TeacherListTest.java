/*
 * Tests ticking, select-all and search on the teacher list, whose four rows are three teachers
 * followed by the class group. Before each test, openTeachers logs in and waits for those rows.
 * rows reads one view from each row through a fresh getView. For ticks it reports whether the
 * view's background came from the tick drawable; for names it reports the text.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TeacherListTest extends AppTestCase {

	private TeacherList page;
	private ListView list;

	@Before
	public void openTeachers() throws Exception {
		page = page(login("zhangwei", "123456"), "老师", TeacherList.class);
		list = page.findViewById(R.id.listStudent);
		waitFor(() -> list.getCount() == 4);
	}

	@Test
	public void searchesAndLinksTheTeachersTickedByHand() throws Exception {
		assertEquals("王芳 刘强 陈静 二年级3班家长群", names());
		// Ticking the teachers one at a time leaves select-all unmarked until all three are
		// ticked; then it is marked.
		for (int i = 0; i < 3; i++) {
			assertFalse(mark(page.findViewById(R.id.btnSelectAll)));
			shadowOf(list).performItemClick(i);
		}
		assertTrue(mark(page.findViewById(R.id.btnSelectAll)));
		click(page, R.id.btnLink);
		Intent intent = shadowOf(page).getNextStartedActivity();
		// postid 0 asks for a new conversation, and the receiver ids and names come comma-joined
		// in list order.
		assertEquals("0 301,302,303 王芳,刘强,陈静", intent.getStringExtra("postid") + " "
				+ intent.getStringExtra("receverids") + " " + intent.getStringExtra("recevernames"));
		TalkList talk = open(TalkList.class, intent).setup().get();
		assertEquals("多人聊天", text(talk, R.id.tvTitle));
		assertEquals("发起人:张伟 参与者:王芳,刘强,陈静", text(talk, R.id.tvNames));

		search("刘");
		waitFor(() -> list.getCount() == 1);
		assertEquals("刘强", names());
		search("赵");
		// A search with no match shows the no-result toast and empties the list.
		waitFor(() -> "无查询结果,试试其它搜索内容.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", names());
	}

	@Test
	public void selectAllTicksOnlyTeachersAndClearsOnSecondPress() throws Exception {
		click(page, R.id.btnSelectAll);
		// Select-all ticks the three teachers but never the group row.
		assertEquals("true true true false", ticks());
		assertTrue(shown(page, R.id.btnLink));
		shadowOf(list).performItemClick(1);
		shadowOf(list).performItemClick(2);
		// Unticking two of the teachers hides the link button and unmarks select-all.
		assertFalse(shown(page, R.id.btnLink));
		assertFalse(mark(page.findViewById(R.id.btnSelectAll)));
		// The select-all label toggles too: the first press ticks every teacher, and the second
		// clears them all.
		click(page, R.id.tvSelectAll);
		assertEquals("true true true false", ticks());
		click(page, R.id.tvSelectAll);
		assertEquals("false false false false", ticks());
		assertFalse(mark(page.findViewById(R.id.btnSelectAll)));
	}

	private void search(String text) {
		((TextView) page.findViewById(R.id.txtSearchTxt)).setText(text);
		click(page, R.id.btnSearch);
	}

	private String names() {
		return rows(R.id.tvName, false);
	}

	private String ticks() {
		return rows(R.id.tvSelect, true);
	}

	/**
	 * id names the view read from each row. mark chooses between the tick state and the text, and
	 * the results are joined with single spaces.
	 */
	private String rows(int id, boolean mark) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i < list.getCount(); i++) {
			View v = list.getAdapter().getView(i, null, list).findViewById(id);
			s.append(i > 0 ? " " : "").append(mark ? String.valueOf(mark(v)) : ((TextView) v).getText());
		}
		return s.toString();
	}

	/**
	 * Compares the resource id the background was created from with the tick drawable, using
	 * Robolectric's drawable shadow.
	 */
	private static boolean mark(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId() == R.drawable.teacherlist_item_ok;
	}
}
