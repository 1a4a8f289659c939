/*
 * Robolectric tests for UserSystemManager's static login, logout, purchase, role report, update
 * and HTTP helper calls, judged by the lines the game receives and by fields the SDK helper fills.
 * Before each test a SuperCheckServer starts and SdkConfig.gCheckTokenUrl points at it, a local
 * HttpServer starts on a free port for paths the test serves, and the game is launched; both
 * servers stop afterwards. lines and user pull native callback lines and the user JSON inside
 * them, and role builds the role JSON that purchase and notifyLoginInfo read.
 */
package com.veltevio.jni.usersystem;

import static com.veltevio.utils.HttpUtil.RequestType.DOGET;
import static com.veltevio.utils.HttpUtil.RequestType.DOPOST;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.fenlatro.lhyd.chs.GameTestBase;
import com.sun.net.httpserver.HttpServer;
import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.presenter.SuperCheckServer;
import com.supersdk.presenter.SuperHelper;
import com.veltevio.utils.HttpUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import org.cocos2dx.lib.Cocos2dxNatives;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class UserSystemTest extends GameTestBase {

    private final SuperHelper sdk = SuperHelper.geApi();
    private SuperCheckServer check;
    private HttpServer http;

    @Before
    public void start() throws Exception {
        // These statics outlive a test, so the login flag and logout listener are reset so that
        // only an initSDK made in the test registers a listener.
        SdkContent.gIsNeedLogin = false;
        Field listen = SuperHelper.class.getDeclaredField("mLogoutListen");
        listen.setAccessible(true);
        listen.set(sdk, null);
        check = SuperCheckServer.start();
        SdkConfig.gCheckTokenUrl = check.url();
        // Port 0 binds a free port; url reads it back from the server's address.
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.start();
        launch();
    }

    @After
    public void stop() {
        check.stop();
        http.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    /**
     * A null body echoes method, URI and request body joined by spaces; an empty body sends length
     * -1, which tells HttpServer there is no body.
     */
    private void serve(String path, int status, String body) {
        http.createContext(path, x -> {
            byte[] b = (body != null ? body : x.getRequestMethod() + " " + x.getRequestURI() + " "
                    + new String(x.getRequestBody().readAllBytes())).getBytes("UTF-8");
            x.sendResponseHeaders(status, b.length == 0 ? -1 : b.length);
            x.getResponseBody().write(b);
            x.close();
        });
    }

    /**
     * Waits until at least n lines with the prefix have arrived and returns all of them in order.
     */
    private static List<String> lines(String prefix, int n) {
        await(n + " " + prefix, () -> Cocos2dxNatives.received.stream().filter(l -> l.startsWith(prefix)).count() >= n);
        return Cocos2dxNatives.received.stream().filter(l -> l.startsWith(prefix)).collect(Collectors.toList());
    }

    private static JSONObject user(String line) throws Exception {
        // Cuts from the first brace up to but not including the last character, the closing
        // parenthesis, so nativeLoginCallback(0, {...}) yields {...}.
        return new JSONObject(line.substring(line.indexOf('{'), line.length() - 1));
    }

    /**
     * The tokenkey field picks the role type that notifyLoginInfo reports.
     */
    private static String role(String tokenkey) {
        return "{\"userid\":\"u1\",\"roleid\":\"r1\",\"rolename\":\"Hero\",\"rolelevel\":7,\"serverid\":\"s1\","
                + "\"zonename\":\"Zone\",\"zoneid\":3,\"tokenkey\":\"" + tokenkey + "\"}";
    }

    @Test
    public void loginChecksTheSdkTokenAndASecondLoginKeepsTheSession() throws Exception {
        UserSystemManager.initSDK("{}");
        UserSystemManager.login();
        // A successful login gives status 0 with user JSON whose name and tokenKey the check
        // server accepts.
        String first = received("nativeLoginCallback(0, ");
        JSONObject u = user(first);
        assertEquals("newchaov", u.getString("us_type"));
        assertTrue(SuperHelper.checkToken(u.getString("name"), u.getString("tokenKey")));

        // A second login returns the same line again and the first token stays valid, so the
        // session is reused.
        UserSystemManager.login();
        assertEquals(first, lines("nativeLoginCallback", 2).get(1));
        // a new SDK sign-in would have ended the first session
        assertTrue(SuperHelper.checkToken(u.getString("name"), u.getString("tokenKey")));
    }

    @Test
    public void initRegistersTheLogoutCallbackAndTheNextLoginSignsInAgain() throws Exception {
        UserSystemManager.initSDK("{}");
        UserSystemManager.login();
        JSONObject u = user(received("nativeLoginCallback(0, "));
        // Logout gives status 0 with an empty message and makes the old token invalid at the check
        // server.
        UserSystemManager.logout();
        assertEquals("nativeLogoutCallback(0, )", received("nativeLogoutCallback"));
        assertFalse(SuperHelper.checkToken(u.getString("name"), u.getString("tokenKey")));

        UserSystemManager.login();
        JSONObject again = user(lines("nativeLoginCallback", 2).get(1));
        // The next login signs in again and gets a different name.
        assertNotEquals(u.getString("name"), again.getString("name"));
        assertTrue(SuperHelper.checkToken(again.getString("name"), again.getString("tokenKey")));
    }

    @Test
    public void aTokenTheCheckServerRefusesGivesNoLogin() throws Exception {
        // the check is held until the player has signed out of the SDK, then asked of the check server
        CountDownLatch signedOut = new CountDownLatch(1);
        // asked keeps each form posted to /check and answers each reply from the check server.
        List<String> asked = new CopyOnWriteArrayList<>(), answers = new CopyOnWriteArrayList<>();
        http.createContext("/check", x -> {
            byte[] form = x.getRequestBody().readAllBytes();
            asked.add(new String(form));
            try {
                // The handler blocks here for up to 10 s; countDown after logout releases it, and
                // it then forwards the same form to the check server.
                signedOut.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            HttpURLConnection c = (HttpURLConnection) new URL(check.url()).openConnection();
            c.setDoOutput(true);
            c.getOutputStream().write(form);
            byte[] b = c.getInputStream().readAllBytes();
            answers.add(new String(b));
            x.sendResponseHeaders(200, b.length);
            x.getResponseBody().write(b);
            x.close();
        });
        SdkConfig.gCheckTokenUrl = url("/check");
        UserSystemManager.initSDK("{}");
        UserSystemManager.login();
        // Waiting until the form has arrived makes sure the check is in flight before logout ends
        // the session.
        await("token check", () -> asked.size() == 1);
        UserSystemManager.logout();
        received("nativeLogoutCallback(0, )");
        signedOut.countDown();
        await("check answer", () -> answers.size() == 1);
        assertEquals("{\"code\":403}", answers.get(0));

        UserSystemManager.login();
        JSONObject u = user(received("nativeLoginCallback(0, "));
        // The held check was made for the first user, not for the user of this second login.
        assertFalse(asked.get(0).endsWith("super_user_id=" + u.getString("name")));
        // By this point one nativeLoginCallback line of any status has been received in total, so
        // the refused check produced no callback of its own.
        assertEquals(1, lines("nativeLoginCallback", 1).size());
    }

    @Test
    public void anUnreachableCheckServerFailsTheLogin() {
        // Nothing listens on port 1, so the token check cannot connect and login ends with status
        // 1 and the error message.
        SdkConfig.gCheckTokenUrl = "http://127.0.0.1:1/check";
        UserSystemManager.initSDK("{}");
        UserSystemManager.login();
        assertEquals("nativeLoginCallback(1, 登录失败，请检查网络后重试)", received("nativeLoginCallback"));
    }

    @Test
    public void purchaseHandsTheOrderToTheSdk() {
        // Cleared so the await sees only the order from this purchase.
        sdk.order = null;
        UserSystemManager.purchase("{\"roleinfo\":" + role("x") + ",\"iteminfo\":{\"productid\":\"p1\","
                + "\"productname\":\"Gem\",\"description\":\"d\",\"orderid\":\"o1\",\"amount\":60,\"gold\":6,"
                + "\"notifyurl\":\"n\"}}", 0);
        await("order", () -> sdk.order != null);
        SupersdkPay o = sdk.order;
        // orderid, productid, productname, amount, roleid, rolename, rolelevel, zoneid and
        // zonename map in that order onto the SDK order fields.
        assertEquals("o1 p1 Gem 60 r1 Hero 7 3 Zone", String.join(" ", o.game_order_sn, o.good_id, o.good_name,
                "" + o.money, o.role_id, o.role_name, o.role_level, o.service_id, o.service_name));
    }

    @Test
    public void malformedProductJsonFailsThePurchase() {
        // Truncated JSON makes purchase reply with status 1 and Product JSON Error !.
        UserSystemManager.purchase("{\"roleinfo\":", 0);
        assertEquals("nativePurchaseCallback(1, Product JSON Error !)", received("nativePurchaseCallback"));
    }

    @Test
    public void notifyLoginInfoReportsTheRoleWithTheTypeFromItsTokenKey() {
        // A tokenkey of x is reported as enterserver, while createrole and levelup pass through as
        // the role type.
        for (String[] t : new String[][] {{"x", "enterserver"}, {"createrole", "createrole"}, {"levelup", "levelup"}}) {
            sdk.role = null;
            UserSystemManager.notifyLoginInfo(role(t[0]));
            await(t[1], () -> sdk.role != null);
            GameInfor r = sdk.role;
            assertEquals("Zone 3 r1 Hero 7 " + t[1], String.join(" ", r.service_name, r.service_id, r.role_id,
                    r.role_name, r.role_level, r.role_type));
        }
    }

    /**
     * update shows an alert with the title string and a message; clicking its positive button and
     * idling runs the work the click posted.
     */
    private void confirmUpdate(String url) {
        UserSystemManager.update(url);
        await("update dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("奇葩 发现新版本，是否立即更新？", shadowOf(d).getTitle() + " " + shadowOf(d).getMessage());
        assertEquals("确定", d.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system hands PACKAGE_ADDED to the receivers the manifest declares for it. */
    private void installed(String pkg) throws Exception {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg));
        for (ResolveInfo r : game.getPackageManager().queryBroadcastReceivers(added, 0)) {
            ((BroadcastReceiver) Class.forName(r.activityInfo.name).getDeclaredConstructor().newInstance())
                    .onReceive(game.getApplicationContext(), added);
        }
    }

    @Test
    public void updateDownloadsAndInstallsAndOurInstalledBroadcastDeletesTheApk() throws Exception {
        File sd = Environment.getExternalStorageDirectory(), old = new File(sd, "qipares_newchaov/a/MODS");
        old.getParentFile().mkdirs();
        old.createNewFile();
        // A 3000-byte body, so the saved apk's length shows the whole download was written.
        serve("/game.apk", 200, "x".repeat(3000));
        confirmUpdate(url("/game.apk"));
        Intent[] install = {null};
        // The install activity asks to view the apk with the package-archive type, and its path is
        // saved under UPDATED_APK_NAME.
        await("install", () -> (install[0] = shadowOf(game).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals(3000, apk.length());
        SharedPreferences prefs = game.getSharedPreferences("FLAMINGO_GAME", Context.MODE_PRIVATE);
        assertEquals(apk.getPath(), prefs.getString("UPDATED_APK_NAME", null));
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertEquals(2, progress.getProgress());
        // After the update the whole qipares_newchaov folder is removed.
        await("old hot-update folder removed", () -> !new File(sd, "qipares_newchaov").exists());

        // The unrelated package leaves the apk in place; the game's own package deletes it and
        // writes an empty string to the preference.
        for (String pkg : new String[] {"other.game", "com.fenlatro.lhyd.chs.qipa"}) {
            assertTrue(apk.exists());
            installed(pkg);
        }
        assertFalse(apk.exists());
        assertEquals("", prefs.getString("UPDATED_APK_NAME", null));
    }

    @Test
    public void anUnreachableUpdateShowsTheErrorToast() {
        // The download cannot connect on port 1, so the error toast is shown.
        confirmUpdate("http://127.0.0.1:1/game.apk");
        await("toast", () -> "更新失败，请检查网络后重试".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void noPayTypesAndAUserCenter() {
        // Eight pay type slots, each -1.
        assertArrayEquals(new int[] {-1, -1, -1, -1, -1, -1, -1, -1}, UserSystemManager.getSupportPayType());
        assertTrue(UserSystemManager.hasUserCenter());
    }

    @Test
    public void httpUtilDeliversRepliesUnderTheFlagAndRoleExtraInfoIsParsed() {
        serve("/echo", 200, null);
        serve("/gone", 404, "");
        serve("/role", 200, "{\"status\":\"0\",\"msg\":{\"roleCTime\":\"t\",\"gameMoney\":\"9\",\"vipLevel\":\"2\","
                + "\"roleName\":\"Hero\",\"svrName\":\"S1\"}}");
        List<String> got = new CopyOnWriteArrayList<>();
        // Records what, arg1 and obj of each message delivered on the main looper.
        Handler h = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message m) {
                got.add(m.what + ":" + m.arg1 + ":" + m.obj);
            }
        };
        // Flags are i + 7, so replies arrive as 7 to 10; GET appends the params to the URL, POST
        // sends them as the body, a GET to 404 answers with the status as text and a POST to it
        // with the generic message.
        Object[][] asks = {{DOGET, "/echo", "?q=1"}, {DOPOST, "/echo", "{\"a\":1}"}, {DOGET, "/gone", ""}, {DOPOST, "/gone", "p"}};
        for (int i = 0; i < asks.length; i++) {
            HttpUtil.exeHttpRequest((HttpUtil.RequestType) asks[i][0], url((String) asks[i][1]), (String) asks[i][2], h, i + 7);
            int n = i + 1;
            // Each reply is awaited before the next request, so the list order matches the flags.
            await("reply " + n, () -> got.size() == n);
        }
        assertEquals(List.of("7:0:GET /echo?q=1 ", "8:0:POST /echo {\"a\":1}\n", "9:0:404",
                "10:0:Network anomalies, please try again later!"), got);

        // The handler parses status and msg from the reply and calls back with the flag, 102, as
        // the type.
        HttpUtil.exeHttpRequest(DOGET, url("/role"), "", RoleExtraInfoHandler.getInstance((i, type) -> got.add(String.join(
                ",", i.getRoleCTime(), i.getGameMoney(), i.getVipLevel(), i.getRoleName(), i.getSvrName()) + ":" + type)), 102);
        await("role extra info", () -> got.size() == 5);
        assertEquals("t,9,2,Hero,S1:102", got.get(4));

        // a request that cannot connect still answers under its flag
        for (HttpUtil.RequestType t : HttpUtil.RequestType.values()) {
            HttpUtil.exeHttpRequest(t, "http://127.0.0.1:1/", "", h, 11);
        }
        await("failures", () -> got.size() == 7);
        assertTrue(got.contains("11:0:Network anomalies, please try again later!"));
        assertTrue(got.toString(), got.contains("11:0:java.net.ConnectException: Connection refused"));
    }
}
