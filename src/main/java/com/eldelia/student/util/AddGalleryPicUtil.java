package com.eldelia.student.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import com.eldelia.student.app.MainApp;
import com.eldelia.student.view.PicShow;

import java.io.File;
import java.util.Date;

public class AddGalleryPicUtil {

	private int picSize_512 = 512;
	private int picSize_1024 = 1024;

	private Context self;

	public AddGalleryPicUtil(Context mContext) {
		super();
		this.self = mContext;
		initPicFile();
	}

	private void initPicFile() {

		File outputImageDir = new File(MainApp.Path_Temp);
		if (!outputImageDir.exists()) {
			outputImageDir.mkdirs();
		}
	}

	/**
	 * The cache name comes from the last path segment, e.g. /dir/a.jpg becomes
	 * Path_Temp/a.jpg_512-0.jpg.cach. An existing cache is reused; null is returned if neither
	 * file exists.
	 */
	public Bitmap getPic_512(String path) {
		String strName = path.substring(path.lastIndexOf("/") + 1);

		String pathName_512 = MainApp.Path_Temp + "/" + strName + "_512-0.jpg" + MainApp.Path_Suffix;
		File file = new File(path);
		File fileName_512 = new File(pathName_512);

		if (!fileName_512.exists() && file.exists()) {
			if (!ImageCrop.Crop(self, path, pathName_512, picSize_512)) {
			}
		}
		if (fileName_512.exists()) {
			return ImageCache.getImageFromFile(pathName_512);
		} else {
			return null;
		}
	}

	/**
	 * Makes a 1024 upload copy under a timestamp name; "" means the source was missing or the crop
	 * failed.
	 */
	public String copyPicToUpFile(String path) {
		Date curDate = new Date(System.currentTimeMillis());
		String fileName = DateUtil.formatFileName(curDate) + ".jpg";

		String upPath = MainApp.Path_Temp + "/" + fileName;
		File file = new File(path);
		if (file.exists()) {
			if (ImageCrop.Crop(self, path, upPath, picSize_1024)) {
			} else {
				upPath = "";
			}
		} else {
			upPath = "";
		}
		return upPath;
	}

	/**
	 * Opens only the 512 cache made by getPic_512; nothing happens if it is absent.
	 */
	public void showPic(String path) {
		String strName = path.substring(path.lastIndexOf("/") + 1);

		String pathName_512 = MainApp.Path_Temp + "/" + strName + "_512-0.jpg" + MainApp.Path_Suffix;

		File fileName_512 = new File(pathName_512);
		
		if (fileName_512.exists()) {
			Intent i = new Intent(self,PicShow.class);
			i.putExtra("picpath", pathName_512);
			i.putExtra("downloade", false);
			self.startActivity(i);
		}
	}

}
