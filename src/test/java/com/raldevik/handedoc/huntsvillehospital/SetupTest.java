/*
 * Checks that a first run as Ann Lee, followed by sign-in, leaves exactly one person in the
 * folders list, listed by first name.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetupTest extends AppFlow {
	@Test
	public void firstRunSetsUpAndListsTheFirstPerson() {
		firstRun("Ann", "Lee");
		PersonalInfoList folders = signIn();
		ListView list = (ListView) folders.findViewById(R.id.personalInfoList);
		assertEquals(1, list.getAdapter().getCount());
		// A ListView has no child rows until laid out, so this gives it a screen-sized layout
		// before getChildAt(0).
		list.layout(0, 0, 480, 800);
		assertEquals("Ann", ((TextView) list.getChildAt(0).findViewById(R.id.column1)).getText().toString());
	}
}
