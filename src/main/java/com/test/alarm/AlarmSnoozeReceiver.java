/*
 * Forwards each snooze broadcast armed by AlarmManagerClass.AlarmSnooze, with its h1 and h2
 * extras, to AlarmSnoozeAlert; FLAG_ACTIVITY_NEW_TASK is required to start an activity from a
 * receiver.
 */
package com.test.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class AlarmSnoozeReceiver extends BroadcastReceiver  {	
	@Override	
	public void onReceive(Context context, Intent intent) {
			try {
				Log.e("snooze","snooooooooooooooooze");				
                intent.setClass(context, AlarmSnoozeAlert.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			           
				context.startActivity(intent);
				Log.e("Receive","jjjjj");				
		    } catch (Exception e) {		    	
			    e.printStackTrace();
			}
		
	}	
	
	
	
}
