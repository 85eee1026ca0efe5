/*
 * Runs NotificationService against the school server that AppTestCase starts. The first test logs
 * in, sets Key_Night to 0 and lets the service poll. It then has a teacher send one message and
 * expects a count of 1 in notification 0. Tapping that notification in a running app only finishes
 * NotificationActivity. With the activity stack and app data reset, the same tap opens Login. The
 * second test checks that a destroyed service keeps no message with what 0 queued.
 */
package com.eldelia.student.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.eldelia.student.AppTestCase;
import com.eldelia.student.app.AppData;
import com.eldelia.student.app.MainApp;
import com.eldelia.student.app.SPM;
import com.eldelia.student.util.ActivityStack;
import com.eldelia.student.view.Login;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

import java.lang.reflect.Field;
import java.time.Duration;

public class NotificationServiceTest extends AppTestCase {

	@Test
	public void postsTheNewMessageCountAndTheTapOpensLogin() throws Exception {
		login("zhangwei", "123456");
		Application app = RuntimeEnvironment.getApplication();
		SPM.setIntValue(app, SPM.Key_Night, 0);
		NotificationManager manager = app.getSystemService(NotificationManager.class);
		ShadowNotificationManager notes = shadowOf(manager);
		Robolectric.buildService(NotificationService.class).create();
		// The first poll posts whatever is pending after login. Cancelling id 0 makes the next
		// poll's notification the one for the new message.
		poll(notes);
		manager.cancel(0);
		server.teacherSays(301, 2001, "明天请带尺子。");
		Notification note = poll(notes);
		assertEquals("您有新消息未读:1条。", shadowOf(note).getContentText().toString());

		Intent tap = shadowOf(note.contentIntent).getSavedIntent();
		// Clears earlier starts so the null check below sees only what the tap starts.
		shadowOf(app).clearNextStartedActivities();
		NotificationActivity running = open(NotificationActivity.class, tap).setup().get();
		assertTrue(running.isFinishing());
		assertNull(shadowOf(running).getNextStartedActivity());
		// A process started for the service alone: no screen and fresh statics.
		Field stack = ActivityStack.class.getDeclaredField("instance");
		stack.setAccessible(true);
		stack.set(null, null);
		MainApp.appStatus = new AppData();
		NotificationActivity stopped = open(NotificationActivity.class, tap).setup().get();
		assertEquals(Login.class.getName(), shadowOf(stopped).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void pollsNoMoreOnceStopped() {
		NotificationService service = Robolectric.buildService(NotificationService.class).create().destroy().get();
		// handler is readable from this package, and no message with what 0 may be left queued
		// after destroy.
		assertFalse(service.handler.hasMessages(0));
	}

	private static Notification poll(ShadowNotificationManager notes) throws Exception {
		// Moves the main looper's clock five minutes so any poll delayed within that span runs.
		// waitFor then covers the network reply.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(5));
		waitFor(() -> notes.getNotification(0) != null);
		return notes.getNotification(0);
	}
}
