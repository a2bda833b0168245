/*
 * Tests the emergency profile, where the user picks which of a person's records go into the EMS
 * summary, and then the summary itself. Each test runs the first-run setup, inserts rows straight
 * into Database under key 1 (the first person), signs in, and opens the person and then the
 * profile. rows lays the list out and renders it as text, so the saved checks can be compared
 * against whole expected lists. check and box tap the boxes as a user would. Save (right title
 * button), Cancel (left) and Back decide what is kept.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmergencyMedicalServicesTest extends AppFlow {

	/**
	 * Each call starts a new profile screen, so its rows show what was stored rather than what an
	 * earlier screen still held.
	 */
	static EmergencyMedicalServicesProfile openProfile(PersonalInfo person) {
		click(person, R.id.emsButton);
		return next(person, EmergencyMedicalServicesProfile.class);
	}

	/** The profile's list laid out: each header, and each row as "[x] name" or "[ ] name". */
	static List<String> rows(EmergencyMedicalServicesProfile profile) {
		ListView list = (ListView) profile.findViewById(R.id.emsView);
		// A ListView creates child views only for rows that fit, and getChildCount counts only
		// those. Laying it out 3000 pixels high gives every row the tests insert a child. Child i
		// matches item i only because the list is unscrolled.
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 3000);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			Object item = list.getItemAtPosition(i);
			// SILC items are selectable records and are shown with a box. Every other item is a
			// section header and is rendered by its toString. A checked record whose column1 is
			// "Asthma" becomes "[x] Asthma".
			rows.add(item instanceof SILC ? (box(list, i).isChecked() ? "[x] " : "[ ] ") + ((SILC) item).GetColumn1() : item.toString());
		}
		return rows;
	}

	static CompoundButton box(ListView list, int position) {
		View row = list.getChildAt(position);
		// Rows come from two layouts whose boxes have different ids. A row without R.id.select is
		// read through R.id.listSelect.
		return (CompoundButton) row.findViewById(row.findViewById(R.id.select) == null ? R.id.listSelect : R.id.select);
	}

	/** The user taps the box of the row named. */
	static void check(EmergencyMedicalServicesProfile profile, String name) {
		ListView list = (ListView) profile.findViewById(R.id.emsView);
		// The name must appear as an unchecked row. Otherwise indexOf gives -1, getChildAt returns
		// null and the tap fails.
		int position = rows(profile).indexOf("[ ] " + name);
		box(list, position).performClick();
	}

	static boolean selectAll(EmergencyMedicalServicesProfile profile) {
		// selectCheck is the single box that checks or unchecks every record at once.
		return ((CheckBox) profile.findViewById(R.id.selectCheck)).isChecked();
	}

	/** What the EMS summary lists after Continue. */
	static List<String> summary(EmergencyMedicalServices screen) {
		// The summary's ListView is taken as the first child of the content frame, so it must be
		// the root of the screen's layout. Items are read from the adapter, which needs no layout,
		// and are rendered by MedicalHistoryTest.row.
		ListView list = (ListView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(MedicalHistoryTest.row(list.getAdapter().getItem(i)));
		return rows;
	}

	EmergencyMedicalServices openSummary() {
		// The summary is opened from the home screen, not from a person.
		click(home, R.id.emsButton);
		return next(home, EmergencyMedicalServices.class);
	}

	@Test
	public void profileSavesTheChecksAndCancelRevertsThem() {
		firstRun("Ann", "Lee");
		Database.InsertHistory(1, "Asthma", "");
		Database.InsertMedication(1, "Aspirin", "81 mg", "daily");
		PersonalInfo person = MedicalHistoryTest.openFirst(signIn());
		EmergencyMedicalServicesProfile profile = openProfile(person);
		click(profile, R.id.ToolbarEditButton);
		check(profile, "Asthma");
		click(profile, R.id.RightTitlebarButton);

		profile = openProfile(person);
		// Personal Information and Blood Type show checked although only Asthma was tapped.
		// Aspirin stays unchecked. Sections with no rows, such as Emergency Contacts here, get no
		// header.
		List<String> saved = Arrays.asList("Personal Information", "[x] Personal Information", "[ ] Advance Directives",
				"Medications", "[ ] Aspirin", "Medical Conditions", "[x] Blood Type", "[x] Asthma");
		assertEquals(saved, rows(profile));
		click(profile, R.id.ToolbarEditButton);
		// In edit mode the select-all box checks every record, including Aspirin. Cancel must then
		// restore both the rows and the box, and a reopened screen shows that nothing was stored.
		click(profile, R.id.selectCheck);
		assertFalse(rows(profile).contains("[ ] Aspirin"));
		click(profile, R.id.LeftTitlebarButton);
		assertEquals(saved, rows(profile));
		assertFalse(selectAll(profile));
		assertEquals(saved, rows(openProfile(person)));
	}

	@Test
	public void selectAllAloneIsSavedByBack() {
		firstRun("Ann", "Lee");
		Database.InsertHistory(1, "Asthma", "");
		PersonalInfo person = MedicalHistoryTest.openFirst(signIn());
		EmergencyMedicalServicesProfile profile = openProfile(person);
		click(profile, R.id.ToolbarEditButton);
		click(profile, R.id.selectCheck);
		// Back, with no Save, must still store the select-all choice.
		profile.onBackPressed();
		profile = openProfile(person);
		assertEquals(Arrays.asList("Personal Information", "[x] Personal Information", "[x] Advance Directives",
				"Medical Conditions", "[x] Blood Type", "[x] Asthma"), rows(profile));
		for (Cursor cursor : shadowOf(profile).getManagedCursors())
			assertFalse(cursor.isClosed()); // the screen requeries its managed cursors when the user comes back
	}

	@Test
	public void everyChoiceIsStoredUnderItsCodeAndReadBack() {
		firstRun("Ann", "Lee");
		Database.InsertEmergencyContact(1, "Bob", "Lee");
		Database.InsertMedication(1, "Aspirin", "81 mg", "daily");
		Database.InsertMedicalContact(1, "Dr", "Gray", "", "", "", "", "", "", "");
		Database.InsertHistory(1, "Asthma", "");
		Database.InsertProcedure(1, "Appendectomy", "03/15/1990");
		Database.InsertVaccination(1, "Tetanus", "05/01/2010");
		Database.InsertAllergy(1, "Penicillin");
		PersonalInfo person = MedicalHistoryTest.openFirst(signIn());
		EmergencyMedicalServicesProfile profile = openProfile(person);
		click(profile, R.id.ToolbarEditButton);
		// Select all, then Save: the reopened list must show all eight headers and ten records
		// checked.
		click(profile, R.id.selectCheck);
		click(profile, R.id.RightTitlebarButton);

		profile = openProfile(person);
		List<String> rows = rows(profile);
		assertEquals(Arrays.asList("Personal Information", "[x] Personal Information", "[x] Advance Directives",
				"Emergency Contacts", "[x] Bob Lee", "Medications", "[x] Aspirin", "Medical Contacts", "[x] Dr Gray",
				"Medical Conditions", "[x] Blood Type", "[x] Asthma", "Procedures and Surgeries", "[x] Appendectomy",
				"Vaccinations", "[x] Tetanus", "Allergies", "[x] Penicillin"), rows);
		assertTrue(selectAll(profile));

		click(profile, R.id.ToolbarEditButton);
		// A second tap on the box unchecks everything. Once that is saved, even the rows that
		// showed checked before any choice reopen unchecked.
		click(profile, R.id.selectCheck);
		click(profile, R.id.RightTitlebarButton);
		for (String row : rows(openProfile(person)))
			assertFalse(row, row.startsWith("[x]"));
	}

	@Test
	public void summaryWarnsThenListsTheChosenRecordsBySection() {
		firstRun("Ann", "Lee");
		Database.InsertEmergencyContact(1, "Bob", "Lee");
		Database.InsertMedication(1, "Aspirin", "81 mg", "daily");
		Database.InsertHistory(1, "Asthma", "");
		Database.InsertAllergy(1, "Penicillin");
		PersonalInfo person = MedicalHistoryTest.openFirst(signIn());
		EmergencyMedicalServicesProfile profile = openProfile(person);
		click(profile, R.id.ToolbarEditButton);
		check(profile, "Bob Lee");
		check(profile, "Asthma");
		check(profile, "Penicillin");
		click(profile, R.id.RightTitlebarButton);

		EmergencyMedicalServices summary = openSummary();
		// The summary first shows the EMSWarning alert. The test accepts it before reading the
		// list.
		assertEquals(summary.getString(R.string.EMSWarning), alertMessage());
		yes();
		// Only checked records appear, with Personal Information rendered as the full name. Blood
		// Type appears with its value, Unknown, because none was set. Aspirin was left unchecked
		// and so is missing, along with its Medications section.
		assertEquals(Arrays.asList("Personal Information", "Ann Lee", "Emergency Contacts", "Bob Lee", "Medical Conditions",
				"Blood Type: Unknown", "Asthma", "Allergies", "Penicillin"), summary(summary));
	}

	@Test
	public void summaryDeniesWithNoPersonOrNothingChosen() {
		openSummary();
		// With no person stored, the summary answers at once with the EMSDeny alert.
		assertEquals(home.getString(R.string.EMSDeny), alertMessage());
		firstRun("Ann", "Lee");
		openSummary();
		assertEquals(home.getString(R.string.EMSWarning), alertMessage());
		yes();
		// Once a person exists but no profile has been saved, the warning comes first and
		// accepting it leads to EMSDeny.
		assertEquals(home.getString(R.string.EMSDeny), alertMessage());
	}
}
