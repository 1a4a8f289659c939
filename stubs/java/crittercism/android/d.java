// Stand-in for the Crittercism crash-reporting agent's network listener type (d), passed through MonitoredSocketFactory to each socket.
package crittercism.android;

public final class d {

    public d() {
    }
}
