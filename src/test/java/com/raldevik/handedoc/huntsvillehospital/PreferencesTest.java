/*
 * Checks the Preferences screen opened from the personal folders' menu. Each preference's summary
 * must show its stored value, and the stored name order must decide how the folders list sorts.
 * Summaries are read in KEYS order and joined with "|", so one assertion compares all five at
 * once.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PreferencesTest extends AppFlow {
	/**
	 * The order must match the expected strings in the test: name order, sound choice, quiet-time
	 * start, quiet-time end, location.
	 */
	static final int[] KEYS = { R.string.PreferenceNameOrder, R.string.PreferenceSilent, R.string.PreferenceStartTime, R.string.PreferenceEndTime, R.string.PreferenceLocation };

	/**
	 * Looks up each key's preference by its string and returns the summary texts in KEYS order.
	 */
	static String[] summaries(Preferences screen) {
		String[] summaries = new String[KEYS.length];
		for (int i = 0; i < KEYS.length; i++)
			summaries[i] = screen.findPreference(screen.getString(KEYS[i])).getSummary().toString();
		return summaries;
	}

	/**
	 * Resumes the folders screen as a returning user would, then lays the list out at 480 by 800.
	 * A ListView builds no child rows until laid out, so getChildAt(0) needs this.
	 */
	static String firstColumn(PersonalInfoList folders) {
		folders.onResume();
		ListView list = (ListView) folders.findViewById(R.id.personalInfoList);
		list.layout(0, 0, 480, 800);
		return ((TextView) list.getChildAt(0).findViewById(R.id.column1)).getText().toString();
	}

	@Test
	public void summariesFollowTheStoredValuesAndNameOrderSortsTheLists() {
		firstRun("Ann", "Lee");
		PersonalInfoList folders = signIn();
		shadowOf(folders).clickMenuItem(R.id.preferences);
		Preferences screen = next(folders, Preferences.class);
		assertEquals(String.join("|", "First name first", "Vibrate and sound", "23:00", "07:00", "Always"), String.join("|", summaries(screen)));
		((ListPreference) screen.findPreference(screen.getString(R.string.PreferenceNameOrder))).setValue("Last name first");
		((ListPreference) screen.findPreference(screen.getString(R.string.PreferenceSilent))).setValue(screen.getString(R.string.Silent));
		((EditTextPreference) screen.findPreference(screen.getString(R.string.PreferenceStartTime))).setText("22:30");
		((EditTextPreference) screen.findPreference(screen.getString(R.string.PreferenceEndTime))).setText("06:15");
		((ListPreference) screen.findPreference(screen.getString(R.string.PreferenceLocation))).setValue(screen.getString(R.string.AskPermission));
		String changed = String.join("|", "Last name first", "Silent", "22:30", "06:15", screen.getString(R.string.AskPermission));
		assertEquals(changed, String.join("|", summaries(screen)));
		screen.finish();
		// With "Last name first" stored, the only row's first column shows "Lee" rather than
		// "Ann".
		assertEquals("Lee", firstColumn(folders));
		shadowOf(folders).clickMenuItem(R.id.preferences);
		assertEquals(changed, String.join("|", summaries(next(folders, Preferences.class))));
		// a later run, before the Preferences screen is opened again
		Preferences.nameOrder = null;
		assertEquals("Lee", firstColumn(folders));
	}
}
