// Stand-in for the Crittercism crash-reporting agent's CrittercismConfig: only stores what the app configures.
package com.crittercism.app;

public class CrittercismConfig {

    /** Values set by the app, public so a run can read what was configured. */
    public boolean logcatReportingEnabled;
    public boolean ndkCrashReportingEnabled;
    public String notificationTitle;

    public CrittercismConfig() {
    }

    public void setLogcatReportingEnabled(boolean enabled) {
        this.logcatReportingEnabled = enabled;
    }

    public void setNdkCrashReportingEnabled(boolean enabled) {
        this.ndkCrashReportingEnabled = enabled;
    }

    public void setNotificationTitle(String title) {
        this.notificationTitle = title;
    }
}
