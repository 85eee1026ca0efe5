/*
 * Covers the school circle: deleting and blocking posts, posting with pictures and an @, the
 * picture limit, likes, comments with emoticons, the blacklist and saving a picture. Screens
 * started for a result get their results by hand through receiveResult, and screens are built from
 * the intents that clicks queue. The find field is set by circle() or adder(), and send() and
 * unblocksFromTheBlacklist rely on it.
 */
package com.eldelia.student.view;

import static com.eldelia.student.view.FindTest.column;
import static com.eldelia.student.view.FindTest.started;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.MotionEvent.PointerCoords;
import android.view.MotionEvent.PointerProperties;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.model.GalleryFile;
import com.eldelia.student.util.MyFooterListView;
import com.eldelia.student.util.MyGalleryView;
import com.eldelia.student.util.MyViewGroup;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class SchoolCircleTest extends AppTestCase {

	/**
	 * Set by circle() or adder(), so a test must call one of them before send() or a click on
	 * find.
	 */
	private Find find;

	private SchoolMessageList circle(String name, String pwd) throws Exception {
		find = page(login(name, pwd), "发现", Find.class);
		return loaded(open(SchoolMessageList.class, started(find, R.id.layOne)).setup().get());
	}

	/**
	 * The refresh button showing marks a finished load.
	 */
	private static <T extends Activity> T loaded(T a) throws Exception {
		waitFor(() -> shown(a, R.id.btnRefresh));
		return a;
	}

	/**
	 * Checks the prompt's text, then presses the positive button.
	 */
	private static void confirm(String message) {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	private static void toast(String text) throws Exception {
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	private static void longPress(SchoolMessageList circle, int row) {
		ListView lv = list(circle, R.id.listSchoolMessage);
		// The listener is called directly with row as both position and id, and a null view.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, row, row);
	}

	private static SchoolMessageDetail detail(SchoolMessageList circle, int row) throws Exception {
		shadowOf(list(circle, R.id.listSchoolMessage)).performItemClick(row);
		// The detail screen is started for a result, so its intent is read from that queue.
		return open(SchoolMessageDetail.class, shadowOf(circle).getNextStartedActivityForResult().intent).setup().get();
	}

	@Test
	public void deletesOwnPostAndBlocksAnother() throws Exception {
		SchoolMessageList circle = circle("lina", "654321");
		// Row 1 is lina's own post, so a long press offers to delete it. After that, row 1 is 陈静's
		// and offers to block her.
		assertEquals(asList("王芳", "李乐乐", "陈静"), column(circle, R.id.listSchoolMessage, R.id.tvName));
		longPress(circle, 1);
		confirm("删除这条动态？");
		toast("删除成功");
		assertEquals(asList("王芳", "陈静"), column(circle, R.id.listSchoolMessage, R.id.tvName));
		longPress(circle, 1);
		confirm("屏蔽陈静的动态？");
		toast("已屏蔽");
		// Waits because the blocked post leaves the list only after a reload.
		waitFor(() -> column(circle, R.id.listSchoolMessage, R.id.tvName).equals(asList("王芳")));
	}

	private SchoolMessageAdd adder(String content) throws Exception {
		find = page(login("zhangwei", "123456"), "发现", Find.class);
		SchoolMessageAdd add = open(SchoolMessageAdd.class, started(find, R.id.btnAddSchoolMessage)).setup().get();
		((EditText) add.findViewById(R.id.txtContent)).setText(content);
		return add;
	}

	/**
	 * Plays the part of the gallery: it writes n real 40×30 PNG files under MainApp.SDCARD and
	 * returns them as the serializable "list" extra.
	 */
	private static void choose(SchoolMessageAdd add, int n) throws Exception {
		click(add, R.id.btnAddPic);
		Intent gallery = shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(PhotoAddGallery.class.getName(), gallery.getComponent().getClassName());
		ArrayList<GalleryFile> files = new ArrayList<GalleryFile>();
		for (int i = 0; i < n; i++) {
			GalleryFile picture = new GalleryFile();
			picture.setPath(new File(MainApp.SDCARD, "p" + i + ".png").getPath());
			try (FileOutputStream out = new FileOutputStream(picture.getPath())) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			files.add(picture);
		}
		Bundle chosen = new Bundle();
		chosen.putSerializable("list", files);
		shadowOf(add).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtras(chosen));
	}

	private SchoolMessageList send(SchoolMessageAdd add) throws Exception {
		click(add, R.id.btnOK);
		// After success the add screen finishes, and a fresh list is opened from find to show the
		// new post.
		toast("发送成功");
		assertTrue(add.isFinishing());
		return loaded(open(SchoolMessageList.class, started(find, R.id.layOne)).setup().get());
	}

	@Test
	public void postsWithAPictureAndAnAt() throws Exception {
		SchoolMessageAdd add = adder("周末去科技馆");
		click(add, R.id.btnOK);
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		choose(add, 1);
		assertEquals(1, ((GridView) add.findViewById(R.id.gridPic)).getCount());

		click(add, R.id.btnAddAt);
		Intent toAt = shadowOf(add).getNextStartedActivityForResult().intent;
		TeacherList_At at = loaded(open(TeacherList_At.class, toAt).setup().get());
		// Ticks 王芳 by her position in the list, then hands the At screen's result back to the add
		// screen.
		shadowOf(list(at, R.id.listStudent)).performItemClick(column(at, R.id.listStudent, R.id.tvName).indexOf("王芳"));
		click(at, R.id.btnAt);
		shadowOf(add).receiveResult(toAt, shadowOf(at).getResultCode(), shadowOf(at).getResultIntent());
		assertEquals("@:王芳", text(add, R.id.tvAt));

		SchoolMessageList circle = send(add);
		// The new post comes first, under the poster's child's name.
		assertEquals(asList("张小明", "王芳", "李乐乐"), column(circle, R.id.listSchoolMessage, R.id.tvName));
		assertEquals("周末去科技馆", column(circle, R.id.listSchoolMessage, R.id.tvContent).get(0));
		ListView rows = list(circle, R.id.listSchoolMessage);
		// A left compound drawable on the content marks a post with pictures.
		assertNotNull(((TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.tvContent)).getCompoundDrawables()[0]);
		GridView pictures = (GridView) detail(circle, 0).findViewById(R.id.gridPic);
		assertEquals(1, pictures.getCount());
		// The picture is loaded later, so the wait is for its drawable.
		waitFor(() -> ((ImageView) pictures.getChildAt(0).findViewById(R.id.imgPhoto)).getDrawable() != null);
	}

	@Test
	public void postKeepsTenPicturesAndCanForbidComments() throws Exception {
		SchoolMessageAdd add = adder("只看不评");
		// Choosing 11 keeps only 10 and shows the limit toast. After that, the add button refuses
		// more.
		choose(add, 11);
		assertEquals("最多添加10张照片", ShadowToast.getTextOfLatestToast());
		assertEquals(10, ((GridView) add.findViewById(R.id.gridPic)).getCount());
		// Cleared so the next assertion cannot pass on the earlier toast.
		ShadowToast.reset();
		click(add, R.id.btnAddPic);
		assertEquals("最多添加10张照片", ShadowToast.getTextOfLatestToast());
		// One tap switches the post to forbidding comments.
		click(add, R.id.btnPingLun);
		assertEquals("不允许评论", text(add, R.id.btnPingLun));

		SchoolMessageDetail d = detail(send(add), 0);
		assertEquals(10, ((GridView) d.findViewById(R.id.gridPic)).getCount());
		toast("还没有评论，赶紧评论吧。");
		((EditText) d.findViewById(R.id.txtContent)).setText("好");
		click(d, R.id.btnSend);
		// On that post a comment fails: nothing is added and the comment count stays hidden.
		toast("评论失败,请查看您的网络。");
		assertEquals(asList(), column(d, R.id.listComment, R.id.tvContent));
		assertFalse(shown(d, R.id.tvComment));
	}

	@Test
	public void likesAndCommentsAPost() throws Exception {
		SchoolMessageList circle = circle("zhangwei", "123456");
		// The first post stays unread until its detail is opened.
		assertEquals("未读", column(circle, R.id.listSchoolMessage, R.id.tvNoticeIsRead).get(0));
		SchoolMessageDetail d = detail(circle, 0);
		waitFor(() -> shown(d, R.id.tvZan) && shown(d, R.id.tvComment));
		assertEquals("", column(circle, R.id.listSchoolMessage, R.id.tvNoticeIsRead).get(0));
		assertEquals("本周五下午开家长会，请各位家长准时参加。", text(d, R.id.tvContent));
		assertEquals("赞：李乐乐", text(d, R.id.tvZan));
		click(d, R.id.btnZan);
		// The like button's background changes as soon as it is tapped. The liker list then puts
		// "我" first.
		assertEquals(R.drawable.schoolmessage_yizan, shadowOf(d.findViewById(R.id.btnZan).getBackground()).getCreatedFromResId());
		waitFor(() -> text(d, R.id.tvZan).equals("赞：我,李乐乐"));

		((EditText) d.findViewById(R.id.txtContent)).setText("一定到");
		click(d, R.id.btnSend);
		// The new comment shows at the top before the reply. Waiting for the progress bar keeps
		// the exit from cutting off the send.
		assertEquals(asList("一定到", "收到，谢谢王老师。"), column(d, R.id.listComment, R.id.tvContent));
		waitFor(() -> !shown(d, R.id.proRefresh));
		click(d, R.id.btnBack);
		// The detail's result is handed back to the list's started-for-result entry.
		shadowOf(circle).receiveResult(shadowOf(circle).getNextStartedActivityForResult().intent,
				shadowOf(d).getResultCode(), shadowOf(d).getResultIntent());

		SchoolMessageDetail again = detail(circle, 0);
		waitFor(() -> text(again, R.id.tvZan).length() > 3);
		// Once liked, the button has no click listener, and the own name replaces "我".
		assertFalse(again.findViewById(R.id.btnZan).hasOnClickListeners());
		assertEquals("赞：张小明,李乐乐", text(again, R.id.tvZan));
		waitFor(() -> column(again, R.id.listComment, R.id.tvContent).equals(asList("一定到", "收到，谢谢王老师。")));
	}

	@Test
	public void commentsWithAnEmoticon() throws Exception {
		SchoolMessageCommentList comments = loaded(open(SchoolMessageCommentList.class,
				started(detail(circle("zhangwei", "123456"), 0), R.id.btnComment)).setup().get());
		assertEquals(asList("收到，谢谢王老师。"), column(comments, R.id.listComment, R.id.tvContent));
		((MyFooterListView) list(comments, R.id.listComment)).addMore();
		toast("没有数据");
		assertTrue(comments.findViewById(R.id.btnRefresh).isClickable());
		click(comments, R.id.btnEmoticon);
		assertTrue(shown(comments, R.id.scrollEmoticon));
		MyViewGroup pager = (MyViewGroup) comments.findViewById(R.id.scrollEmoticon);
		pager.snapToPage(1);
		// Idling the main looper runs the posted page change, so dot 0 turns off and dot 1 on.
		shadowOf(Looper.getMainLooper()).idle();
		ViewGroup dots = (ViewGroup) comments.findViewById(R.id.layPage);
		assertEquals(R.drawable.main_pageno, shadowOf(dots.getChildAt(0).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.main_pageok, shadowOf(dots.getChildAt(1).getBackground()).getCreatedFromResId());

		EditText box = (EditText) comments.findViewById(R.id.txtContent);
		box.setText("好");
		// The cursor sits after "好", so the emoticon is inserted at the end.
		box.setSelection(1);
		GridView page = (GridView) pager.getChildAt(1);
		page.getAdapter().getView(0, null, page).findViewById(R.id.tvEmoticon).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("好[e01]", box.getText().toString());
		// The code "[e01]" is kept as text, and one ImageSpan over its six characters draws it.
		assertEquals(1, box.getText().getSpans(0, 6, ImageSpan.class).length);
		click(comments, R.id.btnSend);
		// The comment shows at once. After a refresh the server's copy replaces it, and its date
		// is no longer "刚刚".
		assertEquals("好[e01]", column(comments, R.id.listComment, R.id.tvContent).get(0));
		waitFor(() -> shown(comments, R.id.btnRefresh));
		click(comments, R.id.btnRefresh);
		waitFor(() -> shown(comments, R.id.btnRefresh));
		assertEquals(asList("好[e01]", "收到，谢谢王老师。"), column(comments, R.id.listComment, R.id.tvContent));
		assertFalse(column(comments, R.id.listComment, R.id.tvDate).contains("刚刚"));
	}

	@Test
	public void unblocksFromTheBlacklist() throws Exception {
		SchoolMessageList circle = circle("zhangwei", "123456");
		assertEquals(asList("王芳", "李乐乐"), column(circle, R.id.listSchoolMessage, R.id.tvName));
		Setting setting = open(Setting.class, started(find, R.id.btnSetting)).setup().get();
		SchoolMessageBlackList black = loaded(open(SchoolMessageBlackList.class, started(setting, R.id.btnBlack)).setup().get());
		assertEquals(asList("陈静"), column(black, R.id.listBlack, R.id.tvName));
		((MyFooterListView) list(black, R.id.listBlack)).addMore();
		toast("没有数据");
		assertTrue(black.findViewById(R.id.btnRefresh).isClickable());
		shadowOf(list(black, R.id.listBlack)).performItemClick(0);
		confirm("取消对陈静的屏蔽?");
		waitFor(() -> column(black, R.id.listBlack, R.id.tvName).isEmpty());
		click(circle, R.id.btnRefresh);
		// Unblocking brings 陈静's post back after the circle refreshes.
		waitFor(() -> column(circle, R.id.listSchoolMessage, R.id.tvName).equals(asList("王芳", "李乐乐", "陈静")));
	}

	@Test
	public void savesAPostsPicture() throws Exception {
		GridView pictures = (GridView) detail(circle("zhangwei", "123456"), 0).findViewById(R.id.gridPic);
		waitFor(() -> ((ImageView) pictures.getChildAt(0).findViewById(R.id.imgPhoto)).getDrawable() != null);
		pictures.performItemClick(pictures.getChildAt(0), 0, 0);
		// The grid's context is the detail activity, which starts the gallery.
		Intent toGallery = shadowOf((Activity) pictures.getContext()).getNextStartedActivity();
		MyGalleryPic gallery = open(MyGalleryPic.class, toGallery).setup().get();
		assertEquals("图片查看(1/1)", text(gallery, R.id.tvTitle));
		MyGalleryView pager = gallery.findViewById(R.id.gallery);
		// A second finger goes down 100 px from the first, then moves out to 200 px. This doubles
		// the spread, and the image grows wider than 480.
		pager.dispatchTouchEvent(pinch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100));
		pager.dispatchTouchEvent(pinch(MotionEvent.ACTION_MOVE, 200));
		assertTrue(pager.getSelectedView().getLayoutParams().width > 480);
		click(gallery, R.id.btnDownload);
		String toast = ShadowToast.getTextOfLatestToast();
		assertTrue(toast, toast.startsWith("图片已保存到SD卡根目录下:\n"));
		// The toast names the saved file after its newline, relative to MainApp.SDCARD. Its bytes
		// must match the cached file listed in the intent.
		File saved = new File(MainApp.SDCARD, toast.substring(toast.indexOf('\n') + 1));
		String cached = ((List<String>) toGallery.getSerializableExtra("list")).get(0);
		assertArrayEquals(Files.readAllBytes(new File(cached).toPath()), Files.readAllBytes(saved.toPath()));
	}

	/** Two fingers on a line, spread apart by the given pixels. */
	private static MotionEvent pinch(int action, float spread) {
		// The pointers have ids 0 and 1 and lie at y 0, at x 100 and x 100 + spread. A spread of
		// 100 puts the second finger at x 200.
		PointerProperties[] fingers = { new PointerProperties(), new PointerProperties() };
		fingers[1].id = 1;
		PointerCoords[] at = { new PointerCoords(), new PointerCoords() };
		at[0].x = 100;
		at[1].x = 100 + spread;
		return MotionEvent.obtain(0, 0, action, 2, fingers, at, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
