/*
 * Turns one fired clock alarm into a launch of Unity's activity. The stored record decides whether
 * to launch and also names the activity class. The record's flag is written and committed before
 * the launch, so the app started next reads it as fired. Nothing is ever shown, because onCreate
 * always ends in finish.
 */
package com.test.alarm;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import java.util.StringTokenizer;

/**
 * Started by AlarmReceiver when a clock alarm fires, with the ItemKey extra "key|SelfIdentifiName".
 * It marks the key's record in PREF_AlarmClock_2 as fired (7th field "1"), holds the wake lock and
 * opens the Unity activity of package SelfIdentifiName, whose Functions.GetChangeSceneData then
 * sends the scene. A record removed by ClockCancel or ClockALLClear opens nothing.
 */
public class AlarmAlert extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON |
				             WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON |
				             WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
				             WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);

		// Needs an ItemKey extra with at least two '|' tokens; with no extras, no ItemKey or only
		// one token this throws before anything is written. For "clock1|com.example.app", IKey is
		// "clock1" and the package is "com.example.app".
		StringTokenizer tokens = new StringTokenizer(getIntent().getExtras().getString("ItemKey"), "|");
		String IKey = tokens.nextToken();
		String SelfIdentifiName = tokens.nextToken();

		SharedPreferences settings = getApplicationContext().getSharedPreferences("PREF_AlarmClock_2", Context.MODE_PRIVATE);
		// Record format: id,activity,scene,weekly,days,H_M,flag
		String clockRecord = settings.getString(IKey, null);
		if(clockRecord != null){
			SharedPreferences.Editor PE = settings.edit();
			PE.putString(IKey, new AlarmReceiver().setTimeUpIndexData(7, clockRecord, "1"));
			// commit writes synchronously, so the flag is stored before the started app reads the
			// record.
			PE.commit();

			// Released by the started app through Functions.releasewakeup.
			AlarmAlertWakeLock.acquire(getApplicationContext());
			Intent intent = new Intent(Intent.ACTION_MAIN);
			// The class comes from the record's second field and the package from the extra; a
			// record without a comma throws here.
			intent.setClassName(SelfIdentifiName, clockRecord.split(",")[1]);
			startActivity(intent);
			Log.e("AlarmAlert", IKey);
		}
		finish();
	}
}
