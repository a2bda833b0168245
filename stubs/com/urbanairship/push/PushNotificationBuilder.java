// Stand-in for the Urban Airship push SDK 1.x, which no registry serves: what the app implements to build a push's notification.
package com.urbanairship.push;

import android.app.Notification;

import java.util.Map;

public interface PushNotificationBuilder {
	Notification buildNotification(String alert, Map<String, String> extras);

	int getNextId(String alert, Map<String, String> extras);
}
