/*
 * Bridges native game code to JoyAudioLib. Static entry points pack their arguments into a Bundle
 * and post a Message to one shared Handler, which dispatches by enum ordinal to JoyAudioLib on
 * that Handler's looper thread. initFromJava must run first to supply the Activity and create the
 * NativeNotify that init passes on. Codec setup for recording and playback runs synchronously on
 * the caller so its success can be returned, while start and stop are queued. Results travel back
 * through NativeNotify, which queues each status onto the Cocos2dx GL thread and calls the
 * matching native method there.
 */
package joy.audio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.veltevio.jni.usersystem.RoleInfo;
import com.veltevio.utils.UtilsHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;

public class JoyAudioLibJNIWrapper extends Handler implements JoyAudioConfig {
    /**
     * Set by initFromJava and read when the init message is handled.
     */
    static Activity sActivity;
    static NativeNotify sNativeNotify;
    private static JoyAudioLibJNIWrapper sWrapper = null;

    /**
     * Creates the single instance lazily. The Handler binds to the looper of the thread that makes
     * this first call, and handleMessage runs there, so that thread must have a looper.
     */
    public static JoyAudioLibJNIWrapper sharedInstance() {
        if (sWrapper == null) {
            sWrapper = new JoyAudioLibJNIWrapper();
        }

        return sWrapper;
    }

    /**
     * The enum ordinal goes into msg.what and handleMessage maps it back with values()[msg.what],
     * so both sides rely on the same constant order.
     */
    protected static void invokeMainThreadMethod(JoyAudioNativeInterface interfaceID, Bundle params) {
        final Message msg = JoyAudioLibJNIWrapper.sharedInstance().obtainMessage();
        msg.what = interfaceID.ordinal();
        msg.obj = params;

        JoyAudioLibJNIWrapper.sharedInstance().sendMessage(msg);
    }

    /**
     * Runs on the Handler's thread; content is null for every case except init.
     */
    @Override public void handleMessage(final Message msg) {
        final JoyAudioNativeInterface methodID = JoyAudioNativeInterface.values()[msg.what];
        final Bundle content = (Bundle)msg.obj;

        switch (methodID) {
            case kJoyAudioNativeInit:
                String upUrl = content.getString("upUrl");
                String downUrl = content.getString("downUrl");
                String gameVer = content.getString("gameVer");
                String agentCode = content.getString("agentCode");
                // The channel becomes the app's channel id joined to agentCode with "#", so ids
                // "12" and "a7" give "12#a7".
                String newChannel = UtilsHelper.getChannelID()+"#"+agentCode;

                JoyAudioLib.init(sNativeNotify, sActivity, upUrl, downUrl, gameVer, newChannel);
                break;
            case kJoyAudioNativeStartRecord:
                JoyAudioLib.startRecord();
                break;
            case kJoyAudioNativeStopRecord:
                JoyAudioLib.stopRecord();
                break;
            case kJoyAudioNativeStartPlay:
                JoyAudioLib.startPlay();
                break;
            case kJoyAudioNativeStopPlay:
                JoyAudioLib.stopPlay();
                break;

            default:
                Log.e("JoyAudio", "unsupported method: " + methodID.name());
                break;
        }
    }

    /**
     * Must run before the init message is handled; otherwise JoyAudioLib.init receives a null
     * notifier and activity.
     */
    public void initFromJava(Activity activity) {
        sActivity = activity;
        sNativeNotify = new NativeNotify();
    }

    /**
     * Copies the arguments into a Bundle under the same keys that handleMessage reads back.
     */
    public static void initFromNative(final String upUrl, final String downUrl, final String gameVer, final String agentCode) {
        Bundle param = new Bundle();
        param.putString("upUrl",upUrl);
        param.putString("downUrl", downUrl);
        param.putString("gameVer", gameVer);
        param.putString("agentCode",agentCode);

        JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeInit, param);
    }

    /**
     * Sets up the encoder synchronously so its result can be returned, and queues the recording
     * start only when setup succeeds; a false result leaves nothing running.
     */
    public static boolean startRecord(String fullpath) {
        boolean bRet = JoyAudioLib.initRecord(fullpath);

        if (bRet) {
            JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeStartRecord, null);
        } else {
            Log.d("cocos2d-x debug", "startRecord failed! " + fullpath);
        }

        return bRet;
    }

    /**
     * Queued on the same Handler as the start, so it runs after any start message already pending.
     */
    public static void stopRecord() {
        JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeStopRecord, null);
    }

    /**
     * Same pattern as startRecord, applied to the decoder.
     */
    public static boolean startPlay(String fullpath) {
        boolean bRet = JoyAudioLib.initPlay(fullpath);

        if (bRet) {
            JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeStartPlay, null);
        } else {
            Log.d("cocos2d-x debug", "startPlay failed! " + fullpath);
        }

        return bRet;
    }

    public static void stopPlay() {
        JoyAudioLibJNIWrapper.invokeMainThreadMethod(JoyAudioNativeInterface.kJoyAudioNativeStopPlay, null);
    }


    /**
     * Parses the role JSON with RoleInfo.prase and forwards its fields; a JSONException is caught
     * and reported as false.
     */
    public static boolean uploadVoiceFile(String path, String requestID, String roleJsonStr) {
        boolean bRet = false;
        RoleInfo role = null;

        try {
            role = RoleInfo.prase(roleJsonStr);
            bRet = JoyAudioLib.uploadVoiceFile(path, requestID, role.userID,
                    role.serverID, role.roleName,
                    role.roleLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    public static boolean downloadVoiceFile(String path, String requestID, String voiceID, String roleJsonStr) {
        boolean bRet = false;
        RoleInfo role = null;

        try {
            role = RoleInfo.prase(roleJsonStr);
            // strip trailing newlines from the voice id
            while( voiceID != null && voiceID.length() > 0 && voiceID.charAt(voiceID.length()-1) == '\n' ) {
                // Each pass drops one newline, so "abc\n\n" becomes "abc" after two passes; any
                // other trailing whitespace is kept.
                voiceID = voiceID.substring(0, voiceID.length() - 1);
            }
            bRet = JoyAudioLib.downloadVoiceFile(path, requestID, voiceID, role.userID,
                    role.serverID, role.roleName,
                    role.roleLevel);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return bRet;
    }

    /**
     * Implemented in the native library; NativeNotify calls them only from the GL thread.
     */
    static native void nativeRecordStatusNotify(final boolean recOK, final String reason);
    static native void nativePlayStatusNotify(final boolean playOK, final String reason);
    static native void nativeUploadStatusNotify(final String questID, final int retCode, final String responseData);
    static native void nativeDownloadStatusNotify(final String questID, final int retCode, final String responseData);

    /**
     * Each callback captures its arguments and queues a Runnable on the GL view, so the native
     * methods run on the GL thread, not on the audio, Handler or HTTP thread that reported the
     * result.
     */
    public static class NativeNotify implements ProcessResultNotify {
        public void RecordStatusNotify(final boolean recOK, final String reason) {
            Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                @Override public void run() {
                    JoyAudioLibJNIWrapper.nativeRecordStatusNotify(recOK, reason);
                }
            });
        }

        public void PlayStatusNotfiy(final boolean playOK, final String reason) {
            Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                @Override public void run() {
                    // tell C++ side of play status
                    JoyAudioLibJNIWrapper.nativePlayStatusNotify(playOK, reason);
                }
            });
        }

        public void HttpUploadResult(final String questID, final int retCode, final String responseData){
            Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                @Override public void run() {
                    JoyAudioLibJNIWrapper.nativeUploadStatusNotify(questID, retCode, responseData);
                }
            });
        }

        @Override
        public void HttpDownloadResult(final String questID, final int retCode, final String responseData) {
            Cocos2dxActivity.getGLView().queueEvent(new Runnable() {
                @Override public void run() {
                    JoyAudioLibJNIWrapper.nativeDownloadStatusNotify(questID, retCode, responseData);
                }
            });
        }
    }
}
