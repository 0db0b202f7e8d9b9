/*
 * Schedules one wake-up broadcast to AlarmBrodcastReceiver at the next of the hours 9, 10, 13, 14,
 * 18 and 20, and cancels it again. Both methods build the same PendingIntent (request code 0, same
 * receiver intent). Because of that, stopAlarm matches the alarm set by startAlarmService, and a
 * new start with FLAG_UPDATE_CURRENT replaces the pending alarm instead of adding a second one.
 */
package com.welleno.idiet.tools;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.welleno.idiet.broadcastReceivers.AlarmBrodcastReceiver;

import java.util.Calendar;

public class AlarmSettings {

    public static void startAlarmService(Context context) {
        Intent intent = new Intent(context, AlarmBrodcastReceiver.class);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager am =
                (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar cal = Calendar.getInstance();

        int currentHour = cal.get(Calendar.HOUR_OF_DAY);

        // Only the minutes are zeroed; seconds and milliseconds stay from now, so a call at
        // 08:15:30 fires at 09:00:30.
        cal.set(Calendar.MINUTE, 0);

        // The first slot strictly later than the current hour wins; at 13:40 the hour is 13, so
        // the alarm is 14:00 the same day.
        if (currentHour < 9){
            cal.set(Calendar.HOUR_OF_DAY, 9);
        } else if (currentHour < 10){
            cal.set(Calendar.HOUR_OF_DAY, 10);
        } else if (currentHour < 13) {
            cal.set(Calendar.HOUR_OF_DAY, 13);
        } else if (currentHour < 14) {
            cal.set(Calendar.HOUR_OF_DAY, 14);
        } else if (currentHour < 18) {
            cal.set(Calendar.HOUR_OF_DAY, 18);
        } else if (currentHour < 20) {
            cal.set(Calendar.HOUR_OF_DAY, 20);
        } else {
            // From 20:00 on, no slot is left today, so the alarm rolls to 9:00 the next day; a
            // call at 21:10 fires tomorrow at 9:00.
            cal.set(Calendar.HOUR_OF_DAY, 9);
            cal.add(Calendar.DAY_OF_MONTH,1);
        }

        // AlarmManager.set fires once, and RTC_WAKEUP wakes the device at that wall-clock time.
        am.set(AlarmManager.RTC_WAKEUP, cal.getTimeInMillis(), pendingIntent);
    }

    public static void stopAlarm(Context context){
        Intent intent = new Intent(context, AlarmBrodcastReceiver.class);
        PendingIntent sender = PendingIntent.getBroadcast(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager alarmManager = (AlarmManager)context.getSystemService(
                Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }
}
