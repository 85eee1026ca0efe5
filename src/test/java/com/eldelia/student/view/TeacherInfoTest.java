/*
 * Opens a teacher's info page from the teacher list while the school URL points at a closed local
 * port. It expects the network toast, an empty name and a shown refresh button. It then restores
 * the URL, presses refresh, and checks six fields joined by spaces.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.ServerIP;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TeacherInfoTest extends AppTestCase {

	@Test
	public void showsTheTeacherAndReloadsAfterAFailedLoad() throws Exception {
		TeacherList teachers = page(login("zhangwei", "123456"), "老师", TeacherList.class);
		ListView list = teachers.findViewById(R.id.listStudent);
		waitFor(() -> list.getCount() == 4);
		// Tapping the name view inside row 0, rather than the row itself, starts the info page
		// with teacher id 301.
		list.getAdapter().getView(0, null, list).findViewById(R.id.tvName).performClick();
		Intent intent = shadowOf(teachers).getNextStartedActivity();
		assertEquals(301, intent.getIntExtra("teacherid", 0));

		String school = ServerIP.SchoolIP;
		ServerIP.SchoolIP = "http://127.0.0.1:1/school/Service.aspx";
		TeacherInfo info = open(TeacherInfo.class, intent).setup().get();
		waitFor(() -> shown(info, R.id.btnRefresh));
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(info, R.id.tvName));

		// The URL is restored before refresh, so the reload reaches the server.
		ServerIP.SchoolIP = school;
		click(info, R.id.btnRefresh);
		waitFor(() -> text(info, R.id.tvName).length() > 0);
		assertEquals("王芳 数学 13900000301 二年级 3班 是", String.join(" ", text(info, R.id.tvName), text(info, R.id.tvSubject),
				text(info, R.id.tvPhone), text(info, R.id.tvGrade), text(info, R.id.tvClass), text(info, R.id.tvManager)));
	}
}
