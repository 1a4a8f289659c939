// Stand-in for the Crittercism crash-reporting agent's monitored network transaction (b): i() gives method, url, latency and status code.
package crittercism.android;

import org.json.JSONArray;

public final class b {

    private final String method;
    private final String url;
    private final long latencyMillis;
    private final int statusCode;

    public b(String method, String url, long latencyMillis, int statusCode) {
        this.method = method;
        this.url = url;
        this.latencyMillis = latencyMillis;
        this.statusCode = statusCode;
    }

    /** The four values in order: method, url, latency in milliseconds, status code. */
    public JSONArray i() {
        JSONArray array = new JSONArray();
        array.put(method);
        array.put(url);
        array.put(latencyMillis);
        array.put(statusCode);
        return array;
    }
}
