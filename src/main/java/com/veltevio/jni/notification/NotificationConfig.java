/*
 * Shared constants of the notification classes. The order of NotificationActionType matters: its
 * ordinal is sent to AlarmService in the intent extra "notification_action".
 */
package com.veltevio.jni.notification;

public interface NotificationConfig {

    // 重复触发的间隔类型
    enum IntervalTriggerType {
        kIntervalDay
    }

    // 发给AlarmService的操作类型（按序号传递，不要改变顺序）
    enum NotificationActionType {
        kPushNotification,
        kStopNotification
    }
}
