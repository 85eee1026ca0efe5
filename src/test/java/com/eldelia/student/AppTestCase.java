package com.eldelia.student;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.eldelia.stub.SchoolServer;
import com.eldelia.student.app.AppData;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.app.ServerIP;
import com.eldelia.student.model.SchoolModel;
import com.eldelia.student.util.FileUtil;
import com.eldelia.student.view.Login;
import com.eldelia.student.view.MainTab;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.Callable;

/** Runs the app on Robolectric against the school server stand-in started in-process. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

	protected SchoolServer server;

	@Before
	public void startServer() throws Exception {
		// The app's statics outlive one test in Robolectric's class loader: start each test as a
		// fresh process would.
		FileUtil.delDir(new File(MainApp.Path_Dir), false);
		MainApp.appStatus = new AppData();
		MainApp.newListMan = 0;
		ServerIP.SchoolIP = "";
		// The static field sp of SPM and KeyValue is set to null by reflection. getDeclaredField
		// throws if either field is renamed.
		for (String[] f : new String[][] { { "app.SPM", "sp" }, { "app.KeyValue", "sp" } }) {
			Field field = Class.forName("com.eldelia.student." + f[0]).getDeclaredField(f[1]);
			field.setAccessible(true);
			field.set(null, null);
		}
		// The server is started with port 0. The port actually used is read back from port().
		server = SchoolServer.start(0);
		// HttpURLConnection honours these properties, so the app's requests reach the local server
		// whatever host the URL names.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/** Waits, bounded in time, for a reply that comes back through the main looper. */
	protected static void waitFor(Callable<Boolean> done) throws Exception {
		// The wait is capped at 10 seconds in total.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Replies arrive from a background thread. Each round runs whatever has been posted to
			// the main looper so far.
			shadowOf(Looper.getMainLooper()).idle();
			if (done.call()) {
				return;
			}
			// The check runs before the time limit is asserted, so a reply already handled never
			// fails the test.
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	protected static boolean shown(Activity activity, int id) {
		return activity.findViewById(id).getVisibility() == View.VISIBLE;
	}

	/** Starts the launcher and chooses the stand-in's school, as SchoolList hands it back. */
	protected Login startLogin() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		click(login, R.id.tvSchoolName);
		// SchoolList is never run. Its result is fed straight back to Login.
		Intent toList = shadowOf(login).getNextStartedActivityForResult().intent;
		SchoolModel school = new SchoolModel();
		school.setSchoolName("实验小学");
		school.setSchoolIP(server.schoolUrl());
		Bundle bundle = new Bundle();
		bundle.putSerializable("school", school);
		shadowOf(login).receiveResult(toList, Activity.RESULT_OK, new Intent().putExtras(bundle));
		return login;
	}

	/** Logs in through Login and returns the MainTab it opens. */
	protected MainTab login(String name, String pwd) throws Exception {
		final Login login = startLogin();
		((TextView) login.findViewById(R.id.txtLoginName)).setText(name);
		((TextView) login.findViewById(R.id.txtPwd)).setText(pwd);
		click(login, R.id.btnLogin);
		// The user model is set once the login reply is handled.
		waitFor(() -> MainApp.appStatus.getUserModel() != null);
		Intent next;
		// Activities started before MainTab are skipped. If MainTab never starts,
		// getNextStartedActivity returns null and this throws NullPointerException instead of
		// looping forever.
		while (!(next = shadowOf(login).getNextStartedActivity()).getComponent().getClassName()
				.equals(MainTab.class.getName())) {
		}
		return Robolectric.buildActivity(MainTab.class, next).setup().get();
	}

	/** Builds a page of MainTab as the host would: its Intent from the tab spec, MainTab as parent. */
	protected static <T extends Activity> T page(MainTab tab, String tag, Class<T> type) {
		Intent intent = shadowOf(shadowOf(tab.getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		// The parent is set before setup, so getParent already returns MainTab during the page's
		// onCreate.
		shadowOf(controller.get()).setParent(tab);
		return controller.setup().get();
	}

	/**
	 * The controller is returned without being created, so the caller chooses the lifecycle steps.
	 */
	protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent);
	}
}
