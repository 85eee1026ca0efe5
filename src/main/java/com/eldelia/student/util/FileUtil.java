package com.eldelia.student.util;

import com.eldelia.student.app.MainApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * File helpers: copies, deletes, the local names of downloaded files, saved objects and the
 * clean-up of the app folder (MainApp.Path_Dir). Failures are reported through the return value.
 */
public class FileUtil {

	/** Copies src to dst, replacing dst and making its folder; true only when it was copied. */
	public static boolean copyFile(String src, String dst) {
		try {
			InputStream is = new FileInputStream(src);
			try {
				return writeFile(is, new File(dst));
			} finally {
				is.close();
			}
		} catch (Exception e) {
			return false;
		}
	}

	/** Writes a stream to a file, making its folder; the stream is not closed. */
	public static boolean writeFile(InputStream is, File out) {
		out.getParentFile().mkdirs();
		try {
			OutputStream os = new FileOutputStream(out);
			try {
				byte[] buf = new byte[8192];
				int n;
				while ((n = is.read(buf)) != -1) {
					os.write(buf, 0, n);
				}
			} finally {
				os.close();
			}
			return true;
		} catch (Exception e) {
			out.delete();
			return false;
		}
	}

	/** Deletes a file if it exists. */
	public static void delFile(String path) {
		if (path != null) {
			new File(path).delete();
		}
	}

	/** Deletes everything in a folder; the folder itself too if self is true. */
	public static void delDir(File dir, boolean self) {
		File[] children = dir.listFiles();
		if (children != null) {
			for (File c : children) {
				delDir(c, true);
			}
		}
		if (self) {
			dir.delete();
		}
	}

	/** The local file of a downloaded remote file, such as a voice message. */
	public static String urlToFilePath(String url) {
		try {
			byte[] d = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			return MainApp.Path_ImgCach + "/" + String.format("%032x", new BigInteger(1, d));
		} catch (Exception e) {
			return MainApp.Path_ImgCach + "/" + url.hashCode();
		}
	}

	/** The cached copy of a remote picture, where LoaderPicToView puts it. */
	public static String urlToFilePathCach(String url) {
		return urlToFilePath(url) + MainApp.Path_Suffix;
	}

	/** Reads an object saved with saveObject; null when nothing is saved or it can't be read. */
	public static Object getObject(String name) {
		try {
			ObjectInputStream ois = new ObjectInputStream(new FileInputStream(
					MainApp.Path_ObjectCach + "/" + name));
			try {
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			return null;
		}
	}

	/** Saves an object synchronously under MainApp.Path_ObjectCach; null deletes it. */
	public static boolean saveObject(Object o, String name) {
		File f = new File(MainApp.Path_ObjectCach + "/" + name);
		if (o == null) {
			return f.delete();
		}
		f.getParentFile().mkdirs();
		try {
			ObjectOutputStream oos = new ObjectOutputStream(new FileOutputStream(f));
			try {
				oos.writeObject(o);
			} finally {
				oos.close();
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/** 清理缓存: temporary and downloaded files; saved objects (the user) stay. */
	public static void remove() {
		delDir(new File(MainApp.Path_Temp), false);
		delDir(new File(MainApp.Path_ImgCach), false);
	}

	/**
	 * Clears the app folder for a new login, the saved user among it; only the saved-account list
	 * stays, so the login screen can still offer the accounts used before.
	 */
	public static void removeAll() {
		Object userList = getObject(MainApp.UserListObject);
		delDir(new File(MainApp.Path_Dir), false);
		if (userList != null) {
			saveObject(userList, MainApp.UserListObject);
		}
	}
}
