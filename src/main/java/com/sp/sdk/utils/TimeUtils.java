/*
 * Decides whether the current local time of day falls inside a daily window. The string overload
 * splits values like "H:MM" into hour and minute and passes them to the int overload. The int
 * overload builds today's start and end and handles windows that cross midnight.
 */
package com.sp.sdk.utils;

import android.text.TextUtils;
import android.text.format.Time;

public class TimeUtils {
    public static boolean isCurrentInTimeScope(String startTime, String endTime){
    	// Missing bounds, like any parse failure in the catch below, count as inside the window.
    	if(TextUtils.isEmpty(startTime) || TextUtils.isEmpty(endTime)){
    		return true;
    	}
    	// A bare "22" start or "8" end replaces both bounds with 22:00 and 8:00, even if the other
    	// bound held something else.
    	if(startTime.equals("22") || endTime.equals("8")){
    		startTime = "22:00";
    		endTime = "8:00";
    	}
    	try {
    		String startHour = startTime.split(":")[0];
    		String startMinute = startTime.split(":")[1];
    		String endHour = endTime.split(":")[0];
    		String endMinute = endTime.split(":")[1];
    		// Strips one leading zero before parsing: "08" becomes "8" and then 8. A value without
    		// a colon has no [1] element, throws, and is treated as in scope.
    		int sHour = !startHour.substring(0,1).equals("0")?Integer.parseInt(startHour):Integer.parseInt(startHour.substring(1,2));
    		int sMinu = !startMinute.substring(0,1).equals("0")?Integer.parseInt(startMinute):Integer.parseInt(startMinute.substring(1,2));
    		int eHour = !endHour.substring(0,1).equals("0")?Integer.parseInt(endHour):Integer.parseInt(endHour.substring(1,2));
    		int eMinu = !endMinute.substring(0,1).equals("0")?Integer.parseInt(endMinute):Integer.parseInt(endMinute.substring(1,2));
    		return isCurrentInTimeScope(sHour, sMinu, eHour, eMinu);
		} catch (Exception e) {
			e.printStackTrace();
			return true;
		}
    }
    public static boolean isCurrentInTimeScope(int beginHour, int beginMin, int endHour, int endMin) {  
        boolean result = false;  
        // 86,400,000 ms, which fits in an int product, is used to shift the start by exactly one
        // day.
        final long aDayInMillis = 1000 * 60 * 60 * 24;  
        final long currentTimeMillis = System.currentTimeMillis();  
  
        Time now = new Time();  
        now.set(currentTimeMillis);  
  
        Time startTime = new Time();  
        // Seconds are kept from the current time and only hour and minute are replaced, so the
        // start is, for example, 22:00 plus the current seconds.
        startTime.set(currentTimeMillis);  
        startTime.hour = beginHour;  
        startTime.minute = beginMin;  
  
        Time endTime = new Time();  
        endTime.set(currentTimeMillis);  
        endTime.hour = endHour;  
        endTime.minute = endMin;  
  
        // Equal or reversed bounds mean the window crosses midnight. For 22:00-8:00 at 07:00,
        // yesterday 22:00 <= 07:00 <= 8:00 gives true. At 23:00 that test fails, but 23:00 is not
        // before today's 22:00, so the result is true. With equal bounds such as 8:00-8:00, every
        // time of day is true.
        if (!startTime.before(endTime)) {  
            // 跨天的特殊情况(比如22:00-8:00)  
            startTime.set(startTime.toMillis(true) - aDayInMillis);  
            result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime  
            Time startTimeInThisDay = new Time();  
            startTimeInThisDay.set(startTime.toMillis(true) + aDayInMillis);  
            if (!now.before(startTimeInThisDay)) {  
                result = true;  
            }  
        } else {  
            // 普通情况(比如 8:00 - 14:00)  
            result = !now.before(startTime) && !now.after(endTime); // startTime <= now <= endTime  
        }  
        return result;  
    }  
}
