/*
 * Replacement for the Play expansion library's Helpers (the library is not served by any registry
 * here): expansion file names, their place in shared storage, and the size check.
 */
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class Helpers {

	public static String getExpansionAPKFileName(Context c, boolean mainFile, int versionCode) {
		return (mainFile ? "main." : "patch.") + versionCode + "." + c.getPackageName() + ".obb";
	}

	public static String generateSaveFileName(Context c, String fileName) {
		File dir = new File(Environment.getExternalStorageDirectory(), "Android/obb/" + c.getPackageName());
		return new File(dir, fileName).getPath();
	}

	public static boolean doesFileExist(Context c, String fileName, long fileSize, boolean deleteFileOnMismatch) {
		File file = new File(generateSaveFileName(c, fileName));
		if (!file.exists())
			return false;
		if (file.length() == fileSize)
			return true;
		if (deleteFileOnMismatch)
			file.delete();
		return false;
	}
}
