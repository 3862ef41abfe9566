/*
 * Runs the plugin in the order a scene would: Unity's activity first, then the plugin objects made
 * on it, then the calls. Results are printed, not asserted, after the main looper is idled.
 */
package com.test;

import static com.test.PluginHost.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.test.alarm.AlarmManagerClass;
import com.test.functions.Functions;
import com.unity3d.player.UnityPlayer;

import fi.ralvino.androidkeyboard.AndroidKeyboard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.util.Date;

/**
 * Does what a Unity scene's scripts do through AndroidJavaObject, on Robolectric: starts the Unity
 * activity, creates the plugin's classes on it and makes a few calls. Not part of the test run;
 * the README starts it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityExample {

    @Test
    public void run() throws Exception {
        startUnity(null);
        Activity activity = UnityPlayer.currentActivity;
        // Both take the activity that startUnity set, so they must be created after it.
        AlarmManagerClass alarm = new AlarmManagerClass(activity);
        Functions functions = new Functions(activity);

        alarm.AlarmSet(90, activity.getPackageName());
        // The days field 135 sets one weekly alarm for each of three weekdays, and the record is
        // stored under the key wakeUp.
        alarm.AlarmSet("2026,12,24,7,30|header|id1|Scene1|x|0|135|wakeUp", activity.getPackageName());
        functions.SetClockData("7:30|Scene1");
        functions.GetClockData("Main", "onClockData", activity.getPackageName());
        functions.checkWifiStatus();
        AndroidKeyboard.open();
        // Lets posted work, such as the keyboard dialog, run before anything is read.
        shadowOf(Looper.getMainLooper()).idle();

        for (String message : unity()) {
            // trim drops the newline that some messages end with.
            System.out.println("Unity got " + message.trim());
        }
        for (ScheduledAlarm scheduled : alarms().getScheduledAlarms()) {
            System.out.println("Alarm at " + new Date(scheduled.getTriggerAtMs()) + " for "
                    + shadowOf(scheduled.operation).getSavedIntent().getComponent().getShortClassName());
        }
        System.out.println("Clock records: " + activity.getSharedPreferences("PREF_AlarmClock_2", 0).getAll());
        System.out.println("Keyboard visible: " + AndroidKeyboard.isVisible());
    }
}
