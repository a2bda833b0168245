/*
 * Tests the personal folders: the list of people, a person's details screen, and the editor with
 * its phone-number rows. The helpers render the list and the details as strings, so whole screens
 * can be compared. save makes the round trip Android makes after the editor finishes: the result
 * goes to the person, who is then resumed. Database is queried directly to check what was stored
 * and what a delete removes.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.preference.ListPreference;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** Personal folders and a person: the list, the person's screen and its editor with phone numbers. */
@RunWith(RobolectricTestRunner.class)
public class PersonalInfoTest extends AppFlow {
	/** The folders as shown: each row's two columns. */
	static String folders(Activity screen) {
		ListView list = (ListView) screen.findViewById(R.id.personalInfoList);
		// measure(0, 0) passes unspecified sizes. The 480 by 800 layout then creates views only
		// for the rows that fit, and only those are read.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		String rows = "";
		for (int i = 0; i < list.getChildCount(); i++)
			rows += (i > 0 ? ", " : "") + ((TextView) list.getChildAt(i).findViewById(R.id.column1)).getText() + " "
					+ ((TextView) list.getChildAt(i).findViewById(R.id.column2)).getText();
		return rows;
	}

	/** The details list of a person, a line per row. */
	static String details(PersonalInfo person) {
		ListAdapter adapter = ((ListView) person.findViewById(R.id.itemList)).getAdapter();
		String rows = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			Map<?, ?> row = (Map<?, ?>) adapter.getItem(i);
			// Each row becomes "column1|column2" and a newline. Indented rows keep the four
			// leading spaces the adapter gives them.
			rows += row.get("column1") + "|" + row.get("column2") + "\n";
		}
		return rows;
	}

	static View phoneRow(Activity edit, int row) {
		// Phone rows are direct children of a LinearLayout, indexed in the order they were added.
		return ((LinearLayout) edit.findViewById(R.id.phonenumberList)).getChildAt(row);
	}

	static void typePhone(Activity edit, int row, String number) {
		EditText field = (EditText) phoneRow(edit, row).findViewById(R.id.phonenumber);
		field.requestFocus();
		// Focus is set on the field and recorded on the screen, as in AppFlow.type.
		shadowOf(edit).setCurrentFocus(field);
		field.setText(number);
	}

	static void choosePhoneType(Activity edit, int row, int type) {
		((Spinner) phoneRow(edit, row).findViewById(R.id.phonenumberType)).setSelection(type);
		idle();
	}

	static String phoneType(Activity edit, int row) {
		return ((Spinner) phoneRow(edit, row).findViewById(R.id.phonenumberType)).getSelectedItem().toString();
	}

	static void deletePhone(Activity edit, int row) {
		phoneRow(edit, row).findViewById(R.id.deletePhonenumberButton).performClick();
		// Idling lets the confirm alert appear before yes answers it.
		idle();
		yes();
	}

	static void pickDate(Activity edit, int year, int month, int day) {
		click(edit, R.id.dob);
		DatePickerDialog picker = (DatePickerDialog) dialog();
		// Months are zero-based, so (1985, 2, 7) is shown as 3/7/1985.
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static void save(PersonalInfo person, PersonalInfoEdit edit) {
		click(edit, R.id.RightTitlebarButton);
		returnTo(person, edit);
		resume(person);
	}

	static int count(Cursor cursor) {
		int count = cursor.getCount();
		// Closes the cursor once it is counted, so the counts in an assert leave no cursor open.
		cursor.close();
		return count;
	}

	@Test
	public void foldersListInTheChosenNameOrderAddOpenAndMenu() {
		firstRun("Ann", "Lee");
		PersonalInfoList list = signIn();
		click(list, R.id.ToolbarAddButton);
		PersonalInfo person = next(list, PersonalInfo.class);
		PersonalInfoEdit edit = next(person, PersonalInfoEdit.class);
		type(edit, R.id.firstName, "Bob");
		type(edit, R.id.lastName, "Zed");
		save(person, edit);
		person.onBackPressed();
		returnTo(list, person);
		resume(list);
		assertEquals("Ann Lee, Bob Zed", folders(list));

		shadowOf(list).clickMenuItem(R.id.preferences);
		Preferences preferences = next(list, Preferences.class);
		((ListPreference) preferences.findPreference(preferences.getString(R.string.PreferenceNameOrder)))
				.setValue(preferences.getResources().getStringArray(R.array.NameOrderEntries)[1]);
		preferences.finish();
		// Finishing the preferences and resuming the list makes it query again in the new order.
		resume(list);
		assertEquals("Lee Ann, Zed Bob", folders(list));
		assertEquals(1, shadowOf(list).getManagedCursors().size()); // the cursor it shows, none of the earlier ones

		// Position 1 is the second person added, stored under key 2.
		shadowOf((ListView) list.findViewById(R.id.personalInfoList)).performItemClick(1);
		assertEquals(2, next(list, PersonalInfo.class).primaryKey);
		shadowOf(list).clickMenuItem(R.id.add);
		// The menu's Add starts PersonalInfo with PrimaryKey -1, which stands for a new person.
		assertEquals(-1, started(list, PersonalInfo.class).getLongExtra("PrimaryKey", 0));
		shadowOf(list).clickMenuItem(R.id.password);
		started(list, Password.class);
		shadowOf(list).clickMenuItem(R.id.help);
		assertTrue(alertMessage().startsWith(list.getString(R.string.HelpDialog1) + " " + list.getString(R.string.AppName)));
		// The help text begins with the first help string and the app name, and ends with the
		// sponsor's name and the last help string.
		assertTrue(alertMessage().endsWith(list.getString(R.string.SponsorName) + " " + list.getString(R.string.HelpDialog9)));
	}

	@Test
	public void personIsCreatedWithEveryFieldEditedAndDeletedWithTheirRows() {
		firstRun("Ann", "Lee");
		PersonalInfoList list = signIn();
		click(list, R.id.ToolbarAddButton);
		PersonalInfo person = next(list, PersonalInfo.class);
		PersonalInfoEdit edit = next(person, PersonalInfoEdit.class);
		// For anyone but the first person, the relationship spinner is shown.
		assertEquals(View.VISIBLE, edit.findViewById(R.id.relationshipSpinner).getVisibility());
		type(edit, R.id.firstName, "Bob");
		type(edit, R.id.lastName, "Zed");
		type(edit, R.id.address1, "1 Main St");
		type(edit, R.id.address2, "Apt 2");
		type(edit, R.id.city, "Ames");
		type(edit, R.id.state, "IA");
		type(edit, R.id.zip, "50010");
		type(edit, R.id.driversLicenseNumber, "D123");
		type(edit, R.id.driversLicenseState, "IA");
		choose(edit, R.id.sexSpinner, 1);
		choose(edit, R.id.relationshipSpinner, 2);
		pickDate(edit, 1985, 2, 7);
		click(edit, R.id.addPhonenumberButton);
		typePhone(edit, 0, "(256) 555-0123");
		choosePhoneType(edit, 0, 2);
		save(person, edit);
		// Details list the name, the address lines, a blank row, each phone with its type, another
		// blank row, then relationship, sex, date of birth as M/D/YYYY and the licence number with
		// its state.
		assertEquals("Bob Zed|\n    1 Main St|\n    Apt 2|\n    Ames  IA  50010|\n|\n    Work|(256) 555-0123\n|\n"
				+ "    Relationship|Child\n    Sex|Female\n    Date of Birth|3/7/1985\n    Driver's License|D123  IA\n", details(person));
		// A new person is stored with a sponsor contact. Its columns 1, 3, 5, 6, 7 and 8 hold the
		// sponsor's name, address, city, state, zip and URL from the resources.
		Cursor sponsor = Database.GetMedicalContactList(person.primaryKey);
		sponsor.moveToFirst();
		assertEquals(person.getString(R.string.SponsorName) + person.getString(R.string.SponsorAddress) + person.getString(R.string.SponsorCity)
				+ person.getString(R.string.SponsorState) + person.getString(R.string.SponsorZip) + person.getString(R.string.SponsorURL),
				sponsor.getString(1) + sponsor.getString(3) + sponsor.getString(5) + sponsor.getString(6) + sponsor.getString(7) + sponsor.getString(8));
		sponsor.close();

		click(person, R.id.ToolbarEditButton);
		edit = next(person, PersonalInfoEdit.class);
		// Reopening the editor restores each spinner from what was stored.
		assertEquals("Female Child Work", ((Spinner) edit.findViewById(R.id.sexSpinner)).getSelectedItem() + " "
				+ ((Spinner) edit.findViewById(R.id.relationshipSpinner)).getSelectedItem() + " " + phoneType(edit, 0));
		click(edit, R.id.dob);
		DatePicker shown = ((DatePickerDialog) dialog()).getDatePicker();
		// The picker reopens on the stored date, month still zero-based.
		assertEquals("1985 2 7", shown.getYear() + " " + shown.getMonth() + " " + shown.getDayOfMonth());
		dialog().cancel();
		type(edit, R.id.firstName, "Robert");
		type(edit, R.id.city, "Boone");
		choose(edit, R.id.sexSpinner, 0);
		choose(edit, R.id.relationshipSpinner, 3);
		pickDate(edit, 1986, 0, 5);
		save(person, edit);
		String shownAfter = details(person);
		assertTrue(shownAfter, shownAfter.startsWith("Robert Zed|\n    1 Main St|\n    Apt 2|\n    Boone  IA  50010|\n"));
		assertTrue(shownAfter, shownAfter.endsWith("    Relationship|Parent\n    Sex|Male\n    Date of Birth|1/5/1986\n    Driver's License|D123  IA\n"));

		// Rows the person's other screens keep under their key
		Database.InsertProcedure(2, "Appendectomy", "01/02/2003");
		Database.InsertHistory(2, "Asthma", "");
		Database.InsertAllergy(2, "Penicillin");
		// Deleting the person must remove their folder row and every row kept under key 2:
		// contacts, phones, procedures, history and allergies.
		click(person, R.id.ToolbarDeleteButton);
		yes();
		assertTrue(person.isFinishing());
		returnTo(list, person);
		resume(list);
		assertEquals("Ann Lee", folders(list));
		assertEquals("0 0 0 0 0 0", count(Database.GetPersonalInfo(2)) + " " + count(Database.GetMedicalContactList(2)) + " "
				+ count(Database.GetPhoneNumberList(0, 2, 0)) + " " + count(Database.GetProcedureList(2)) + " "
				+ count(Database.GetHistoryList(2)) + " " + count(Database.GetAllergyList(2)));
	}

	/** The first person is Self, gets key 1 from the editor, and key 1 is never deleted. */
	@Test
	public void firstPersonIsSelfWithKeyOneThatCannotBeDeleted() {
		// Opens the editor straight from setup, with no person stored yet.
		PersonalInfo person = next(next(runSetup(), PersonalInfoList.class), PersonalInfo.class);
		PersonalInfoEdit edit = next(person, PersonalInfoEdit.class);
		assertEquals(View.INVISIBLE, edit.findViewById(R.id.relationshipLabel).getVisibility());
		// For Self the relationship label is hidden but keeps its space, while the spinner takes
		// no space at all.
		assertEquals(View.GONE, edit.findViewById(R.id.relationshipSpinner).getVisibility());
		type(edit, R.id.firstName, "Ann");
		save(person, edit);
		// The editor gives the first person key 1.
		assertEquals(1, person.primaryKey);
		// With only a first name entered, the address and phone rows are empty, and the sex
		// defaults to Male.
		assertEquals("Ann |\n|\n    Sex|Male\n", details(person));
		assertTrue(person.findViewById(R.id.emsButton).isEnabled());

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		click(person, R.id.ToolbarDeleteButton);
		// Delete on key 1 opens no new alert, and the one person stays stored.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(1, Database.CountTableEntries(0));
	}

	/** Saved phone rows: a changed number and type are updated, a deleted row goes, a row added and deleted is never stored. */
	@Test
	public void phoneRowsAreStoredAsEdited() {
		firstRun("Ann", "Lee");
		PersonalInfoList list = signIn();
		shadowOf((ListView) list.findViewById(R.id.personalInfoList)).performItemClick(0);
		PersonalInfo person = next(list, PersonalInfo.class);
		click(person, R.id.ToolbarEditButton);
		PersonalInfoEdit edit = next(person, PersonalInfoEdit.class);
		for (int row = 0; row < 3; row++) {
			click(edit, R.id.addPhonenumberButton);
			// Stores three numbers, ending 0100, 0101 and 0102.
			typePhone(edit, row, "(256) 555-010" + row);
		}
		choosePhoneType(edit, 2, 3);
		save(person, edit);

		click(person, R.id.ToolbarEditButton);
		edit = next(person, PersonalInfoEdit.class);
		typePhone(edit, 0, "(256) 555-0199");
		// Types are spinner positions: 0 Mobile, 1 Home, 2 Work.
		choosePhoneType(edit, 1, 1);
		click(edit, R.id.addPhonenumberButton);
		typePhone(edit, 3, "(256) 555-0777");
		// A row added and then deleted before Save leaves the three saved rows on screen.
		deletePhone(edit, 3);
		assertEquals(3, ((LinearLayout) edit.findViewById(R.id.phonenumberList)).getChildCount());
		// Deleting saved row 2 must remove it from the database on Save.
		deletePhone(edit, 2);
		save(person, edit);
		assertTrue(details(person), details(person).contains("|\n    Mobile|(256) 555-0199\n    Home|(256) 555-0101\n|\n"));
		// Key 1 is left with two stored phone rows.
		assertEquals(2, count(Database.GetPhoneNumberList(0, 1, 0)));
	}
}
