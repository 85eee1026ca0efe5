package com.eldelia.student.util;

import com.eldelia.student.app.MainApp;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.security.MessageDigest;

/**
 * File helpers: copies, deletes, the local names of downloaded files, saved objects and the
 * clean-up of the app folder (MainApp.Path_Dir). No method throws; failures are reported through
 * the return value.
 */
public class FileUtil {

	private FileUtil() {
	}

	/** Makes the parent folder of a file path. */
	public static boolean createParentDir(File file) {
		File parent = file.getAbsoluteFile().getParentFile();
		return parent == null || parent.isDirectory() || parent.mkdirs() || parent.isDirectory();
	}

	/**
	 * Copies src to dst byte for byte, replacing dst and making its folder. The copy goes to a
	 * temporary file first, so dst is either the old file or the complete copy.
	 *
	 * @return true only when the whole file was copied
	 */
	public static boolean copyFile(String src, String dst) {
		if (src == null || dst == null || src.length() == 0 || dst.length() == 0) {
			return false;
		}
		File in = new File(src);
		File out = new File(dst);
		if (!in.isFile() || !in.canRead()) {
			return false;
		}
		if (in.getAbsoluteFile().equals(out.getAbsoluteFile())) {
			return true;
		}
		InputStream is = null;
		try {
			is = new FileInputStream(in);
			return writeFile(is, out);
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(is);
		}
	}

	/**
	 * Writes a stream to a file through a temporary file in the same folder, then renames it into
	 * place. The stream is not closed. A partial file never remains.
	 */
	public static boolean writeFile(InputStream is, File out) {
		if (is == null || out == null || !createParentDir(out)) {
			return false;
		}
		File tmp = null;
		OutputStream os = null;
		try {
			tmp = File.createTempFile(out.getName().length() < 3 ? "tmp" + out.getName()
					: out.getName(), ".part", out.getAbsoluteFile().getParentFile());
			os = new FileOutputStream(tmp);
			byte[] buf = new byte[8192];
			int n;
			while ((n = is.read(buf)) != -1) {
				os.write(buf, 0, n);
			}
			os.close();
			os = null;
			if (!tmp.renameTo(out)) {
				// Some file systems do not rename over an existing file.
				out.delete();
				if (!tmp.renameTo(out)) {
					return false;
				}
			}
			tmp = null;
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(os);
			if (tmp != null) {
				tmp.delete();
			}
		}
	}

	/** Deletes a file if it exists; null, missing files and failures are ignored. */
	public static void delFile(String path) {
		if (path == null || path.length() == 0) {
			return;
		}
		try {
			File f = new File(path);
			if (f.isFile()) {
				f.delete();
			}
		} catch (SecurityException e) {
			// ignored
		}
	}

	/** Deletes a file or a folder with everything in it; the folder itself too if self is true. */
	public static void delDir(File dir, boolean self) {
		if (dir == null || !dir.exists()) {
			return;
		}
		try {
			if (!dir.isDirectory()) {
				dir.delete();
				return;
			}
			File[] children = dir.listFiles();
			if (children != null) {
				for (File c : children) {
					if (c.isDirectory()) {
						delDir(c, true);
					} else {
						c.delete();
					}
				}
			}
			if (self) {
				dir.delete();
			}
		} catch (SecurityException e) {
			// ignored
		}
	}

	/**
	 * The local file of a downloaded remote file, such as a voice message:
	 * MainApp.Path_ImgCach/md5(url). Pure: it touches neither the network nor the disk.
	 */
	public static String urlToFilePath(String url) {
		return MainApp.Path_ImgCach + "/" + md5(url == null ? "" : url.trim());
	}

	/** The cached copy of a remote picture, where LoaderPicToView puts it. */
	public static String urlToFilePathCach(String url) {
		return urlToFilePath(url) + MainApp.Path_Suffix;
	}

	/** Where an object named name is saved: MainApp.Path_ObjectCach/name. */
	public static String objectPath(String name) {
		return MainApp.Path_ObjectCach + "/" + name;
	}

	/**
	 * Reads an object saved with {@link #saveObject(Object, String)}.
	 *
	 * @return the object, or null when nothing is saved or the file cannot be read
	 */
	public static Object getObject(String name) {
		if (name == null || name.length() == 0) {
			return null;
		}
		File f = new File(objectPath(name));
		if (!f.isFile()) {
			return null;
		}
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(new FileInputStream(f));
			return ois.readObject();
		} catch (Exception e) {
			// Missing class, changed class or a broken file: treated as nothing saved.
			return null;
		} catch (LinkageError e) {
			return null;
		} finally {
			closeQuietly(ois);
		}
	}

	/**
	 * Saves an object under MainApp.Path_ObjectCach/name, synchronously, replacing the old file.
	 * A null object deletes the saved file. The object must be Serializable.
	 *
	 * @return true if the object is on disk (or, for null, the file is gone)
	 */
	public static boolean saveObject(Object o, String name) {
		if (name == null || name.length() == 0) {
			return false;
		}
		File f = new File(objectPath(name));
		if (o == null) {
			return !f.exists() || f.delete();
		}
		if (!createParentDir(f)) {
			return false;
		}
		File tmp = new File(f.getPath() + ".tmp");
		ObjectOutputStream oos = null;
		try {
			oos = new ObjectOutputStream(new FileOutputStream(tmp));
			oos.writeObject(o);
			oos.close();
			oos = null;
			if (!tmp.renameTo(f)) {
				f.delete();
				if (!tmp.renameTo(f)) {
					return false;
				}
			}
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			closeQuietly(oos);
			if (tmp.exists()) {
				tmp.delete();
			}
		}
	}

	/**
	 * 清理缓存: deletes temporary files (MainApp.Path_Temp) and downloaded files
	 * (MainApp.Path_ImgCach). Saved objects (the user, the saved accounts) stay.
	 */
	public static void remove() {
		delDir(new File(MainApp.Path_Temp), false);
		delDir(new File(MainApp.Path_ImgCach), false);
	}

	/**
	 * Clears the app folder for a new login: everything {@link #remove()} deletes, plus the saved
	 * objects, the saved user (MainApp.UserObject) among them. Only the saved-account list
	 * (MainApp.UserListObject) stays, so the login screen can still offer the accounts used
	 * before.
	 */
	public static void removeAll() {
		remove();
		File objects = new File(MainApp.Path_ObjectCach).getAbsoluteFile();
		File[] children = new File(MainApp.Path_Dir).listFiles();
		if (children == null) {
			return;
		}
		for (File c : children) {
			if (c.getAbsoluteFile().equals(objects)) {
				File[] saved = c.listFiles();
				if (saved != null) {
					for (File s : saved) {
						if (!s.getName().equals(MainApp.UserListObject)) {
							delDir(s, true);
						}
					}
				}
			} else {
				delDir(c, true);
			}
		}
	}

	/** Lower-case hex MD5 of the UTF-8 bytes of s. */
	public static String md5(String s) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] d = md.digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder(d.length * 2);
			for (byte b : d) {
				sb.append(Character.forDigit((b >> 4) & 0xf, 16));
				sb.append(Character.forDigit(b & 0xf, 16));
			}
			return sb.toString();
		} catch (Exception e) {
			// MD5 and UTF-8 always exist; this keeps the name stable anyway.
			return Integer.toHexString(s.hashCode());
		}
	}

	static void closeQuietly(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				// ignored
			}
		}
	}
}
