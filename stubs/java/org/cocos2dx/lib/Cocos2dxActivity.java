/*
 * Stand-in for the Cocos2d-x engine's Java activity (the engine is not part of this project). It
 * creates the one GL view whose thread runs the events queued for native code, hands key presses
 * to the delegate that Cocos2dxHelper holds and tells that delegate before the activity is
 * destroyed.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

public class Cocos2dxActivity extends Activity {

    private static Cocos2dxGLSurfaceView sGLView = null;

    public static Cocos2dxGLSurfaceView getGLView() {
        return sGLView;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Cocos2dxHelper.init(this);
        if (sGLView == null) {
            sGLView = new Cocos2dxGLSurfaceView();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (Cocos2dxHelper.sFDelegate != null) {
            return Cocos2dxHelper.sFDelegate.onKeyDown(keyCode, event);
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        if (Cocos2dxHelper.sFDelegate != null) {
            Cocos2dxHelper.sFDelegate.beforeDestroy();
        }
        super.onDestroy();
    }
}
