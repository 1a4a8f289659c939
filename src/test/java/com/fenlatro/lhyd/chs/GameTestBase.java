package com.fenlatro.lhyd.chs;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.util.function.BooleanSupplier;

import org.cocos2dx.lib.Cocos2dxNatives;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

/** Launches xgame as the system does and reads back what the game (the engine stand-in) received. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTestBase {

    protected ActivityController<xgame> controller;
    protected xgame game;

    @Before
    public void clearReceived() {
        Cocos2dxNatives.received.clear();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    protected xgame launch() {
        controller = Robolectric.buildActivity(xgame.class).setup();
        game = controller.get();
        return game;
    }

    /** Runs the main looper until the condition holds, failing after ten seconds. */
    public static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what + "; the game received " + Cocos2dxNatives.received);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The first line the game received that starts with the prefix, waiting for it. */
    public static String received(String prefix) {
        await(prefix, () -> Cocos2dxNatives.received.stream().anyMatch(l -> l.startsWith(prefix)));
        return Cocos2dxNatives.received.stream().filter(l -> l.startsWith(prefix)).findFirst().get();
    }
}
