package com.eldelia.student.util;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.eldelia.student.app.MainApp;
import com.eldelia.student.view.PicShow;

import java.io.File;
import java.util.Date;

/**
 * Holds one set of temp paths per instance: the source copy, a 256 preview and a 512 upload file.
 */
public class AddPicUtil {

	private Activity self;

	private File fileName;
	private File fileName_256;

	private String pathName;
	private String pathName_256;

	private String upPathName;

	public AddPicUtil(Activity activity) {
		this.self = activity;
		initPicFile();
	}

	/**
	 * All three names share one timestamp, so delPicFiles removes exactly the files this instance
	 * made.
	 */
	private void initPicFile() {

		Date curDate = new Date(System.currentTimeMillis());
		String str = DateUtil.formatFileName(curDate) + ".jpg";

		File outputImageDir = new File(MainApp.Path_Temp);
		if (!outputImageDir.exists()) {
			outputImageDir.mkdirs();
		}

		File outP = new File(MainApp.Path_Temp);
		if (!outP.exists()) {
			outP.mkdirs();
		}
		
		
		// 设置图片临时路径
		upPathName = MainApp.Path_Temp + "/UP" + str + MainApp.Path_Suffix;
		pathName = MainApp.Path_Temp + "/" + str + MainApp.Path_Suffix;
		pathName_256 = MainApp.Path_Temp + "/" + str + "._256-0.jpg" + MainApp.Path_Suffix;
		
		fileName = new File(pathName);
		fileName_256 = new File(pathName_256);
	}

	public Bitmap getPic_256(Uri uri) {
		String uriPath = getGalleryPath(uri);
		FileUtil.copyFile(uriPath, pathName);

		return getCamera_256();
	}

	public Bitmap getCamera_256() {

		Bitmap bm = null;

		if (fileName.exists()) {
			// The crop result is ignored; whether the 256 file exists decides what is returned.
			ImageCrop.Crop(self, pathName, pathName_256, 256);
			if (fileName_256.exists()) {
				// Drops any cached bitmap for this path first so an older image with the same name
				// is not returned.
				ImageCache.removeImageFromFile(pathName_256);
				bm = ImageCache.getImageFromFile(pathName_256);
			}
		}
		return bm;
	}

	public String getPicPath(Uri uri) {
		String uriPath = getGalleryPath(uri);
		// The crop result is not checked; the path is returned even if no file was written.
		ImageCrop.Crop(self, uriPath, pathName, 1024);
		return pathName;
	}
	public String getPicPath(String uriPath) {
		ImageCrop.Crop(self, uriPath, pathName, 1024);
		return pathName;
	}

	public String getCameraPath() {
		return pathName;
	}

	/** ************************发送相关************************************* */

	public String copyToUpFile(Uri uri) {
		String uriPath = getGalleryPath(uri);
		FileUtil.copyFile(uriPath, pathName);

		if (fileName != null && fileName.exists()) {
			// Upload images are cropped to 512; "" tells the caller nothing can be sent.
			if (ImageCrop.Crop(self, pathName, upPathName, 512)) {
				return upPathName;
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	public String copyToUpFile() {
		if (fileName != null && fileName.exists()) {
			if (ImageCrop.Crop(self, pathName, upPathName, 512)) {
				return upPathName;
			} else {
				return "";
			}
		} else {
			return "";
		}
	}

	public void showPic() {
		if (fileName.exists()) {
			Intent i = new Intent(self,PicShow.class);
			i.putExtra("picpath", pathName);
			i.putExtra("downloade", false);
			self.startActivity(i);
		}
	}

	public void delPicFiles() {
		if (pathName_256 != null) {
			FileUtil.delFile(pathName_256);
		}
		if (pathName != null) {
			FileUtil.delFile(pathName);
		}
		if (upPathName != null) {
			FileUtil.delFile(upPathName);
		}
	}

	public void delUpFile() {
		if (upPathName != null) {
			FileUtil.delFile(upPathName);
		}
	}

	/** *************************基本操作************************************** */
	/**
	 * 调用系统相机
	 */
	public void getCamera() {
		// The camera writes straight into pathName, so getCamera_256 and copyToUpFile find the
		// photo there. Request code 1 lets the activity tell it apart from the gallery.
		Intent i = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		Uri uri = Uri.fromFile(fileName);
		i.putExtra(MediaStore.EXTRA_OUTPUT, uri);
		i.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);

		self.startActivityForResult(i, 1);// 调用系统相机；Request code设置为1

	}

	/**
	 * 调用系统相册
	 */
	public void getGallery() {
		Intent i = new Intent(Intent.ACTION_GET_CONTENT);
		i.addCategory(Intent.CATEGORY_OPENABLE);
		i.setType("image/*");
		// Request code 2 marks a gallery result in onActivityResult.
		self.startActivityForResult(i, 2);// 调用系统相册；Request code设置为2
	}

	/**
	 * 返回图片文件路径
	 */
	private String getGalleryPath(Uri uri) {
		// Maps a content URI to a file path through the DATA column, reading the first row.
		String[] proj = { MediaStore.Images.Media.DATA };

		Cursor cursor = self.managedQuery(uri, proj, null, null, null);
		// A file URI gives no cursor, and a provider may have no DATA column or no row: the URI's
		// own path is used then.
		if (cursor == null || cursor.getColumnIndex(MediaStore.Images.Media.DATA) < 0
				|| !cursor.moveToFirst()) {
			return uri.getPath();
		}

		int column_index = cursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

		cursor.moveToFirst();

		return cursor.getString(column_index);
	}
}
