/*
 * Stores the notify flag and the scheduled notification entries in a private SharedPreferences
 * file. Each entry keeps its content, trigger time and every-day flag under keys suffixed with its
 * id; the entry count is stored separately.
 */
package com.veltevio.jni.notification;

import android.content.Context;
import android.content.SharedPreferences;

public class NotificationInfoUtil {

    private static final String PREFS_NAME       = "notification_info";
    private static final String KEY_NOTIFY_FLAG  = "notify_flag";
    private static final String KEY_SUM          = "notification_sum";
    private static final String KEY_CONTENT      = "content_";
    private static final String KEY_TRIGGER      = "trigger_";
    private static final String KEY_EVERY_DAY    = "every_day_";

    private static NotificationInfoUtil sInstance = null;

    private Context mContext;

    private NotificationInfoUtil(Context context) {
        setContext(context);
    }

    /**
     * 获取共享实例；已有实例但还没有Context时，补上传入的Context
     */
    public static synchronized NotificationInfoUtil shareNotificationInfoUtil(Context context) {
        if (sInstance == null) {
            sInstance = new NotificationInfoUtil(context);
        } else if (sInstance.mContext == null) {
            sInstance.setContext(context);
        }
        return sInstance;
    }

    private void setContext(Context context) {
        // Keep the application context when there is one, so no activity is held.
        if (context != null && context.getApplicationContext() != null) {
            mContext = context.getApplicationContext();
        } else {
            mContext = context;
        }
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    // 通知是否已经提交到系统
    public boolean getNotifyFlag() {
        return getPreferences().getBoolean(KEY_NOTIFY_FLAG, false);
    }

    public void setNotifyFlag(boolean flag) {
        getPreferences().edit().putBoolean(KEY_NOTIFY_FLAG, flag).commit();
    }

    /**
     * 保存一条通知的信息
     * @param id                 通知id
     * @param content            提醒内容
     * @param triggerMilliSecond 触发时间（毫秒）
     * @param everyDay           是否每天重复
     */
    public void setNotificationInfo(int id, String content, long triggerMilliSecond, boolean everyDay) {
        SharedPreferences.Editor editor = getPreferences().edit();
        editor.putString(KEY_CONTENT + id, content);
        editor.putLong(KEY_TRIGGER + id, triggerMilliSecond);
        editor.putBoolean(KEY_EVERY_DAY + id, everyDay);
        editor.commit();
    }

    public String getNotificationContent(int id) {
        return getPreferences().getString(KEY_CONTENT + id, "");
    }

    public long getNotificationTriggerTime(int id) {
        return getPreferences().getLong(KEY_TRIGGER + id, 0);
    }

    public boolean getNotificationEveryDay(int id) {
        return getPreferences().getBoolean(KEY_EVERY_DAY + id, false);
    }

    // 通知的总数
    public void setNotificationInfoSum(int sum) {
        getPreferences().edit().putInt(KEY_SUM, sum).commit();
    }

    public int getNotificationInfoSum() {
        return getPreferences().getInt(KEY_SUM, 0);
    }
}
