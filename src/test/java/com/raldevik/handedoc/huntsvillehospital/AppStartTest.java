/*
 * Checks the app's start. Building the home screen through its whole create, start and resume
 * cycle must leave the push library bound to the test's application, and the three home buttons
 * must carry their string-resource labels.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.widget.Button;

import org.robolectric.RuntimeEnvironment;

import com.urbanairship.UAirship;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
	@Test
	public void appTakesOffAndHomeShowsItsThreeButtons() {
		MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
		// assertSame compares identity, so the library must hold the very application object
		// Robolectric created, not some other context.
		assertSame(RuntimeEnvironment.getApplication(), UAirship.shared().getApplicationContext());
		assertEquals(home.getString(R.string.HomeMedicalButton), ((Button) home.findViewById(R.id.dataButton)).getText().toString());
		assertEquals(home.getString(R.string.HomeEmergencyButton), ((Button) home.findViewById(R.id.emsButton)).getText().toString());
		assertEquals(home.getString(R.string.HomeAppointmentButton), ((Button) home.findViewById(R.id.appointmentButton)).getText().toString());
	}
}
