// Stand-in for the Urban Airship push SDK 1.x, which no registry serves. No push service is reached here:
// deliverPush and openNotification are the one entry that plays the push service's part on this device.
package com.urbanairship.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.urbanairship.UAirship;

import java.util.Map;

public class PushManager {
	public static final String ACTION_PUSH_RECEIVED = "com.urbanairship.push.PUSH_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "com.urbanairship.push.NOTIFICATION_OPENED";
	public static final String EXTRA_ALERT = "com.urbanairship.push.ALERT";
	public static final String EXTRA_NOTIFICATION_ID = "com.urbanairship.push.NOTIFICATION_ID";

	private static PushManager shared;
	private boolean enabled;
	private Class<?> intentReceiver;
	private PushNotificationBuilder notificationBuilder;

	public static void enablePush() {
		shared().enabled = true;
	}

	public static PushManager shared() {
		if (shared == null)
			shared = new PushManager();
		return shared;
	}

	public void setIntentReceiver(Class<?> receiver) {
		intentReceiver = receiver;
	}

	public void setNotificationBuilder(PushNotificationBuilder builder) {
		notificationBuilder = builder;
	}

	/** A message arrives: the builder makes the notification, it is posted, and the receiver hears of it. Returns its id, or -1. */
	public int deliverPush(String alert, Map<String, String> extras) {
		if (!enabled || notificationBuilder == null)
			return -1;
		Context context = UAirship.shared().getApplicationContext();
		Notification notification = notificationBuilder.buildNotification(alert, extras);
		int id = notificationBuilder.getNextId(alert, extras);
		((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(id, notification);
		broadcast(context, ACTION_PUSH_RECEIVED, alert, extras, id);
		return id;
	}

	/** The user taps the notification: its own intent runs, and the receiver hears that it was opened. */
	public void openNotification(Notification notification, String alert, Map<String, String> extras, int id) throws PendingIntent.CanceledException {
		Context context = UAirship.shared().getApplicationContext();
		if (notification.contentIntent != null)
			notification.contentIntent.send();
		broadcast(context, ACTION_NOTIFICATION_OPENED, alert, extras, id);
	}

	private void broadcast(Context context, String action, String alert, Map<String, String> extras, int id) {
		if (intentReceiver == null)
			return;
		Intent intent = new Intent(action);
		intent.setClass(context, intentReceiver);
		intent.putExtra(EXTRA_ALERT, alert);
		intent.putExtra(EXTRA_NOTIFICATION_ID, id);
		for (Map.Entry<String, String> extra : extras.entrySet())
			intent.putExtra(extra.getKey(), extra.getValue());
		context.sendBroadcast(intent);
	}
}
