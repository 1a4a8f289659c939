/*
 * Time helpers for the notification triggers, using java.util.Calendar in the default time zone.
 * Times of day are "HH:mm:ss" strings. Week days are "1".."7", where 1 is Monday and 7 is Sunday.
 */
package com.veltevio.jni.notification;

import java.util.Calendar;
import java.util.Locale;

public class TimeUtil implements NotificationConfig {

    /**
     * 毫秒转成 "yyyy-MM-dd HH:mm:ss"
     */
    public static String millisecond2TimeString(long milliSecond) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(milliSecond);
        return String.format(Locale.US, "%04d-%02d-%02d %02d:%02d:%02d",
                cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1, cal.get(Calendar.DAY_OF_MONTH),
                cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), cal.get(Calendar.SECOND));
    }

    /**
     * 避开非提醒时间段
     * @param trigger     原触发时间（毫秒）
     * @param quietStart  非提醒时间段每天的开始时间 "HH:mm:ss"
     * @param quietLength 非提醒时间段的长度，单位是秒（可以跨过午夜）
     * @return 落在时间段内时返回时间段的结束时间，否则原样返回
     */
    public static long getPlantTriggerTime(long trigger, String quietStart, int quietLength) {
        if (quietStart == null || quietStart.equals("") || quietLength <= 0) {
            return trigger;
        }
        // The window that started on the trigger's day, then the one that started the day before.
        Calendar start = atTimeOfDay(trigger, quietStart);
        for (int i = 0; i < 2; i++) {
            long startMillis = start.getTimeInMillis();
            long endMillis = startMillis + quietLength * 1000L;
            if (startMillis <= trigger && trigger < endMillis) {
                return endMillis;
            }
            start.add(Calendar.DAY_OF_MONTH, -1);
        }
        return trigger;
    }

    /**
     * 下一个该时刻（今天的该时刻已过则加一个间隔）
     * @param time "HH:mm:ss"
     * @param type 间隔类型
     */
    public static long time2milliSecond(String time, IntervalTriggerType type) {
        long now = System.currentTimeMillis();
        Calendar cal = atTimeOfDay(now, time);
        if (cal.getTimeInMillis() <= now) {
            if (type == IntervalTriggerType.kIntervalDay) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
        return cal.getTimeInMillis();
    }

    /**
     * 下一个星期几的该时刻
     * @param time    "HH:mm:ss"
     * @param weekDay "1".."7"，1是星期一，7是星期日
     */
    public static long weekDayToMilliSecond(String time, String weekDay) {
        long now = System.currentTimeMillis();
        // 1 (Monday) .. 7 (Sunday) to Calendar.MONDAY (2) .. Calendar.SUNDAY (1)
        int target = Integer.parseInt(weekDay.trim()) % 7 + 1;
        Calendar cal = atTimeOfDay(now, time);
        int days = (target - cal.get(Calendar.DAY_OF_WEEK) + 7) % 7;
        if (days == 0 && cal.getTimeInMillis() <= now) {
            days = 7;
        }
        cal.add(Calendar.DAY_OF_MONTH, days);
        return cal.getTimeInMillis();
    }

    // 某一天（由毫秒给出）的 "HH:mm:ss" 时刻
    private static Calendar atTimeOfDay(long dayMillis, String time) {
        String[] parts = time.trim().split(":");
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(dayMillis);
        cal.set(Calendar.HOUR_OF_DAY, parts.length > 0 ? Integer.parseInt(parts[0].trim()) : 0);
        cal.set(Calendar.MINUTE, parts.length > 1 ? Integer.parseInt(parts[1].trim()) : 0);
        cal.set(Calendar.SECOND, parts.length > 2 ? Integer.parseInt(parts[2].trim()) : 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }
}
