// Stand-in for the Crittercism crash-reporting agent's app-info holder (au): eight string values read by ApmRequest.
package crittercism.android;

public final class au {

    private final String a;
    private final String b;
    private final String c;
    private final String d;
    private final String e;
    private final String f;
    private final String g;
    private final String h;

    public au(String a, String b, String c, String d, String e, String f, String g, String h) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
        this.e = e;
        this.f = f;
        this.g = g;
        this.h = h;
    }

    public String a() { return a; }

    public String b() { return b; }

    public String c() { return c; }

    public String d() { return d; }

    public String e() { return e; }

    public String f() { return f; }

    public String g() { return g; }

    public String h() { return h; }
}
