/*
 * Keeps one lazily created FRApplication that xgame fills with its main activity and hands to
 * Cocos2dxHelper as the delegate; key presses reaching onKeyDown go straight to the shared SDK
 * content object.
 */
package com.fenlatro.lhyd.chs;

import android.app.Activity;
import android.view.KeyEvent;

import com.veltevio.BaseAppDelegate;
import com.veltevio.jni.usersystem.UserSystem;
import com.veltevio.utils.LogUtil;
import com.supersdk.application.SuperApplication;

public class FRApplication extends SuperApplication implements BaseAppDelegate {
	
	Activity mActivity;
    static FRApplication sharedApplication = null;


    /**
     * The first call creates the instance and later calls return it, so both calls in
     * xgame.onCreate get the same object.
     */
    public static FRApplication sharedApplication() {
        if (sharedApplication == null) {
        	sharedApplication = new FRApplication();
        }
        return sharedApplication;
    }

    public void setMainActivity(Activity activity) {
    	mActivity = activity;
	}

	@Override	
	public void beforeDestroy(){
		
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent aEvent){
    	LogUtil.v("FRApplication onKeyDown。。。");  	
    	return UserSystem.gSdkContent.onKeyDown(keyCode, aEvent);
    	
    }
    
}
