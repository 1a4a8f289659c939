/*
 * Robolectric tests for the shell around the game: the text input panel, the splash sequence, the
 * social manager factory, the uncaught exception handler, the APM request builder and the
 * monitored SSL socket factory. Before each test, reset writes null into static fields through
 * reflection, so instances created in an earlier test cannot carry into this one. The socket test
 * shares the next and args fields with the inner factory, which hands next back and records
 * through got the arguments it was called with.
 */
package com.veltevio;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContextWrapper;
import android.os.Looper;
import android.text.InputFilter;
import android.text.InputType;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;

import com.fenlatro.lhyd.chs.GameTestBase;
import com.fenlatro.lhyd.chs.qipa.R;
import com.veltevio.jni.social.*;
import com.veltevio.jni.ui.splash.*;
import com.veltevio.view.textinput.TextInputPanel;

import crittercism.android.*;

import java.io.File;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.file.Files;
import java.time.Duration;
import java.util.*;
import java.util.concurrent.Callable;

import javax.net.ssl.*;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ShellPartsTest extends GameTestBase {

    /**
     * Returns an accessible declared field; callers pass a null target because every field read or
     * written this way in reset is static.
     */
    static Field field(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    @Before
    public void reset() throws Exception {
        // With these statics cleared, each test starts with no open text input and no cached
        // social managers, and the factory test relies on its first create building a new
        // instance.
        field(BaseActivity.class, "mTextInput").set(null, null);
        field(FaceBookManager.class, "sSinaWeiboManager").set(null, null);
        field(SociaManagerFactory.class, "sociaManagerBase").set(null, null);
    }

    @Test
    public void textInputOpensOverTheGameAndHandsTheTextBack() throws Exception {
        launch();
        // Before a panel is open the setter has no lasting effect: the getter still reads 0.
        BaseActivity.setTextInputReturnType(2);
        assertEquals(0, BaseActivity.getTextInputReturnType());
        // showTextInput is called from a thread other than the main one; after the join, await
        // idles the main looper until the work it posted has opened the TextInputPanel.
        Thread t = new Thread(() -> BaseActivity.showTextInput("ab", "name", 5, true));
        t.start();
        t.join();
        await("panel", () -> ShadowDialog.getLatestDialog() instanceof TextInputPanel);
        TextInputPanel panel = (TextInputPanel) ShadowDialog.getLatestDialog();
        // The EditText is read as the first child of the panel's content view.
        EditText edit = (EditText) ((ViewGroup) panel.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(panel.isShowing());
        assertSame(game, ((ContextWrapper) panel.getContext()).getBaseContext());
        assertEquals("ab", edit.getText().toString());
        assertEquals("name", edit.getHint().toString());
        // The length of 5 passed to showTextInput becomes the first InputFilter on the field.
        assertEquals(5, ((InputFilter.LengthFilter) edit.getFilters()[0]).getMax());
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE, edit.getInputType());

        // Once a panel is open the setters act on the live field: return type 2 becomes
        // IME_ACTION_SEND, and input type 2 switches the class to number while keeping the
        // multi-line flag.
        BaseActivity.setTextInputReturnType(2);
        BaseActivity.setTextInputInputType(2);
        assertEquals(EditorInfo.IME_ACTION_SEND, edit.getImeOptions());
        assertEquals(2, BaseActivity.getTextInputReturnType());
        assertEquals(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_TEXT_FLAG_MULTI_LINE, edit.getInputType());

        // The length filter also applies to setText, so the seven digits are cut to 12345, and
        // that text is what the send action hands to nativeInsertText before closing the panel.
        edit.setText("1234567");
        edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("nativeInsertText(12345)", received("nativeInsertText"));
        assertFalse(panel.isShowing());

        // A second show made directly on the main thread opens a new dialog, and closeTextInput
        // hides it.
        BaseActivity.showTextInput("", "", 0, false);
        await("second panel", () -> ShadowDialog.getLatestDialog() != panel);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        BaseActivity.closeTextInput();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void splashesPlayInTurnThenTellTheListenerOnce() {
        launch();
        int[] done = {0};
        WdSplashSequence sequence = new WdSplashSequence();
        // Splash durations are 1000 and 2000 ms, so the second one ends 3000 ms after play.
        sequence.addSplash(new WdImageSplash(1000));
        sequence.addSplash(new WdImageSplash(2000));
        sequence.play(game, () -> done[0]++);
        ImageView img = game.findViewById(R.id.loading_img);
        assertEquals(R.drawable.loading_logo, shadowOf(img.getDrawable()).getCreatedFromResId());
        // After 1000 ms the first splash ends and the second puts up its own loading_img view, so
        // the lookup returns a different view.
        idle(1000);
        assertNotSame(img, game.findViewById(R.id.loading_img));
        // After 1999 ms of the second splash its view is still shown and the listener has not run;
        // one more millisecond reaches 2000 ms and removes the view.
        idle(1999);
        assertNotNull(game.findViewById(R.id.loading_img));
        assertEquals(0, done[0]);
        idle(1);
        assertNull(game.findViewById(R.id.loading_img));
        // The count is read only after a further 5000 ms, and it reads 1, so the listener runs
        // once for the whole sequence.
        idle(5000);
        assertEquals(1, done[0]);

        // An empty sequence calls the listener during play itself, with no idling.
        new WdSplashSequence().play(game, () -> done[0]++);
        assertEquals(2, done[0]);
    }

    /**
     * Advances the main looper's clock by ms and runs every task that falls due.
     */
    static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void socialManagersAreCachedAndShareFromTheGame() throws Exception {
        launch();
        // The kSinaWeibo platform yields a FaceBookManager bound to the given context; the second
        // call passes null and still gets the same cached instance.
        SociaManagerBase weibo = SociaManagerFactory.createByPlartform(SociaConfig.SocialPlatform.kSinaWeibo, game);
        assertTrue(weibo instanceof FaceBookManager);
        assertSame(game, field(SociaManagerBase.class, "mContext").get(weibo));
        assertSame(weibo, SociaManagerFactory.createByPlartform(SociaConfig.SocialPlatform.kSinaWeibo, null));
        assertSame(game, field(SocialManager.class, "mActivity").get(SocialManager.shareManager()));
    }

    @Test
    public void uncaughtExceptionIsLoggedThenPassedOn() throws Exception {
        // The collecting handler is set before launch; the asserts show that the game writes
        // crash.log in its files folder and then passes the throwable to the handler that was
        // default before it. The finally block puts the original back for later tests.
        Thread.UncaughtExceptionHandler original = Thread.getDefaultUncaughtExceptionHandler();
        List<Throwable> passed = new ArrayList<>();
        Thread.setDefaultUncaughtExceptionHandler((th, e) -> passed.add(e));
        try {
            launch();
            RuntimeException boom = new RuntimeException("boom-42");
            Thread t = new Thread(() -> { throw boom; });
            t.start();
            t.join();
            assertEquals(Arrays.asList(boom), passed);
            String log = new String(Files.readAllBytes(new File(game.getFilesDir(), "crash.log").toPath()));
            assertTrue(log, log.contains("java.lang.RuntimeException: boom-42"));
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(original);
        }
    }

    @Test
    public void apmRequestCarriesAppInfoAndTransactions() throws Exception {
        // The JSON puts the first four strings and a fixed string into the first array, co.a.a()
        // with e, g, f and h (f and g swapped) into the second, and each b as method, url, number
        // and status.
        au info = new au("a", "b", "c", "d", "e", "f", "g", "h");
        ApmRequest request = ApmRequest.create(info, Arrays.asList(new b("GET", "u", 12, 200), new b("PUT", "v", 3, 404)));
        assertEquals("{\"d\":[[\"a\",\"b\",\"c\",\"4.0.2\",\"d\"],[\"" + co.a.a() + "\",\"e\",\"g\",\"f\",\"h\"],"
                + "[[\"GET\",\"u\",12,200],[\"PUT\",\"v\",3,404]]]}",
                field(ApmRequest.class, "json").get(request).toString());
        // A list element that is not a b makes create throw ClassCastException.
        assertThrows(ClassCastException.class, () -> ApmRequest.create(info, Arrays.asList("x")));
    }

    /**
     * Set before each call so the inner factory can hand back a chosen socket and record the
     * arguments it received.
     */
    Socket next;
    String args;

    /**
     * Arguments are kept as Arrays.toString, so addresses and sockets are compared through their
     * string forms.
     */
    Socket got(Object... a) {
        args = Arrays.toString(a);
        return next;
    }

    @Test
    public void monitoredFactoryWrapsEverySslSocket() throws Exception {
        // The real default factory supplies genuine SSLSockets for the inner factory to return.
        SSLSocketFactory real = SSLContext.getDefault().getSocketFactory();
        MonitoredSocketFactory factory = new MonitoredSocketFactory(new SSLSocketFactory() {
            public String[] getDefaultCipherSuites() { return null; }
            public String[] getSupportedCipherSuites() { return null; }
            public Socket createSocket() { return got(); }
            public Socket createSocket(String h, int p) { return got(h, p); }
            public Socket createSocket(String h, int p, InetAddress l, int lp) { return got(h, p, l, lp); }
            public Socket createSocket(InetAddress h, int p) { return got(h, p); }
            public Socket createSocket(InetAddress h, int p, InetAddress l, int lp) { return got(h, p, l, lp); }
            public Socket createSocket(Socket s, String h, int p, boolean a) { return got(s, h, p, a); }
        }, new d(), new c());
        InetAddress lo = InetAddress.getLoopbackAddress();
        Socket plain = new Socket();
        // expected[i] holds the arguments that call i must pass unchanged to the matching inner
        // overload.
        Object[][] expected = {{}, {"h", 1}, {"h", 2, lo, 3}, {lo, 4}, {lo, 5, lo, 6}, {plain, "h", 7, true}};
        List<Callable<Socket>> calls = Arrays.asList(() -> factory.createSocket(), () -> factory.createSocket("h", 1),
                () -> factory.createSocket("h", 2, lo, 3), () -> factory.createSocket(lo, 4),
                () -> factory.createSocket(lo, 5, lo, 6), () -> factory.createSocket(plain, "h", 7, true));
        for (int i = 0; i < 6; i++) {
            SSLSocket sock = (SSLSocket) real.createSocket();
            next = sock;
            SSLSocket wrapped = (SSLSocket) calls.get(i).call();
            assertEquals(Arrays.toString(expected[i]), args);
            // Each result is an aa wrapping the real socket; protocols and client mode set on the
            // wrapper show up on the socket underneath.
            assertTrue(wrapped instanceof aa);
            wrapped.setEnabledProtocols(new String[] {"TLSv1.2"});
            wrapped.setUseClientMode(false);
            assertArrayEquals(new String[] {"TLSv1.2"}, sock.getEnabledProtocols());
            assertFalse(sock.getUseClientMode());
        }
        // A null from the inner factory comes back as null, and a plain non-SSL socket comes back
        // as the same object, unwrapped.
        next = null;
        assertNull(factory.createSocket());
        next = plain;
        assertSame(plain, factory.createSocket("h", 1));
    }
}
