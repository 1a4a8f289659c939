/*
 * Robolectric tests drive the game activity through a first launch, a full lifecycle and the back
 * key, then check what the native layer received, which files and preferences survived, and which
 * dialogs appeared. Each test calls launch from GameTestBase to build and set up xgame, and reads
 * native calls through received, which runs the main looper until a line with the given prefix
 * appears. Static state such as the SDK helper's event list and the user-system data is shared
 * across launches, so the lifecycle test empties the event list before it launches.
 */
package com.fenlatro.lhyd.chs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;

import com.crittercism.app.Crittercism;
import com.supersdk.presenter.SuperHelper;
import com.veltevio.jni.notification.AlarmService;
import com.veltevio.jni.usersystem.UserSystem;
import com.veltevio.jni.usersystem.UserSystemData;
import com.veltevio.jni.usersystem.UserSystemManager;

import java.io.File;
import java.security.Permission;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class AppStartTest extends GameTestBase {

    /**
     * Makes an empty file under external storage, creating its parent folders first. GameTestBase
     * marks storage as mounted before each test, and createNewFile leaves an existing file alone,
     * so calling this twice for one path is harmless.
     */
    private static File file(String path) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        return file;
    }

    @Test
    public void startLoadsTheGameAndClearsOldFilesOnFirstLaunch() throws Exception {
        // MODS and UserDefault.xml must be deleted while keep.png in the same folder stays, so the
        // first-launch cleanup removes particular entries and not the whole folder.
        File mods = file("qipares_newchaov/a/MODS"), userDefault = file("qipares_newchaov/UserDefault.xml");
        File kept = file("qipares_newchaov/a/keep.png"), oldRes = file("LieHuoRes/x/y.png"), apk = file("old.apk");
        // The startup cleanup deletes the file named under UPDATED_APK_NAME and then writes an
        // empty string to the key instead of removing it, which is what the later getString with a
        // null default checks.
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("FLAMINGO_GAME", Context.MODE_PRIVATE);
        prefs.edit().putString("UPDATED_APK_NAME", apk.getPath()).commit();

        launch();

        assertTrue(game.getApplication() instanceof SdkDemoApplication);
        assertEquals("nativeLoadUserSystem(1)", received("nativeLoadUserSystem"));
        // received returns the whole first matching line, so this equality also checks both
        // arguments passed to nativeInit.
        assertEquals("nativeInit(奇葩, 100001)", received("nativeInit("));
        assertTrue(UserSystemManager.sharedInstance().getUserSystem() instanceof UserSystem);
        assertEquals("qipares", UserSystemData.getInstance().getHotUpdateDir());
        assertEquals("确定", UserSystemData.getInstance().getConfirmText());
        assertFalse(mods.exists() || userDefault.exists() || apk.exists());
        assertTrue(kept.exists());
        assertEquals("", prefs.getString("UPDATED_APK_NAME", null));
        // The old resource folder is polled with await, which idles the main looper between
        // checks, so the test passes whether the deletion finishes during launch or afterwards.
        await("LieHuoRes removed", () -> !oldRes.getParentFile().getParentFile().exists());
        assertEquals("奇葩", Crittercism.sConfig.notificationTitle);
    }

    @Test
    public void lifecycleReachesTheSdkNotificationsAndAnalytics() {
        SuperHelper sdk = SuperHelper.geApi();
        // Emptied before launch so the list compared at the end holds only the callbacks made
        // during this test.
        sdk.events.clear();
        launch();
        // The first service started by the launch must be AlarmService carrying
        // notification_action 1.
        Intent stop = shadowOf(game).getNextStartedService();
        assertEquals(AlarmService.class.getName(), stop.getComponent().getClassName());
        assertEquals(1, stop.getIntExtra("notification_action", -1));

        // Stopping the activity is what makes the game receive nativePushNotification.
        controller.pause().stop();
        assertEquals("nativePushNotification()", received("nativePushNotification"));
        controller.saveInstanceState(new Bundle()).restart().restoreInstanceState(new Bundle()).resume();
        game.onRequestPermissionsResult(1, new String[] {"p"}, new int[] {0});
        game.onActivityResult(1, 0, null);
        controller.pause().stop().destroy();

        // The names are exactly as the SDK helper records them, including activity_creat;
        // onActivityResult adds no entry to the list and is checked through the log instead.
        assertEquals("[activity_creat, activity_start, activity_resume, activity_pause, activity_stop,"
                + " activity_save_instance_state, activity_restart, activity_start, activity_restore_instance_state,"
                + " activity_resume, activity_RequestPermissionsResult, activity_pause, activity_stop, activity_destroy]",
                sdk.events.toString());
        assertTrue(logged("SdkContent onActivityResult"));
        assertTrue(logged("Appark session end") && logged("Flurry session end"));
    }

    /**
     * Matches any captured log message that contains the text, whatever its tag.
     */
    private static boolean logged(String text) {
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    @Test
    public void backKeyAsksTheSdkAndConfirmExits() {
        launch();
        // Back shows a confirm dialog; its negative button must dismiss it and leave the activity
        // running.
        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Idling runs any work the click posted, so a posted finish would already have run before
        // isFinishing is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(game.isFinishing());

        game.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        int[] exitStatus = {-1};
        // The positive button ends in System.exit, so a security manager records the status and
        // throws to keep the test JVM alive; checkPermission is overridden so every other check
        // passes.
        System.setSecurityManager(new SecurityManager() {
            @Override public void checkPermission(Permission permission) {}
            @Override public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        // The SecurityException from checkExit leaves either performClick or the idle and is
        // swallowed; the finally block removes the security manager so later code can exit
        // normally.
        try {
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException expected) {
        } finally {
            System.setSecurityManager(null);
        }
        // The activity is finishing and exit was asked with status 0, so finish runs before the
        // exit call.
        assertTrue(game.isFinishing());
        assertEquals(0, exitStatus[0]);
    }
}
