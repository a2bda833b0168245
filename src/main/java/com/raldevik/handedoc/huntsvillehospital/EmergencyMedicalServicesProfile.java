/*
 * Builds a checklist of a user's records, grouped into sections (personal details, emergency
 * contacts, medications, medical contacts, medical conditions, procedures, vaccinations,
 * allergies), and writes each row's inclusion flag back to the database. createAdapter calls one
 * builder per section. Each builder reads its rows through Database, marks a row checked when its
 * flag column is 1, and adds to the shared items and selected counters, so callers zero both
 * counters before rebuilding. A row click always sets fieldModified, while the select-all box sets
 * it only in edit mode. Save, and Back after a change in edit mode, hand every row to
 * UpdateRecords.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Lets the user choose which records are part of the emergency medical
 * services profile
 */
public class EmergencyMedicalServicesProfile extends Activity {

	Bundle bundle;
	long primaryKey = -1;
	/**
	 * Key of the user whose records are listed, read from the "LinkKey" extra; every Database list
	 * query and the final personal-record update use it.
	 */
	long userKey = -1;
	/**
	 * Blood-type flag that Personal reads from the MedHist column and MedicalHistory consumes, so
	 * Personal must run first; createAdapter keeps that order.
	 */
	Boolean bloodTypeChecked;
	Context context;

	// The action bar above the list view
	/**
	 * The titlebar
	 */
	Titlebar titlebar;

	/**
	 * The left titlebar button
	 */
	TitlebarItem leftTitlebarItem;
	// The right title bar button
	TitlebarItem rightTitlebarItem;

	ImageButton editToolbarButton;

	/**
	 * The adapter for the list view
	 */
	SeparatedListAdapter adapter;

	Adapter section;

	ListView listView;

	/**
	 * Number of checkbox rows across all sections. It accumulates in the section builders, so it
	 * must be zeroed before each createAdapter call.
	 */
	int items = 0;
	/**
	 * Number of those rows that are checked, kept in step by row clicks and the select-all box;
	 * when it equals a nonzero items the select-all box is shown checked.
	 */
	int selected = 0;
	/**
	 * True from Edit until Cancel. It is passed to each SelectItemListAdapter on rebuild and
	 * decides whether the select-all box changes the counters and fieldModified.
	 */
	boolean editMode = false;
	/**
	 * Back saves only when this and editMode are both true.
	 */
	boolean fieldModified = false;
	/**
	 * Select-all box; it is enabled only in edit mode, and its listener checks or clears every
	 * row.
	 */
	CheckBox selectBox;

	boolean saveButtonPressed = false;

	/**
	 * creates the select box clicklistener
	 */
	private SelectItemListAdapter.onClickListener ClickListener = new SelectItemListAdapter.onClickListener() {
		// Keeps selected in step with a row's new state, and keeps the select-all box checked only
		// while every row is. Example: with 5 items and 4 selected, checking the fifth row makes
		// selected 5, so the box becomes checked.
		public void onClick(CompoundButton buttonView, boolean isChecked) {
			fieldModified = true;
			// When no rows were counted, the counters and the box are left untouched.
			if (items > 0) {
				if (isChecked == true) {
					selected++;
				} else {
					selected--;
				}
				// The box listener is removed first because setChecked would otherwise run
				// SetAdapterChecked and force every row to the box state, undoing the user's other
				// choices; it is reattached afterwards.
				selectBox.setOnCheckedChangeListener(null);

				if (items == selected) {
					selectBox.setChecked(true);

				} else {
					selectBox.setChecked(false);
				}
				SetSelectBoxListener();
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Load the activity
		LayoutInflater inflate = (LayoutInflater) this
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflate.inflate(R.layout.ems_profile, null, false);
		listView = (ListView) v.findViewById(R.id.emsView);
		listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

		super.onCreate(savedInstanceState);

		context = this;

		// Load the titlebar
		titlebar = new Titlebar(this, R.string.EmergencyMedicalServicesProfile);
		setContentView(v);

		// Get the extras
		bundle = getIntent().getExtras();

		// Get the primary key
		primaryKey = bundle.getLong("PrimaryKey");
		// Get the Userkey
		userKey = bundle.getLong("LinkKey");

		// The box starts disabled because select-all belongs to edit mode. Its listener is
		// attached before the list is built so that the check below reaches the rows.
		selectBox = ((CheckBox) findViewById(R.id.selectCheck));
		selectBox.setEnabled(false);
		SetSelectBoxListener();

		// load list
		createAdapter();

		// After the first build, a list whose rows are all flagged shows the box checked, while an
		// empty list leaves it clear. Setting it fires the listener, which re-checks the rows but,
		// outside edit mode, leaves the counters and fieldModified unchanged.
		if ((items > 0) && (items == selected)) {
			selectBox.setChecked(true);
		}

		leftTitlebarItem = titlebar.leftBarButtonItem();
		rightTitlebarItem = titlebar.rightBarButtonItem();
		leftTitlebarItem.setText(R.string.Cancel);
		rightTitlebarItem.setText(R.string.Save);
		// Cancel leaves edit mode and discards unsaved choices by rebuilding the list from the
		// database, then hides the keyboard.
		leftTitlebarItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				editMode = false;
				selectBox.setEnabled(false);
				editToolbarButton.setVisibility(View.VISIBLE);
				titlebar.hideBarButtonItems();
				// The counters are zeroed because the rebuild adds to them. Unchecking the box
				// fires its listener on the old adapter, but with editMode already false it
				// changes no counters.
				items = selected = 0;
				selectBox.setChecked(false);
				createAdapter();
				if ((items > 0) && (items == selected)) {
					selectBox.setChecked(true);
				}
				editToolbarButton.setVisibility(View.VISIBLE);
				titlebar.hideBarButtonItems();

				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

				imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(),
						0);
			}
		});
		// Save writes every row's flag and closes the screen whether or not anything changed.
		rightTitlebarItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				UpdateRecords();
				finish();
			}
		});

		editToolbarButton = (ImageButton) findViewById(R.id.ToolbarEditButton);

		// Enters edit mode and rebuilds the list so each section adapter receives editMode true;
		// the counters are zeroed first because the rebuild recounts them.
		editToolbarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (editMode == false) {
					editMode = true;
					selectBox.setEnabled(true);
					editToolbarButton.setVisibility(View.GONE);
					titlebar.showBarButtonItems();
				}
				items = 0;
				selected = 0;
				createAdapter();

			}
		});

	}

	@Override
	public void onBackPressed() {
		// Back outside edit mode, or with no change, closes without writing.
		if (editMode && fieldModified) {
			UpdateRecords();
			Toast.makeText(context, "Saved", Toast.LENGTH_SHORT).show();
		}
		finish();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflate = getMenuInflater();
		inflate.inflate(R.menu.edit_only, menu);
		return true;
	}

	/**
	 * Handle the selected menu item
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The menu's edit item enters edit mode and rebuilds the list like the toolbar button, but
		// leaves the toolbar button and titlebar items as they are.
		switch (item.getItemId()) {
		case R.id.edit:
			if (editMode == false) {
				editMode = true;
				selectBox.setEnabled(true);
			}
			items = 0;
			selected = 0;
			createAdapter();

			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Sets the checked state on every SILC row of the current adapter; entries that are not SILC
	 * fail the instanceof test and are skipped.
	 */
	private void SetAdapterChecked(boolean state) {
		for (int i = 0; i < adapter.getCount(); i++) {

			Object obj = adapter.getItem(i);
			if (obj instanceof SILC) {
				SILC silc = (SILC) obj;
				silc.SetChecked(state);
			}
		}
	}

	/**
	 * sets up the list view
	 */
	private void createAdapter() {
		// Builds a fresh adapter on every call. A builder that returns null (no cursor or no rows)
		// leaves its section out, and the remaining sections appear in the fixed order below.
		adapter = new SeparatedListAdapter(this);

		section = Personal();
		if (section != null) {
			adapter.addSection(getString(R.string.EMS_Personal), section);
		}

		section = EmergencyContacts();
		if (section != null) {
			adapter.addSection(getString(R.string.EMS_EmergencyContacts),
					section);
		}

		section = Medications();
		if (section != null) {
			adapter.addSection(getString(R.string.EMS_Medications), section);
		}

		section = MedicalContacts();
		if (section != null) {
			adapter.addSection(getString(R.string.EMS_MedicalContacts), section);
		}

		section = MedicalHistory();
		if (section != null) {
			adapter.addSection(getString(R.string.EMS_MedicalConditions),
					section);
		}

		section = Procedures();
		if (section != null) {
			adapter.addSection(getString(R.string.EMS_Procedures), section);
		}

		section = Vaccinations();
		if (section != null) {
			adapter.addSection(getString(R.string.EMS_Vaccinations), section);
		}

		section = Allergies();
		if (section != null) {
			adapter.addSection(getString(R.string.EMS_Allergies), section);
		}

		listView.setAdapter(adapter);
	}

	/**
	 * Builds the personal section from the first row of the user's personal record. Its two rows
	 * share that record's _id and are told apart by activity code (Database.Personal,
	 * Database.DirectiveEMS).
	 */
	private Adapter Personal() {
		Boolean checked;
		String col1;
		ArrayList<SILC> loadList;
		Cursor cursor;
		SelectItemListAdapter abstractAdapter;
		abstractAdapter = null;
		cursor = Database.GetPersonalInfo(userKey);

		if (cursor == null) {
			return null;
		}
		startManagingCursor(cursor);

		loadList = new ArrayList<SILC>();
		// items grows by three below: the two rows built here plus the blood-type row that
		// MedicalHistory adds. Each of the flag columns EMS, Directive and MedHist adds one to
		// selected when it is 1.
		cursor.moveToFirst();
		SILC silc;

		// Activity 0= Personal
		// Activity 9= Advance directives
		items += 3;
		col1 = getString(R.string.PersonalInformation);
		long key = cursor.getLong(cursor.getColumnIndex("_id"));
		checked = false;
		if (cursor.getInt(cursor.getColumnIndex("EMS")) == 1) {
			checked = true;
			++selected;
		}
		silc = new SILC(col1, checked, key, Database.Personal);
		loadList.add(silc);

		col1 = getString(R.string.AdvanceDirectives);
		checked = false;
		if (cursor.getInt(cursor.getColumnIndex("Directive")) == 1) {
			checked = true;
			++selected;
		}

		silc = new SILC(col1, checked, key, Database.DirectiveEMS);
		loadList.add(silc);

		// The blood-type flag is only stored here, not added as a row; MedicalHistory turns it
		// into the first row of its section.
		bloodTypeChecked = false;
		if (cursor.getInt(cursor.getColumnIndex("MedHist")) == 1) {
			bloodTypeChecked = true;
			++selected;
		}

		// The cursor is released once its values are copied into SILC rows.
		stopManagingCursor(cursor);
		cursor.close();

		// Single-column rows map "column1" to the text view and "checked" to the checkbox, and the
		// shared ClickListener updates the counters.
		abstractAdapter = new SelectItemListAdapter(this, loadList,
				R.layout.list_select_item, new String[] { "column1",
						"checked" }, new int[] {
						R.id.listText, R.id.listSelect }, editMode);
		abstractAdapter.setOnClickListener(ClickListener);

		return abstractAdapter;

	}

	/**
	 * One row per emergency contact, labelled with the first and last name joined by a space. An
	 * empty result returns null, so the section is left out.
	 */
	private Adapter EmergencyContacts() {
		Boolean checked;
		String col1;
		ArrayList<SILC> loadList;
		Cursor cursor;
		SelectItemListAdapter abstractAdapter;
		abstractAdapter = null;
		loadList = new ArrayList<SILC>();
		cursor = Database.GetEmergencyContactList(userKey);

		if (cursor == null) {
			return null;
		}
		startManagingCursor(cursor);
		if (cursor.getCount() == 0) {
			return null;
		}

		cursor.moveToFirst();
		SILC silc;
		// Each pass reads the current row and then advances. Every contact adds one to items and,
		// when its EMS column is 1, one to selected.
		for (int j = 0; j < cursor.getCount(); j++) {
			items++;
			col1 = cursor.getString(cursor
					.getColumnIndex("FirstName"));
			col1 = col1.concat(" ");
			String colLast = cursor.getString(cursor
					.getColumnIndex("LastName"));
			col1 = col1.concat(colLast);
			long key = cursor.getLong(cursor.getColumnIndex("_id"));
			checked = false;
			if (cursor.getInt(cursor.getColumnIndex("EMS")) == 1) {
				checked = true;
				++selected;
			}

			silc = new SILC(col1, checked, key, Database.EmergencyContact);
			loadList.add(silc);

			cursor.moveToNext();
		}

		stopManagingCursor(cursor);
		cursor.close();

		abstractAdapter = new SelectItemListAdapter(this, loadList,
				R.layout.list_select_item, new String[] { "column1",
						"checked" }, new int[] {
						R.id.listText, R.id.listSelect }, editMode);
		abstractAdapter.setOnClickListener(ClickListener);

		return abstractAdapter;

	}

	/**
	 * One row per medication, labelled by its Name column and tagged Database.Medications for the
	 * update.
	 */
	private Adapter Medications() {
		Boolean checked;
		String col1;
		ArrayList<SILC> loadList;
		Cursor cursor;
		SelectItemListAdapter abstractAdapter;
		abstractAdapter = null;
		loadList = new ArrayList<SILC>();
		cursor = Database.GetMedicationList(userKey);

		if (cursor == null) {
			return null;
		}
		startManagingCursor(cursor);
		if (cursor.getCount() == 0) {
			return null;
		}

		cursor.moveToFirst();
		SILC silc;

		for (int j = 0; j < cursor.getCount(); j++) {
			items++;
			col1 = cursor.getString(cursor.getColumnIndex("Name"));
			long key = cursor.getLong(cursor.getColumnIndex("_id"));
			checked = false;
			if (cursor.getInt(cursor.getColumnIndex("EMS")) == 1) {
				checked = true;
				++selected;
			}

			silc = new SILC(col1, checked, key, Database.Medications);
			loadList.add(silc);
			cursor.moveToNext();
		}

		stopManagingCursor(cursor);
		cursor.close();

		abstractAdapter = new SelectItemListAdapter(this, loadList,
				R.layout.list_select_item, new String[] { "column1",
						"checked" }, new int[] {
						R.id.listText, R.id.listSelect }, editMode);
		abstractAdapter.setOnClickListener(ClickListener);

		return abstractAdapter;

	}

	/**
	 * Lists medical contacts like emergency contacts, except that the record whose _id is 1 is
	 * never shown or counted.
	 */
	private Adapter MedicalContacts() {
		Boolean checked;
		String col1;
		ArrayList<SILC> loadList;
		Cursor cursor;
		SelectItemListAdapter abstractAdapter;
		abstractAdapter = null;
		loadList = new ArrayList<SILC>();
		cursor = Database.GetMedicalContactList(userKey);

		if (cursor == null) {
			return null;
		}
		startManagingCursor(cursor);

		// A result of zero or one row returns null, so the section is omitted even if that single
		// row's _id is not 1. With ids 1, 4 and 7, two rows are listed and items grows by 2.
		if (cursor.getCount() <= 1) {
			return null;
		}
		cursor.moveToFirst();
		SILC silc;
		for (int j = 0; j < cursor.getCount(); j++) {
			long key = cursor.getLong(cursor.getColumnIndex("_id"));
			// The record with key 1 is skipped
			if (key != 1) {
				items++;
				col1 = cursor.getString(cursor
						.getColumnIndex("FirstName"));
				col1 = col1.concat(" ");
				String colLast = cursor.getString(cursor
						.getColumnIndex("LastName"));
				col1 = col1.concat(colLast);

				key = cursor.getLong(cursor.getColumnIndex("_id"));

				checked = false;
				if (cursor.getInt(cursor.getColumnIndex("EMS")) == 1) {
					checked = true;
					++selected;
				}

				silc = new SILC(col1, checked, key, Database.MedicalContact);

				loadList.add(silc);
			}
			cursor.moveToNext();
		}

		stopManagingCursor(cursor);
		cursor.close();

		abstractAdapter = new SelectItemListAdapter(this, loadList,
				R.layout.list_select_item, new String[] { "column1",
						"checked" }, new int[] {
						R.id.listText, R.id.listSelect }, editMode);
		abstractAdapter.setOnClickListener(ClickListener);

		return abstractAdapter;

	}

	/**
	 * Medical-conditions section: a blood-type row followed by one row per History entry.
	 */
	private Adapter MedicalHistory() {
		Boolean checked;
		String col1;
		ArrayList<SILC> loadList;
		Cursor cursor;
		SelectItemListAdapter abstractAdapter;
		abstractAdapter = null;
		loadList = new ArrayList<SILC>();
		// The blood-type row carries key 1 and activity Database.BloodTypeEMS, with its state from
		// bloodTypeChecked. It does not add to items or selected here because Personal already
		// counted it.
		SILC silc = new SILC(getString(R.string.BloodType), bloodTypeChecked, 1,
				Database.BloodTypeEMS);
		loadList.add(silc);

		cursor = Database.GetHistoryList(userKey);

		if (cursor == null) {
			return null;
		}
		startManagingCursor(cursor);
		// When the history list is empty the whole section returns null, so the blood-type row is
		// not shown either.
		if (cursor.getCount() == 0) {
			return null;
		}

		cursor.moveToFirst();
		for (int j = 0; j < cursor.getCount(); j++) {
			items++;
			col1 = cursor.getString(cursor
					.getColumnIndex("History"));
			long key = cursor.getLong(cursor
					.getColumnIndex("_id"));
			checked = false;
			if (cursor.getInt(cursor.getColumnIndex("EMS")) == 1) {
				checked = true;
				++selected;
			}

			silc = new SILC(col1, checked, key, Database.MedicalHistory);

			loadList.add(silc);
			cursor.moveToNext();

		}

		stopManagingCursor(cursor);
		cursor.close();

		abstractAdapter = new SelectItemListAdapter(this, loadList,
				R.layout.list_select_item, new String[] { "column1",
						"checked" }, new int[] {
						R.id.listText, R.id.listSelect }, editMode);
		abstractAdapter.setOnClickListener(ClickListener);

		return abstractAdapter;

	}

	/**
	 * Procedures use the two-column layout, with the Procedure name in column1 and its Date in
	 * column2; the five-argument SILC constructor carries the date.
	 */
	private Adapter Procedures() {
		int count = -1;
		Boolean checked;
		String col1, col2;
		ArrayList<SILC> loadList;
		Cursor cursor;
		SelectItemListAdapter abstractAdapter;
		abstractAdapter = null;
		loadList = new ArrayList<SILC>();
		cursor = Database.GetProcedureList(userKey);

		if (cursor == null) {
			return null;
		}
		startManagingCursor(cursor);

		count = cursor.getCount();

		if (count == 0) {
			return null;
		}

		cursor.moveToFirst();
		SILC silc;
		for (int j = 0; j < count; j++) {
			items++;
			checked = false;
			if (cursor.getInt(cursor.getColumnIndex("EMS")) == 1) {
				checked = true;
				++selected;
			}

			col1 = cursor.getString(cursor
					.getColumnIndex("Procedure"));
			col2 = cursor.getString(cursor.getColumnIndex("Date"));
			long key = cursor.getLong(cursor
					.getColumnIndex("_id"));
			silc = new SILC(col1, col2, checked, key, Database.Procedures);
			loadList.add(silc);
			cursor.moveToNext();
		}

		stopManagingCursor(cursor);
		cursor.close();

		// Maps column1, column2 and checked onto the two text views and the checkbox of the
		// two-column layout.
		abstractAdapter = new SelectItemListAdapter(this, loadList,
				R.layout.list_select_twocolumn_item, new String[] {
						"column1", "column2",
						"checked" }, new int[] { R.id.column1,
						R.id.column2, R.id.select }, editMode);
		abstractAdapter.setOnClickListener(ClickListener);

		return abstractAdapter;

	}

	/**
	 * Built like Procedures, but reads Vaccination and Date and tags rows with
	 * Database.Vaccinations.
	 */
	private Adapter Vaccinations() {
		int count = -1;
		Boolean checked;
		String col1, col2;
		ArrayList<SILC> loadList;
		Cursor cursor;
		SelectItemListAdapter abstractAdapter;
		abstractAdapter = null;
		loadList = new ArrayList<SILC>();
		cursor = Database.GetVaccinationList(userKey);

		if (cursor == null) {
			return null;
		}
		startManagingCursor(cursor);

		count = cursor.getCount();

		if (count == 0) {
			return null;
		}

		cursor.moveToFirst();
		SILC silc;
		for (int j = 0; j < count; j++) {
			items++;
			checked = false;
			if (cursor.getInt(cursor.getColumnIndex("EMS")) == 1) {
				checked = true;
				++selected;
			}

			col1 = cursor.getString(cursor
					.getColumnIndex("Vaccination"));
			col2 = cursor.getString(cursor.getColumnIndex("Date"));
			long key = cursor.getLong(cursor
					.getColumnIndex("_id"));
			silc = new SILC(col1, col2, checked, key, Database.Vaccinations);
			loadList.add(silc);
			cursor.moveToNext();
		}

		stopManagingCursor(cursor);
		cursor.close();
		abstractAdapter = new SelectItemListAdapter(this, loadList,
				R.layout.list_select_twocolumn_item, new String[] {
						"column1", "column2",
						"checked" }, new int[] { R.id.column1,
						R.id.column2, R.id.select }, editMode);
		abstractAdapter.setOnClickListener(ClickListener);

		return abstractAdapter;
	}

	/**
	 * One single-column row per Allergy entry, tagged Database.Allergies.
	 */
	private Adapter Allergies() {
		Boolean checked;
		String col1;
		ArrayList<SILC> loadList;
		Cursor cursor;
		SelectItemListAdapter abstractAdapter;
		abstractAdapter = null;
		loadList = new ArrayList<SILC>();

		cursor = Database.GetAllergyList(userKey);

		if (cursor == null) {
			return null;
		}
		startManagingCursor(cursor);

		if (cursor.getCount() == 0) {
			return null;
		}

		cursor.moveToFirst();
		SILC silc;
		for (int j = 0; j < cursor.getCount(); j++) {
			items++;
			col1 = cursor
					.getString(cursor.getColumnIndex("Allergy"));
			long key = cursor.getLong(cursor
					.getColumnIndex("_id"));

			checked = false;
			if (cursor.getInt(cursor.getColumnIndex("EMS")) == 1) {
				checked = true;
				++selected;
			}

			silc = new SILC(col1, checked, key, Database.Allergies);

			loadList.add(silc);

			cursor.moveToNext();
		}

		stopManagingCursor(cursor);
		cursor.close();
		abstractAdapter = new SelectItemListAdapter(this, loadList,
				R.layout.list_select_item, new String[] { "column1",

				"checked" }, new int[] { R.id.listText,

				R.id.listSelect }, editMode);
		abstractAdapter.setOnClickListener(ClickListener);
		return abstractAdapter;
	}

	/**
	 * Installs the select-all listener. Programmatic setChecked calls also fire it, so row clicks
	 * detach it while they sync the box.
	 */
	private void SetSelectBoxListener() {
		selectBox
				.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						SetAdapterChecked(isChecked);
						// In edit mode the box is the user's choice: every row now counts as
						// selected or none does, and Back saves it.
						if (editMode) {
							fieldModified = true;
							selected = isChecked ? items : 0;
						}
						// Redraws the visible rows so the checkboxes show the new states without
						// rebuilding the adapter.
						listView.invalidateViews();
					}
				});
	}

	/**
	 * Writes each row's flag, 1 if checked and 0 if not, through Database.UpdateEMS keyed by the
	 * row's activity code and record key, so unchanged rows are rewritten too.
	 */
	private void UpdateRecords() {
		Object obj;
		SILC silc;
		int selectedCount = 0;
		// Walks the adapter attached to the list, which is the last one createAdapter built.
		// Example: 2 checked rows out of 10 give selectedCount 2, which triggers the personal
		// update below.
		for (int i = 0; i < listView.getAdapter().getCount(); ++i) {

			obj = listView.getItemAtPosition(i);
			if (obj instanceof SILC) {
				silc = (SILC) obj;
				if (silc.GetChecked()) {
					++selectedCount;
				}
				Database.UpdateEMS(silc.GetActivity(), silc.GetKey(),
						silc.GetChecked() ? 1 : 0);
			}

		}
		// Mark the personal record when anything is selected
		if (selectedCount > 0) {
			// This runs after the loop, so if userKey equals the personal row's key, this 1
			// replaces any 0 written for that row.
			Database.UpdateEMS(Database.Personal, userKey, 1);
		}
	}
}
