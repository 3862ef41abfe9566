/*
 * Both methods copy the current time, set the hour and minute, then step forward by whole days
 * until the result is strictly after now.
 */
package com.test.alarm;

import java.util.Calendar;

/**
 * Trigger times of the alarm clock in epoch milliseconds, always in the future, with seconds and
 * milliseconds zero.
 */
public class AlarmFunctions {

	/**
	 * The next hour24:min: today if that is still ahead, else tomorrow.
	 */
	static long getAlarmTime(int hour24, int min){
		Calendar now = Calendar.getInstance();
		Calendar c = atTime(now, hour24, min);
		// At exactly hour24:min:00.000 the time is not after now, so it moves to tomorrow.
		if(!c.after(now)){
			c.add(Calendar.DAY_OF_YEAR, 1);
		}
		return c.getTimeInMillis();
	}

	/**
	 * The next hour24:min on dayOfWeek, numbered as Calendar does (1 = Sunday ... 7 = Saturday):
	 * today if it is that day and the time is still ahead, else within the next seven days.
	 */
	static long getAlarmTimeWeek(int hour24, int min, int dayOfWeek){
		Calendar now = Calendar.getInstance();
		Calendar c = atTime(now, hour24, min);
		// Days until the wanted weekday, 0 to 6: on a Wednesday (4) asking for Monday (2) this
		// gives (2 - 4 + 7) % 7 = 5.
		c.add(Calendar.DAY_OF_YEAR, (dayOfWeek - c.get(Calendar.DAY_OF_WEEK) + 7) % 7);
		if(!c.after(now)){
			c.add(Calendar.DAY_OF_YEAR, 7);
		}
		return c.getTimeInMillis();
	}

	private static Calendar atTime(Calendar now, int hour24, int min){
		Calendar c = (Calendar) now.clone();
		c.set(Calendar.HOUR_OF_DAY, hour24);
		c.set(Calendar.MINUTE, min);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}
}
