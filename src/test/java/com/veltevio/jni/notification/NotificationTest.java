/*
 * Robolectric tests for local notifications set through FRPushNotificationCenter's static calls,
 * held in NotificationInfoUtil and run by AlarmService. Adding entries fills the util; active
 * starts AlarmService with action 0, which schedules one alarm per entry; an alarm's saved intent
 * run through AlarmService shows the notification; action 1 cancels the alarms. Robolectric only
 * records service starts, so runService and fire build the service and deliver each intent by
 * hand. Setup launches the game, rebuilds the util, points the center's statics at it and the
 * game, and consumes the stop that launch starts.
 */
package com.veltevio.jni.notification;

import static com.veltevio.jni.notification.FRPushNotificationCenter.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.fenlatro.lhyd.chs.GameTestBase;
import com.fenlatro.lhyd.chs.qipa.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

public class NotificationTest extends GameTestBase {

    /**
     * The util the center writes to; tests read entries from it by id.
     */
    private NotificationInfoUtil info;

    /**
     * Writes a private static field through reflection.
     */
    private static void set(Class<?> cls, String name, Object value) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    @Before
    public void launchGame() throws Exception {
        launch();
        set(NotificationInfoUtil.class, "sInstance", null);
        info = NotificationInfoUtil.shareNotificationInfoUtil(game);
        set(FRPushNotificationCenter.class, "sContext", game);
        set(FRPushNotificationCenter.class, "notificationInfoUtil", info);
        set(FRPushNotificationCenter.class, "invalidStartTime", null);
        set(FRPushNotificationCenter.class, "invalidLength", 0);
        // Reset so the first entry added gets id 0, which is the first id the tests read back.
        notificationId = -1;
        runService(1); // the stop BaseActivity.onResume sends
    }

    /** Runs the next started service, which must be AlarmService with the given action. */
    private void runService(int action) {
        // Each call takes one recorded start from the queue, so after setup the queue is empty and
        // a test sees only the starts its own calls cause.
        Intent intent = shadowOf(game).getNextStartedService();
        assertEquals(AlarmService.class.getName(), intent.getComponent().getClassName());
        assertEquals(action, intent.getIntExtra("notification_action", -1));
        // Builds the service and delivers the intent with start id 1, as the system would after a
        // startService.
        Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
    }

    private List<ScheduledAlarm> alarms() {
        return shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE)).getScheduledAlarms();
    }

    /** Fires every scheduled alarm and returns the texts of the notifications shown, sorted. */
    private List<String> fire() {
        // Delivers each alarm's saved intent to a new AlarmService, as happens when the alarm goes
        // off.
        for (ScheduledAlarm alarm : alarms()) {
            Intent intent = shadowOf(alarm.operation).getSavedIntent();
            Robolectric.buildService(AlarmService.class, intent).create().startCommand(0, 1);
        }
        List<String> texts = new ArrayList<>();
        for (Notification n : shadowOf((NotificationManager) game.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications()) {
            // Every notification must carry the title string and the app icon; texts are sorted so
            // the order of alarms in the list does not matter.
            assertEquals("奇葩", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals(R.drawable.icon, n.getSmallIcon().getResId());
            texts.add(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        }
        Collections.sort(texts);
        return texts;
    }

    @Test
    public void activeSchedulesTheAddedEntriesAndShowsThemWhenTheirAlarmsFire() {
        long now = System.currentTimeMillis();
        // A is one-shot, 3600 s from now; B is at 08:00:00 with no weekday list.
        addLocalNotificationSinceTime(3600, "A");
        addLocalNotificationAtNextTime("08:00:00", "B", null);
        active();
        assertEquals(2, info.getNotificationInfoSum());
        runService(0);

        List<ScheduledAlarm> alarms = alarms();
        assertEquals(2, alarms.size());
        // The scheduled order is not fixed, so the one-shot alarm is picked by its zero interval
        // and B is the other one.
        ScheduledAlarm a = alarms.get(0).interval == 0 ? alarms.get(0) : alarms.get(1);
        ScheduledAlarm b = alarms.get(0) == a ? alarms.get(1) : alarms.get(0);
        // 3600 s becomes now plus 3,600,000 ms, with 1 s allowed for the time between reading now
        // and adding the entry.
        assertEquals(now + 3600000, a.triggerAtTime, 1000);
        // B fires at the next 08:00:00 and repeats every INTERVAL_DAY.
        assertEquals(TimeUtil.time2milliSecond("08:00:00", NotificationConfig.IntervalTriggerType.kIntervalDay), b.triggerAtTime);
        assertEquals(AlarmManager.INTERVAL_DAY, b.interval);

        assertEquals(Arrays.asList("A", "B"), fire());
    }

    @Test
    public void whileScheduledNothingIsAddedAndAStopCancelsAllSoTheGameCanScheduleAgain() {
        addLocalNotificationSinceTime(60, "A");
        addLocalNotificationSinceTime(120, "B");
        active();
        runService(0);
        // Once scheduled, new entries are dropped and active starts nothing: after A (id 0) and B
        // (id 1), id 2 has empty content.
        addLocalNotificationSinceTime(60, "late");
        active();
        assertNull(shadowOf(game).getNextStartedService());
        assertEquals("", info.getNotificationContent(2));

        // The alarms are cancelled and the notify flag cleared when the started stop service runs.
        removeAllNotificationForLua();
        runService(1);
        assertTrue(alarms().isEmpty());
        assertFalse(info.getNotifyFlag());

        // Sending the game to the background gives nativePushNotification, after which adding and
        // active schedule again.
        controller.pause().stop();
        assertEquals("nativePushNotification()", received("nativePushNotification"));
        addLocalNotificationSinceTime(60, "C");
        active();
        runService(0);
        assertEquals(Arrays.asList("C"), fire());
        // Resuming starts another stop, which cancels the alarm for C.
        controller.restart().resume();
        runService(1);
        assertTrue(alarms().isEmpty());
    }

    @Test
    public void aQuietWindowMovesLaterEntriesToItsEnd() {
        long now = System.currentTimeMillis();
        addLocalNotificationSinceTime(60, "before");
        // The window starts an hour ago and lasts 7200 s, so it ends an hour from now;
        // milliseconds are zeroed because %tT carries only whole seconds, which keeps the expected
        // end exact.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(now - 3600000);
        start.set(Calendar.MILLISECOND, 0);
        setInvalidNotificationTimeInterval(String.format("%tT", start), 7200);
        addLocalNotificationSinceTime(60, "inside");
        // An entry added before the window was set keeps its time of now plus 60 s, though that
        // time falls inside the window.
        assertEquals(now + 60000, info.getNotificationTriggerTime(0), 1000);
        // The same delay added after the window lands inside it and is moved to start plus
        // 7,200,000 ms.
        assertEquals(start.getTimeInMillis() + 7200000, info.getNotificationTriggerTime(1));
    }

    @Test
    public void weekDaysGiveOneEntryEachAtThatWeekdaysNextTime() {
        long now = System.currentTimeMillis();
        // The list 1,3,7 gives three entries, ids 0 to 2, on Monday, Wednesday and Sunday, so 1
        // means Monday and 7 Sunday.
        addLocalNotificationAtNextTime("09:30:00", "W", "1,3,7");
        int[] days = {Calendar.MONDAY, Calendar.WEDNESDAY, Calendar.SUNDAY};
        for (int id = 0; id < 3; id++) {
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(info.getNotificationTriggerTime(id));
            assertEquals(days[id], c.get(Calendar.DAY_OF_WEEK));
            assertEquals("09:30:00.000", String.format("%tT.%tL", c, c));
            // Each is 09:30:00.000 on its weekday, after now and within the next seven days, and
            // is not marked every-day.
            assertTrue(c.getTimeInMillis() > now && c.getTimeInMillis() <= now + 7 * AlarmManager.INTERVAL_DAY);
            assertEquals("W", info.getNotificationContent(id));
            assertFalse(info.getNotificationEveryDay(id));
        }
    }

    /**
     * A fixed day at the given hour with seconds and milliseconds zeroed, so results compare
     * exactly.
     */
    private static long at(int hour) {
        Calendar c = Calendar.getInstance();
        c.set(2024, Calendar.JANUARY, 10, hour, 0, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void timeRules() {
        // A window from 23:00:00 lasting 4 hours ends at 03:00: 01:00 falls inside and moves to
        // 03:00 the same day, 12:00 stays, and a null window leaves 01:00 alone.
        assertEquals(at(3), TimeUtil.getPlantTriggerTime(at(1), "23:00:00", 4 * 3600));
        assertEquals(at(12), TimeUtil.getPlantTriggerTime(at(12), "23:00:00", 4 * 3600));
        assertEquals(at(1), TimeUtil.getPlantTriggerTime(at(1), null, 0));

        // time2milliSecond gives the next occurrence of a clock time in whole seconds: an hour
        // from now stays today, while an hour ago is moved a day ahead by INTERVAL_DAY.
        long now = System.currentTimeMillis(), later = now + 3600000, earlier = now - 3600000;
        NotificationConfig.IntervalTriggerType day = NotificationConfig.IntervalTriggerType.kIntervalDay;
        assertEquals(later / 1000 * 1000, TimeUtil.time2milliSecond(String.format("%tT", later), day));
        assertEquals(earlier / 1000 * 1000 + AlarmManager.INTERVAL_DAY,
                TimeUtil.time2milliSecond(String.format("%tT", earlier), day));
    }
}
