/*
 * Tests a person's medical history: its editor, which adds, edits and deletes rows in several
 * lists and sets a blood type, and its read-only list. enter and delete act on the editor's child
 * rows as a user would. shown reopens the history from the person and renders each adapter item
 * with row, which EmergencyMedicalServicesTest also uses for its summary. Save, Back and Cancel
 * decide what is stored.
 */
package com.raldevik.handedoc.huntsvillehospital;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MedicalHistoryTest extends AppFlow {

	/** The first person's folder, as the user opens it from the list. */
	static PersonalInfo openFirst(PersonalInfoList folders) {
		ListView list = (ListView) folders.findViewById(R.id.personalInfoList);
		// The id handed to the click comes from the adapter, so the folder opened is the stored
		// person at position 0.
		list.performItemClick(null, 0, list.getAdapter().getItemId(0));
		return next(folders, PersonalInfo.class);
	}

	static MedicalHistoryEdit openEdit(PersonalInfo person) {
		click(person, R.id.historyButton);
		MedicalHistory history = next(person, MedicalHistory.class);
		click(history, R.id.ToolbarEditButton);
		return next(history, MedicalHistoryEdit.class);
	}

	/** The user taps a row's field (the screen then keeps what was typed in the field before), clears it and types key by key. */
	static EditText enter(MedicalHistoryEdit edit, int list, int row, int field, String text) {
		EditText view = (EditText) ((ViewGroup) edit.findViewById(list)).getChildAt(row).findViewById(field);
		long now = SystemClock.uptimeMillis();
		// A touch down and up at a point inside the field make the tap the editor reacts to.
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		// The field is cleared and then appended to key by key, so watchers on the field see each
		// key as they would during typing. That is how "03151990" is shown as "03/15/1990".
		view.setText("");
		for (char key : text.toCharArray())
			view.getText().append(key);
		return view;
	}

	/** The user taps a row's delete button and answers Yes. */
	static void delete(MedicalHistoryEdit edit, int list, int row) {
		((ViewGroup) edit.findViewById(list)).getChildAt(row).findViewById(R.id.deleteButton).performClick();
		// Confirms the delete alert that the row's button opens.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
	}

	/** What MedicalHistory lists when opened from the person. */
	static List<String> shown(PersonalInfo person) {
		click(person, R.id.historyButton);
		// A fresh MedicalHistory is built each time, so its list reads the stored rows.
		ListView list = (ListView) next(person, MedicalHistory.class).findViewById(R.id.listView);
		List<String> rows = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			rows.add(row(list.getAdapter().getItem(i)));
		return rows;
	}

	/** A list item as shown: a section title, or a two-column row as "name" or "name: value". */
	static String row(Object item) {
		if (item instanceof Map) {
			// Two-column items are maps keyed "column1" and "column2". A blank column2 leaves just
			// the name: {column1=Blood Type, column2=A+} becomes "Blood Type: A+" and
			// {column1=Asthma, column2=""} becomes "Asthma". Other items, the section titles, are
			// only trimmed.
			String value = ((Map<?, ?>) item).get("column2").toString().trim();
			item = ((Map<?, ?>) item).get("column1") + (value.length() > 0 ? ": " + value : "");
		}
		return item.toString().trim();
	}

	@Test
	public void historyIsEnteredAndSavedOnSave() {
		firstRun("Ann", "Lee");
		PersonalInfo person = openFirst(signIn());
		MedicalHistoryEdit edit = openEdit(person);
		// Position 1 of the blood-type spinner is shown as A+ once saved.
		choose(edit, R.id.bloodType, 1);
		click(edit, R.id.addHistoryButton);
		enter(edit, R.id.historyList, 0, R.id.historyItem, "Asthma");
		click(edit, R.id.addProcedureButton);
		enter(edit, R.id.proceduresList, 0, R.id.procedure, "Appendectomy");
		assertEquals("03/15/1990", enter(edit, R.id.proceduresList, 0, R.id.procedureDate, "03151990").getText().toString());
		click(edit, R.id.addVaccinationButton);
		enter(edit, R.id.vaccinationsList, 0, R.id.vaccination, "Tetanus");
		enter(edit, R.id.vaccinationsList, 0, R.id.vaccinationDate, "05/01/2010");
		click(edit, R.id.addAllergyButton);
		enter(edit, R.id.allergyList, 0, R.id.allergy, "Penicillin");
		click(edit, R.id.addDirectiveButton);
		enter(edit, R.id.directiveList, 0, R.id.directiveContact, "Bob Lee");
		// Typed as "5551234", the number is listed as 555-1234.
		enter(edit, R.id.directiveList, 0, R.id.directivePhoneNumber, "5551234");
		click(edit, R.id.RightTitlebarButton);

		// The sections are listed in a fixed order, each title followed by its rows.
		assertEquals(Arrays.asList("Medical Conditions", "Blood Type: A+", "Asthma", "Procedures and Surgeries",
				"Appendectomy: 03/15/1990", "Vaccinations", "Tetanus: 05/01/2010", "Allergies", "Penicillin",
				"Advance Directives", "Bob Lee: 555-1234"), shown(person));
	}

	@Test
	public void editsDeletesAndUnsavedRowsAreSavedOnBack() {
		firstRun("Ann", "Lee");
		Database.InsertHistory(1, "Asthma", "");
		Database.InsertHistory(1, "Gout", "");
		Database.InsertAllergy(1, "Penicillin");
		PersonalInfo person = openFirst(signIn());
		MedicalHistoryEdit edit = openEdit(person);
		// Renames the first condition and deletes the second. Latex is added and kept, while Dust
		// is added and then deleted. Back must store all of it.
		enter(edit, R.id.historyList, 0, R.id.historyItem, "Mild asthma");
		delete(edit, R.id.historyList, 1);
		click(edit, R.id.addAllergyButton);
		enter(edit, R.id.allergyList, 1, R.id.allergy, "Latex");
		click(edit, R.id.addAllergyButton);
		enter(edit, R.id.allergyList, 2, R.id.allergy, "Dust");
		delete(edit, R.id.allergyList, 2);
		edit.onBackPressed();
		edit = openEdit(person);
		choose(edit, R.id.bloodType, 1);
		click(edit, R.id.addHistoryButton);
		click(edit, R.id.LeftTitlebarButton); // Cancel drops the blood type with the new row

		// An empty section is listed with a single "None" row.
		assertEquals(Arrays.asList("Medical Conditions", "Blood Type: Unknown", "Mild asthma", "Procedures and Surgeries",
				"None", "Vaccinations", "None", "Allergies", "Penicillin", "Latex", "Advance Directives", "None"), shown(person));
	}

	/** Each return to the history reads it anew; the cursors it read are released, not left with the screen. */
	@Test
	public void returningToTheHistoryKeepsNoCursor() {
		firstRun("Ann", "Lee");
		PersonalInfo person = openFirst(signIn());
		click(person, R.id.historyButton);
		// The full lifecycle, down to stopped and back to resumed, makes the screen read its
		// history again.
		MedicalHistory history = Robolectric.buildActivity(MedicalHistory.class, started(person, MedicalHistory.class))
				.setup().pause().stop().restart().start().resume().get();
		// No managed cursors remain, so each read releases its cursor itself.
		assertEquals(0, shadowOf(history).getManagedCursors().size());
	}
}
