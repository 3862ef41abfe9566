/*
 * Drives AlarmManagerClass end to end. Each test schedules through it and reads the shadow alarm
 * manager and the PREF_AlarmClock_2 records. fire then plays the system's part: it runs the
 * alarm's receiver and builds the activity that receiver starts. Later starts, such as Unity's,
 * are picked up with awaitStart. Scene hand-off is checked through Functions made on a freshly
 * started Unity activity.
 */
package com.test.alarm;

import static com.test.PluginHost.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.PowerManager;

import com.test.functions.Functions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AlarmManagerClassTest {
    private static final String UNITY = "com.unity3d.player.UnityPlayerProxyActivity";
    /**
     * The tests show id1, Scene1 and clock1 becoming the record's id, scene and key, and n
     * becoming its days field with weekly false. The values 7,30 become the alarm's hour and
     * minute.
     */
    private static final String CLOCK = "2026,12,15,7,30|header|id1|Scene1|x|5|n|clock1";
    private Activity unity;
    private String self;
    private AlarmManagerClass alarm;

    @Before
    public void setUp() throws Exception {
        reset();
        unity = startUnity(null);
        self = unity.getPackageName();
        alarm = new AlarmManagerClass(unity);
    }

    private SharedPreferences clocks() {
        return app().getSharedPreferences("PREF_AlarmClock_2", 0);
    }

    /** Hands the alarm's intent to its receiver as the system would; builds what that starts. */
    private Activity fire(ScheduledAlarm scheduled) throws Exception {
        // A copy goes to the receiver, so the saved intent is unchanged when the timer test fires
        // the same alarm again.
        Intent sent = new Intent(shadowOf(scheduled.operation).getSavedIntent());
        ((BroadcastReceiver) Class.forName(sent.getComponent().getClassName())
                .getDeclaredConstructor().newInstance()).onReceive(app(), sent);
        // The receiver must have started an activity by now; if it has not, started is null and
        // the next line throws, so fire suits only receivers that start one.
        Intent started = awaitStart(0);
        Class<? extends Activity> type = Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, started).setup().get();
    }

    private static void assertStartsUnity(String pkg, Intent started) {
        assertEquals(pkg, started.getComponent().getPackageName());
        assertEquals(UNITY, started.getComponent().getClassName());
    }

    @Test
    public void timerStartsTheAppWhenItFiresAndNothingOnceCancelled() throws Exception {
        long before = System.currentTimeMillis();
        alarm.AlarmSet(90, self);
        ScheduledAlarm set = alarms().peekNextScheduledAlarm();
        // before is read ahead of the call, so the trigger is at least 90 s later; the 10 s of
        // slack covers the test's own run time.
        assertTrue(set.getTriggerAtMs() >= before + 90000 && set.getTriggerAtMs() < before + 100000);

        fire(set);
        // fire already took the activity the receiver started; Unity's start from it must come
        // later than 200 ms but within the next two seconds.
        assertNull(awaitStart(200));
        assertStartsUnity(self, awaitStart(2000));

        alarm.AlarmCancel();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        // The same stale alarm, fired after AlarmCancel, still starts the receiver's activity,
        // which fire needs, but no Unity start follows.
        fire(set);
        assertNull(awaitStart(1000));
    }

    @Test
    public void timerWaitsLongerWhenTheScreenWasOff() throws Exception {
        // Made first so its screen state can follow the screen-off broadcast; reset left that
        // state at on.
        new Functions(unity);
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        alarm.AlarmSet(90, self);
        fire(alarms().peekNextScheduledAlarm());
        // No start within 1 s here, where the screen-on test allows one after 200 ms.
        assertNull(awaitStart(1000));
        assertStartsUnity(self, awaitStart(2000));
    }

    @Test
    public void alarmClockStartsTheAppWhichGetsTheSceneOnce() throws Exception {
        alarm.AlarmSet(CLOCK, self);
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        assertEquals(1, set.size());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(set.get(0).getTriggerAtMs());
        assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
        assertEquals("id1," + UNITY + ",Scene1,false,n,7_30,0", clocks().getString("clock1", null));

        Activity alert = fire(set.get(0));
        // AlarmAlert finishes in onCreate, after flipping the flag to 1 and taking a wake lock.
        assertTrue(alert.isFinishing());
        assertEquals("id1," + UNITY + ",Scene1,false,n,7_30,1", clocks().getString("clock1", null));
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());
        // fire consumed AlarmAlert's own start; this is the Unity start that AlarmAlert made in
        // onCreate.
        Intent started = awaitStart(0);
        assertStartsUnity(self, started);

        Functions functions = new Functions(startUnity(started));
        functions.GetChangeSceneData("Main", "changeScene");
        // The second call sends nothing: the scene is handed over once, and the flag returns to 0.
        functions.GetChangeSceneData("Main", "changeScene");
        assertEquals(List.of("Main.changeScene: Scene1"), unity());
        assertEquals("id1," + UNITY + ",Scene1,false,n,7_30,0", clocks().getString("clock1", null));
        functions.releasewakeup();
        assertFalse(lock.isHeld());
    }

    @Test
    public void cancelledClockStartsNothing() throws Exception {
        alarm.AlarmSet(CLOCK, self);
        alarm.AlarmSet(CLOCK.replace("clock1", "clock2"), self);
        alarm.ClockCancel("clock1");
        assertFalse(clocks().contains("clock1"));
        assertTrue(clocks().contains("clock2"));

        // Firing the remaining alarm must get no further than the alert activity, because
        // AlarmAlert starts Unity and takes the lock only when it finds a record.
        fire(alarms().getScheduledAlarms().get(0));
        assertNull(awaitStart(0));
        assertNull(ShadowPowerManager.getLatestWakeLock());

        alarm.ClockALLClear();
        assertTrue(clocks().getAll().isEmpty());
    }

    @Test
    public void weeklyClockSetsOneAlarmPerDay() {
        long now = System.currentTimeMillis();
        alarm.AlarmSet(CLOCK.replace("|n|", "|135|"), self);
        List<ScheduledAlarm> set = alarms().getScheduledAlarms();
        // One alarm per digit of 135, each in the future at 7:30 on a Monday, Wednesday or Friday.
        assertEquals(3, set.size());
        for (ScheduledAlarm scheduled : set) {
            Calendar at = Calendar.getInstance();
            at.setTimeInMillis(scheduled.getTriggerAtMs());
            assertTrue(scheduled.getTriggerAtMs() > now);
            assertEquals(7, at.get(Calendar.HOUR_OF_DAY));
            assertEquals(30, at.get(Calendar.MINUTE));
            int day = at.get(Calendar.DAY_OF_WEEK);
            assertTrue(day == Calendar.MONDAY || day == Calendar.WEDNESDAY || day == Calendar.FRIDAY);
        }
        assertEquals("id1," + UNITY + ",Scene1,true,135,7_30,0", clocks().getString("clock1", null));
    }

    @Test
    public void badClockStringSetsAndStoresNothing() {
        alarm.AlarmSet("2026,12,15,7,30|header|id1|Scene1|x|5|n", self);
        alarm.AlarmSet(CLOCK.replace(",30|", ",half|"), self);
        alarm.AlarmSet(CLOCK.replace("|5|", "|five|"), self);
        // A missing key, a minute that is not a number and a sixth field that is not a number each
        // lead to nothing scheduled and nothing stored.
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(clocks().getAll().isEmpty());
    }

    @Test
    public void alarmTimesAreTheNextOnesInTheFuture() {
        long now = System.currentTimeMillis();
        long day = 24 * 3600 * 1000L;
        // 0:00 has almost always passed today, which tests the roll to the next day; 23:59 is
        // usually still ahead.
        int[][] times = {{0, 0}, {23, 59}};
        for (int[] time : times) {
            // Weekday 0 skips the day check; the daily time must land within a day, and the weekly
            // one within seven days.
            assertNextAt(AlarmFunctions.getAlarmTime(time[0], time[1]), now, now + day, time, 0);
            for (int weekday = Calendar.SUNDAY; weekday <= Calendar.SATURDAY; weekday++) {
                assertNextAt(AlarmFunctions.getAlarmTimeWeek(time[0], time[1], weekday), now, now + 7 * day, time, weekday);
            }
        }
    }

    private static void assertNextAt(long at, long after, long notAfter, int[] time, int weekday) {
        assertTrue(at > after && at <= notAfter);
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(at);
        assertEquals(time[0], c.get(Calendar.HOUR_OF_DAY));
        assertEquals(time[1], c.get(Calendar.MINUTE));
        assertEquals(0, c.get(Calendar.SECOND) + c.get(Calendar.MILLISECOND));
        assertTrue(weekday == 0 || weekday == c.get(Calendar.DAY_OF_WEEK));
    }

    @Test
    public void snoozeStartsTheAppWhichGetsTheSceneOnce() throws Exception {
        long before = System.currentTimeMillis();
        alarm.AlarmSnooze(5, self, "Scene2");
        ScheduledAlarm set = alarms().peekNextScheduledAlarm();
        assertTrue(set.getTriggerAtMs() >= before + 5 * 60000);

        fire(set);
        Intent started = awaitStart(2000);
        assertEquals(self, started.getComponent().getPackageName());
        Functions functions = new Functions(startUnity(started));
        functions.GetAlarmClockUpFlag("Main", "upFlag", self);
        functions.GetAlarmClockUpFlag("Main", "upFlag", self);
        // The first read gets 1 and the scene, then clears them; the second read finds 0 and None.
        assertEquals(List.of("Main.upFlag: 1|Scene2", "Main.upFlag: 0|None"), unity());
    }

    @Test
    public void snoozeSendsTheSceneWhileUnityRuns() throws Exception {
        // With Functions already made on the running Unity activity, the scene arrives as a
        // setSceneName message, not as an sname extra on the start intent. The test above, with no
        // Functions made beforehand, reads the scene through GetAlarmClockUpFlag.
        new Functions(unity);
        alarm.AlarmSnooze(5, self, "Scene2");
        fire(alarms().peekNextScheduledAlarm());
        Intent started = awaitStart(2000);
        assertFalse(started.hasExtra("sname"));
        assertEquals(List.of("Main.setSceneName: Scene2"), unity());
    }

    @Test
    public void toastsFollowTheFlag() {
        alarm.activeToast(true);
        // Turning toasts on also sends a message to Unity's Main Camera object.
        assertEquals(List.of("Main Camera.wifiReceiveMsg: TTTTT true\n"), unity());
        alarm.AlarmSet(CLOCK, self);
        shadowOf(Looper.getMainLooper()).idle();
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The next 7:30 may fall after the new year, so either year is accepted.
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Alarm at (" + year + "|" + (year + 1) + ")/.*"));
        alarm.ClockCancel("clock1");
        assertEquals("Cancel clock1 Clock", ShadowToast.getTextOfLatestToast());
        alarm.ClockALLClear();
        assertEquals("Cancel All Clock", ShadowToast.getTextOfLatestToast());

        alarm.activeToast(false);
        int shown = ShadowToast.shownToastCount();
        alarm.AlarmSet(CLOCK, self);
        alarm.ClockCancel("clock1");
        alarm.ClockALLClear();
        assertEquals(shown, ShadowToast.shownToastCount());
    }
}
