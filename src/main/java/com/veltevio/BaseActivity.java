/*
 * Sets up the game's main activity and the static hooks that native and script code call into.
 * onCreate installs a crash handler, clears stale hot-update resources on the first launch after
 * install, and stores the activity in sContext. It then starts the helper wrappers, the UI-thread
 * handler, crash reporting and social sharing, and starts background deletion of an old resource
 * folder. The lifecycle callbacks stop or start push notifications and end analytics sessions. The
 * static text-input methods reach the main thread through sHandler and then act on the last panel
 * it created, so onCreate must run before they are called.
 */
package com.veltevio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.crittercism.app.Crittercism;
import com.crittercism.app.CrittercismConfig;
import com.veltevio.jni.analyze.ApparkJNIWrapper;
import com.veltevio.jni.analyze.FlurryJNIWrapper;
import com.veltevio.jni.exceptionhandler.LogcatPhaser;
import com.veltevio.jni.exceptionhandler.NativeCrashHandler;
import com.veltevio.jni.exceptionhandler.UncaughtExceHandler;
import com.veltevio.jni.notification.FRPushNotificationCenter;
import com.veltevio.jni.social.SociaConfig;
import com.veltevio.jni.social.SocialManager;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.veltevio.jni.usersystem.UserSystemData;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.utils.UpdateHelper;
import com.veltevio.utils.UtilsHelper;
import com.veltevio.view.textinput.TextInputPanel;

import joy.audio.JoyAudioLibJNIWrapper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

@SuppressLint("HandlerLeak")
public class BaseActivity extends Cocos2dxActivity implements SociaConfig {
    
    /* 初始化处理类 */
    private UtilsHelper    mUtilsHelper;

    /* 上下文 */
    protected static Context sContext = null;
    
    /*  文本输入 */
    protected static final int MSG_SHOW_TEXT_INPUT = 1;
    /**
     * Only the most recently shown panel is kept here, so the close and keyboard setters act on
     * that one alone and do nothing while it is null.
     */
    protected static TextInputPanel mTextInput;
    /**
     * Created in onCreate, so handleMessage runs on the main thread no matter which thread posts a
     * message.
     */
    public static Handler sHandler = null;
    
    @Override
    protected void onActivityResult(int requestCode,int resultCode,Intent data){
    	super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Installed before any other setup, so exceptions thrown during the rest of onCreate reach
        // this handler.
        Thread.setDefaultUncaughtExceptionHandler(new UncaughtExceHandler(this));
        
        SharedPreferences sp = getSharedPreferences("update", Context.MODE_PRIVATE);
        // The flag is false on the first launch after install or after app data is cleared, so the
        // cleanup below runs once per install.
        boolean isUpdate = sp.getBoolean("update", false);
        if(!isUpdate) {
        	Log.d("TAG", "install delete file");
            String resDirName = UserSystemData.getInstance().getHotUpdateDir();
            String resDirNameInject = "";
            
            // A non-empty agent code is added as a suffix: hot-update dir "res" and agent code
            // "42" give SD path + "/res_42".
            if(!UserSystemData.getInstance().getAgentcode().equals("")){
            	resDirNameInject="_"+UserSystemData.getInstance().getAgentcode();
            }
            UpdateHelper.removeMODS(Cocos2dxHelper.getSDPath() + "/" + resDirName + resDirNameInject);
            // 保持在本地
    		SharedPreferences.Editor editor = sp.edit();
    		editor.putBoolean("update", true);
    		// commit writes synchronously, so the flag is saved before initialisation goes on and
    		// a later crash will not repeat the deletion.
    		editor.commit();
        }
        
        // 将上下文保存在一个静态变量
        sContext = this;
        
        // 进行各种初始化
        mUtilsHelper = new UtilsHelper(this);
        mUtilsHelper.initNative();
        
        // 进行其他初始化
        initHelpers();
        initHandler();
        initCrittercism();
        initShare();
        checkOldFiles();
    }
    
    @Override
    protected void onNewIntent(Intent intent) {
	    super.onNewIntent(intent);
	}

    @Override
    protected void onResume() {
        super.onResume();
        // For these three user-system types, notification handling is skipped both here and in
        // onStop.
        if ((UserSystemManager.mUserSystemType != UserSystemConfig.UserSystemType.kUserSystemLwBaidu)
                && (UserSystemManager.mUserSystemType != UserSystemConfig.UserSystemType.kUserSystemBaidu)
                && (UserSystemManager.mUserSystemType != UserSystemConfig.UserSystemType.kUserSystemLyqc)) {
            FRPushNotificationCenter.toStopNotification(sContext);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
    	super.onStop();
        if ((UserSystemManager.mUserSystemType != UserSystemConfig.UserSystemType.kUserSystemLwBaidu)
                && (UserSystemManager.mUserSystemType != UserSystemConfig.UserSystemType.kUserSystemBaidu)
                && (UserSystemManager.mUserSystemType != UserSystemConfig.UserSystemType.kUserSystemLyqc)) {
            // Runs only after super.onStop, so native code schedules notifications once the
            // activity is no longer visible.
            FRPushNotificationCenter.switchToBackstage();
        }
    }

    @Override
    protected void onDestroy() {
        // The analytics sessions end before super.onDestroy tears the activity down.
        ApparkJNIWrapper.AppSessionEnd();
        FlurryJNIWrapper.AppSessionEnd();
        super.onDestroy();
    }

    public static Context getStaticContext() {
        return sContext;
    }

    /**
     * 开始初始化各种辅助类
     */
    private void initHelpers() {
        JoyAudioLibJNIWrapper.sharedInstance().initFromJava(this);
        // 初始化统计辅助类
        ApparkJNIWrapper.initFromJava(this);
        FlurryJNIWrapper.initFromJava(this);

        // 初始化更新辅助类
        UpdateHelper.initFromJava(this);
        
        // 初始化Logcat记录辅助类
        LogcatPhaser.initFromJava(this);
        // Clearing right after LogcatPhaser is initialised means captured logs start from this
        // launch.
        LogcatPhaser.clearLogcat();  // 启动时重置log
        
        NativeCrashHandler.initFromJava(this);
    }

    public static Context getContext() {
        return sContext;
    }
    
    /**
     * 初始化线程操作句柄
     */
    private void initHandler() {
        // 初始化Handler
        sHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                case MSG_SHOW_TEXT_INPUT:
                    // The sender must put a TextInputAttribute in obj; any other type makes this
                    // cast throw.
                    TextInputPanel.TextInputAttribute attr = (TextInputPanel.TextInputAttribute) msg.obj;
                    // Each message builds a new panel and overwrites mTextInput, so an earlier
                    // panel can no longer be reached through the static methods.
                    mTextInput = new TextInputPanel(sContext, attr);
                    mTextInput.show();
                    break;
                default:
                    break;
                }
            }
        };
    }
    
    /**
     * 初始化Crittercism消息上报
     */
    public void initCrittercism() {
        CrittercismConfig config = new CrittercismConfig();
        config.setLogcatReportingEnabled(true);
        config.setNdkCrashReportingEnabled(true);
        config.setNotificationTitle(UtilsHelper.getAppName());
        // The application context is passed so the SDK does not keep a reference to this activity.
        Crittercism.initialize(getApplicationContext(), "YOUR_CRITTERCISM_APP_ID", config);
    }
    
    public void initShare() {
        SocialManager.shareManager().setActivity(this);
    }
    
    /**
     * 异步进行多个补丁的剔除
     */
    public void checkOldFiles(){
    	// Runs on its own thread so the recursive deletion does not hold up onCreate; nothing
    	// waits for it to finish.
    	Thread checkThread = new Thread(){
			@Override
			public void run() {
				String resDirName = Cocos2dxHelper.getSDPath() + "/"+"LieHuoRes"; 
				UtilsHelper.removeDirectory(resDirName);
			}
    	};
    	checkThread.start();
    }
    
    // #######################################################################
    /**
     * 显示文本输入框
     * @param orignalText  原始文本
     * @param hintText     提示文本
     * @param maxLength    最大长度
     * @param isMultiLine  是否多行
     */
    public static void showTextInput(final String orignalText,final String hintText,final int maxLength,final boolean isMultiLine){
        TextInputPanel.TextInputAttribute attribute = new TextInputPanel.TextInputAttribute(orignalText,hintText,maxLength,isMultiLine);
        Message message = new Message();
        message.what = MSG_SHOW_TEXT_INPUT;
        message.obj = attribute;
        // sHandler is only set once onCreate has run initHandler, so callers must wait until the
        // activity exists.
        sHandler.sendMessage(message);
    }
   
    public static void closeTextInput(){
    	if(mTextInput != null){
    		mTextInput.dismiss();
    	}
    }
    
    /**
     * 设置键盘的返回键类型
     */
    public static void setTextInputReturnType(int type){
		if(mTextInput != null){
			mTextInput.setKeyBoardReturnType(type);
		}
    }
    
    /**
     * 获取键盘的返回键类型
     */
    public static int getTextInputReturnType(){
      // Returns 0 when no panel has been shown yet.
      return mTextInput != null ? mTextInput.getKeyBoardReturnType() : 0;
    }
    
    /***
     * 设置键盘的输入模式
     */
    public static void setTextInputInputType(int type){
		if(mTextInput != null){
			mTextInput.setKeyBoardInputType(type);
		}
    }
}
