/*
 * Streams a file from a URL into external storage and reports the total size and the running byte
 * count to a Handler as it goes. startDownload works out the target path and commits it to shared
 * preferences under UPDATED_APK_NAME, where the install receiver later reads it back to delete the
 * file. It then removes any old copy and copies the response body in 1024-byte chunks. sendMessage
 * posts each value with what set to 1 for the maximum or 2 for the current count.
 */
package com.veltevio.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadHelper implements Constan{
	/**
	 * These what codes equal the MSG_TYPE_SET_MAX and MSG_TYPE_UPDATE_VALUE values that
	 * UpdateHelper's handler switches on.
	 */
	public static int DOWNLOAD_MSG_TYPE_SET_MAX = 1;
	public static int DOWNLOAD_MSG_TYPE_UPDATE_VALUE = 2;
	String mURL = null;
	String mSavePath = null;
	Context mContext = null;    
    Handler mProgressHandler = null;
	
	public DownloadHelper(Context context,String URL,String savePath,final Handler progressHandler){
		mURL = URL;
		mContext = context;
		mSavePath = savePath;
		mProgressHandler = progressHandler;
	}
	
	public File startDownload(boolean isUseToUpdate) throws Exception{
		SharedPreferences sp = mContext.getSharedPreferences("FLAMINGO_GAME", Context.MODE_PRIVATE);
		// When external storage is not mounted it throws before any path is worked out or any
		// preference is written.
		if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			throw new Exception("NO ENOUGH SPACE!");
		}
		String rootDir = Environment.getExternalStorageDirectory().toString();

		// relative save paths are placed under the external storage root
		String filePath = mSavePath.startsWith(rootDir) ? mSavePath : rootDir + "/" + mSavePath;

		// The path is committed before the connection is used, so it stays stored even if the
		// download then fails.
		sp.edit().putString("UPDATED_APK_NAME",filePath).commit();
		
		Log.e("cocos2d-x debug", "startDownload to filePath: " + filePath);
		File file = new File(filePath);
	
		URL url = new URL(mURL);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();  
		conn.setConnectTimeout(5 * 1000);  
			
		int connectFileSize = 0;
		if(file.exists()) {
			LogUtil.d("DownloadHelper: delete file " + file.getName());
			file.delete();
		}

		// getContentLength gives -1 when the server sends no length, and that -1 is still posted
		// as the maximum.
		connectFileSize = conn.getContentLength();
		Log.e("cocos2d-x debug", "connectFileSize = " + connectFileSize);
		sendMessage(DOWNLOAD_MSG_TYPE_SET_MAX, connectFileSize);
		InputStream getDataIs = conn.getInputStream();
		FileOutputStream fs = new FileOutputStream(file);
		BufferedInputStream getDataBis = new BufferedInputStream(getDataIs);
		byte[] buf = new byte[1024];
		int len = 0;
		int completedFileSize = 0;

		try {
			// Each chunk sends one message with the cumulative byte count, e.g. arg1 is 3072 after
			// three full reads.
			while ((len = getDataBis.read(buf)) != -1) {
				fs.write(buf, 0, len);
				completedFileSize += len;
				sendMessage(DOWNLOAD_MSG_TYPE_UPDATE_VALUE,completedFileSize);
			}
		} finally {
			fs.close();
			getDataBis.close();
			getDataIs.close();
			conn.disconnect();
		}
		return file;
	}
	
	private void sendMessage(int msg_type,int msg_arg){
		Message msg = mProgressHandler.obtainMessage();
		msg.what = msg_type;
		msg.arg1 = msg_arg;
		mProgressHandler.sendMessage(msg);
	}

}
