package com.eldelia.student.util;

import android.app.Activity;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * The screens of this process that are open, oldest first.
 * <p>
 * The process-wide instance is made by the first {@link #pushActivity(Activity)}, so
 * {@link #getActivityStack()} returns null while no screen has been opened in this process (for
 * example when only the notification service runs). NotificationActivity relies on that to tell a
 * running app from a stopped one.
 * <p>
 * push and pop are static, so they also work when called through the (possibly still null) value
 * of {@code MainApp.appStatus.getActivityStack()}.
 */
public class ActivityStack {

	private static ActivityStack instance;

	private final LinkedList<Activity> activities = new LinkedList<Activity>();

	private ActivityStack() {
	}

	/** 获取活动堆栈; null until the first screen has pushed itself. */
	public static synchronized ActivityStack getActivityStack() {
		return instance;
	}

	/** Records an opened screen (BaseActivity.onCreate); makes the instance on the first call. */
	public static synchronized void pushActivity(Activity activity) {
		if (instance == null) {
			instance = new ActivityStack();
		}
		if (activity != null && !instance.activities.contains(activity)) {
			instance.activities.add(activity);
		}
	}

	/** Forgets a closed screen (BaseActivity.onDestroy). The instance itself stays. */
	public static synchronized void popActivity(Activity activity) {
		if (instance != null && activity != null) {
			instance.activities.remove(activity);
		}
	}

	/** The screen opened last that is still open, or null. */
	public Activity currentActivity() {
		synchronized (ActivityStack.class) {
			return activities.isEmpty() ? null : activities.getLast();
		}
	}

	/** How many screens are open. */
	public int size() {
		synchronized (ActivityStack.class) {
			return activities.size();
		}
	}

	/** A copy of the open screens, oldest first. */
	public List<Activity> getActivities() {
		synchronized (ActivityStack.class) {
			return new ArrayList<Activity>(activities);
		}
	}

	/**
	 * Finishes every open screen, newest first, and empties the stack. Synchronous: callers kill
	 * the process right after it.
	 */
	public void popAllActivity() {
		List<Activity> copy;
		synchronized (ActivityStack.class) {
			copy = new ArrayList<Activity>(activities);
			activities.clear();
		}
		for (int i = copy.size() - 1; i >= 0; i--) {
			Activity activity = copy.get(i);
			try {
				if (!activity.isFinishing()) {
					activity.finish();
				}
			} catch (RuntimeException e) {
				// A screen that cannot finish any more is skipped; the others are still closed.
			}
		}
	}
}
