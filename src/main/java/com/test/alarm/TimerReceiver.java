/*
 * Forwards the countdown broadcast armed by AlarmManagerClass.AlarmSet(int, String) to
 * TimerAlarmAlert, adding FLAG_ACTIVITY_NEW_TASK because a receiver has no activity task of its
 * own.
 */
package com.test.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class TimerReceiver extends BroadcastReceiver  {	
	@Override	
	public void onReceive(Context context, Intent intent) {
			try {
                intent.setClass(context, TimerAlarmAlert.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			           
				context.startActivity(intent);
				Log.e("Receive","jjjjj");
		    } catch (Exception e) {
			    e.printStackTrace();
			}
	}	
}
