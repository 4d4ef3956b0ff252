package com.melvavik.demo.player.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * Finds a file that utils.download.DownloadTask has already downloaded for a URL.
 */
public class FileChecker {

	/**
	 * The local path of url's file when it is in the download folder (external app folder, else
	 * /data/data/<package>), otherwise url itself.
	 */
	public static String GetPath(String url, Context ctx) {
		String name = url.substring(url.lastIndexOf("/"));
		File ext = new File(Environment.getExternalStorageDirectory(), "/Android/data/" + ctx.getPackageName() + name);
		if (ext.isFile()) {
			return ext.getAbsolutePath();
		}
		File internal = new File("/data/data/" + ctx.getPackageName() + name);
		return internal.isFile() ? internal.getAbsolutePath() : url;
	}
}
