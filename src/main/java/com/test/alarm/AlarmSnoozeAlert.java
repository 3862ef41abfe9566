/*
 * Activity opened by AlarmSnoozeReceiver when a snooze alarm fires. It wakes the screen, waits
 * half a second, then launches the package named by the h1 extra and hands over h2 as the scene
 * name. When Functions.getActivity() is non-null, the scene name goes to the Unity object "Main"
 * through setSceneName. Otherwise it travels as the "sname" extra of the launch intent.
 */
package com.test.alarm;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.test.functions.Functions;
import com.unity3d.player.UnityPlayer;

import java.util.StringTokenizer;
import java.util.Timer;
import java.util.TimerTask;

public class AlarmSnoozeAlert extends Activity {
    /** Called when the activity is first created. */
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		Log.e("power1","1111111111");
		// These window flags turn the screen on and let the activity show over the keyguard and
		// dismiss it, so the launch can happen on a locked device.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				             WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				             WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);	
		Log.e("power2","2222222222");

		Intent intent = getIntent();
		Bundle bData  = intent.getExtras();
		String h1 = bData.getString("h1");
		String h2 = bData.getString("h2");

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Auto-closing Dialog");
        builder.setMessage("After 2 second, this dialog will be closed automatically!");
        builder.setCancelable(true);
        // The dialog is shown and hidden at once, so it never stays visible; the timer task
        // dismisses it.
        final AlertDialog dlg = builder.create();        
        dlg.show();
        dlg.hide();
        
        final Timer t = new Timer();
        // The task runs on the Timer's own background thread after 500 ms, and t.cancel() at the
        // end stops that thread once the single run is done.
        t.schedule(new TimerTask() {        public void run() {                             
                // getLaunchIntentForPackage returns the launcher intent of package h1, or null if
                // it has none.
                final Intent LaunchIntent = getPackageManager().getLaunchIntentForPackage(h1);
                if (Functions.getActivity() != null) {
                    UnityPlayer.UnitySendMessage("Main", "setSceneName",h2);
                    Log.e("bbbbnnn " ,"nnn");
                }else{
                    final Bundle bundle = new Bundle();
                    bundle.putString("sname", h2);
                    Log.e("sname ", h2);
                    LaunchIntent.putExtras(bundle);
                }
                startActivity(LaunchIntent);                          
                dlg.dismiss();
                t.cancel();
                
        }  }, 500);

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
