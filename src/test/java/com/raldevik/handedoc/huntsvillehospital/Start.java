package com.raldevik.handedoc.huntsvillehospital;

import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import mapservice.MapServiceStandIn;

/** The start command (see README): MainActivity under Robolectric, printing what the home screen shows. */
@RunWith(RobolectricTestRunner.class)
public class Start {
	@Test
	public void start() throws Exception {
		// This is started first so that the proxy properties are already set when setup() runs the
		// activity.
		MapServiceStandIn.start();
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		System.out.println("Home screen:");
		for (int id : new int[] { R.id.dataButton, R.id.emsButton, R.id.appointmentButton })
			System.out.println("  [" + ((Button) home.findViewById(id)).getText() + "]");
	}
}
