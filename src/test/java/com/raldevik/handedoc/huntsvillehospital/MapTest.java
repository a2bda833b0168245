/*
 * Tests the route map and the directions screen opened from a medical contact. Before each test
 * the map service is started, the cached preferences are cleared and the GPS provider is given a
 * last known location, so the map has a starting point. contacts walks first run and sign-in to
 * the first person's Medical Contacts. row opens one contact and map opens its map screen.
 * Downloads run on another thread that posts to the main looper, so awaitDownload waits for that
 * post before the asserts read the screen.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import mapservice.MapServiceStandIn;

@RunWith(RobolectricTestRunner.class)
public class MapTest extends AppFlow {
	/**
	 * Kept so that a test can open the Preferences menu from the folders list.
	 */
	PersonalInfoList folders;

	@Before
	public void startMapServiceAndLocate() throws Exception {
		MapServiceStandIn.start();
		Preferences.prefs = null; // held from an earlier test's application
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(34.7617);
		here.setLongitude(-86.6848);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		// Enabling the provider and setting its last fix lets the app read a current location
		// without a real GPS.
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
	}

	/** A new user's contacts list: first run, sign-in, the person, Medical Contacts. */
	MedicalContactList contacts() {
		firstRun("Ann", "Lee");
		folders = signIn();
		ListView people = (ListView) folders.findViewById(R.id.personalInfoList);
		// The click passes a null view. The list's listener gets the position and the adapter's
		// row id.
		people.performItemClick(null, 0, people.getAdapter().getItemId(0));
		idle();
		PersonalInfo person = next(folders, PersonalInfo.class);
		click(person, R.id.contactsButton);
		return next(person, MedicalContactList.class);
	}

	static <T extends Activity> T row(MedicalContactList contacts, int position, Class<T> screen) {
		ListView list = (ListView) contacts.findViewById(R.id.contactList);
		// Same click as in contacts. The position picks the contact, and the caller names the
		// screen that row must open.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
		idle();
		return next(contacts, screen);
	}

	/** The contact's map button. */
	static MapRoute map(Activity contact) {
		click(contact, R.id.mapButton);
		return next(contact, MapRoute.class);
	}

	/** Waits for the download thread's message, then runs it on the main looper. */
	static void awaitDownload() throws InterruptedException {
		// Sleeps 10 ms per round while the main looper has nothing queued, for at most 500 rounds
		// (about five seconds). The loop stops early once the download thread posts, and idle then
		// runs that message. If nothing arrives in time, the asserts that follow see the screen as
		// it was before the download.
		for (int i = 0; i < 500 && shadowOf(Looper.getMainLooper()).isIdle(); i++)
			Thread.sleep(10);
		idle();
	}

	@Test
	public void mapShowsTheRouteToAContact() throws Exception {
		MedicalContactList contacts = contacts();
		click(contacts, R.id.ToolbarAddButton);
		MedicalContact contact = next(contacts, MedicalContact.class);
		type(contact, R.id.address1, "1 Main Street");
		type(contact, R.id.zip, "35203");
		MapRoute map = map(contact); // a new contact is stored before its map opens
		awaitDownload();
		// The description combines the destination as returned with the reply's distance and
		// travel time.
		assertEquals("Driving directions to 33.5186,-86.8104\nApproximately 86.2 mi (about 2 hours 52 mins)", text(map, R.id.description));
		// A single overlay is added to the map, and the map's span is set to a nonzero area.
		assertEquals(1, map.mapView.getOverlays().size());
		assertTrue(map.mapView.getLatitudeSpan() > 0 && map.mapView.getLongitudeSpan() > 0);
		map.mapView.layout(0, 0, 480, 600);
		// Laying out and drawing into an offscreen bitmap shows that the map and its overlay draw
		// without throwing.
		map.mapView.draw(new Canvas(Bitmap.createBitmap(480, 600, Bitmap.Config.ARGB_8888)));

		click(map, R.id.viewButton);
		// The view button toggles satellite mode, and its label names the mode it would switch to
		// next.
		assertTrue(map.mapView.isSatellite());
		assertEquals("Street", text(map, R.id.viewButton));
		click(map, R.id.viewButton);
		assertEquals("Satellite", text(map, R.id.viewButton));
		click(map, R.id.trafficButton);
		assertTrue(map.mapView.isTraffic());
		click(map, R.id.trafficButton);
		// Traffic toggles on its own. After two taps on each button the map is back to plain
		// streets.
		assertTrue(!map.mapView.isTraffic() && !map.mapView.isSatellite());
	}

	@Test
	public void directionsListEachStep() throws Exception {
		// Row 0 of a new person's contacts opens SponsorContact, the sponsor row the app stores
		// with each new person.
		MapRoute map = map(row(contacts(), 0, SponsorContact.class));
		awaitDownload();
		click(map, R.id.directionsButton);
		MapDirections directions = next(map, MapDirections.class);
		// The directions screen downloads again, so it needs its own wait.
		awaitDownload();
		assertEquals("101 Sivley Road\nHuntsville, AL 35801", text(directions, R.id.mapAddress));
		assertEquals("Approximately 7.1 mi  (about 14 mins )", text(directions, R.id.mapDescription));
		ListView list = (ListView) directions.findViewById(R.id.mapList);
		// Layout creates the child views whose texts are read below.
		list.layout(0, 0, 480, 800);
		String[] titles = {"", "Go 1.8 mi then", "Go 3.6 mi then"};
		// The first step has an empty title, and each later title gives the distance before its
		// step. Each step text begins with a space.
		String[] steps = {" Head east", " Continue east", " Continue east to the destination"};
		assertEquals(3, list.getAdapter().getCount());
		for (int i = 0; i < 3; i++) {
			assertEquals(titles[i], text(list.getChildAt(i), R.id.mapDirection));
			assertEquals(steps[i], text(list.getChildAt(i), R.id.mapDistance));
		}
	}

	@Test
	public void directionsWithNoRouteSayWhyAndStay() throws Exception {
		MedicalContactList contacts = contacts();
		// With "Ask each time", the map asks before it uses the current location.
		Preferences.SetLocationPref(contacts, "Ask each time");
		MapRoute map = map(row(contacts, 0, SponsorContact.class));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // the map starts at 0,0
		idle();
		awaitDownload();
		click(map, R.id.directionsButton);
		MapDirections directions = next(map, MapDirections.class);
		awaitDownload();
		// With no route, the alert joins the preamble, the status from the reply and the
		// postamble, and the directions screen does not finish.
		assertEquals(map.getString(R.string.ConnectFailPreamble) + "ZERO_RESULTS" + map.getString(R.string.ConnectFailPostamble), alertMessage());
		assertFalse(directions.isFinishing());
	}

	@Test
	public void locationQuestionIsAskedUntilAlways() throws Exception {
		MedicalContactList contacts = contacts();
		shadowOf(folders).clickMenuItem(R.id.preferences);
		Preferences preferences = next(folders, Preferences.class);
		((ListPreference) preferences.findPreference("PreferenceLocation")).setValue("Ask each time");
		Preferences.location = null; // the app started anew: the Preferences screen has not been opened
		SponsorContact sponsor = row(contacts, 0, SponsorContact.class);
		// Each answer in turn still leaves the map with one overlay.
		for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
			MapRoute map = map(sponsor);
			assertEquals("May the map use your current location?", alertMessage());
			ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
			idle();
			awaitDownload();
			assertEquals(1, map.mapView.getOverlays().size());
		}
		// After these three answers the stored location preference reads Always.
		assertEquals("Always", Preferences.getLocationPref(sponsor));
		MapRoute map = map(sponsor);
		// Once the preference is Always, the question is not asked again.
		assertNotEquals("May the map use your current location?", alertMessage());
		awaitDownload();
		assertEquals(1, map.mapView.getOverlays().size());
	}

	/**
	 * Reads text from a row view, whereas AppFlow.text reads from a screen.
	 */
	static String text(android.view.View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
