/*
 * Covers the query page ("查询") and the screens behind it: the buttons for the current child,
 * switching child, scores, card spending with paging, enrolment and assessments. shows() flattens
 * a view tree into the texts it displays, each followed by a space, so one string assertion can
 * check a whole screen. rows() and more() read and extend paged lists through their footer row.
 * pagingRollsBackOnFailure points ServerIP.SchoolIP at a dead address to make requests fail, and
 * puts the saved value back before continuing.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.ServerIP;

import org.junit.Test;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;


public class InquiryTest extends AppTestCase {

	/**
	 * Text of the load-more footer row. The trailing space is the one shows() adds after every
	 * text.
	 */
	private static final String MORE = "点击加载更多... ";

	@Test
	public void entriesFollowTheChildsFunctions() throws Exception {
		Inquiry inquiry = page(login("zhangwei", "123456"), "查询", Inquiry.class);
		int[] buttons = { R.id.btnInquiryOne, R.id.btnInquiryTwo, R.id.btnInquiryThree, R.id.btnInquiryFour };
		Class<?>[] screens = { StudentScoreList.class, StudentShop.class, StudentOpen.class, StudentAssessList.class };
		// All four buttons show for the first child, and each opens its screen carrying that
		// child's id, name and class.
		for (int i = 0; i < 4; i++) {
			assertTrue(shown(inquiry, buttons[i]));
			click(inquiry, buttons[i]);
			Intent next = shadowOf(inquiry).getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			assertEquals(2001, next.getIntExtra("studentid", 0));
			assertEquals("张小明 3班", next.getStringExtra("studentname") + " " + next.getStringExtra("classname"));
		}

		// Switches to the second child through Setting and ChildList. Inquiry is resumed by hand
		// so it redraws its buttons for that child.
		click(inquiry, R.id.btnSetting);
		Setting setting = next(inquiry, Setting.class);
		click(setting, R.id.btnChangeChild);
		ChildList children = next(setting, ChildList.class);
		shadowOf((ListView) children.findViewById(R.id.listShool)).performItemClick(1);
		ShadowInstrumentation.getInstrumentation().callActivityOnResume(inquiry);
		assertTrue(shown(inquiry, R.id.btnInquiryOne) && shown(inquiry, R.id.btnInquiryTwo) && shown(inquiry, R.id.btnInquiryThree));
		assertFalse(shown(inquiry, R.id.btnInquiryFour));
		// Drains the queued intents so the assertNull below sees only what btnInquiryTwo starts.
		while (shadowOf(inquiry).getNextStartedActivity() != null) {
		}
		click(inquiry, R.id.btnInquiryTwo);
		// For this child the spending query is closed, so a toast shows instead of a new screen.
		assertEquals("消费查询未开通，请联系学校总务处", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(inquiry).getNextStartedActivity());
		click(inquiry, R.id.btnInquiryThree);
		assertEquals(2002, shadowOf(inquiry).getNextStartedActivity().getIntExtra("studentid", 0));
	}

	@Test
	public void scoresShowEachExamAndItsSubjects() throws Exception {
		StudentScoreList scores = fromInquiry(R.id.btnInquiryOne, StudentScoreList.class);
		waitFor(() -> text(scores, R.id.tvStudentScoreNum).length() > 0);
		assertEquals("共有2次考试成绩", text(scores, R.id.tvStudentScoreNum));
		ListView list = scores.findViewById(R.id.listStudentScore);
		// Header row of each exam's subject table.
		String head = "科目 分数 班均分 年均分 班名次 年名次 级部名次 班进退 年进退 ";
		// Only the first exam is expanded, so the second shows just its title and date. The extra
		// spaces after "24" come from English's two empty progress texts.
		assertEquals("期中考试 2024-04-20 " + head + "语文 95 80.5 78.2 3 20 18 +3 +10 数学 98 83.1 81.6 2 9 8 +1 +3 "
				+ "英语 92 85.0 84.3 5 26 24   三月月考 2024-03-25 ", shows(list));
		View second = list.getAdapter().getView(1, null, list);
		// Clicking the title area of the second exam's row expands its subject table.
		second.findViewById(R.id.layTitle).performClick();
		assertTrue(shows(list).endsWith("三月月考 2024-03-25 " + head
				+ "语文 91 82.4 80.9 6 30 28 0 0 数学 96 84.0 82.7 3 12 11 0 0 "));
	}

	@Test
	public void cardSummaryThenRecordsInTwoPages() throws Exception {
		StudentShop shop = fromInquiry(R.id.btnInquiryTwo, StudentShop.class);
		waitFor(() -> shown(shop, R.id.layShop));
		assertEquals("2024-05 班级: 3班 姓名: 张小明 余额: 126.50 存款: 200.00 消费次数: 22 消费: 87.50 同班男生人均:  80.00 "
				+ "同班男生人均高出:  7.50 日均: 3.97 同班日均: 3.60 高出日均: 0.37 期初金额: 14.00 补助金额: 0.00 "
				+ "扣款金额: 0.00 查看消费明细 ", shows(((ViewGroup) shop.findViewById(R.id.layInfo).getParent())));
		click(shop, R.id.tvShopDetail);
		StudentShopList records = next(shop, StudentShopList.class);
		ListView list = records.findViewById(R.id.listShoplList);
		// The first page holds 10 records. rows() leaves the footer out.
		waitFor(() -> rows(list) == 10);
		assertTrue(shows(list).startsWith("一食堂 -8.50 2024-05-10 11:49:05 小卖部 -3.50 2024-05-09 15:25:40 "));
		assertTrue(shows(list).endsWith(MORE));
		// Loading the next page brings the total to 12.
		more(list);
		waitFor(() -> rows(list) == 12);
		assertTrue(shows(list).endsWith("小卖部 -3.00 2024-05-02 15:20:31 一食堂 -8.50 2024-05-02 11:45:10 "));
	}

	@Test
	public void enrolmentStatus() throws Exception {
		StudentOpen open = fromInquiry(R.id.btnInquiryThree, StudentOpen.class);
		waitFor(() -> text(open, R.id.tvOpenUpType).length() > 0);
		assertEquals("张小明 已开通 2024年秋季学期家校通服务已开通，有效期至2025-01-31。", text(open, R.id.tvStudentName) + " "
				+ text(open, R.id.tvOpenUpType) + " " + text(open, R.id.tvRHBL));
	}

	@Test
	public void assessmentsOfTheChild() throws Exception {
		StudentAssessList assess = fromInquiry(R.id.btnInquiryFour, StudentAssessList.class);
		assertEquals("张小明  3班", text(assess, R.id.tvAssessType));
		ListView list = assess.findViewById(R.id.listStudentAssess);
		waitFor(() -> rows(list) == 2);
		assertEquals("期中评语 王芳【数学】 2024-04-25 16:00:00 思维活跃，解题思路清晰，继续保持。 "
				+ "月考评语 刘强【语文】 2024-03-28 16:00:00 作文有进步，书写还要更工整。 ", shows(list));
	}

	@Test
	public void pagingRollsBackOnFailure() throws Exception {
		login("zhangwei", "123456");
		String school = ServerIP.SchoolIP, dead = "http://127.0.0.1:1/";
		// A request to this local address gets no answer, so every call fails until the saved
		// value is restored.
		ServerIP.SchoolIP = dead;
		StudentShopList records = open(StudentShopList.class, new Intent().putExtra("studentid", 2001)).setup().get();
		ListView list = records.findViewById(R.id.listShoplList);
		waitFor(() -> shown(records, R.id.btnRefresh));
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		// On a failed first load the list stays empty.
		assertEquals("", shows(list));
		ServerIP.SchoolIP = school;
		click(records, R.id.btnRefresh);
		waitFor(() -> rows(list) == 10);

		ServerIP.SchoolIP = dead;
		ShadowToast.reset();
		more(list);
		waitFor(() -> "请检查网络".equals(ShadowToast.getTextOfLatestToast()));
		// A failed "more" keeps the 10 rows and the footer. Once the address is restored, the same
		// click loads the missing 2.
		assertEquals(10, rows(list));
		assertTrue(shows(list).endsWith(MORE));
		ServerIP.SchoolIP = school;
		more(list);
		waitFor(() -> rows(list) == 12);
		assertTrue(shows(list).endsWith("一食堂 -8.50 2024-05-02 11:45:10 "));
	}

	private <T extends Activity> T fromInquiry(int button, Class<T> type) throws Exception {
		Inquiry inquiry = page(login("zhangwei", "123456"), "查询", Inquiry.class);
		click(inquiry, button);
		return next(inquiry, type);
	}

	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails when the click started a different screen. If nothing was started, intent is null
		// and this line throws instead.
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return open(type, intent).setup().get();
	}

	private static int rows(ListView list) {
		// The adapter's count includes the footer row, which is taken off here.
		return list.getAdapter().getCount() - list.getFooterViewsCount();
	}

	private static void more(ListView list) {
		// The last adapter position is the footer, and clicking its view asks for the next page.
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
	}

	/** The texts a view shows, list rows (nested ones too) included. */
	private static String shows(View v) {
		// Hidden views add nothing, so a collapsed exam or a hidden badge drops out of the text.
		if (v.getVisibility() != View.VISIBLE) {
			return "";
		}
		if (v instanceof TextView) {
			return ((TextView) v).getText() + " ";
		}
		StringBuilder s = new StringBuilder();
		// Rows are built from the adapter rather than read from the child views, so every row is
		// included whether or not the list has laid it out.
		if (v instanceof AdapterView) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				s.append(shows(a.getView(i, null, (ViewGroup) v)));
			}
		} else if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				s.append(shows(((ViewGroup) v).getChildAt(i)));
			}
		}
		return s.toString();
	}
}
