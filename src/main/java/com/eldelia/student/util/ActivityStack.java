package com.eldelia.student.util;

import android.app.Activity;

import java.util.LinkedList;

/**
 * The screens of this process that are open, oldest first. The process-wide instance is made by
 * the first {@link #pushActivity(Activity)}, so {@link #getActivityStack()} returns null while no
 * screen has been opened in this process (for example when only the notification service runs);
 * NotificationActivity relies on that to tell a running app from a stopped one.
 */
public class ActivityStack {

	private static ActivityStack instance;

	private final LinkedList<Activity> activities = new LinkedList<Activity>();

	/** 获取活动堆栈; null until the first screen has pushed itself. */
	public static ActivityStack getActivityStack() {
		return instance;
	}

	/** Records an opened screen (BaseActivity.onCreate); makes the instance on the first call. */
	public static void pushActivity(Activity activity) {
		if (instance == null) {
			instance = new ActivityStack();
		}
		instance.activities.add(activity);
	}

	/** Forgets a closed screen (BaseActivity.onDestroy). */
	public static void popActivity(Activity activity) {
		instance.activities.remove(activity);
	}

	/** Finishes every open screen, newest first, and empties the stack. */
	public void popAllActivity() {
		while (!activities.isEmpty()) {
			activities.removeLast().finish();
		}
	}
}
