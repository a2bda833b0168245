/*
 * Checks the notifications the app posts: a pushed sponsor message, whose tap brings the app
 * forward and opens the message's link; a delayed sample posted from a test menu; and the sound,
 * vibration and quiet-time rules both kinds share. Notifications are read back by id from
 * Robolectric's shadow notification manager. The quiet-time test writes preference strings
 * directly and fixes the local clock at five o'clock, so each window's outcome is known.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Menu;

import com.urbanairship.push.PushManager;

import java.util.HashMap;
import java.util.Map;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PushTest extends AppFlow {
	Application app = RuntimeEnvironment.getApplication();

	/**
	 * Returns the notification posted under this id, or null while there is none; the polling loop
	 * in the sample test relies on that null.
	 */
	Notification posted(int id) {
		return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
	}

	@Test
	public void pushPostsTheSponsorsMessageWhoseTapOpensTheLinkAndTheApp() throws Exception {
		Map<String, String> extras = new HashMap<String, String>();
		extras.put("summary", "Free tests");
		extras.put("url", "http://www.sponsor-site.example/events");
		int id = PushManager.shared().deliverPush("Health fair", extras);
		Notification notification = posted(id);
		assertEquals(app.getString(R.string.MessageFrom) + " " + app.getString(R.string.SponsorName), notification.tickerText.toString());
		assertEquals("Health fair", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("Free tests", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Opening starts two activities, the app first and the link second, so the two
		// getNextStartedActivity calls below must keep this order.
		PushManager.shared().openNotification(notification, "Health fair", extras, id);
		idle();
		Intent launch = shadowOf(app).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), launch.getComponent().getClassName());
		assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
		assertEquals(Intent.ACTION_MAIN, launch.getAction()); // brings the running task up, as the launcher does
		assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
		Intent link = shadowOf(app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("http://www.sponsor-site.example/events", link.getDataString());
		// Without a url the posted message has no content intent, so tapping it opens nothing.
		extras.remove("url");
		assertNull(posted(PushManager.shared().deliverPush("Parking", extras)).contentIntent);
	}

	@Test
	public void testDevicesMenuPostsTheNextSampleAfterFiveSeconds() throws Exception {
		// Robolectric has no device id (a device always has one): an unlisted one first
		Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "0123456789abcdef");
		Menu menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		assertEquals(0, menu.size());
		Settings.Secure.putString(home.getContentResolver(), Settings.Secure.ANDROID_ID, "3f2a9c1e7b5d4a60");
		menu = new RoboMenu(home);
		home.onCreateOptionsMenu(menu);
		// Reset so the final check shows that one menu selection produced exactly one increment.
		MainActivity.count = 0;
		long start = System.currentTimeMillis();
		// The loop polls every 100 ms for up to 10 s of real time. The elapsed-time check then
		// shows the sample did not appear before 5 s had passed.
		home.onOptionsItemSelected(menu.findItem(R.id.test));
		while (posted(1) == null && System.currentTimeMillis() - start < 10000)
			Thread.sleep(100);
		assertTrue(System.currentTimeMillis() - start >= 5000);
		assertEquals("Valet Parking now at Hope", posted(1).extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals(1, MainActivity.count);
	}

	/**
	 * Defaults expected when both sound and vibration are on.
	 */
	static final int BOTH = Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;

	void store(int key, String value) {
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString(app.getString(key), value).commit();
	}

	/** What a push and a sample notification do now, with quiet time from start to end; both must agree. */
	int alerts(String start, String end) {
		store(R.string.PreferenceStartTime, start);
		store(R.string.PreferenceEndTime, end);
		// The sample goes out under id 1, so posted(1) reads the one just made. The push with
		// empty extras must carry the same defaults.
		MainActivity.PostNotification(home, "Sample", "Text", "");
		int sample = posted(1).defaults;
		assertEquals(sample, posted(PushManager.shared().deliverPush("Push", new HashMap<String, String>())).defaults);
		idle();
		return sample;
	}

	@Test
	public void quietTimeAndTheSoundChoiceSetWhatNotificationsDo() {
		// a new process: the Preferences screen has not been opened in it
		Preferences.silent = Preferences.quietTimeEnabled = Preferences.startQuietTime = Preferences.endQuietTime = null;
		TimeZone zone = TimeZone.getDefault();
		// the local time is five o'clock
		TimeZone.setDefault(new SimpleTimeZone((29 - (int) (System.currentTimeMillis() / 3600000 % 24)) % 24 * 3600000, "Five"));
		try {
			int[] choices = { R.string.VibrateAndSound, R.string.VibrateOnly, R.string.SoundOnly, R.string.Silent };
			int[] alerts = { BOTH, Notification.DEFAULT_VIBRATE, Notification.DEFAULT_SOUND, 0 };
			// choices and alerts are parallel: Vibrate only expects DEFAULT_VIBRATE, Sound only
			// expects DEFAULT_SOUND, and Silent expects 0. Quiet time is not enabled yet, so the
			// 04:00 to 06:00 window around 5:xx changes nothing.
			for (int i = 0; i < choices.length; i++) {
				store(R.string.PreferenceSilent, app.getString(choices[i]));
				assertEquals(alerts[i], alerts("04:00", "06:00"));
			}
			store(R.string.PreferenceSilent, app.getString(R.string.VibrateAndSound));
			// Once quiet time is enabled, a window containing 5:xx silences both the sample and
			// the push.
			PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(app.getString(R.string.PreferenceQuietTimeEnabled), true).commit();
			assertEquals(0, alerts("04:00", "06:00"));
			// 23:00 to 07:00 wraps past midnight and still contains 5:xx.
			assertEquals(0, alerts("23:00", "07:00"));
			assertEquals(BOTH, alerts("06:00", "23:00"));
			// 22:00 to 04:59 also wraps, but it ends before 5:00, so sound and vibration stay on.
			assertEquals(BOTH, alerts("22:00", "04:59"));
		} finally {
			// Restores the zone so later tests see the real local time.
			TimeZone.setDefault(zone);
		}
	}
}
