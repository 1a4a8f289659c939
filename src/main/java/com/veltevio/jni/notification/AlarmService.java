/*
 * Schedules, cancels and shows the game's local notifications. An intent with the int extra
 * "notification_id" is an alarm that fired, and the stored entry with that id is shown. Otherwise
 * the "notification_action" ordinal says whether to schedule an alarm for every stored entry
 * (push) or to cancel them all (stop); both update the stored notify flag.
 */
package com.veltevio.jni.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenlatro.lhyd.chs.qipa.R;
import com.veltevio.utils.LogUtil;

/**
 * Handles one start command, then stops itself. onStartCommand reads entries through the shared
 * NotificationInfoUtil and picks showNotification, pushNotification or stopNotification. Alarms
 * carry PendingIntents from getAlarmIntent that start this same service with the entry id, so a
 * fired alarm comes back through the first branch of onStartCommand. Entries are addressed by ids
 * 0 up to the stored sum minus one.
 */
public class AlarmService extends Service implements NotificationConfig {

    /**
     * showNotification creates this channel before each notify; creating it again with the same id
     * does not add a second channel.
     */
    private static final String CHANNEL_ID = "game_notification";

    @Override
    public IBinder onBind(Intent intent) {
        // The service is only started, never bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        NotificationInfoUtil infoUtil = NotificationInfoUtil.shareNotificationInfoUtil(this);
        // An id extra wins over any action extra; a null intent leads straight to stopSelf.
        if (intent != null && intent.hasExtra("notification_id")) {
            // 闹钟触发，显示对应的通知
            showNotification(infoUtil, intent.getIntExtra("notification_id", 0));
        } else if (intent != null) {
            // The default of -1 fails the range check below, so a missing extra is ignored; for
            // example, 1 selects kStopNotification.
            int action = intent.getIntExtra("notification_action", -1);
            NotificationActionType[] types = NotificationActionType.values();
            if (action >= 0 && action < types.length) {
                switch (types[action]) {
                case kPushNotification:
                    pushNotification(infoUtil);
                    break;
                case kStopNotification:
                    stopNotification(infoUtil);
                    break;
                default:
                    break;
                }
            }
        }
        // stopSelf(startId) leaves the service running if a later start arrived, and
        // START_NOT_STICKY keeps the system from restarting it after it is killed.
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    // 为每条通知注册闹钟
    private void pushNotification(NotificationInfoUtil infoUtil) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int sum = infoUtil.getNotificationInfoSum();
        // The ids match the request codes in getAlarmIntent, so stopNotification cancels these
        // same alarms.
        for (int id = 0; id < sum; id++) {
            long trigger = infoUtil.getNotificationTriggerTime(id);
            LogUtil.v("AlarmService push " + id + " at " + TimeUtil.millisecond2TimeString(trigger));
            if (infoUtil.getNotificationEveryDay(id)) {
                // Every-day entries repeat one INTERVAL_DAY after the stored trigger; the others
                // fire once.
                alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, trigger, AlarmManager.INTERVAL_DAY, getAlarmIntent(id));
            } else {
                alarmManager.set(AlarmManager.RTC_WAKEUP, trigger, getAlarmIntent(id));
            }
        }
        // The notifications are in the system now; nothing more is added until a stop.
        infoUtil.setNotifyFlag(true);
    }

    // 取消所有通知的闹钟
    private void stopNotification(NotificationInfoUtil infoUtil) {
        AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        int sum = infoUtil.getNotificationInfoSum();
        for (int id = 0; id < sum; id++) {
            // cancel matches an equal PendingIntent, where intents are compared without their
            // extras, so the request code id is what picks each alarm.
            alarmManager.cancel(getAlarmIntent(id));
        }
        infoUtil.setNotifyFlag(false);
    }

    // 闹钟触发时启动本服务的PendingIntent（取消时也要用同样的形式）
    private PendingIntent getAlarmIntent(int id) {
        Intent intent = new Intent(this, AlarmService.class).putExtra("notification_id", id);
        // The request code keeps each entry's PendingIntent apart, since the intents differ only
        // in extras; FLAG_UPDATE_CURRENT replaces the extras of an existing one.
        return PendingIntent.getService(this, id, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    // 显示一条通知，标题为应用名
    private void showNotification(NotificationInfoUtil infoUtil, int id) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        CharSequence title = getApplicationInfo().loadLabel(getPackageManager());
        manager.createNotificationChannel(
                new NotificationChannel(CHANNEL_ID, title, NotificationManager.IMPORTANCE_DEFAULT));
        Notification notification = new Notification.Builder(this, CHANNEL_ID)
                .setContentTitle(title)
                .setContentText(infoUtil.getNotificationContent(id))
                .setSmallIcon(R.drawable.icon)
                .setAutoCancel(true)
                .build();
        // Using the entry id as the notification id makes a repeat of one entry replace its
        // earlier notification.
        manager.notify(id, notification);
    }
}
