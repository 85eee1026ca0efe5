package com.eldelia.student.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Shrinks pictures for showing and uploading.
 */
public class ImageCrop {

	/** JPEG quality of the written files. */
	public static final int QUALITY = 85;

	private ImageCrop() {
	}

	/**
	 * Reads the picture src, scales it so its longer side is at most maxSide (never enlarging it)
	 * and writes it to dst as a JPEG, making dst's folder and replacing dst.
	 *
	 * @param ctx not needed; may be null
	 * @return true iff dst was written; false for a null, missing or undecodable src or an I/O
	 *         error
	 */
	public static boolean Crop(Context ctx, String src, String dst, int maxSide) {
		if (src == null || dst == null || dst.length() == 0) {
			return false;
		}
		Bitmap bm = ImageCache.decodeFile(src, maxSide);
		if (bm == null) {
			return false;
		}
		Bitmap scaled = bm;
		OutputStream os = null;
		File out = new File(dst);
		File tmp = new File(dst + ".tmp");
		try {
			int w = bm.getWidth();
			int h = bm.getHeight();
			int longer = Math.max(w, h);
			if (maxSide > 0 && longer > maxSide) {
				float f = (float) maxSide / longer;
				int nw = Math.max(1, Math.round(w * f));
				int nh = Math.max(1, Math.round(h * f));
				scaled = Bitmap.createScaledBitmap(bm, nw, nh, true);
			}
			if (!FileUtil.createParentDir(out)) {
				return false;
			}
			os = new FileOutputStream(tmp);
			if (!scaled.compress(Bitmap.CompressFormat.JPEG, QUALITY, os)) {
				return false;
			}
			os.close();
			os = null;
			if (!tmp.renameTo(out)) {
				out.delete();
				if (!tmp.renameTo(out)) {
					return false;
				}
			}
			// A picture cached under dst's path is out of date now.
			ImageCache.removeImageFromFile(dst);
			return true;
		} catch (IOException e) {
			return false;
		} catch (OutOfMemoryError e) {
			return false;
		} catch (RuntimeException e) {
			return false;
		} finally {
			FileUtil.closeQuietly(os);
			if (tmp.exists()) {
				tmp.delete();
			}
			if (scaled != bm) {
				scaled.recycle();
			}
			bm.recycle();
		}
	}
}
