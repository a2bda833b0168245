/*
 * Walks each record type a signed-in user keeps (insurance, medications, medical contacts and
 * emergency contacts) through adding, read-only viewing, editing, cancelling, saving and deleting.
 * It also checks the sponsor's fixed contact and phone-row deletion in the database. Each test
 * opens its first person through person() and moves from list to detail screen with next. After a
 * detail screen saves or deletes, back hands its result to the list and resumes it before rows are
 * read. Rows are read through the list adapter and phone rows through the detail screen's phone
 * list, so the checks show what the screens stored and reloaded.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RecordsTest extends AppFlow {
	/** A new user's first person, opened from the personal folders. */
	PersonalInfo person() {
		firstRun("Ann", "Lee");
		PersonalInfoList folders = signIn();
		ListView list = (ListView) folders.findViewById(R.id.personalInfoList);
		// Taps row 0, the only person after a first run, passing the adapter's id for that
		// position as a real tap would.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		return next(folders, PersonalInfo.class);
	}

	/** The child finishes: its result goes back and the parent comes to the front again. */
	static void back(Activity parent, Activity child) {
		// Fails at once if the save, cancel or delete did not close the child.
		assertTrue(child.isFinishing());
		returnTo(parent, child);
		// The parent is put in the resumed state, as after a real return, before any of its rows
		// are read.
		resume(parent);
	}

	static String row(Activity screen, int listId, int position, int columnId) {
		ListView list = (ListView) screen.findViewById(listId);
		// Builds the row view straight from the adapter with no convert view. It needs no layout
		// pass and works for any position, unlike getChildAt.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(columnId)).getText().toString();
	}

	static void open(Activity screen, int listId, int position) {
		ListView list = (ListView) screen.findViewById(listId);
		// Passes a null view; only the position and the adapter's id for it reach the click
		// handling.
		list.performItemClick(null, position, list.getAdapter().getItemId(position));
	}

	/** The user taps the add-phone button, types the number in the new row and picks its type. */
	static void addPhone(Activity screen, String number, int type) {
		// The tap appends a row, so the phone list's last child is the new one.
		click(screen, R.id.addPhonenumberButton);
		ViewGroup rows = (ViewGroup) screen.findViewById(R.id.phonenumberList);
		View row = rows.getChildAt(rows.getChildCount() - 1);
		EditText field = (EditText) row.findViewById(R.id.phonenumber);
		field.requestFocus();
		// Makes getCurrentFocus() return the field, the state a user's tap leaves. The tests cover
		// saving and cancelling with nothing focused separately.
		shadowOf(screen).setCurrentFocus(field);
		// The number is set, then the type by spinner index: 1 reads back as Home, 2 as Work and 4
		// as Pager.
		field.setText(number);
		((Spinner) row.findViewById(R.id.phonenumberType)).setSelection(type);
		idle();
	}

	static String phone(Activity screen, int i) {
		View row = ((ViewGroup) screen.findViewById(R.id.phonenumberList)).getChildAt(i);
		// Number and selected type label joined by one space, e.g. "(256) 555-0101 Work".
		return ((TextView) row.findViewById(R.id.phonenumber)).getText() + " " + ((Spinner) row.findViewById(R.id.phonenumberType)).getSelectedItem();
	}

	@Test
	public void insuranceAddViewEditCancelSaveDelete() {
		PersonalInfo person = person();
		click(person, R.id.insuranceButton);
		InsuranceList list = next(person, InsuranceList.class);
		// With no entries, the list shows a single "None" row at position 0.
		assertEquals(home.getString(R.string.None), row(list, R.id.insuranceList, 0, R.id.insuranceCompany));
		click(list, R.id.ToolbarAddButton);
		Insurance insurance = next(list, Insurance.class);
		type(insurance, R.id.company, "Acme");
		// Type index 1 is Dental and priority index 2 is Tertiary. The row reads these back as
		// four spaces, the priority, two spaces and the type.
		choose(insurance, R.id.type, 1);
		choose(insurance, R.id.priority, 2);
		type(insurance, R.id.policyNumber, "P-1");
		click(insurance, R.id.RightTitlebarButton);
		back(list, insurance);
		assertEquals("Acme", row(list, R.id.insuranceList, 0, R.id.insuranceCompany));
		assertEquals("    Tertiary  Dental", row(list, R.id.insuranceList, 0, R.id.insuranceType));

		open(list, R.id.insuranceList, 0);
		insurance = next(list, Insurance.class);
		assertEquals("Acme", text(insurance, R.id.company));
		// An opened entry stays read-only until Edit is tapped.
		assertFalse(insurance.findViewById(R.id.company).isEnabled());
		assertEquals("Dental", ((Spinner) insurance.findViewById(R.id.type)).getSelectedItem().toString());
		click(insurance, R.id.ToolbarEditButton);
		click(insurance, R.id.LeftTitlebarButton); // Cancel with no field focused
		click(insurance, R.id.ToolbarEditButton);
		assertTrue(insurance.findViewById(R.id.company).isEnabled());
		type(insurance, R.id.company, "Wrong");
		click(insurance, R.id.LeftTitlebarButton);
		// Cancel restores the stored value and makes the fields read-only again.
		assertEquals("Acme", text(insurance, R.id.company));
		assertFalse(insurance.findViewById(R.id.company).isEnabled());
		click(insurance, R.id.ToolbarEditButton);
		type(insurance, R.id.company, "Beta");
		// Type index 2 is Vision, so the row's second line changes while the priority stays
		// Tertiary.
		choose(insurance, R.id.type, 2);
		click(insurance, R.id.RightTitlebarButton);
		back(list, insurance);
		assertEquals("Beta", row(list, R.id.insuranceList, 0, R.id.insuranceCompany));
		assertEquals("    Tertiary  Vision", row(list, R.id.insuranceList, 0, R.id.insuranceType));

		open(list, R.id.insuranceList, 0);
		insurance = next(list, Insurance.class);
		assertEquals("P-1", text(insurance, R.id.policyNumber));
		click(insurance, R.id.ToolbarEditButton);
		click(insurance, R.id.RightTitlebarButton); // Save with no field focused
		back(list, insurance);
		open(list, R.id.insuranceList, 0);
		insurance = next(list, Insurance.class);
		click(insurance, R.id.ToolbarDeleteButton);
		yes();
		back(list, insurance);
		// Deleting the only entry also closes the list.
		assertTrue(list.isFinishing());
	}

	@Test
	public void medicationAddEditCancelDelete() {
		PersonalInfo person = person();
		click(person, R.id.medicationsButton);
		MedicationsList list = next(person, MedicationsList.class);
		click(list, R.id.ToolbarAddButton);
		Medication medication = next(list, Medication.class);
		type(medication, R.id.name, "Aspirin");
		type(medication, R.id.dosage, "81 mg");
		type(medication, R.id.frequency, "Daily");
		click(medication, R.id.RightTitlebarButton);
		back(list, medication);
		assertEquals("Aspirin", row(list, R.id.medicationsList, 0, R.id.medicationName));
		// Same layout as the insurance row: four spaces, dosage, two spaces, frequency.
		assertEquals("    81 mg  Daily", row(list, R.id.medicationsList, 0, R.id.medicationDosage));

		open(list, R.id.medicationsList, 0);
		medication = next(list, Medication.class);
		assertFalse(medication.findViewById(R.id.name).isEnabled());
		click(medication, R.id.ToolbarEditButton);
		click(medication, R.id.LeftTitlebarButton); // Cancel with no field focused
		click(medication, R.id.ToolbarEditButton);
		type(medication, R.id.name, "Wrong");
		click(medication, R.id.LeftTitlebarButton);
		assertEquals("Aspirin", text(medication, R.id.name));
		click(medication, R.id.ToolbarEditButton);
		type(medication, R.id.dosage, "100 mg");
		click(medication, R.id.RightTitlebarButton);
		back(list, medication);
		assertEquals("    100 mg  Daily", row(list, R.id.medicationsList, 0, R.id.medicationDosage));

		open(list, R.id.medicationsList, 0);
		medication = next(list, Medication.class);
		click(medication, R.id.ToolbarEditButton);
		click(medication, R.id.RightTitlebarButton); // Save with no field focused
		back(list, medication);
		open(list, R.id.medicationsList, 0);
		medication = next(list, Medication.class);
		click(medication, R.id.ToolbarDeleteButton);
		yes();
		back(list, medication);
		// With its only medication gone, the list finishes too.
		assertTrue(list.isFinishing());
	}

	@Test
	public void medicalContactAddWithPhonesVisitMapEditDelete() {
		PersonalInfo person = person();
		click(person, R.id.contactsButton);
		MedicalContactList list = next(person, MedicalContactList.class);
		// The sponsor is row 0 of this list, so contacts the user adds start at row 1.
		assertEquals(home.getString(R.string.SponsorName), row(list, R.id.contactList, 0, R.id.column1));
		click(list, R.id.ToolbarAddButton);
		MedicalContact contact = next(list, MedicalContact.class);
		type(contact, R.id.firstName, "Jo");
		type(contact, R.id.lastName, "Kim");
		type(contact, R.id.city, "Huntsville");
		// The map button follows the address. City alone leaves it off, city with a state or a zip
		// turns it on, and clearing the state turns it off again.
		assertFalse(contact.findViewById(R.id.mapButton).isEnabled());
		type(contact, R.id.state, "AL");
		assertTrue(contact.findViewById(R.id.mapButton).isEnabled());
		type(contact, R.id.state, "");
		assertFalse(contact.findViewById(R.id.mapButton).isEnabled());
		type(contact, R.id.zip, "35801");
		assertTrue(contact.findViewById(R.id.mapButton).isEnabled());
		type(contact, R.id.webSite, "Clinic.example");
		// Type index 2, which reads back as Work.
		addPhone(contact, "(256) 555-0101", 2);
		shadowOf(contact).clickMenuItem(R.id.edit); // Visit stores the new contact before its site opens
		click(contact, R.id.visitButton);
		Intent web = shadowOf(contact).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://Clinic.example", web.getDataString());
		click(contact, R.id.RightTitlebarButton);
		back(list, contact);
		// The new contact lands after the sponsor, at row 1.
		assertEquals("Jo", row(list, R.id.contactList, 1, R.id.column1));

		open(list, R.id.contactList, 1);
		contact = next(list, MedicalContact.class);
		assertEquals("(256) 555-0101 Work", phone(contact, 0));
		assertTrue(contact.findViewById(R.id.phonenumber).getWidth() > 0); // the number shows without its row's delete button
		click(contact, R.id.ToolbarEditButton);
		click(contact, R.id.LeftTitlebarButton); // Cancel with no field focused
		click(contact, R.id.ToolbarEditButton);
		addPhone(contact, "(256) 555-0107", 1);
		click(contact, R.id.mapButton); // stores the new row, whose number is then changed
		// Changes the number in the row the map button already stored, so the save must update
		// that row rather than add another.
		PersonalInfoTest.typePhone(contact, 1, "(256) 555-0108");
		type(contact, R.id.lastName, "Park");
		click(contact, R.id.RightTitlebarButton);
		back(list, contact);
		// Column 2 holds the last name, so "Park" shows the edit was saved.
		assertEquals("Park", row(list, R.id.contactList, 1, R.id.column2));

		open(list, R.id.contactList, 1);
		contact = next(list, MedicalContact.class);
		// The second phone row holds the changed number, with type index 1 shown as Home.
		assertEquals("(256) 555-0108 Home", phone(contact, 1));
		click(contact, R.id.ToolbarDeleteButton);
		yes();
		back(list, contact);
		// Only the sponsor row is left, and this list stays open.
		assertEquals(1, ((ListView) list.findViewById(R.id.contactList)).getAdapter().getCount());
	}

	@Test
	public void emergencyContactAddTwoPhonesEditDelete() {
		PersonalInfo person = person();
		click(person, R.id.emergencyButton);
		EmergencyContactList list = next(person, EmergencyContactList.class);
		click(list, R.id.ToolbarAddButton);
		EmergencyContact contact = next(list, EmergencyContact.class);
		type(contact, R.id.firstName, "Max");
		type(contact, R.id.lastName, "Lee");
		addPhone(contact, "(256) 555-0102", 1);
		// Type indexes 1 and 4 read back as Home and Pager, in the order added.
		addPhone(contact, "(256) 555-0103", 4);
		click(contact, R.id.RightTitlebarButton);
		back(list, contact);
		assertEquals("Max", row(list, R.id.contactList, 0, R.id.column1));

		open(list, R.id.contactList, 0);
		contact = next(list, EmergencyContact.class);
		assertEquals("(256) 555-0102 Home", phone(contact, 0));
		assertEquals("(256) 555-0103 Pager", phone(contact, 1));
		click(contact, R.id.ToolbarEditButton);
		type(contact, R.id.firstName, "Maxine");
		click(contact, R.id.RightTitlebarButton);
		back(list, contact);
		assertEquals("Maxine", row(list, R.id.contactList, 0, R.id.column1));

		open(list, R.id.contactList, 0);
		contact = next(list, EmergencyContact.class);
		click(contact, R.id.ToolbarDeleteButton);
		// Delete first asks for confirmation, which yes() answers below.
		assertEquals(home.getString(R.string.EmergencyContactDelete), alertMessage());
		yes();
		back(list, contact);
		// As the insurance and medication lists do, the list closes when no entry is left
		assertTrue(list.isFinishing());
		click(person, R.id.emergencyButton);
		list = next(person, EmergencyContactList.class);
		// Reopened with no entries, the list shows its "None" row.
		assertEquals(home.getString(R.string.None), row(list, R.id.contactList, 0, R.id.column1));
	}

	@Test
	public void sponsorContactFromHomeAndFromTheMedicalContacts() {
		PersonalInfo person = person();
		// person() also signs in and leaves the person screen open for the second route below.
		click(home, R.id.appointmentButton);
		SponsorContact sponsor = next(home, SponsorContact.class);
		assertEquals(home.getString(R.string.SponsorName), text(sponsor, R.id.sponsorName));
		assertTrue(text(sponsor, R.id.address1).startsWith(home.getString(R.string.SponsorAddress)));
		click(sponsor, R.id.visitButton);
		Intent web = shadowOf(sponsor).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(home.getString(R.string.SponsorURL), web.getDataString());
		click(sponsor, R.id.mapButton);
		Intent map = shadowOf(sponsor).getNextStartedActivity();
		assertEquals(MapRoute.class.getName(), map.getComponent().getClassName());
		// Both keys are 1, and -1 is the default, so a missing extra fails the check.
		assertEquals(1, map.getLongExtra("PrimaryKey", -1));
		assertEquals(1, map.getLongExtra("LinkKey", -1));

		click(person, R.id.contactsButton);
		MedicalContactList list = next(person, MedicalContactList.class);
		// Row 0 of the medical contacts opens the same sponsor screen, and its map intent carries
		// the same keys.
		open(list, R.id.contactList, 0);
		sponsor = next(list, SponsorContact.class);
		assertEquals(home.getString(R.string.SponsorName), text(sponsor, R.id.sponsorName));
		click(sponsor, R.id.mapButton);
		map = shadowOf(sponsor).getNextStartedActivity();
		assertEquals(MapRoute.class.getName(), map.getComponent().getClassName());
		assertEquals(1, map.getLongExtra("PrimaryKey", -1));
		assertEquals(1, map.getLongExtra("LinkKey", -1));
	}

	/** Deleting an emergency contact removes its phone rows only, not another owner's with the same local key. */
	@Test
	public void deletingAnEmergencyContactKeepsOtherPhoneRows() {
		firstRun("Ann", "Lee");
		// The personal and medical-contact rows use key 1, the key the emergency contact receives
		// below. They differ from its phone row only by owner table.
		Database.InsertPhoneNumber(0, 1, Database.Personal, "256-555-0104", "Home");
		Database.InsertPhoneNumber(1, 1, Database.MedicalContact, "256-555-0105", "Work");
		long contact = Database.InsertEmergencyContact(1, "Max", "Lee");
		assertEquals(1, contact);
		Database.InsertPhoneNumber(1, contact, Database.EmergencyContact, "256-555-0106", "Mobile");
		Database.DeleteEmergency(contact);
		// Only the emergency contact's row is gone; the other two owners each still have theirs.
		assertEquals(0, Database.GetPhoneNumberList(1, contact, Database.EmergencyContact).getCount());
		assertEquals(1, Database.GetPhoneNumberList(0, 1, Database.Personal).getCount());
		assertEquals(1, Database.GetPhoneNumberList(1, 1, Database.MedicalContact).getCount());
	}
}
