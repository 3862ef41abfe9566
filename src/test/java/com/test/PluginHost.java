/*
 * Ties the tests to Robolectric: messages to Unity are read back from the log, and alarms and
 * activity starts from shadows. Static fields left by earlier tests are cleared by reflection.
 * Tests call reset before startUnity, because reset clears UnityPlayer.currentActivity, which
 * starting Unity's activity sets.
 */
package com.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.fuhu.account.AccountManager;
import com.fuhu.account.AccountUtil;
import com.test.alarm.AlarmAlertWakeLock;
import com.test.functions.Functions;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerProxyActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** The host's part in tests: Unity's activity, the system's alarm delivery, and a clean slate. */
public final class PluginHost {
    private PluginHost() {}

    public static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Starts Unity's activity with the given intent (null: as the launcher does). */
    public static Activity startUnity(Intent intent) {
        // setup() runs create, start and resume, so the activity's onCreate has run before this
        // returns.
        return Robolectric.buildActivity(UnityPlayerProxyActivity.class, intent).setup().get();
    }

    /** What Unity was sent, as "object.method: message". */
    public static List<String> unity() {
        List<String> sent = new ArrayList<>();
        // Only the "Unity" tag is read, in the order logged, so the list holds every message sent
        // since the test began.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) {
            sent.add(item.msg);
        }
        return sent;
    }

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
    }

    /** Waits for the next activity start, letting the main looper run meanwhile; null if none. */
    public static Intent awaitStart(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs due main-looper work first, so an activity started from posted work is seen.
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // The deadline is checked only after one look, so millis 0 still checks once.
            if (started != null || System.currentTimeMillis() > end) {
                return started;
            }
            Thread.sleep(20);
        }
    }

    /** Clears the static state that the plugin and the stand-ins keep between tests. */
    public static void reset() throws Exception {
        for (String name : new String[] {"mActivity", "filter"}) {
            // Fields are found by name; renaming one in Functions makes reset throw
            // NoSuchFieldException.
            Field field = Functions.class.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, null);
        }
        Field screenOn = Functions.class.getDeclaredField("ScreenOn");
        screenOn.setAccessible(true);
        // Tests start with the screen counted as on.
        screenOn.set(null, true);
        UnityPlayer.currentActivity = null;
        // A no-op when no alarm left a lock held.
        AlarmAlertWakeLock.release();
        AccountManager.getInstance(null, null).setAccount(null);
        AccountUtil.setInnabiMode("false");
    }
}
