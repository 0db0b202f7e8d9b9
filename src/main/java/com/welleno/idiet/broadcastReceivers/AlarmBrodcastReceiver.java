/*
 * Posts a reminder notification each time the alarm broadcast arrives, then calls
 * AlarmSettings.startAlarmService. The reminder depends on the current hour. At 10, 13 and 18 it
 * posts a drink reminder under notification id 2. At 9, 14 and 20 it posts a meal reminder under
 * id 1. In both cases the alert flag and text are also stored in IDSavedValues. At any other hour
 * the builder is prepared but nothing is posted.
 */
package com.welleno.idiet.broadcastReceivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;

import com.welleno.idiet.R;
import com.welleno.idiet.activities.MeTodayActivity;
import com.welleno.idiet.tools.AlarmSettings;
import com.welleno.idiet.tools.IDSavedValues;

import java.util.Calendar;

public class AlarmBrodcastReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		showNotification(context);
		AlarmSettings.startAlarmService(context);
	}

	private void showNotification(Context context) {
		// Tapping the notification opens MeTodayActivity; request code and flags are both 0.
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
				new Intent(context, MeTodayActivity.class), 0);

		NotificationCompat.Builder mBuilder =
		        new NotificationCompat.Builder(context)
		        .setSmallIcon(R.drawable.app_icon)
		        .setContentTitle(context.getResources().getString(R.string.notification_title))
		        .setContentText(getNotificationText(context));

		mBuilder.setContentIntent(contentIntent);
		// Auto-cancel removes the notification from the shade once it is tapped.
		mBuilder.setAutoCancel(true);
		NotificationManager mNotificationManager =
		    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);		
		
		// The two hour sets do not overlap, so at most one branch runs; at 15:xx neither matches
		// and no notification is shown.
		if (isWaterNotification()) {
			showWaterNotification(context, mNotificationManager, mBuilder);
		} else if (isFoodNotification()) {
			showFoodNotification(context, mNotificationManager, mBuilder);
		}		   
	}
	
	private boolean isWaterNotification() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour == 10 || hour == 13 || hour == 18;
	}
	
	private void showWaterNotification(Context context, NotificationManager mNotificationManager, NotificationCompat.Builder mBuilder) {
		IDSavedValues.setShouldShowWaterNotificationAlert(true);
		IDSavedValues.setNotificationWaterAlertText(getNotificationText(context));
		// Ids differ by kind, so a new drink reminder replaces an older drink one but leaves a
		// pending meal reminder visible.
		mNotificationManager.notify(2, mBuilder.build());
	}
	
	private boolean isFoodNotification() {
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		return hour == 9 || hour == 14 || hour == 20;
	}
	
	private void showFoodNotification(Context context, NotificationManager mNotificationManager, NotificationCompat.Builder mBuilder) {
		IDSavedValues.setShouldShowNotificationAlert(true);
		IDSavedValues.setNotificationAlertText(getNotificationText(context));
		mNotificationManager.notify(1, mBuilder.build());
	}
		
	/**
	 * Maps the hour of day to a message string; any hour outside the six listed keeps the initial
	 * empty text.
	 */
	private String getNotificationText(Context context) {
		String text = "";
		int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);				   
		switch (hour) {
		case 9:
			text = context.getResources().getString(R.string.do_not_forget_to_eat_breakfast);
			break;
		case 14:
			text = context.getResources().getString(R.string.do_not_forget_to_eat_lunch);
			break;
		case 20:
			text = context.getResources().getString(R.string.do_not_forget_to_eat_dinner);
			break;
		case 10:
		case 13:
		case 18:
			text = context.getResources().getString(R.string.drink_dialog_message);
			break;			
		}
		
		return text;
	}
}
