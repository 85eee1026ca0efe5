package com.eldelia.student.util;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Shrinks pictures for showing and uploading.
 */
public class ImageCrop {

	/**
	 * Reads the picture src, scales it so its longer side is at most maxSide (never enlarging it)
	 * and writes it to dst as a JPEG, making dst's folder and replacing dst.
	 *
	 * @return true iff dst was written
	 */
	public static boolean Crop(Context ctx, String src, String dst, int maxSide) {
		Bitmap bm = ImageCache.decodeFile(src, maxSide);
		if (bm == null) {
			return false;
		}
		int longer = Math.max(bm.getWidth(), bm.getHeight());
		if (longer > maxSide) {
			bm = Bitmap.createScaledBitmap(bm, Math.max(1, bm.getWidth() * maxSide / longer),
					Math.max(1, bm.getHeight() * maxSide / longer), true);
		}
		File out = new File(dst);
		out.getParentFile().mkdirs();
		try {
			FileOutputStream os = new FileOutputStream(out);
			try {
				bm.compress(Bitmap.CompressFormat.JPEG, 85, os);
			} finally {
				os.close();
			}
			// A picture cached under dst's path is out of date now.
			ImageCache.removeImageFromFile(dst);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
