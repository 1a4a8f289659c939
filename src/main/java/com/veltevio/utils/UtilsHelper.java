/*
 * Holds the main activity for the static helpers: the game's native init, the app's name, the
 * channel id shipped in the manifest's meta-data CHANNEL_ID, the network state and the recursive
 * removal of a folder on external storage.
 */
package com.veltevio.utils;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

public class UtilsHelper {

	private static Activity sActivity = null;

	public UtilsHelper(Activity activity) {
		sActivity = activity;
	}

	public void initNative() {
		nativeInit(getAppName(), getChannelID());
	}

	public static String getAppName() {
		return sActivity.getApplicationInfo().loadLabel(sActivity.getPackageManager()).toString();
	}

	/**
	 * An empty string when the meta-data is missing, which UserSystemManager.load refuses.
	 */
	public static String getChannelID() {
		try {
			ApplicationInfo info = sActivity.getPackageManager().getApplicationInfo(
					sActivity.getPackageName(), PackageManager.GET_META_DATA);
			if (info.metaData != null && info.metaData.get("CHANNEL_ID") != null) {
				return String.valueOf(info.metaData.get("CHANNEL_ID"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isNetworkAvailable() {
		ConnectivityManager manager = (ConnectivityManager) sActivity.getSystemService(Activity.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * A path outside the external storage root is taken under it, as DownloadHelper does for save
	 * paths, so "/res_42" removes <SD root>/res_42.
	 */
	public static void removeDirectory(String dirPath) {
		String rootDir = Environment.getExternalStorageDirectory().toString();
		String path = dirPath.startsWith(rootDir) ? dirPath : rootDir + "/" + dirPath;
		delete(new File(path));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		file.delete();
	}

	private static native void nativeInit(String appName, String channelID);
}
