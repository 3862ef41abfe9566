/*
 * Receives the broadcasts armed by AlarmManagerClass.AlarmSet(String, String). When the msg extra
 * holds the marker that method sets, it restarts the same intent, extras included, as the
 * AlarmAlert activity.
 */
package com.test.alarm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.StringTokenizer;

public class AlarmReceiver extends BroadcastReceiver  {	
	@Override	
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();		
        Object msg = bundle.get("msg");                                            
	    
	    if(msg.equals("play_hskay")){	        
			try {
                intent.setClass(context, AlarmAlert.class);
				// Starting an activity from a receiver's context requires FLAG_ACTIVITY_NEW_TASK.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			           
				context.startActivity(intent);
				Log.e("Receive","jjjjj");
		    } catch (Exception e) {
		    	Log.e("entry4",e.getMessage());
			    e.printStackTrace();
			}
		}
		
	}	
	
	/**
	 * Returns the first ind-1 comma tokens of tempStr, each followed by a comma, with v in place
	 * of the rest: ind 3, "a,b,c,d" and "X" give "a,b,X", and ind 0 gives "". Fewer tokens than
	 * ind-1 throws NoSuchElementException.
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
