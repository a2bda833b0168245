/*
 * Turns an incoming push message into an Android notification for the push library. The title
 * combines the MessageFrom and SponsorName strings, the message is the content title and the extra
 * "summary" is the content text, with a single space used when it is absent. Sound and vibration
 * follow the user's silent preference unless Preferences reports quiet time. An extra "url" makes
 * a tap open that address with ACTION_VIEW.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.urbanairship.push.PushNotificationBuilder;

import java.util.Map;

public class NotificationBuilder implements PushNotificationBuilder 
{
	Context context;
	
	
	public NotificationBuilder(Context context)
	{
		this.context= context;
	}

	
	
	@SuppressWarnings("deprecation")
	public Notification buildNotification(String message, Map<String, String> extra) 
	{
		String summary = extra.get("summary");
		String url = extra.get("url");
		boolean soundAllowed;
		Uri uri;
		
	    if (summary == null)
	         summary = " ";
	         
	    String title = context.getString(R.string.MessageFrom) + " " + context.getString(R.string.SponsorName);
	    Notification notification = new Notification(R.drawable.notification_icon,title, System.currentTimeMillis());

	    //Check sound
	    //------------------------------------------------------------------------
	    String sound = Preferences.getSilentPref(context);

		//Is time OK to sound
		soundAllowed = !Preferences.isQuietTime(context);
		// Defaults are cleared first so quiet time and the Silent setting leave the notification
		// with no sound or vibration.
		notification.defaults = 0;
		if (soundAllowed == true)
		{
			// The stored preference is matched against the localized option strings; any value
			// that matches none of them gets both sound and vibration.
			if (sound.compareTo(context.getString(R.string.VibrateOnly)) == 0)
			{
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			}
			else if (sound.compareTo(context.getString(R.string.SoundOnly)) == 0)
			{
				notification.defaults |= Notification.DEFAULT_SOUND;
			}
			else if (sound.compareTo(context.getString(R.string.Silent)) == 0)
			{
			}
			else
			{
				notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			}
		}
		// Tapping dismisses the notification, and updates to it don't alert again.
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;    

	    if (url == null) 
		{
			// Without a url no content intent is attached.
			notification.setLatestEventInfo(context, message, summary, null);
		}
		else 
		{
			Intent browserIntent = new Intent(Intent.ACTION_VIEW);
		    uri = Uri.parse(url);
		    browserIntent.setData(uri);
		    // FLAG_CANCEL_CURRENT with request code 0 replaces any earlier pending intent of this
		    // kind, so a tap opens the newest url.
		    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, browserIntent, PendingIntent.FLAG_CANCEL_CURRENT);
		    notification.setLatestEventInfo(context, message, summary, contentIntent);
	    }

		return notification;
	}

	 public int getNextId(String message, Map<String, String> extra) 
	 {
	    // Every message gets the same id, 0.
	    return 0;
	 }
}
