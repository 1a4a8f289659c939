// Stand-in for the Crittercism crash-reporting agent's network monitor type (c), passed through MonitoredSocketFactory to each socket.
package crittercism.android;

public final class c {

    public c() {
    }
}
