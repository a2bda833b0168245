// Stand-in for the Urban Airship push SDK 1.x, which no registry serves: keeps the application given to takeOff.
package com.urbanairship;

import android.app.Activity;
import android.app.Application;

public class UAirship {
	private static UAirship shared;
	private final Application application;
	private final Analytics analytics = new Analytics();

	private UAirship(Application application) {
		this.application = application;
	}

	public static void takeOff(Application application, AirshipConfigOptions options) {
		shared = new UAirship(application);
	}

	public static UAirship shared() {
		return shared;
	}

	public Application getApplicationContext() {
		return application;
	}

	public Analytics getAnalytics() {
		return analytics;
	}

	/** No analytics server is reached: activities are only reported here. */
	public static class Analytics {
		public void activityStarted(Activity activity) {
		}

		public void activityStopped(Activity activity) {
		}
	}
}
