/*
 * Keeps at most one wake lock in a static slot. acquire fills the slot only when it is empty, and
 * release frees the lock and empties the slot, so repeated alarms share one lock and one release
 * ends it.
 */
package com.test.alarm;

import android.content.Context;
import android.os.PowerManager;

/**
 * The wake lock that AlarmAlert takes to turn the screen on. It is held until the started app
 * calls Functions.releasewakeup.
 */
public class AlarmAlertWakeLock {
	private static PowerManager.WakeLock sWakeLock;

	static void acquire(Context context){
		if(sWakeLock != null){
			return;
		}
		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
		sWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |
				                   PowerManager.ACQUIRE_CAUSES_WAKEUP, "AlarmAlert");
		sWakeLock.acquire();
	}

	public static void release(){
		if(sWakeLock != null){
			sWakeLock.release();
			sWakeLock = null;
		}
	}
}
