// Stand-in for the Crittercism crash-reporting agent's Crittercism entry point: initialize only records its arguments and logs; no crash-reporting service runs.
package com.crittercism.app;

import android.content.Context;
import android.util.Log;

public final class Crittercism {

    /** What the app passed to initialize, public so a run can read it. */
    public static String sAppId;
    public static CrittercismConfig sConfig;

    private Crittercism() {
    }

    public static void initialize(Context context, String appId, CrittercismConfig config) {
        sAppId = appId;
        sConfig = config;
        Log.i("Crittercism", "initialize (stand-in): appId=" + appId
                + (config == null ? "" : ", logcat=" + config.logcatReportingEnabled
                        + ", ndk=" + config.ndkCrashReportingEnabled
                        + ", notificationTitle=" + config.notificationTitle));
    }
}
