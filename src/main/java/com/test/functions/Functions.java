/*
 * Bridges a Unity game to Android: methods called from Unity read or write SharedPreferences,
 * inspect the launching Intent, start activities or change window flags, and most report back
 * through UnityPlayer.UnitySendMessage to the game object and method names passed in. The
 * constructor must run first, because it stores the Activity in a static field that every other
 * method, static ones included, uses, and it registers the screen on/off receiver. Alarm records
 * are comma-separated strings whose fields are read by getIndexData and rewritten by
 * setTimeUpIndexData. Timer values are exchanged with another package by opening its preferences
 * through createPackageContext.
 */
package com.test.functions;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.fuhu.account.AccountManager;
import com.fuhu.account.AccountUtil;
import com.fuhu.account.data.Account;
import com.test.alarm.AlarmAlertWakeLock;
import com.unity3d.player.UnityPlayer;

import java.util.Map;
import java.util.StringTokenizer;

public class Functions{

	/**
	 * Each new instance replaces the static activity for all callers, but the receiver is
	 * registered only once, because register_screenAction does nothing while filter is non-null.
	 */
	public Functions(Activity currentActivity) {
		Log.i("Alert", "Constructor called with currentActivity(funciton) = "+ currentActivity);
	  	mActivity = currentActivity;
	  	register_screenAction();
	  	
	}
	/**
	 * Null until the constructor runs; only closeActivity checks for that, and every other method
	 * dereferences it directly.
	 */
	private static Activity mActivity;
	public static Activity getActivity()
	{
		return mActivity;
	}
	
	public static void closeActivity()
	{
		if(mActivity!=null)
		{
			mActivity.finish();
		}
	}
	
	
	/**
	 * Replies "null" when the package has no launch intent, for example when it is not installed
	 * or has no launcher activity, otherwise "nn: " followed by the intent's package.
	 */
	public void detectIntentAlive (String gname,String vname,String packageName)
	{
		PackageManager pm = mActivity.getPackageManager();
		Intent LaunchIntent=pm.getLaunchIntentForPackage(packageName);
		if(LaunchIntent==null)
		{
			UnityPlayer.UnitySendMessage(gname,vname,"null");
		}
		else
		{
			UnityPlayer.UnitySendMessage(gname,vname,"nn: "+LaunchIntent.getPackage());
		}
		
	}
	
    public void SetClockData(String cStr)
    {    	
    	// Writes to the same file and key that GetClockData reads from the target package; commit
    	// writes synchronously before returning.
    	SharedPreferences settings = mActivity.getSharedPreferences("PREF_AlarmClock_3", Context.MODE_PRIVATE);
    	SharedPreferences.Editor PE = settings.edit();
    	PE.putString("NabiClockData", cStr);
    	PE.commit();		
    }
    /**
     * Any failure, including an unknown package, is caught and answered with an empty string, so
     * Unity cannot tell a missing package from an empty record, and the declared exception never
     * leaves the method.
     */
    public void GetClockData(String gname,String vname,String TargetIdentifiName) throws PackageManager.NameNotFoundException
    {
    	 try{
    		Context packageContext=mActivity.createPackageContext(TargetIdentifiName, 0);
    		Log.e("GetClockDataError_1","1111111");
        	SharedPreferences settings=packageContext.getSharedPreferences("PREF_AlarmClock_3", Context.MODE_PRIVATE);
        	Log.e("GetClockDataError_2","2222222");
        	String clockRecord=settings.getString("NabiClockData", "");
        	Log.e("GetClockDataError_3","3333333");
        	UnityPlayer.UnitySendMessage(gname,vname,clockRecord);
        	
         }catch(Exception e)
         {
         	Log.e("GetClockDataError",e.getMessage());
         	UnityPlayer.UnitySendMessage(gname,vname,"");
         }
    	
	}   
    
    public void GetTimerDateMsg(String gname,String vname)
    {
    	try {
			// Reads "nowTime" from the other package's PREF_Timer, defaulting to "0"; if that
			// package is not found, only a stack trace is printed and nothing is sent to Unity.
			Context packageContext=mActivity.createPackageContext("com.Company.pluginTest", 0);
			SharedPreferences settings=packageContext.getSharedPreferences("PREF_Timer", Context.MODE_PRIVATE);
			String t=settings.getString("nowTime", "0");
			UnityPlayer.UnitySendMessage(gname,vname,t);
			Log.e("ooo",t);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	
        
    }

    
    /**
     * Kept across calls, so once a launch extra has set it, later calls without that extra send
     * the last value again.
     */
    String nowTime="123";
    public void getTimebundle(String gname,String vname)
    {
    	 // getExtras returns null when the intent carries no extras, in which case nowTime keeps
    	 // its previous value.
    	 Bundle bundle = mActivity.getIntent().getExtras();
          Log.e("ooo222",nowTime);
      	 if (bundle != null && bundle.containsKey("nowTime")) {
      	        nowTime=bundle.getString("nowTime"); 
    		}
      	Log.e("ooo333",nowTime);
    	if(nowTime!="123")
    	{
    		UnityPlayer.UnitySendMessage(gname, vname, nowTime);   		    		
        }
    	Log.e("uuuuuuuuu",nowTime); 
        
    
    }
    public void ReplytimerDateMsg(String t)
    {
    	try {
			// Writes to the same package, file and key that GetTimerDateMsg reads, then logs the
			// value read back.
			Context packageContext=mActivity.createPackageContext("com.Company.pluginTest", 0);
			SharedPreferences settings=packageContext.getSharedPreferences("PREF_Timer", Context.MODE_PRIVATE);
	    	
			SharedPreferences.Editor PE = settings.edit();
			PE.putString("nowTime", t);
			PE.commit();
			Log.e("QQ",settings.getString("nowTime", "GG"));
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
    	 
    }
    
   
	public void startParentActivity(String packageName,String Ikey)
    {   		  		
 	   Intent in = new Intent(Intent.ACTION_VIEW);
 	   // NEW_TASK lets the activity start in its own task, separate from the caller's.
 	   in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
 	   
          // The "nowTime" extra set below is what getTimebundle reads from the launch intent on
          // the receiving side.
          in.setComponent( new ComponentName(packageName, "com.unity3d.player.UnityPlayerProxyActivity"));    		     		                                         
          Bundle bundle = new Bundle();   
          bundle.putString("nowTime", "fuck you");   
          in.putExtras(bundle); 
          mActivity.startActivity(in);                  
          
       
    }
	/**
	 * Doubles as the registration flag: non-null means the receiver is registered, and unregister
	 * resets it to null so that registering again works.
	 */
	static IntentFilter filter;
	
	/**
	 * Assumed true at start; only the receiver below changes it.
	 */
	static boolean ScreenOn=true;
	public static void register_screenAction()
	{
		
		if(filter==null)
		{
			filter = new IntentFilter();
		    filter.addAction(Intent.ACTION_SCREEN_OFF);
		    filter.addAction(Intent.ACTION_SCREEN_ON);
		    // Registered on the application context, so the registration is not tied to the
		    // activity's own lifecycle.
		    mActivity.getApplicationContext().registerReceiver(m_ActionScreenReceiver, filter);
		    Log.e("registerScreen","jklp");
		   
		}
		
	}
	public static void unregister_screenAction()
	{
		
		if(filter!=null)
		{
			mActivity.getApplicationContext().unregisterReceiver(m_ActionScreenReceiver);
			filter=null;
			Log.e("UnregisterScreen","jklp");
		}
		
	}
	public static boolean getScreenAction()
	{
		return ScreenOn;
	}
 
    
    /**
     * Intents with any other action leave ScreenOn unchanged.
     */
    private static BroadcastReceiver m_ActionScreenReceiver = new BroadcastReceiver(){
        public void onReceive(Context context, Intent intent) {
            if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) 
              {
            	ScreenOn=false;
            	Log.e("Screenoff","jklp");
              } 
              else if (Intent.ACTION_SCREEN_ON.equals(intent.getAction())) 
              {
            		ScreenOn=true;
            		Log.e("Screenon","jklp");
              }
        }
       
    };
    public void showLog(String msg)
    {
    	Log.e("right here wait for you",msg);
    }
    
    public void releasewakeup()
    {
    	 AlarmAlertWakeLock.release();
    }
	/**
	 * The window flags are posted to the UI thread, so when this is called from another thread it
	 * returns before they take effect.
	 */
	public static void showonwindow()
	{
		Log.e("uuuuuu","jklp");
		mActivity.runOnUiThread(new Runnable() {
			public void run() {
				mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
					    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
					    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
					    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				Log.e("hhhhhhhhhh","jklp");
       	      }
		});
		Log.e("vvvvvvvv","jklp");
	}	
	public void closewindows()
	{
		// Clears the same four flags that showonwindow adds, but runs on the caller's thread
		// instead of posting to the UI thread.
		mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
			    | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
			    | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
			    | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
	}
  
	public void onAttachedToWindow() 
	{
		// Passing true moves the whole task back even when this activity is not the task's root.
		mActivity.moveTaskToBack(true);
		
	}
	
	public void StartAppZone()
	{
		 // If nothing handles this action, startActivity throws ActivityNotFoundException.
		 Intent in = new Intent("fuhu.intent.action.TREASUREBOX_ASKMOM");
	     in.putExtra("isTreasureBox", true);
	     in.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION); 
	     mActivity.startActivity(in);
	}
	/**
	 * Returns the ind-th comma-separated field, counting from 1, and "" for ind 0; for example,
	 * "a,b,c" with ind 2 gives "b". StringTokenizer skips empty fields, so "a,,b" has only two,
	 * and asking for more fields than exist throws NoSuchElementException.
	 */
	public String getIndexData(int ind,String tempStr)
	{
		String a = "";
		StringTokenizer tokens = new StringTokenizer(tempStr,",");
		for(int i=0;i<ind;i++)
		{
			a = tokens.nextToken();
		}
		return a;
		
		
	}

	/**
	 * Rebuilds the first ind fields with the last one replaced by v and drops everything after it.
	 * For example, "a,b,c,d,e,f,1,h" with ind 7 and v "0" gives "a,b,c,d,e,f,0"; only ind-1 tokens
	 * are read.
	 */
	public String setTimeUpIndexData(int ind,String tempStr,String v)
	{
		String a = "";
		StringTokenizer tokens = new StringTokenizer(tempStr,",");
		for (int i=0;i<ind;i++)
		{
			if (i==(ind-1))
			{
				a = a + v;
			}
			else
			{
				a = a + tokens.nextToken() + ",";
			}
		}
		return a;		
		
	}	
	
	
	public void GetTimeUpFlag(String gname,String vname)
	{
	      try{
	    	  
	    	  // Reads this app's own PREF_Timer, the value SetTimeUpFlag writes; "2" is sent only
	    	  // when reading throws.
	    	  SharedPreferences settings = mActivity.getSharedPreferences("PREF_Timer", Context.MODE_PRIVATE);
	          String t=settings.getString("TimeUpFlag", "0");
	          UnityPlayer.UnitySendMessage(gname,vname,t);
	    	  
	      }catch(Exception e)
	      {
	    	  UnityPlayer.UnitySendMessage(gname,vname,"2");
	      }  
	}
	public void GetAlarmClockUpFlag(String gname,String vname,String TargetIdentifiName)
	{
	      try{
	    	 // Sends "1|" plus the "sname" extra when present, otherwise "0|None". Clearing the
	    	 // intent afterwards makes any later call see a null intent and report "0|None", so a
	    	 // launch is reported once. An intent without extras makes getString throw, and the
	    	 // catch then also sends "0|None".
	    	 Intent intent = mActivity.getIntent(); 
	    	 String sname;
	    	 Log.e("current1","GG");
	    	 if (intent == null)
	    	 {
	    		 Log.e("errorTT","123");
	    		 sname = "0|None";
	    	 }
	    	 else
	    	 {
	    		 Bundle bData = intent.getExtras(); 
	    		 Log.e("current2","GG");
	    		 sname = bData.getString("sname");
	    		 Log.e("current3","GG");
	    	     if (sname != null)
	    	     {
	    	    	 sname = "1|"+ sname;
	    	     }
	    	     else
	    	     {
	    	    	 sname = "0|None";
	    	     }
	    	     mActivity.setIntent(null);
	    	     Log.e("current4","GG");
	    	     
	    	 }
	    	  	 
	    	  UnityPlayer.UnitySendMessage(gname,vname,sname);
	    	  
	      }catch(Exception e)
	      {
	    	  Log.e("err123",e.getMessage());
	    	  UnityPlayer.UnitySendMessage(gname,vname,"0|None");
	      }  
	   
	    	
	}
	public void SetTimeUpFlag(String t)
	{
		
    	SharedPreferences settings = mActivity.getSharedPreferences("PREF_Timer", Context.MODE_PRIVATE);
    	SharedPreferences.Editor PE = settings.edit();
    	PE.putString("TimeUpFlag", t);
    	PE.commit();
			
	}
		
	public void SetAlarmClockFlag(String IKey)
	{
		// Resets field 7 of the record to "0". A missing key yields the one-field default "n", and
		// any record with fewer than six fields makes the tokenizer throw.
		SharedPreferences settings = mActivity.getSharedPreferences("PREF_AlarmClock_2", Context.MODE_PRIVATE);
        String temp = settings.getString(IKey, "n");
        String t = setTimeUpIndexData(7,temp,"0");
        SharedPreferences.Editor PE = settings.edit();
        PE.putString(IKey,t);
        PE.commit();
		
	}
	public void GetChangeSceneData(String gname,String vname)
	{
		
		
	 	// Picks the first record whose field 7 is "1". getAll gives no defined order, so with
	 	// several such records the choice is arbitrary; nothing is sent when none match.
	 	SharedPreferences settings = mActivity.getSharedPreferences("PREF_AlarmClock_2", Context.MODE_PRIVATE);
	 	String IKey = "n";
	 	Map<String,?> keys = settings.getAll();			
	 	for (Map.Entry<String, ?>entry : keys.entrySet())
		{
	 		String temp = entry.getValue().toString();
	 		String k = getIndexData(7,temp);
	 		if(k.equals("1"))
	 		{
	 			IKey = entry.getKey();
	 			break;
	 		}
		}
		
	 	if(IKey!="n")
	 	{
	 		SetAlarmClockFlag(IKey);
	         // Re-read after the reset; field 3 survives it because setTimeUpIndexData keeps the
	         // first seven fields.
	         String temp = settings.getString(IKey, "n");              
	 	     String t = getIndexData(3,temp);
	 	     UnityPlayer.UnitySendMessage(gname,vname,t);
	 		
	 	}
		
	}
	
	public void GetVerifyKey(int index,String gameObjectName,String VoidName)
	{
		AccountManager am = AccountManager.getInstance(mActivity, null); 
		Account signAccount = am.getAccount();
		// Stays null for an index other than 1 or 2 on a signed-in account, and the concatenation
		// below then prints "null".
		String Key = null;
		if (signAccount == null)
	    {
			Key = "n";
	    }
		else 
	    {
			if (index== 1)
			{
		    	Key = signAccount.getAccessToken().getOSGToken().getOSGAuthKey();
			}
			else if (index == 2)
		    {
				Key = signAccount.getAccessToken().getOSGToken().getOSGUserKey();
			}
	    }
								
		// For example, index 2 with no account sends "key|2:n\n".
		UnityPlayer.UnitySendMessage(gameObjectName,VoidName,"key|"+ index+":"+Key+"\n");
	}
	public void DetectSystemMode(String gname,String vname)
	{
		try
		{
		AccountUtil.getInstance( mActivity, null );
		// Sends "1" when the mode string is "true" and "2" otherwise; any exception sends its
		// message instead.
		if(AccountUtil.getInnabiMode().equals("true"))
    	{
			//nabi Mode
			UnityPlayer.UnitySendMessage(gname,vname,"1");
			Log.e("nabiMode","1");
    	}
    	else
    	{
    		UnityPlayer.UnitySendMessage(gname,vname,"2");
    		Log.e("MommyMode","2");
    	}
		}
        catch(Exception e)
        {
        	UnityPlayer.UnitySendMessage(gname,vname,e.getMessage());
        }
		   
		
		
	}
	
	public void ShowWifiSettingView()
	{
		Intent i = new Intent("fuhu.action.nabiui.CONNECTWIFI");		
		mActivity.startActivity(i);
		
	}
	public void checkWifiStatus()
	{
		// The target object "Main Camera" and method "wifiReceiveMsg" are fixed, and the payload
		// is "true" or "false".
		UnityPlayer.UnitySendMessage("Main Camera", "wifiReceiveMsg", String.valueOf(isOnline(mActivity)));
	}
	 public boolean isOnline(Context context) 
	 {
		  ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		  try 
		  {
			  // Reports false when there is no active network or the query throws.
			  if(cm.getActiveNetworkInfo() == null)
		      {
		    	  return false;
		      }
			  return cm.getActiveNetworkInfo().isConnected();
		  } catch (Exception e) {
			  return false;
		  }
	 }

}
