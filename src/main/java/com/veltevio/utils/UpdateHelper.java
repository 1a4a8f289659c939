/*
 * Drives an in-app update: the user confirms, the APK downloads under a progress dialog, the
 * system installer is launched and a cleanup of a hot-update directory starts. initFromJava must
 * run first on a thread with a Looper, since every other entry point uses its stored context and
 * posts to its handler. The download thread reaches the UI only through that handler.
 * downloadAndInstallApk posts the confirm dialog, and its button calls startUpdate. Its thread
 * shows the dialog via message 0, passes DownloadHelper's counts as messages 1 and 2, then
 * installs or posts error message 4.
 */
package com.veltevio.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.veltevio.jni.usersystem.UserSystemData;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * 游戏更新模块的入口类，只需要在onCreate，startUpdate方法里面增加以下代码
 * 
 * UpdateHelper.initFromJava(this); String fileUrl = "xxxx"; String savePath =
 * "xxxx"; UpdateHelper.startUpdate(fileUrl,savePath);
 * 
 */

public class UpdateHelper {
	/**
	 * Created in initFromJava and bound to the looper of the thread that called it, so all its
	 * cases run on that thread.
	 */
	private static Handler sProgressHandler;
	/**
	 * Shared by the create, size, progress and error-toast paths; the size and progress setters
	 * create it if a count arrives before message 0.
	 */
	private static ProgressDialog pd;
	private static Context mContext;

	private static final int MSG_TYPE_CREATE_PROGRESS = 0;
	private static final int MSG_TYPE_SET_MAX = 1;
	private static final int MSG_TYPE_UPDATE_VALUE = 2;
	private static final int MSG_TYPE_SHOW_UPDATE_HINT = 3;
	/**
	 * Codes 1 and 2 must stay equal to DownloadHelper's DOWNLOAD_MSG_TYPE_SET_MAX and
	 * DOWNLOAD_MSG_TYPE_UPDATE_VALUE.
	 */
	private static final int MSG_TYPE_SHOW_TOAST_HINT = 4;
	public static void initFromJava(Context context) {
		mContext = context;
		sProgressHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {

				switch (msg.what) {
				case MSG_TYPE_SET_MAX:
					int max = msg.arg1;
					setMaxProgress(max);
					break;
				case MSG_TYPE_UPDATE_VALUE:
					int value = msg.arg1;
					updateProgress(value);
					break;
				case MSG_TYPE_CREATE_PROGRESS:
					createProgressDialog();
					break;
				case MSG_TYPE_SHOW_UPDATE_HINT:
					AlertDialog.Builder builder = (AlertDialog.Builder) msg.obj;
					builder.show();
					break;
				case MSG_TYPE_SHOW_TOAST_HINT:
					String hint = (String)msg.obj;
					Toast.makeText(mContext,hint, Toast.LENGTH_LONG).show();
					// Closes the progress dialog shown while the failed download or install was
					// running.
					pd.dismiss();
					break;
				default:
					break;
				}

			}
		};
	}

	/***
	 * 创建游戏更新进度条
	 */
	public static void createProgressDialog() {
		pd = new ProgressDialog(mContext);
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.setTitle(UserSystemData.getInstance().getGameName());
		pd.setMessage(UserSystemData.getInstance().getUpdatingTips());
		pd.setCanceledOnTouchOutside(false);
		pd.setCancelable(false);
		pd.show();
	}

	/***
	 * 设置进度条的最大值，传入的字节数会处理成KB值传入
	 * 
	 * @param max
	 *            文件大小，单位：字节
	 */
	public static void setMaxProgress(int max) {
		if (pd == null) {
			createProgressDialog();
		}
		// Bytes become KB by integer division, e.g. 5,000,000 gives a max of 4882, and an unknown
		// length of -1 gives 0.
		pd.setMax(max / 1024);
	}

	/***
	 * 更新进度条的位置，传入的字节数会处理成KB值传入
	 * 
	 * @param progress
	 *            已发送的字节数
	 */
	public static void updateProgress(int progress) {
		if (pd == null) {
			createProgressDialog();
		}
		// The same truncation applies here, so the bar stays at 0 until 1024 bytes have arrived.
		pd.setProgress(progress / 1024);
	}

	/***
	 * 开始进行检查更新和游戏更新，需要开启子线程，并且在更新成功后删除相关文件
	 * 
	 * @param apkURL
	 *            要下载apk文件的http地址
	 * @param savedPath
	 *            要下载到本地后的存储地址
	 */
	public static void startUpdate(final String apkURL, final String savedPath) {
		new Thread() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = MSG_TYPE_CREATE_PROGRESS;
				sProgressHandler.sendMessage(msg);
				
				DownloadHelper downloadHelper = null;
				try {
					downloadHelper = new DownloadHelper(mContext, apkURL,
							savedPath, sProgressHandler);
					File file = downloadHelper.startDownload(true);
					sleep(100);
					// 执行安装
					 installApk(file.toString());

				} catch (Exception e) {
					e.printStackTrace();
					Message msgError = new Message();
					msgError.what = MSG_TYPE_SHOW_TOAST_HINT;
					msgError.obj =  UserSystemData.getInstance().getUpdateErrorTips();
					sProgressHandler.sendMessage(msgError);
				
				}
				

			}
		}.start();
	}

	/***
	 *检查更新和下载的管理类，如有更新会弹窗提示玩家
	 * @param apkURL 更新包URL
	 */
	public static void downloadAndInstallApk(final String apkURL) {

		// The name is everything after the last "/", e.g. ".../game_v2.apk" gives "game_v2.apk";
		// no separator is added when it is appended to the external storage path.
		String fileName = apkURL.substring(apkURL.lastIndexOf("/") + 1);
	
		final String savedPath = Cocos2dxHelper.getAbsolutePathOnExternalStorage() + fileName;
		Log.e("cocos2d-x debug", "savedPath = " + savedPath);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle(UserSystemData.getInstance().getGameName());
		builder.setMessage(UserSystemData.getInstance().getUpdateTips());
		builder.setPositiveButton(UserSystemData.getInstance().getConfirmText(),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						startUpdate(apkURL, savedPath);
					}
				});
		builder.setCancelable(false);
		
		Message msg = new Message();
		msg.what = MSG_TYPE_SHOW_UPDATE_HINT;
		msg.obj = builder;
		// The builder is handed to the handler rather than shown here, so the dialog is shown on
		// the handler's thread.
		sProgressHandler.sendMessage(msg);
	}
	
	/***
	 * 安装apk
	 * @param filepath  文件保存地址
	 */
	public static void installApk(String filepath) {
		File file = new File(filepath);
		// When the file is missing, no installer is started and the failure toast is posted
		// through the handler.
		if (file.exists()) {
			Intent intent = new Intent();
			// 执行动作
			intent.setAction(Intent.ACTION_VIEW);
			// 执行的数据类型
			intent.setDataAndType(Uri.fromFile(file),"application/vnd.android.package-archive");
			mContext.startActivity(intent);
		}else{
			// the download thread has no looper: the toast is shown on the handler's
			sProgressHandler.obtainMessage(MSG_TYPE_SHOW_TOAST_HINT, UserSystemData.getInstance().getIntanllFailTips()).sendToTarget();
		}
		// Cleanup starts in both branches right after the installer is launched, without waiting
		// for the installation to finish.
		checkOldFiles();
	}
	
	public static void checkOldFiles() {
       Thread checkThread = new Thread() {
			@Override
			public void run() {
				String resDirName = UserSystemData.getInstance().getHotUpdateDir();
				String agentCode = "";
				if (!(UserSystemData.getInstance()
						.getAgentcode().equals("") ))
					agentCode = "_"
							+ UserSystemData.getInstance()
									.getAgentcode();
				// The directory is "/" plus the hot-update directory name, with "_" and the agent
				// code added when that code is non-empty, e.g. "res" and "A1" give "/res_A1".
				String version2removeDir = "/" + resDirName + agentCode;
				UtilsHelper.removeDirectory(version2removeDir);
			}

		};
		checkThread.start();
    }
    
	/**
	 * Walks dirPath recursively and deletes only files named MODS or UserDefault.xml; directories
	 * and all other files are left in place.
	 */
	public static void removeMODS(String dirPath){
		File file = new File(dirPath);
		if(file.exists())
		{
			if(file.isDirectory()){
				String[] fileNames = file.list();
				for(int i = 0; i < fileNames.length;i++){
					removeMODS(dirPath + "/" + fileNames[i]);
				}
			}
			else{
				Log.d("TAG", "check file name: " + file.getName());
				if (file.getName().equals("MODS") || file.getName().equals("UserDefault.xml"))
				{
					Log.d("TAG", "delete file: " + file.getName());
					file.delete();
				}
			}
		}
	}
}
