/*
 * Drives two pages reached from the settings screen after a parent logs in. On the feedback list
 * it checks the seeded messages, sends a new one and reloads. On the online-handling page it
 * checks the fixed title and text. fromSetting builds the chain of find page, settings page and
 * target page from the intents each page starts, and it logs in again on every call.
 */
package com.eldelia.student.view;

import static com.eldelia.student.view.FindTest.column;
import static com.eldelia.student.view.FindTest.started;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.model.IdeaModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class SettingPagesTest extends AppTestCase {

	/**
	 * row is the id of the settings button to press. The intent handed to open comes from
	 * started(...) on the set-up settings page with that id. The method returns once the target
	 * page's refresh button counts as shown.
	 */
	private <T extends Activity> T fromSetting(int row, Class<T> type) throws Exception {
		Find find = page(login("zhangwei", "123456"), "发现", Find.class);
		T page = open(type, started(open(Setting.class, started(find, R.id.btnSetting)).setup().get(), row)).setup().get();
		waitFor(() -> shown(page, R.id.btnRefresh));
		return page;
	}

	@Test
	public void sendsFeedback() throws Exception {
		IdeaList ideas = fromSetting(R.id.btnIdea, IdeaList.class);
		// The seeded list holds two rows from two different senders: a request, then the answer to
		// it.
		assertEquals(asList("希望学校食堂每天增加水果。", "已反馈给食堂，下周起每天供应水果。"), column(ideas, R.id.listIdea, R.id.tvContent));
		assertEquals(asList("张小明", "王芳"), column(ideas, R.id.listIdea, R.id.tvName));
		ListView list = ideas.findViewById(R.id.listIdea);
		// The first data row comes after any header views, so the item index is offset by
		// getHeaderViewsCount().
		assertEquals("希望学校食堂每天增加水果。", ((IdeaModel) list.getItemAtPosition(list.getHeaderViewsCount())).getContent());
		((TextView) ideas.findViewById(R.id.txtIdeaContent)).setText("操场周末能否开放？");
		click(ideas, R.id.btnIdeaSend);
		waitFor(() -> "意见反馈已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The sent row appears at once, before any refresh, and the input box is expected to be
		// empty.
		assertEquals(asList("张小明", "王芳", "张小明"), column(ideas, R.id.listIdea, R.id.tvName));
		assertEquals("", text(ideas, R.id.txtIdeaContent));
		// After a reload the new message must still be there, as the last row.
		click(ideas, R.id.btnRefresh);
		waitFor(() -> shown(ideas, R.id.btnRefresh));
		assertEquals(asList("希望学校食堂每天增加水果。", "已反馈给食堂，下周起每天供应水果。", "操场周末能否开放？"),
				column(ideas, R.id.listIdea, R.id.tvContent));
	}

	@Test
	public void showsOnlineHandling() throws Exception {
		OnlineWork online = fromSetting(R.id.btnOnline, OnlineWork.class);
		assertEquals("在线办理", text(online, R.id.tvTitle));
		assertEquals("在线办理：校园卡充值、挂失与补办，请在工作日8:00-17:00联系学校总务处（电话0571-88880001），或到校门口服务台办理。",
				text(online, R.id.tvContent));
	}
}
