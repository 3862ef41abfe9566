/*
 * Activity opened by TimerReceiver when the countdown from AlarmManagerClass.AlarmSet(int, String)
 * fires. It wakes the screen and reads the package and activity class that AlarmSet saved in
 * PREF_Timer. Only while LAUNCH_Active is true does it start that activity after a short delay.
 * When the flag is false, the activity does nothing beyond the window flags.
 */
package com.test.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.test.functions.Functions;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class TimerAlarmAlert extends Activity {
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.e("power1","1111111111");
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				             WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				             WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);	
		Log.e("power2","2222222222");

        Context context = getApplicationContext();      	
		Log.e("test","11111");
        final Intent in = new Intent(Intent.ACTION_VIEW);
		SharedPreferences settings = context.getSharedPreferences("PREF_Timer", Context.MODE_PRIVATE);
		// The single-space defaults apply only when nothing was saved. The names are used only
		// when LAUNCH_Active is true, and AlarmSet writes that flag together with both names.
		final String header = settings.getString("LAUNCH_header", " ");
		final String header1 = settings.getString("LAUNCH_header1", " ");
		boolean ClockActive = settings.getBoolean("LAUNCH_Active", false);

		Log.e("test","222222");
		if(ClockActive){           
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			in.setComponent(new ComponentName(header, header1));
			
			Log.e("test","3333333");
	        AlertDialog.Builder builder = new AlertDialog.Builder(this);
	        builder.setTitle("Auto-closing Dialog");
	        builder.setMessage("After 2 second, this dialog will be closed automatically!");
	        builder.setCancelable(true);
			Log.e("test","4444444");
	        final AlertDialog dlg = builder.create();        
	        dlg.show();
	        dlg.hide();
	        
	        // The delay is 500 ms when Functions.getScreenAction() is true and 1500 ms otherwise,
	        // and the screen-action registration is undone before the timer starts.
	        long delayMillis = 500;
	        if(!Functions.getScreenAction())
	        	delayMillis = 1500;
	        
	        Functions.unregister_screenAction();
		
	        final Timer t = new Timer();
			Log.e("test","555555");
	        // After the delay the hidden dialog is dismissed and an ACTION_MAIN intent is started
	        // with header as the package and header1 as the class name. The timer is then
	        // cancelled so its thread ends.
	        t.schedule(new TimerTask() {  
			      public void run() {                             
					dlg.dismiss();
					Intent intent = new Intent(Intent.ACTION_MAIN);
					intent.setClassName(header,header1);
					startActivity(intent);
					Log.e("test","ffffff");
					t.cancel();            
	      		}  
	        }, delayMillis);
        }
    }
	
	/**
	 * Same helper as in AlarmReceiver: ind 3, "a,b,c,d" and "X" give "a,b,X".
	 */
	public String setTimeUpIndexData(int ind, String tempStr, String v){
		String a="";
		StringTokenizer tokens = new StringTokenizer(tempStr,",");
		for(int i=0;i<ind;i++){
		    if(i==ind-1){
		        a+=v;
		    }else{
		        a+=tokens.nextToken()+",";
		    }
        }
		return a;
	}
}
