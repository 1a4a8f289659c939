/*
 * Main game activity. Its static block loads the native libraries before any instance exists.
 * onCreate then initialises the user-system data, creates the shared SDK content object, loads the
 * general user system, registers the shared FRApplication with Cocos2dxHelper and removes a stale
 * update APK. Every later lifecycle, result and permission callback is handed to
 * UserSystem.gSdkContent. onCreate must therefore assign it first, or those calls would hit a null
 * reference.
 */
package com.fenlatro.lhyd.chs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.veltevio.BaseActivity;
import com.veltevio.jni.loader.NativeLoader;
import com.veltevio.jni.usersystem.SdkContent;
import com.veltevio.jni.usersystem.UserSystem;
import com.veltevio.jni.usersystem.UserSystemConfig;
import com.veltevio.jni.usersystem.UserSystemData;
import com.veltevio.jni.usersystem.UserSystemManager;
import com.veltevio.utils.Constan;
import com.veltevio.utils.LogUtil;

import java.io.File;

import org.cocos2dx.lib.Cocos2dxHelper;

public class xgame extends BaseActivity implements Constan {
	
	private static Activity mActivity = null;

	static {
		LogUtil.v("@@@@@@@@@@@@@@@@@@@@");
		// Runs once when the class is loaded, so native code is in place before onCreate or any
		// JNI call.
		NativeLoader.loadNative();
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
				
		LogUtil.v("xgame onCreate。。。");
		
		// Runs before super.onCreate, so the data is initialised before the base activity's setup
		// starts.
		UserSystemData.getInstance().init(this,"newchaov");
		
		super.onCreate(savedInstanceState);				
		
		mActivity = this;
			
		// Replaces the static SDK object used by every later forwarding call, including
		// FRApplication.onKeyDown, and hands it the saved state at once.
		UserSystem.gSdkContent = SdkContent.getInstance(mActivity);
		UserSystem.gSdkContent.onCreate(savedInstanceState);
		// A failure to load the user system is only printed; startup carries on with the SDK
		// object already assigned.
		try {
			
			UserSystemManager.sharedInstance().load(
					this,
					UserSystemConfig.UserSystemType.kUserSystemGeneral,
					false
			);		
			
		}catch (Exception e){
			e.printStackTrace();
		}
		
		// The stored activity and the delegate given to Cocos2dxHelper belong to the same shared
		// FRApplication.
		FRApplication.sharedApplication().setMainActivity(this);
		Cocos2dxHelper.setFDelegate(FRApplication.sharedApplication());
		checkInstalledAPK();
		
	}

	
	
	// Deletes a previously downloaded update APK and clears its stored path.
	public void checkInstalledAPK() {
		// Reads the path from the private FLAMINGO_GAME preferences; a missing key yields the
		// empty default.
		SharedPreferences preferences = getSharedPreferences("FLAMINGO_GAME", Context.MODE_PRIVATE);
		String updateApkPath = preferences.getString("UPDATED_APK_NAME", "");
		File updateApk = new File(updateApkPath);
		if(updateApk.exists()) {
			updateApk.delete();
		}
		
		// commit writes synchronously, and the stored path is cleared whether or not a file was
		// found or deleted.
		preferences.edit().putString("UPDATED_APK_NAME", "").commit();
	}
	
	@Override
    protected void onStart() {
        LogUtil.v("xgame onStart");
        // The SDK receives each lifecycle event before the base activity does, here and in the
        // handlers below.
        UserSystem.gSdkContent.onStart();
        super.onStart();
        
    }
    
    @Override
    protected void onStop() {
        LogUtil.v("xgame onStop");
        UserSystem.gSdkContent.onStop();
        super.onStop();
        
    }

    @Override
    protected void onRestart() {
        LogUtil.v("xgame onStart");
        UserSystem.gSdkContent.onRestart();
        super.onRestart();
        
    }

	@Override
	protected void onResume() {
		LogUtil.v("xgame onResume。。。");
		UserSystem.gSdkContent.onResume();
		super.onResume();
		
		
        
	}
	
	@Override
	protected void onPause() {
		LogUtil.v("xgame onPause。。。");
		UserSystem.gSdkContent.onPause();
		super.onPause();
		
	}
	
	@Override
	public void onDestroy(){
		LogUtil.v("xgame onDestroy。。。");
		UserSystem.gSdkContent.onDestroy();
		super.onDestroy();
		// Cleared only after the SDK and base class have finished, so the static field no longer
		// holds a destroyed activity.
		mActivity = null;
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
        LogUtil.v("xgame onDestroy。。。");
        UserSystem.gSdkContent.onNewIntent(intent);
        super.onNewIntent(intent);
        
    }
	
	private Handler mHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 110)
			{
                String filePath = (String)msg.obj;
			}
			super.handleMessage(msg);
		}

		
	};
	
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.v("xgame onDestroy。。。");
        UserSystem.gSdkContent.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		LogUtil.v("xgame onConfigurationChanged");
		UserSystem.gSdkContent.onConfigurationChanged(newConfig);
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        LogUtil.v("xgame onRestoreInstanceState");
        UserSystem.gSdkContent.onRestoreInstanceState(savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		LogUtil.v("xgame onSaveInstanceState");
		UserSystem.gSdkContent.onSaveInstanceState(outState);
		super.onSaveInstanceState(outState);
	}
	
	@Override
    public void onRequestPermissionsResult(int requestCode,
                String[] permissions, int[] grantResults) {
        UserSystem.gSdkContent.onRequestPermissionsResult(requestCode,
                permissions, grantResults);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);            
    }
	
}
