/*
 * Exercises one-to-one, multi-person and class-group chats against the school server held by
 * AppTestCase. The tests send text, camera pictures and gallery pictures, receive teacher messages
 * through the once-a-minute poll, and leave a page mid-recording. Before each test
 * MediaStoreProvider is registered under the media-store authority. rows renders every adapter row
 * through getView and reads which side is visible, so assertions compare "sender:text" strings.
 * poll advances the main looper past a minute, and leave checks that no poll or recording message
 * is still queued after destroy.
 */
package com.eldelia.student.view;

import static com.eldelia.student.view.StudentInfoTest.picture;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Adapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.ServerIP;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TalkListTest extends AppTestCase {

	/**
	 * Controller of the page openTalk last opened, kept so leave can run its pause, stop and
	 * destroy.
	 */
	private ActivityController<TalkList> talkController;

	/**
	 * The seeded first row of the talk, in the format rows produces.
	 */
	private static final String HELLO = "王芳:张小明家长您好，小明这周的数学作业完成得很好。";

	/** The device's media store, which the platform asks to scan a file it hands to the camera. */
	public static class MediaStoreProvider extends ContentProvider {
		public boolean onCreate() { return true; }
		/**
		 * Answers any call, whatever the method name, by returning its string argument as a file
		 * URI under Intent.EXTRA_STREAM.
		 */
		public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
			return out;
		}
		/**
		 * Nothing is served for queries, types, inserts, deletes or updates: each returns null or
		 * 0.
		 */
		public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		public String getType(Uri u) { return null; }
		public Uri insert(Uri u, ContentValues v) { return null; }
		public int delete(Uri u, String s, String[] a) { return 0; }
		public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
	}

	@Before
	public void addMediaStore() {
		// Runs before each test, so media-store calls made during the test reach this provider.
		Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
	}

	@Test
	public void talksWithATeacher() throws Exception {
		TalkList talk = openTalk();
		assertEquals("王芳", text(talk, R.id.tvTitle));
		send(talk, "谢谢王老师");
		click(talk, R.id.btnAdd);
		click(talk, R.id.btnAddCamera);
		IntentForResult camera = shadowOf(talk).getNextStartedActivityForResult();
		Uri photo = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Robolectric launches no camera, so the test writes the PNG at the requested output path
		// before returning RESULT_OK.
		picture(photo.getPath());
		shadowOf(talk).receiveResult(camera.intent, Activity.RESULT_OK, new Intent());
		waitFor(() -> talk.findViewById(R.id.btnSend).isClickable());
		assertEquals(Arrays.asList(HELLO, "我:谢谢王老师", "我:[图片]"), rows(talk));

		// User 301 writes to user 2001 on the server side. Only the next poll brings the message
		// into the page, making 4 rows.
		server.teacherSays(301, 2001, "不客气");
		poll(talk, 4);
		List<String> all = Arrays.asList(HELLO, "我:谢谢王老师", "我:[图片]", "王芳:不客气");
		assertEquals(all, rows(talk));
		// A second page opened from the same intent must load the same four rows from the server's
		// history.
		TalkList again = open(TalkList.class, talk.getIntent()).setup().get();
		waitFor(() -> rows(again).size() == 4);
		assertEquals(all, rows(again));

		// Row 0 is the teacher's message; tapping its left avatar must start TeacherInfo with that
		// teacher's id.
		adapter(talk).getView(0, null, null).findViewById(R.id.layPicLeft).performClick();
		Intent info = shadowOf(talk).getNextStartedActivity();
		assertEquals(TeacherInfo.class.getName(), info.getComponent().getClassName());
		assertEquals(301, info.getIntExtra("teacherid", 0));
	}

	@Test
	public void sendsAPictureAFilePickerGives() throws Exception {
		TalkList talk = openTalk();
		click(talk, R.id.btnAdd);
		click(talk, R.id.btnAddPic);
		Intent gallery = shadowOf(talk).getNextStartedActivityForResult().intent;
		shadowOf(talk).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("picked.png"))));
		waitFor(() -> talk.findViewById(R.id.btnSend).isClickable());
		assertEquals(Arrays.asList(HELLO, "我:[图片]"), rows(talk));
	}

	@Test
	public void leavingStopsTheRecordingAndThePoll() throws Exception {
		TalkList talk = openTalk();
		server.teacherSays(301, 2001, "不客气");
		// The server now holds one more message than openTalk showed, so leave waits for 2 rows.
		leave(talkController, talk.handler, 2);
	}

	@Test
	public void refusesBlankTextAndPutsBackAFailedOne() throws Exception {
		TalkList talk = openTalk();
		send(talk, "  ");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		// Sending to an unreachable URL fails. The failure toast shows, no row is added, and the
		// text stays in the input box.
		ServerIP.SchoolIP = "http://127.0.0.1:1/school/Service.aspx";
		send(talk, "收到");
		assertEquals("内容发送失败", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList(HELLO), rows(talk));
		assertEquals("收到", text(talk, R.id.txtContent));
	}

	@Test
	public void talksInTheClassGroup() throws Exception {
		TeacherList teachers = page(login("zhangwei", "123456"), "老师", TeacherList.class);
		ListView list = teachers.findViewById(R.id.listStudent);
		// Three teachers plus the class group make 4 rows, and row 3 is the group.
		waitFor(() -> list.getCount() == 4);
		shadowOf(list).performItemClick(3);
		Intent intent = shadowOf(teachers).getNextStartedActivity();
		assertEquals(7, intent.getIntExtra("qunzuid", 0));
		ActivityController<TalkQunZuList> opened = open(TalkQunZuList.class, intent).setup();
		TalkQunZuList group = opened.get();
		assertEquals("二年级3班家长群", text(group, R.id.tvTitle));
		String notice = "王芳:各位家长：下周三春游，请给孩子准备午餐和饮用水。";
		waitFor(() -> rows(group).size() == 1);
		assertEquals(notice, rows(group).get(0));
		send(group, "收到");
		send(group, "谢谢老师");
		server.teacherSaysToGroup(7, 301, "集合时间七点半");
		// Two sends plus the teacher's group message make 4 rows after one poll.
		poll(group, 4);
		assertEquals(Arrays.asList(notice, "我:收到", "我:谢谢老师", "王芳:集合时间七点半"), rows(group));
		server.teacherSaysToGroup(7, 301, "别迟到");
		// The second teacher message, added before leaving, makes 5 rows for leave to wait for.
		leave(opened, group.handler, 5);
	}

	/** Leaves a talk while it records and its poll's request is out: neither goes on after. */
	private static void leave(ActivityController<? extends Activity> controller, Handler handler, int rows) throws Exception {
		// Starts a recording, then lets 60 seconds of main-looper time pass while it runs. Only
		// after that is the page finished and taken through pause, stop and destroy.
		Activity talk = controller.get();
		click(talk, R.id.btnAdd);
		click(talk, R.id.btnAddAudio);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
		talk.finish();
		controller.pause().stop().destroy();
		waitFor(() -> rows(talk).size() == rows);
		// Neither a message with what 1 nor one with what btnAddAudio may still be queued on the
		// page's handler.
		assertFalse(handler.hasMessages(1));
		assertFalse(handler.hasMessages(R.id.btnAddAudio));
	}

	/** Opens the talk with 王芳 as the contacts page does, and waits for its history. */
	private TalkList openTalk() throws Exception {
		LinkmanList contacts = page(login("zhangwei", "123456"), "消息", LinkmanList.class);
		ListView list = contacts.findViewById(R.id.listLinkman);
		waitFor(() -> list.getCount() > 1);
		shadowOf(list).performItemClick(0);
		// The controller is stored in talkController for later lifecycle calls.
		talkController = open(TalkList.class, shadowOf(contacts).getNextStartedActivity()).setup();
		TalkList talk = talkController.get();
		waitFor(() -> rows(talk).size() == 1);
		assertEquals(HELLO, rows(talk).get(0));
		return talk;
	}

	/**
	 * Sets the input and presses send. The send button becoming clickable again is taken as the
	 * request being finished.
	 */
	private static void send(Activity talk, String text) throws Exception {
		((TextView) talk.findViewById(R.id.txtContent)).setText(text);
		click(talk, R.id.btnSend);
		waitFor(() -> talk.findViewById(R.id.btnSend).isClickable());
	}

	/** Lets the once-a-minute poll run and waits for its rows. */
	private static void poll(Activity talk, int rows) throws Exception {
		// 61 seconds of main-looper time cover a full minute, so the minute poll is due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		waitFor(() -> rows(talk).size() == rows);
	}

	/**
	 * The list wraps its adapter in a HeaderViewListAdapter; reading the inner adapter keeps
	 * positions free of header rows.
	 */
	private static Adapter adapter(Activity talk) {
		ListView list = talk.findViewById(R.id.listTalk);
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
	}

	/** Each row as drawn, oldest first: sender name, then the text or [图片]. */
	private static List<String> rows(Activity talk) {
		// Each row is inflated fresh with getView(i, null, null). The visibility of layLeft picks
		// which side's name, content and photo views are read. A visible photo view replaces the
		// content with [图片].
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < adapter(talk).getCount(); i++) {
			View v = adapter(talk).getView(i, null, null);
			boolean left = v.findViewById(R.id.layLeft).getVisibility() == View.VISIBLE;
			TextView name = v.findViewById(left ? R.id.tvNameLeft : R.id.tvNameRight);
			TextView content = v.findViewById(left ? R.id.tvContentLeft : R.id.tvContentRight);
			boolean photo = v.findViewById(left ? R.id.imgPhotoLeft : R.id.imgPhotoRight).getVisibility() == View.VISIBLE;
			rows.add(name.getText() + ":" + (photo ? "[图片]" : content.getText()));
		}
		return rows;
	}
}
