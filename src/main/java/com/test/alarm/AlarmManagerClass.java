/*
 * Schedules wake-up alarms for a Unity game and keeps records of them in shared preferences.
 * AlarmSet(int, String) arms a single countdown that reaches TimerReceiver, and it stores the
 * component that TimerAlarmAlert should launch. AlarmSet(String, String) parses a packed clock
 * description, arms one AlarmReceiver alarm per chosen weekday (or a single alarm when no weekdays
 * are given) and saves a comma-joined record under the item key. AlarmSnooze arms a one-off
 * AlarmSnoozeReceiver alarm. The alarm, pending, intent, settings and PE fields keep whatever the
 * latest call left in them, and AlarmCancel acts on those values.
 */
package com.test.alarm;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.StringTokenizer;

public class AlarmManagerClass {
	/*alarm variable*/	
	AlarmManager alarm;
	/**
	 * Holds the PendingIntent from the most recent AlarmSet or AlarmSnooze call on this instance;
	 * AlarmCancel cancels only this one.
	 */
	PendingIntent pending;
	Intent intent;
	/*SharedPreferences variable*/
	SharedPreferences settings;
	/**
	 * Holds the editor of whichever preferences file was opened last: PREF_Timer after
	 * AlarmSet(int, String), PREF_AlarmClock_2 after the clock methods. AlarmCancel commits
	 * LAUNCH_Active through it, so the flag lands in that file.
	 */
	SharedPreferences.Editor PE;
	/*Toast*/
	boolean aToast = false;
	/**
	 * Application context from the constructor, used for intents, the alarm service and toasts;
	 * mActivity is kept for preferences and runOnUiThread.
	 */
	private Context appContext;
	
    private Activity mActivity;
	
	public AlarmManagerClass(Activity currentActivity) {        
        Log.i("Alert", "Constructor called with currentActivity = " + currentActivity);
        mActivity = currentActivity;           
        appContext = mActivity.getApplicationContext();
	}
		
	/**
	 * Turns the confirmation toasts of AlarmSet, ClockCancel and ClockALLClear on or off, and
	 * echoes the new value to the Unity object "Main Camera" through its wifiReceiveMsg method.
	 */
	public void activeToast(boolean b) {
		aToast = b;
		UnityPlayer.UnitySendMessage("Main Camera", "wifiReceiveMsg","TTTTT " + aToast + "\n");		
	}
	
	public void AlarmSet(int seconds,String headerStr){
		// Activity class name saved as LAUNCH_header1; TimerAlarmAlert pairs it with headerStr,
		// the package, to build the component it starts.
		String headerStr1 = "com.unity3d.player.UnityPlayerProxyActivity";
		
		try {
			Calendar calendar = Calendar.getInstance();  
			// The trigger time is now plus seconds, so 90 gives an alarm a minute and a half
			// ahead; zero or a negative value gives a time already passed, which AlarmManager
			// fires at once.
			calendar.add(Calendar.SECOND, seconds);
			intent = new Intent();
			intent.setClass(appContext, TimerReceiver.class);		
			// This uses request code 0 and an intent with no extras or category, so a later call
			// matches the same PendingIntent and AlarmManager replaces the earlier countdown
			// rather than adding a second one.
			pending = PendingIntent.getBroadcast(appContext, 0, intent, 0);
			
			alarm = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
			alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
			
			
			// set gotoApp
			settings = mActivity.getSharedPreferences("PREF_Timer", Context.MODE_PRIVATE);
			PE = settings.edit();
			
			PE.putString("LAUNCH_header", headerStr);
			PE.putString("LAUNCH_header1", headerStr1);
			// TimerAlarmAlert checks LAUNCH_Active before it launches anything.
			PE.putBoolean("LAUNCH_Active", true);
			PE.commit();
						
			Log.e("rt", "111111");
		} catch (Exception e) {
			e.printStackTrace();
		}		
	}	
				
	public void AlarmSet(String TheTimeAlarmStr, String SelfIdentifiName){
		try {						
			
			
			String headerStr1 = "com.unity3d.player.UnityPlayerProxyActivity";
			
			// The input holds eight '|'-separated fields: Y,M,D,hour,minute; header; identifier;
			// scene name; an unused field; an integer field; weekdays; item key. A missing field
			// or a bad number throws, the empty catch below swallows it, and every later step
			// (remaining alarms, the saved record) is skipped.
			StringTokenizer tokens = new StringTokenizer(TheTimeAlarmStr,"|");
			// time
			String dateStr = tokens.nextToken();
			// Year, month and date must be numeric to parse, but only the hour and minute feed the
			// alarm time below.
			int AlarmYear = Integer.valueOf(dateStr.split(",")[0]);
			int AlarmMonth = Integer.valueOf(dateStr.split(",")[1]);
			int AlarmDate = Integer.valueOf(dateStr.split(",")[2]);
			int AlarmHour24 = Integer.valueOf(dateStr.split(",")[3]);
			int AlarmMin = Integer.valueOf(dateStr.split(",")[4]);
			// remanent header
			String headerStr = tokens.nextToken();
			// Idn
			String IdentifiName = tokens.nextToken();
			// scene name
			String SceneName = tokens.nextToken();
			// mNetics - no use
			String s = tokens.nextToken();
			String mNeticsRKStr = tokens.nextToken();
			// The result is discarded; this call only makes a non-numeric field abort the method.
			Integer.valueOf(mNeticsRKStr);
			// "week bool" and "WeekDay"
			boolean AlarmOnEveryWeek = false;			
			String weekDays = tokens.nextToken();
			String IKey = tokens.nextToken();
			char[] weekDayChars;
			// The literal "n" means a one-shot alarm. Otherwise each character is a weekday digit,
			// so "135" schedules three weekly alarms.
			if(!weekDays.equals("n")){
			    AlarmOnEveryWeek = true;
			    
			    weekDayChars = weekDays.toCharArray();
			}else{
				// A single placeholder slot makes the loop below run exactly once in the one-shot
				// case.
				weekDayChars = new char[1];			 				
			}
			    			
			for(int i=0;i<weekDayChars.length;i++){				
				long ctime;
				if(AlarmOnEveryWeek){
					int dayOfWeek = Character.getNumericValue(weekDayChars[i]);
					// Each digit is raised by one before it reaches getAlarmTimeWeek, so '1' is
					// passed as 2 and '5' as 6.
					dayOfWeek++;
					ctime = AlarmFunctions.getAlarmTimeWeek(AlarmHour24, AlarmMin, dayOfWeek);
				}else{
					ctime = AlarmFunctions.getAlarmTime(AlarmHour24, AlarmMin);
				}
				
				intent = new Intent();
				intent.setClass(appContext, AlarmReceiver.class);
				intent.putExtra("msg", "play_hskay");
				Bundle bundle = new Bundle();
				// AlarmAlert receives the item key and the caller's name joined by '|', for
				// example "k1|clockA".
				bundle.putString("ItemKey", IKey + "|" + SelfIdentifiName);
				Log.e("tidentifiname ", SelfIdentifiName);
				intent.putExtras(bundle);				
				// Using the trigger time as a category makes each intent distinct, so each weekday
				// gets its own PendingIntent under request code 0 and does not replace the
				// previous alarm in this loop.
				intent.addCategory(String.valueOf(ctime));
				
				pending = PendingIntent.getBroadcast(appContext, 0, intent, 0);
				
				alarm = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
				alarm.set(AlarmManager.RTC_WAKEUP, ctime, pending);
				if(aToast){
				    Date c = new Date(ctime);
				    final String cs;
				    // Date getters return years since 1900 and zero-based months, hence the +1900
				    // and +1. Minutes are not zero-padded, so a 7:05 alarm ends in "/7/5".
				    cs="Alarm at "+(c.getYear()+1900)+"/"+(c.getMonth()+1)+"/"+c.getDate()+"/"+c.getHours()+"/"+c.getMinutes();   
				    // The toast is posted through runOnUiThread so it shows on the activity's main
				    // thread, whichever thread calls this method.
				    mActivity.runOnUiThread(new Runnable(){
				        public void run(){
				            Toast.makeText(appContext, cs, Toast.LENGTH_LONG).show();
			            }
				    });
				}
			}			
									
			
			/*save all item*/
			settings = mActivity.getSharedPreferences("PREF_AlarmClock_2", Context.MODE_PRIVATE);		
			PE = settings.edit();

			// The record holds the identifier, activity class, scene, weekly flag, weekday string,
			// hour_minute and then 0, for example
			// "clockA,com.unity3d.player.UnityPlayerProxyActivity,Scene1,true,135,7_30,0".
			String clockRecord = IdentifiName+","+headerStr1+","+SceneName+","+AlarmOnEveryWeek+","+weekDays+","+AlarmHour24+"_"+AlarmMin+",0";
			
			// Removing and committing first, then putting again, leaves one record per item key
			// and overwrites any earlier clock with the same key.
			PE.remove(IKey).commit();
			PE.putString(IKey,clockRecord);
			PE.commit();						
			
		} catch (Exception e) {
		}
	}

	/**
	 * Arms a one-off alarm newMin minutes from now whose broadcast carries h1 and h2;
	 * AlarmSnoozeAlert later uses h1 as the package to launch and h2 as the scene name.
	 */
	public void AlarmSnooze(int newMin, String h1, String h2){
		
        Calendar calendar = Calendar.getInstance();
        calendar.add( Calendar.MINUTE, newMin ) ;
        intent = new Intent();
        intent.setClass(appContext, AlarmSnoozeReceiver.class);                
        Bundle bundle = new Bundle();
        bundle.putString("h1", h1);
        bundle.putString("h2", h2);
        intent.putExtras(bundle);        
        // The time category keeps snoozes set for different times from matching each other's
        // PendingIntent.
        intent.addCategory(String.valueOf(calendar.getTimeInMillis()));                         
        pending = PendingIntent.getBroadcast(appContext, 0, intent, 0);
        
        alarm = (AlarmManager)appContext.getSystemService(Context.ALARM_SERVICE);
        alarm.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), pending);
                       
	}

	/**
	 * Cancels only the PendingIntent held in pending, from the last set or snooze on this
	 * instance. If no set has run yet, both fields are null and nothing happens.
	 */
	public void AlarmCancel(){
		try {
			if(alarm != null)
				alarm.cancel(pending);
			if(PE != null){
				PE.putBoolean("LAUNCH_Active", false);
				PE.commit();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * Deletes the saved record for IKey from PREF_AlarmClock_2 and logs the contents before and
	 * after; no AlarmManager call is made here.
	 */
	public void ClockCancel(String IKey){
		try{
			settings = mActivity.getSharedPreferences("PREF_AlarmClock_2", Context.MODE_PRIVATE);
			Map<String,?> keys = settings.getAll();
	        for(Map.Entry<String,?> entry : keys.entrySet()){
	          Log.d("before cancel: ",entry.getKey() + ": " + entry.getValue().toString());
	        }
	        Log.d("before length: ", String.valueOf(keys.size()));
	        
	        PE = settings.edit();
	        // commit writes synchronously, so the getAll call just after it already reflects the
	        // removal.
	        PE.remove(IKey).commit();	        
	        keys = settings.getAll();
	        
	        for(Map.Entry<String,?> entry : keys.entrySet()){
	        	  Log.d("after cancel: ",entry.getKey() + ": " + entry.getValue().toString());
	        }
	        Log.d("after length: ", String.valueOf(keys.size()));
	        
			if(aToast){
				final String cs="Cancel "+IKey+" Clock";
				mActivity.runOnUiThread(new Runnable(){
	                public void run(){
	                Toast.makeText(appContext, cs, Toast.LENGTH_LONG).show();
	                }
				});
			}	        	        																									        
		}catch(Exception e){
	        Log.d("Cancel exception: ", e.getMessage());
		}
	}
	
	/**
	 * Wipes every record in PREF_AlarmClock_2 after logging them; like ClockCancel, it changes
	 * only the saved records.
	 */
	public void ClockALLClear(){
		settings = mActivity.getSharedPreferences("PREF_AlarmClock_2", Context.MODE_PRIVATE);
		
		Map<String,?> keys = settings.getAll();
        for(Map.Entry<String,?> entry : keys.entrySet()){
          Log.d("all clear: ",entry.getKey() + ": " + entry.getValue().toString());
        }			
        
        PE = settings.edit();
        PE.clear().commit();
        
        keys = settings.getAll();
        
        if(keys==null){
            Log.d("null msg: ","keys null");			            
        }
        
        for(Map.Entry<String,?> entry : keys.entrySet()){
        	  Log.d("after cancel: ",entry.getKey() + ": " + entry.getValue().toString());
        }
        
        if(aToast){
            mActivity.runOnUiThread(new Runnable(){
                public void run(){
                Toast.makeText(appContext, "Cancel All Clock", Toast.LENGTH_LONG).show();
                }
        	});				
        }
	}
	
}
