/*
 * Stand-in for the SuperSDK sign-in and billing SDK's SuperHelper: signs stand-in accounts in and
 * out with fresh tokens, keeps the reported role and the asked order, never reports a payment as
 * paid, shows the exit-game dialog and records the activity lifecycle calls it is given.
 */
package com.supersdk.presenter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import com.supersdk.common.bean.GameInfor;
import com.supersdk.common.bean.SupersdkPay;
import com.supersdk.common.listen.GameInforListen;
import com.supersdk.common.listen.LoginListen;
import com.supersdk.common.listen.LogoutGameListen;
import com.supersdk.common.listen.LogoutListen;
import com.supersdk.common.listen.PayListen;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class SuperHelper {

    private static final String TAG = "SuperHelper";
    private static final SuperHelper sApi = new SuperHelper();

    // super_user_id -> token of each session that has not ended
    private static final Map<String, String> sSessions = new ConcurrentHashMap<String, String>();
    private static long sNextUserId = 10001;

    public final List<String> events = new CopyOnWriteArrayList<String>();
    public GameInfor role;
    public SupersdkPay order;
    public Activity activity;

    private LogoutListen mLogoutListen;
    private String mCurrentUid;

    public static SuperHelper geApi() {
        return sApi;
    }

    /** True only for the token issued to this id in a session that has not ended. */
    public static boolean checkToken(String superUserId, String token) {
        if (superUserId == null || token == null) {
            return false;
        }
        return token.equals(sSessions.get(superUserId));
    }

    public void register_logoutListen(LogoutListen listen) {
        mLogoutListen = listen;
    }

    /**
     * Signs in at once on the calling thread, with no sign-in screen and no server call, unlike
     * the SDK, which has the player sign in first; the answer is JSON holding super_user_id,
     * counted up from 10001, and a random UUID token.
     */
    public void login(LoginListen listen) {
        String uid;
        String token = UUID.randomUUID().toString();
        synchronized (this) {
            // one account is signed in at a time: a new sign-in ends the previous session
            if (mCurrentUid != null) {
                sSessions.remove(mCurrentUid);
            }
            uid = String.valueOf(sNextUserId++);
            sSessions.put(uid, token);
            mCurrentUid = uid;
        }
        String result;
        try {
            JSONObject json = new JSONObject();
            json.put("super_user_id", uid);
            json.put("token", token);
            result = json.toString();
        } catch (JSONException e) {
            listen.defeat(e.toString());
            return;
        }
        listen.login_success(result);
    }

    public void logout(LogoutListen listen) {
        String uid;
        synchronized (this) {
            uid = mCurrentUid;
            if (uid != null) {
                sSessions.remove(uid);
                mCurrentUid = null;
            }
        }
        if (uid == null) {
            listen.defeat("not logged in");
            return;
        }
        listen.logout_success(uid);
        if (mLogoutListen != null) {
            mLogoutListen.logout_success(uid);
        }
    }

    public void setData(GameInfor gameInfor, GameInforListen listen) {
        role = gameInfor;
        listen.game_info_success("");
    }

    public void pay(SupersdkPay supersdkPay, PayListen listen) {
        order = supersdkPay;
        // a billing stand-in never reports an order as paid
        listen.pay_defeat("unpaid: " + supersdkPay.game_order_sn);
    }

    public void EndGame(final LogoutGameListen listen) {
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setPositiveButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listen.confirm();
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        listen.cancel();
                    }
                })
                .show();
    }

    private void record(String event) {
        events.add(event);
        Log.d(TAG, event);
    }

    public void activity_creat(Activity activity, Bundle savedInstanceState) {
        this.activity = activity;
        record("activity_creat");
    }

    public void activity_start() {
        record("activity_start");
    }

    public void activity_stop() {
        record("activity_stop");
    }

    public void activity_restart() {
        record("activity_restart");
    }

    public void activity_resume() {
        record("activity_resume");
    }

    public void activity_pause() {
        record("activity_pause");
    }

    public void activity_destroy() {
        record("activity_destroy");
    }

    public void activity_restore_instance_state(Bundle savedInstanceState) {
        record("activity_restore_instance_state");
    }

    public void activity_save_instance_state(Bundle outState) {
        record("activity_save_instance_state");
    }

    public void activity_RequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        record("activity_RequestPermissionsResult");
    }
}
