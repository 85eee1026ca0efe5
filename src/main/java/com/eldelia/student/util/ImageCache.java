package com.eldelia.student.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.LruCache;

import java.io.File;

/**
 * The process's in-memory picture cache, keyed by local path (pictures read from files) or by URL
 * (pictures shown by LoaderPicToView), plus the decoding of picture files. Decoded pictures are
 * subsampled to at most {@link #MAX_SIDE} pixels on their longer side.
 */
public class ImageCache {

	/** Longer side, in pixels, that decoded pictures are reduced to. */
	public static final int MAX_SIDE = 1024;

	private static final LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(
			(int) Math.max(4 * 1024 * 1024, Math.min(Runtime.getRuntime().maxMemory() / 8,
					Integer.MAX_VALUE))) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			int n = value.getRowBytes() * value.getHeight();
			return n > 0 ? n : 1;
		}
	};

	private ImageCache() {
	}

	/**
	 * The picture in a local file (JPEG, PNG, ...), from the memory cache when it was read
	 * before.
	 *
	 * @return null for a null, missing or undecodable file
	 */
	public static Bitmap getImageFromFile(String path) {
		if (path == null || path.length() == 0) {
			return null;
		}
		Bitmap bm = getImage(path);
		if (bm != null) {
			return bm;
		}
		bm = decodeFile(path, MAX_SIDE);
		putImage(path, bm);
		return bm;
	}

	/** Drops the cached picture of a local file, so the next read decodes the file again. */
	public static void removeImageFromFile(String path) {
		if (path != null) {
			cache.remove(path);
		}
	}

	/**
	 * Forgets a remote picture: its memory entry and its downloaded copy at
	 * FileUtil.urlToFilePathCach(url), so the next load fetches it again.
	 */
	public static void removeImage(String url) {
		if (url == null || url.length() == 0) {
			return;
		}
		cache.remove(url);
		String path = FileUtil.urlToFilePathCach(url);
		cache.remove(path);
		FileUtil.delFile(path);
	}

	/** The cached picture for a key (path or URL), or null. */
	public static Bitmap getImage(String key) {
		if (key == null) {
			return null;
		}
		Bitmap bm = cache.get(key);
		if (bm != null && bm.isRecycled()) {
			cache.remove(key);
			return null;
		}
		return bm;
	}

	/** Caches a picture under a key (path or URL); null keys or pictures are ignored. */
	public static void putImage(String key, Bitmap bm) {
		if (key != null && bm != null) {
			cache.put(key, bm);
		}
	}

	/**
	 * Decodes a picture file, subsampled by a power of two so its longer side is not much over
	 * maxSide. Not cached.
	 *
	 * @return null for a null, missing or undecodable file
	 */
	public static Bitmap decodeFile(String path, int maxSide) {
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		try {
			BitmapFactory.Options opts = new BitmapFactory.Options();
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(path, opts);
			if (opts.outWidth <= 0 || opts.outHeight <= 0) {
				return null;
			}
			opts.inSampleSize = sampleSize(opts.outWidth, opts.outHeight, maxSide);
			opts.inJustDecodeBounds = false;
			return BitmapFactory.decodeFile(path, opts);
		} catch (OutOfMemoryError e) {
			return null;
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** The largest power of two that keeps the longer side at or above maxSide. */
	static int sampleSize(int width, int height, int maxSide) {
		int longer = Math.max(width, height);
		int sample = 1;
		if (maxSide > 0) {
			while (longer / (sample * 2) >= maxSide) {
				sample *= 2;
			}
		}
		return sample;
	}
}
