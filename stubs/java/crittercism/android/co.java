// Stand-in for the Crittercism crash-reporting agent's device-info helper (co): co.a.a() gives the platform description.
package crittercism.android;

public final class co {

    private co() {
    }

    public static final class a {

        private a() {
        }

        /** The device's platform description, e.g. "android 15". */
        public static String a() {
            String release;
            try {
                release = android.os.Build.VERSION.RELEASE;
            } catch (RuntimeException | LinkageError e) {
                // Build cannot initialise outside an Android runtime (plain JVM).
                release = null;
            }
            return "android " + (release == null ? "unknown" : release);
        }
    }
}
