/*
 * Checks the student-info page reached from settings. It loads the child's fields, saves a new
 * remark and sex, and changes the picture through a pick result followed by a crop result. A fresh
 * page then shows all three changes kept. A second test points ServerIP.SchoolIP at a closed local
 * port so the first load fails, then restores it and expects refresh to load the data. picture is
 * also used by TalkListTest.
 */
package com.eldelia.student.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.R;
import com.eldelia.student.app.ServerIP;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class StudentInfoTest extends AppTestCase {

	@Test
	public void editsOwnChildsInfoAndPicture() throws Exception {
		Inquiry inquiry = page(login("zhangwei", "123456"), "查询", Inquiry.class);
		click(inquiry, R.id.btnSetting);
		Setting setting = open(Setting.class, shadowOf(inquiry).getNextStartedActivity()).setup().get();
		click(setting, R.id.btnInfo);
		Intent toInfo = shadowOf(setting).getNextStartedActivity();
		StudentInfo info = load(toInfo);
		// Grade, class, student number and remark are joined with spaces and compared as one
		// string.
		assertEquals("二年级 3班 2023031 喜欢踢足球。", text(info, R.id.tvGrade) + " " + text(info, R.id.tvClass) + " "
				+ text(info, R.id.tvStudentNum) + " " + text(info, R.id.txtRemark));
		// Sex shows as the tick drawable on one of the two labels, read through checked.
		assertTrue(checked(info, R.id.tvMan) && !checked(info, R.id.tvWoman));

		((TextView) info.findViewById(R.id.txtRemark)).setText("爱读书。");
		click(info, R.id.tvWoman);
		click(info, R.id.btnOK);
		waitFor(() -> "信息修改成功".equals(ShadowToast.getTextOfLatestToast()));

		click(info, R.id.imgWrite);
		Intent pick = shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result carries a file URI to a freshly written PNG. The page is then expected
		// to start a crop request whose EXTRA_OUTPUT names where the cropped image goes.
		shadowOf(info).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture("pick.png"))));
		Intent crop = shadowOf(info).getNextStartedActivityForResult().intent;
		Uri out = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// Robolectric runs no cropping activity, so the test writes the output file itself before
		// returning RESULT_OK.
		picture(out.getPath());
		shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent());
		assertNotNull(((ImageView) info.findViewById(R.id.imgPic)).getDrawable());
		waitFor(() -> "头像修改成功".equals(ShadowToast.getTextOfLatestToast()));

		// A new page from the same intent reads everything back from the server.
		StudentInfo again = load(toInfo);
		assertEquals("爱读书。", text(again, R.id.txtRemark));
		assertTrue(checked(again, R.id.tvWoman) && !checked(again, R.id.tvMan));
		ImageView pic = again.findViewById(R.id.imgPic);
		// The picture tag must be an upload URL, /files/ followed by a number and a dash. This is
		// the shape the server gives stored uploads, as opposed to seeded pictures.
		assertTrue(pic.getTag().toString().matches(".*/files/\\d+-.*"));
		waitFor(() -> pic.getDrawable() != null);
	}

	@Test
	public void refreshReloadsAfterAFailedLoad() throws Exception {
		login("zhangwei", "123456");
		String school = ServerIP.SchoolIP;
		// Nothing answers on this local port, so the load fails, the network toast shows and the
		// name stays empty.
		ServerIP.SchoolIP = "http://127.0.0.1:1/";
		StudentInfo info = open(StudentInfo.class, new Intent().putExtra("studentid", 0)).setup().get();
		waitFor(() -> shown(info, R.id.btnRefresh));
		assertEquals("请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(info, R.id.tvName));
		// The URL is restored before refresh, so the reload reaches the server.
		ServerIP.SchoolIP = school;
		click(info, R.id.btnRefresh);
		waitFor(() -> text(info, R.id.tvName).equals("张小明"));
		assertFalse(shown(info, R.id.btnRefresh));
	}

	/**
	 * Opens and sets up the page, waits until the remark field counts as shown, which is taken as
	 * the load being done, and checks the child's name.
	 */
	private StudentInfo load(Intent intent) throws Exception {
		StudentInfo info = open(StudentInfo.class, intent).setup().get();
		waitFor(() -> shown(info, R.id.txtRemark));
		assertEquals("张小明", text(info, R.id.tvName));
		return info;
	}

	/**
	 * True when the view's left compound drawable (index 0) was made from the tick resource.
	 * Robolectric's drawable shadow keeps the resource id a drawable was created from.
	 */
	private static boolean checked(Activity activity, int id) {
		TextView tv = activity.findViewById(id);
		return shadowOf(tv.getCompoundDrawables()[0]).getCreatedFromResId() == R.drawable.teacherlist_item_ok;
	}

	/**
	 * Writes a 16x16 ARGB PNG and overwrites any existing file. An absolute path is used as given;
	 * a relative one is resolved under the app's cache directory.
	 */
	static File picture(String path) throws Exception {
		File file = path.startsWith("/") ? new File(path) : new File(RuntimeEnvironment.getApplication().getCacheDir(), path);
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}
}
