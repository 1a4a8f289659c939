/*
 * Stand-in for the Cocos2d-x engine's Cocos2dxHelper: keeps the application delegate and gives the
 * external storage paths that the game writes to.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Environment;

import com.veltevio.BaseAppDelegate;

import java.io.File;

public class Cocos2dxHelper {

    static BaseAppDelegate sFDelegate = null;
    private static String sPackageName = "";

    static void init(Activity activity) {
        sPackageName = activity.getPackageName();
    }

    public static void setFDelegate(BaseAppDelegate delegate) {
        sFDelegate = delegate;
    }

    public static String getSDPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }

    /** The game's own folder on external storage, created if absent; the path ends in "/". */
    public static String getAbsolutePathOnExternalStorage() {
        File folder = new File(getSDPath(), sPackageName);
        folder.mkdirs();
        return folder.getAbsolutePath() + "/";
    }
}
