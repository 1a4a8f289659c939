/*
 * Stand-in for the Cocos2d-x engine's GL surface view: no rendering, only its GL thread, which runs
 * the queued events one after another in the order they were queued.
 */
package org.cocos2dx.lib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class Cocos2dxGLSurfaceView {

    private final ExecutorService mGLThread = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "GL");
        thread.setDaemon(true);
        return thread;
    });

    public void queueEvent(Runnable event) {
        mGLThread.execute(event);
    }
}
