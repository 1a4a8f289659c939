/*
 * Handles package-install broadcasts. When the installed package is this app itself, it deletes
 * the downloaded APK whose path DownloadHelper stored under UPDATED_APK_NAME and then clears that
 * preference.
 */
package com.veltevio.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

public class InstallBroadcastReceiver extends BroadcastReceiver implements Constan {

	@Override
	public void onReceive(Context context, Intent intent) {
		// 接受了安装的广播
		if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
			String installedPakcage = intent.getDataString();// 获得升级完的Package名字
			String frPackageName = context.getApplicationInfo().packageName;// 获得本应用包名
			Log.i("ccm", "the install packageTag is " + installedPakcage
					+ " | the application package name is " + frPackageName);

			// getDataString has the form "package:<name>", so the prefix is added before comparing
			// with the app's own package name.
			if (installedPakcage.equals("package:" + frPackageName)) {
				// 如果升级完的包的包名和我们程序自身的包名一致，那么删除下载的安装包
				SharedPreferences sp = context.getSharedPreferences("FLAMINGO_GAME", Context.MODE_PRIVATE);
				String downloadFilePath = sp.getString("UPDATED_APK_NAME","");
				File downloadFile = new File(downloadFilePath);

				if(downloadFile.exists()) {
					downloadFile.delete();
					LogUtil.d("InstallBroadcastReceiver: delete file " + downloadFile.getName());
				}

				// The stored path is emptied even when the file was already gone, so a later
				// broadcast finds no path to act on.
				sp.edit().putString("UPDATED_APK_NAME","").commit();
			}
		}
	}

}
