package com.eldelia.student.util;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads pictures into ImageViews in the background. Callers on the UI thread do
 * {@code view.setTag(url); addTask(url, view); doTask();}.
 * <p>
 * A remote URL is read from its disk copy at FileUtil.urlToFilePathCach(url), downloaded there
 * first when it is missing. A local path (starting with "/" or "file://") is read directly. The
 * picture is kept in ImageCache's memory under the URL and set on the UI thread, only if the
 * view still asks for that URL: its last task is that URL, and its tag, when it is a String, is
 * that URL (so recycled list rows never get a stale picture).
 */
public class LoaderPicToView {

	/** Worker threads loading at the same time. */
	private static final int MAX_WORKERS = 2;

	private static LoaderPicToView instance;

	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	/** Pending tasks, oldest first; a later task for a view replaces its earlier one. */
	private final LinkedHashMap<ImageView, String> pending = new LinkedHashMap<ImageView, String>();
	/** The URL each view asked for last (UI thread only). */
	private final WeakHashMap<ImageView, String> wanted = new WeakHashMap<ImageView, String>();
	private int workers = 0;

	private LoaderPicToView() {
	}

	public static synchronized LoaderPicToView getInstance() {
		if (instance == null) {
			instance = new LoaderPicToView();
		}
		return instance;
	}

	/**
	 * Queues "show url in view". Cheap: a picture already in memory is set at once, and null or
	 * "" URLs clear the view. Call {@link #doTask()} to start loading.
	 */
	public void addTask(String url, ImageView view) {
		if (view == null) {
			return;
		}
		if (url == null || url.trim().length() == 0) {
			synchronized (pending) {
				pending.remove(view);
			}
			wanted.remove(view);
			view.setImageDrawable(null);
			return;
		}
		String previous = wanted.put(view, url);
		Bitmap bm = ImageCache.getImage(url);
		if (bm != null) {
			synchronized (pending) {
				pending.remove(view);
			}
			view.setImageBitmap(bm);
			return;
		}
		if (!url.equals(previous)) {
			// Shows nothing rather than the picture of the row this view showed before.
			view.setImageDrawable(null);
		}
		synchronized (pending) {
			pending.remove(view);
			pending.put(view, url);
		}
	}

	/** Starts loading the queued tasks in the background, if that is not already running. */
	public void doTask() {
		synchronized (pending) {
			int wantedWorkers = Math.min(MAX_WORKERS, pending.size());
			while (workers < wantedWorkers) {
				workers++;
				Thread t = new Thread(new Runnable() {
					@Override
					public void run() {
						work();
					}
				}, "LoaderPicToView");
				t.setDaemon(true);
				t.setPriority(Thread.NORM_PRIORITY - 1);
				t.start();
			}
		}
	}

	private void work() {
		while (true) {
			ImageView view;
			String url;
			synchronized (pending) {
				Iterator<Map.Entry<ImageView, String>> it = pending.entrySet().iterator();
				if (!it.hasNext()) {
					workers--;
					return;
				}
				Map.Entry<ImageView, String> e = it.next();
				it.remove();
				view = e.getKey();
				url = e.getValue();
			}
			Bitmap bm;
			try {
				bm = load(url);
			} catch (Throwable t) {
				bm = null;
			}
			deliver(view, url, bm);
		}
	}

	/** Reads the picture for url, downloading it first when needed. Worker threads only. */
	private Bitmap load(String url) {
		Bitmap bm = ImageCache.getImage(url);
		if (bm != null) {
			return bm;
		}
		boolean local = url.startsWith("/") || url.startsWith("file://");
		String path = local ? url.replaceFirst("^file://", "") : FileUtil.urlToFilePathCach(url);
		if (!local && !new File(path).isFile() && !HttpUtil.downloadFile(null, url, true)) {
			return null;
		}
		bm = ImageCache.decodeFile(path, ImageCache.MAX_SIDE);
		if (bm == null && !local) {
			// A broken copy is not kept, so the next try downloads it again.
			FileUtil.delFile(path);
		}
		ImageCache.putImage(url, bm);
		return bm;
	}

	private void deliver(final ImageView view, final String url, final Bitmap bm) {
		if (bm == null) {
			return;
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				Object tag = view.getTag();
				if (url.equals(wanted.get(view)) && (!(tag instanceof String) || url.equals(tag))) {
					view.setImageBitmap(bm);
				}
			}
		});
	}
}
