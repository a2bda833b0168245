/*
 * Runs an Android screen for editing one person's medical record: blood type plus lists of
 * conditions, procedures, vaccinations, allergies and, when the link key is 1, directive contacts.
 * Rows are read from the Database helper into in-memory lists of MedicalHistoryEditedArrayItem,
 * each tagged with an action code, and every list is rebuilt into a MatrixCursor and handed to its
 * row adapter whenever it changes. Typing only raises a flag; the text moves into the list item
 * later, when another field is touched, a row is deleted, or the screen saves. Saving walks each
 * list and turns the action codes into database deletes, inserts and updates.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import java.util.ArrayList;

/**
 * Holds all edit state in activity fields shared by the click, touch and text listeners and by the
 * inner adapters, so every change runs on the UI thread and in the order the user acts.
 */
public class MedicalHistoryEdit extends Activity {

	Context context;
	Titlebar titlebar;
	/**
	 * Each list keeps every row the screen knows about, including rows marked deleted, so saveAll
	 * can still issue their deletes; the set…Adapter methods skip those rows when drawing.
	 */
	ArrayList<MedicalHistoryEditedArrayItem> hArray; //History
	ArrayList<MedicalHistoryEditedArrayItem> pArray; //Procedures
	ArrayList<MedicalHistoryEditedArrayItem> aArray; //Allergies
	ArrayList<MedicalHistoryEditedArrayItem> vArray; //Vaccinations
	ArrayList<MedicalHistoryEditedArrayItem> dArray; //Directive
	ArrayAdapter<CharSequence> bloodTypeAdapter;
	ImageButton addHistoryButton;
	ImageButton addProcedureButton;
	ImageButton addVaccinationsButton;
	ImageButton addDirectiveButton;
	ImageButton addAllergyButton;
	TitlebarItem leftTitlebarItem;
	TitlebarItem rightTitlebarItem;
	View layoutView;
	Bundle bundle;
	Intent intent;
	Handler msgHandler;
	Spinner bloodType;
	Cursor cursor = null;
	Cursor hCursor = null;
	Cursor pCursor = null;
	Cursor aCursor = null;
	Cursor vCursor = null;
	Cursor dCursor = null;
	/**
	 * Filled from the "PrimaryKey" extra in onCreate.
	 */
	long primaryKey = -1;
	long hPrimaryKey = -1;
	long pPrimaryKey = -1;
	long aPrimaryKey = -1;
	long vPrimaryKey = -1;
	long dDirectiveKey = -1;
	/**
	 * The "LinkKey" extra: it is passed to every Database load and save, and the value 1 turns on
	 * the owner layout and the directive section.
	 */
	long userKey = -1;
	/**
	 * The field the user last touched, used to find which row and list a pending edit belongs to;
	 * null means no edit is pending.
	 */
	View lastView = null;
	/**
	 * Counts spinner selection callbacks so the first one, which follows the initial selection, is
	 * not treated as a user change.
	 */
	int selectCount = 0;
	/**
	 * Set by the text watchers and the spinner listener; it says the text in lastView has not yet
	 * been copied into its list item.
	 */
	boolean fieldModified = false;
	String oldBloodType;
	/**
	 * Source of ids for rows added on this screen: it counts down from -1, so the first new row
	 * gets -1, the next -2, and so on.
	 */
	int insertId = -1;


	/**
	 * Message codes for msgHandler; each one names which list to rebuild, and AllViews rebuilds
	 * all five.
	 */
	static final int AllViews = 0;
	static final int HistoryView = 1;
	static final int ProceduresView = 2;
	static final int VaccinationsView = 3;
	static final int AllergiesView = 4;
	static final int DirectiveView = 5;

	public void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		context = this;

		// The launching intent must carry extras; without them bundle is null and the key lookups
		// below throw.
		Bundle bundle = getIntent().getExtras();
		primaryKey = bundle.getLong("PrimaryKey");
		userKey = bundle.getLong("LinkKey");

		titlebar = new Titlebar(this, R.string.MedicalHistoryEdit);
		titlebar.showBarButtonItems();
		// Only the owner layout holds the directive list and its add button, so every directive
		// step below sits behind the same userKey == 1 test.
		if (userKey == 1)
			setContentView(R.layout.medical_history_owner_edit);
		else
			setContentView(R.layout.medical_history_edit);
		
		hArray = new ArrayList<MedicalHistoryEditedArrayItem>();
		pArray = new ArrayList<MedicalHistoryEditedArrayItem>();
		vArray = new ArrayList<MedicalHistoryEditedArrayItem>();
		aArray = new ArrayList<MedicalHistoryEditedArrayItem>();
		// dArray stays null for non-owners, which is what makes saveAll skip the directive loop.
		if (userKey == 1)
			dArray = new ArrayList<MedicalHistoryEditedArrayItem>();

		bloodType = (Spinner) findViewById(R.id.bloodType);
		bloodTypeAdapter = ArrayAdapter.createFromResource(this, R.array.BloodTypes,
				android.R.layout.simple_spinner_item);
		bloodTypeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		bloodType.setAdapter(bloodTypeAdapter);

		addHistoryButton = (ImageButton) findViewById(R.id.addHistoryButton);
		addHistoryButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				addNewHistory();
			}
		});

		addProcedureButton = (ImageButton) findViewById(R.id.addProcedureButton);
		addProcedureButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				addNewProcedure();
			}
		});

		addAllergyButton = (ImageButton) findViewById(R.id.addAllergyButton);
		addAllergyButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				addNewAllergy();
			}
		});

		addVaccinationsButton = (ImageButton) findViewById(R.id.addVaccinationButton);
		addVaccinationsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				addNewVaccination();
			}
		});
		
		if (userKey == 1)
		{	
			addDirectiveButton = (ImageButton) findViewById(R.id.addDirectiveButton);
			addDirectiveButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v)
				{
					addNewDirective();
				}
			});
		}

		leftTitlebarItem = titlebar.leftBarButtonItem();
		rightTitlebarItem = titlebar.rightBarButtonItem();
		leftTitlebarItem.setText(R.string.Cancel);
		rightTitlebarItem.setText(R.string.Save);

		// Cancel finishes without calling saveAll, so edits made on this screen are dropped.
		leftTitlebarItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				finish();
			}
		});

		// Commits the field still being edited into its list item before saveAll; after that
		// UpdateRecord clears lastView, so the same call inside saveAll finds nothing left to do.
		rightTitlebarItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v)
			{
				if (fieldModified)
					UpdateRecord(lastView);
				
				saveAll();
				finish();
			}
		});


		// Each load fills its list from the database and builds its adapter straight away, because
		// msgHandler does not exist yet at this point.
		loadPersonal(userKey);
		loadHistoryView(userKey);
		loadProcedureView(userKey);
		loadVaccinationsView(userKey);
		loadAllergyView(userKey);
		if (userKey == 1)
			loadDirectiveView(userKey);

		// Attached after loadPersonal has set the stored blood type; the callback that selection
		// still produces is absorbed by the selectCount test in ItemSelectedListener.
		bloodType.setOnItemSelectedListener(new ItemSelectedListener());
		
		// Runs after the loads so that the rows the adapters have already added to the list
		// containers are enabled as well.
		SetEditState(true);

		// The root of the inflated layout, invalidated after each rebuild so it is redrawn.
		layoutView = ((ViewGroup) findViewById(android.R.id.content)).getChildAt(0);

		// Add and delete actions post a message here instead of rebuilding at once, so the list is
		// rebuilt on the UI thread after the current click or dialog callback has returned.
		msgHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch (msg.what)
				{
				case AllViews:
					setHistoryAdapter();
					setProcedureAdapter();
					setVaccinationAdapter();
					setAllergiesAdapter();
					setDirectiveAdapter();
					break;

				case HistoryView:
					setHistoryAdapter();
					break;

				case ProceduresView:
					setProcedureAdapter();
					break;

				case VaccinationsView:
					setVaccinationAdapter();
					break;

				case AllergiesView:
					setAllergiesAdapter();
					break;
					
				case DirectiveView:
					setDirectiveAdapter();
					break;

				}

				layoutView.invalidate();
			}
		};

	} // End Of OnCreate



	/**
	 * Requeries the managed database cursors and clears lastView, so the next touch starts with no
	 * pending edit.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();

		if (cursor != null)
			cursor.requery();

		if (pCursor != null)
			pCursor.requery();

		if (hCursor != null)
			hCursor.requery();

		if (aCursor != null)
			aCursor.requery();

		if (vCursor != null)
			vCursor.requery();

		if (dCursor != null)
			dCursor.requery();

		lastView = null;

	}

	/**
	 * Same commit and save as the Save button, but it shows the saved toast only when saveAll
	 * reports that it issued at least one database call.
	 */
	public void onBackPressed()
	{
		if (fieldModified)
			UpdateRecord(lastView);

		if (saveAll())
			Toast.makeText(context, getString(R.string.HistorySaved), Toast.LENGTH_SHORT).show();

		finish();
	}

	/**
	 * Adds a blank history row with action 1 (added); it is written to the database only if
	 * saveAll later finds text in it.
	 */
	private void addNewHistory()
	{
		if (fieldModified)
			UpdateRecord(lastView);

		// Post-decrement: with insertId at -1 the item gets id -1 and the counter moves to -2 for
		// the next new row in any list.
		MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(insertId--);
		item.setAction(1);
		hArray.add(item);

		// The pending edit is committed first because rebuilding the list recreates the row views
		// that lastView refers to.
		msgHandler.sendEmptyMessage(HistoryView);

	}

	private void addNewProcedure()
	{
		if (fieldModified)
			UpdateRecord(lastView);

		MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(insertId--);
		item.setAction(1);
		pArray.add(item);

		msgHandler.sendEmptyMessage(ProceduresView);

	}

	private void addNewVaccination()
	{
		if (fieldModified)
			UpdateRecord(lastView);

		MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(insertId--);
		item.setAction(1);
		vArray.add(item);

		msgHandler.sendEmptyMessage(VaccinationsView);

	}

	private void addNewAllergy()
	{
		if (fieldModified)
			UpdateRecord(lastView);

		MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(insertId--);
		item.setAction(1);
		aArray.add(item);

		msgHandler.sendEmptyMessage(AllergiesView);

	}

	private void addNewDirective()
	{
		if (fieldModified)
			UpdateRecord(lastView);

		MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(insertId--);
		item.setAction(1);
		dArray.add(item);

		msgHandler.sendEmptyMessage(DirectiveView);

	}
	
	/**
	 * Loads blood type from the first personal-health row; a null or empty cursor leaves the
	 * spinner at its default position.
	 */
	private void loadPersonal(long key)
	{
		cursor = Database.GetPersonalHealth(key);
		if ((cursor != null) && (cursor.getCount() > 0))
		{
			startManagingCursor(cursor);
			cursor.moveToFirst();
			// Looks up the stored text in the BloodTypes array resource to get the spinner
			// position.
			bloodType.setSelection(bloodTypeAdapter.getPosition(cursor.getString(cursor.getColumnIndex("BloodType"))));
			oldBloodType = cursor.getString(cursor.getColumnIndex("BloodType"));
		}
	}

	/**
	 * Copies every history row into hArray, keeping the database _id as the item id so later
	 * updates and deletes can target that row.
	 */
	private void loadHistoryView(long key)
	{

		hCursor = Database.GetHistoryList(key);

		if (hCursor.getCount() > 0)
		{
			hCursor.moveToFirst();
			while (!hCursor.isAfterLast())
			{
				long id = hCursor.getLong(hCursor.getColumnIndex("_id"));
				// Items built here carry the database id, unlike rows added on screen, which get
				// negative ids from insertId.
				MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(id, true);
				hArray.add(item);
				item.setColumn1(hCursor.getString(hCursor.getColumnIndex("History")));
				hCursor.moveToNext();
			}
		}

		// The cursor is handed to the activity to manage, and onResume requeries it.
		startManagingCursor(hCursor);
		setHistoryAdapter();

	}

	/**
	 * Same pattern as loadHistoryView, with a procedure name and a date per row.
	 */
	private void loadProcedureView(long key)
	{

		pCursor = Database.GetProcedureList(key);

		if (pCursor.getCount() > 0)
		{
			pCursor.moveToFirst();
			while (!pCursor.isAfterLast())
			{
				long id = pCursor.getLong(pCursor.getColumnIndex("_id"));
				MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(id, true);
				pArray.add(item);
				item.setColumn1(pCursor.getString(pCursor.getColumnIndex("Procedure")));
				item.setColumn2(pCursor.getString(pCursor.getColumnIndex("Date")));
				pCursor.moveToNext();
			}

		}

		startManagingCursor(pCursor);
		setProcedureAdapter();
	}

	/**
	 * Same pattern, reading vaccination name and date.
	 */
	private void loadVaccinationsView(long key)
	{

		vCursor = Database.GetVaccinationList(key);

		if (vCursor.getCount() > 0)
		{
			vCursor.moveToFirst();
			while (!vCursor.isAfterLast())
			{
				long id = vCursor.getLong(vCursor.getColumnIndex("_id"));
				MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(id, true);
				vArray.add(item);
				item.setColumn1(vCursor.getString(vCursor.getColumnIndex("Vaccination")));
				item.setColumn2(vCursor.getString(vCursor.getColumnIndex("Date")));
				vCursor.moveToNext();
			}

		}

		startManagingCursor(vCursor);
		setVaccinationAdapter();
	}

	/**
	 * Same pattern with the single Allergy column.
	 */
	private void loadAllergyView(long key)
	{
		aCursor = Database.GetAllergyList(key);

		if (aCursor.getCount() > 0)
		{
			aCursor.moveToFirst();
			while (!aCursor.isAfterLast())
			{
				long id = aCursor.getLong(aCursor.getColumnIndex("_id"));
				MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(id, true);
				aArray.add(item);
				item.setColumn1(aCursor.getString(aCursor.getColumnIndex("Allergy")));
				aCursor.moveToNext();
			}
		}

		startManagingCursor(aCursor);
		setAllergiesAdapter();

	}

	/**
	 * Directive rows hold a contact name in column1 and a phone number in column2; only called for
	 * the owner.
	 */
	private void loadDirectiveView(long key)
	{
		dCursor = Database.GetDirectiveList(key);

		if (dCursor.getCount() > 0)
		{
			dCursor.moveToFirst();
			while (!dCursor.isAfterLast())
			{
				long id = dCursor.getLong(dCursor.getColumnIndex("_id"));
				MedicalHistoryEditedArrayItem item = new MedicalHistoryEditedArrayItem(id, true);
				dArray.add(item);
				item.setColumn1(dCursor.getString(dCursor.getColumnIndex("Contact")));
				item.setColumn2(dCursor.getString(dCursor.getColumnIndex("PhoneNumber")));
				dCursor.moveToNext();
			}
		}

		startManagingCursor(dCursor);
		setDirectiveAdapter();

	}

	/**
	 * Rebuilds the history rows from hArray, never from the database cursor, so unsaved adds,
	 * edits and deletes all show.
	 */
	private void setHistoryAdapter()
	{

		// The id goes into both _id and Key; the adapter's getItemId is what tags each row's views
		// with it.
		MatrixCursor mc = new MatrixCursor(new String[] { "_id", "History", "Key" });
		for (int i = 0; i < hArray.size(); i++)
		{
			MedicalHistoryEditedArrayItem item = hArray.get(i);

			// Action 2 means deleted, so those rows are hidden but stay in hArray for saveAll.
			if (item.getAction() != 2)
				mc.addRow(new Object[] { item.GetId(), item.getColumn1(), item.GetId() });

		}
		
		try
		{
			// The adapter is not stored; whatever it does to the list comes from its constructor,
			// which is given the container id and the row layout.
			new HistoryCursorAdapter(this, R.id.historyList,
					R.layout.medical_history_list_item, mc, new String[] { "History" }, new int[] { R.id.historyItem });
		}
		catch (IllegalStateException ise)
		{
			Log.i("MHE", "S1");
		}
		catch (Exception e)
		{
			Log.i("MHE", "S2");
		}

		mc.requery();

	}

	/**
	 * Same rebuild as setHistoryAdapter, binding procedure name and date into two fields per row.
	 */
	private void setProcedureAdapter()
	{
		MatrixCursor mc = new MatrixCursor(new String[] { "_id", "Procedure", "Date", "Key" });
		for (int i = 0; i < pArray.size(); i++)
		{
			MedicalHistoryEditedArrayItem item = pArray.get(i);
			if (item.getAction() != 2)
				mc.addRow(new Object[] { item.GetId(), item.getColumn1(), item.getColumn2(), item.GetId() });
		}

		try
		{
			new ProcedureCursorAdapter(this, R.id.proceduresList,
					R.layout.procedures_list_item, mc, new String[] { "Procedure", "Date" }, new int[] {
							R.id.procedure, R.id.procedureDate });
		}
		catch (IllegalStateException ise)
		{
			Log.i("MHE", "S1");
		}
		catch (Exception e)
		{
			Log.i("MHE", "S2");
		}
		mc.requery();
	}

	/**
	 * Same rebuild for vaccinations, with name and date.
	 */
	private void setVaccinationAdapter()
	{

		MatrixCursor mc = new MatrixCursor(new String[] { "_id", "Vaccination", "Date", "Key" });
		for (int i = 0; i < vArray.size(); i++)
		{
			MedicalHistoryEditedArrayItem item = vArray.get(i);
			if (item.getAction() != 2)
				mc.addRow(new Object[] { item.GetId(), item.getColumn1(), item.getColumn2(), item.GetId() });

		}
		
		try
		{
		new VaccinationsCursorAdapter(this, R.id.vaccinationsList,
				R.layout.vaccination_list_item, mc, new String[] { "Vaccination", "Date" }, new int[] {
						R.id.vaccination, R.id.vaccinationDate });
		}
		catch (IllegalStateException ise)
		{
			Log.i("MHE", "S1");
		}
		catch (Exception e)
		{
			Log.i("MHE", "S2");
		}
		
		mc.requery();

	}

	/**
	 * Same rebuild for allergies, one text field per row.
	 */
	void setAllergiesAdapter()
	{

		MatrixCursor mc = new MatrixCursor(new String[] { "_id", "Allergy", "Key" });
		for (int i = 0; i < aArray.size(); i++)
		{
			MedicalHistoryEditedArrayItem item = aArray.get(i);
			if (item.getAction() != 2)
				mc.addRow(new Object[] { item.GetId(), item.getColumn1(), item.GetId() });
		}
		
		try
		{
			new AllergyCursorAdapter(this, R.id.allergyList,
					R.layout.allergies_list_item, mc, new String[] { "Allergy" }, new int[] { R.id.allergy });
		}
		catch (IllegalStateException ise)
		{
			Log.i("MHE", "S1");
		}
		catch (Exception e)
		{
			Log.i("MHE", "S2");
		}
		mc.requery();

	}

	
	/**
	 * Same rebuild for directive contacts, binding contact name and phone number.
	 */
	private void setDirectiveAdapter()
	{

		MatrixCursor mc = new MatrixCursor(new String[] { "_id", "Contact", "PhoneNumber", "Key" });
		for (int i = 0; i < dArray.size(); i++)
		{
			MedicalHistoryEditedArrayItem item = dArray.get(i);
			if (item.getAction() != 2)
				mc.addRow(new Object[] { item.GetId(), item.getColumn1(), item.getColumn2(), item.GetId() });

		}
		try
		{
			new DirectiveCursorAdapter(this, R.id.directiveList,
					R.layout.directive_list_item, mc, new String[] { "Contact", "PhoneNumber" }, new int[] {
							R.id.directiveContact, R.id.directivePhoneNumber });
		}
		catch (IllegalStateException ise)
		{
			Log.i("MHE", "S1");
		}
		catch (Exception e)
		{
			Log.i("MHE", "S2");
		}
		mc.requery();

	}
	

	// Action codes: 0 unchanged, 1 added, 2 deleted, 3 edited
	private boolean saveAll()
	{
		// Becomes true as soon as any delete, insert or update is issued; onBackPressed uses it to
		// decide on the toast.
		boolean dbModified = false;

		if (fieldModified)
			UpdateRecord(lastView);

		// The blood type is written on every save, whether or not the spinner changed.
		Database.UpdatePersonalHealth(userKey, bloodType.getSelectedItem().toString());

		for (MedicalHistoryEditedArrayItem item : hArray)
		{
			// Deleted rows, and edited rows left with no text in either column, are removed from
			// the database by their id.
			if ((item.getAction() == 2)
					|| ((item.getAction() == 3) && (item.column1 == null) && (item.column2 == null)))
			{
				Database.DeleteHistory(item.GetId());
				dbModified = true;
			}

			// An added row that was never edited still has null columns and is skipped, so
			// untouched blank rows are never inserted.
			if ((item.getAction() == 1) && ((item.column1 != null) || (item.column2 != null)))
			{
				// History has one column, so the second value is always passed as an empty string.
				Database.InsertHistory(userKey, item.getColumn1(), "");
				// Resetting to 0 keeps a second saveAll in the same session from inserting the row
				// again.
				item.setAction(0);
				dbModified = true;
			}

			// Edited database rows are updated in place by id and then reset to unchanged.
			if (item.getAction() == 3)
			{
				Database.UpdateHistory(item.GetId(), item.getColumn1(), "");
				item.setAction(0);
				dbModified = true;
			}
		}

		for (MedicalHistoryEditedArrayItem item : pArray)
		{
			if ((item.getAction() == 2)
					|| ((item.getAction() == 3) && (item.column1 == null) && (item.column2 == null)))
			{
				Database.DeleteProcedure(item.GetId());
				dbModified = true;
			}

			if ((item.getAction() == 1) && ((item.column1 != null) || (item.column2 != null)))
			{
				Database.InsertProcedure(userKey, item.getColumn1(), item.getColumn2());
				item.setAction(0);
				dbModified = true;
			}

			if (item.getAction() == 3)
			{
				Database.UpdateProcedure(item.GetId(), item.getColumn1(), item.getColumn2());
				item.setAction(0);
				dbModified = true;
			}
		}

		for (MedicalHistoryEditedArrayItem item : vArray)
		{
			if ((item.getAction() == 2)
					|| ((item.getAction() == 3) && (item.column1 == null) && (item.column2 == null)))
			{
				Database.DeleteVaccination(item.GetId());
				dbModified = true;
			}

			if ((item.getAction() == 1) && ((item.column1 != null) || (item.column2 != null)))
			{
				Database.InsertVaccination(userKey, item.getColumn1(), item.getColumn2());
				item.setAction(0);
				dbModified = true;
			}

			if (item.getAction() == 3)
			{
				Database.UpdateVaccination(item.GetId(), item.getColumn1(), item.getColumn2());
				item.setAction(0);
				dbModified = true;
			}
		}

		// Allergy calls take only column1, since an allergy row has one field.
		for (MedicalHistoryEditedArrayItem item : aArray)
		{
			if ((item.getAction() == 2)
					|| ((item.getAction() == 3) && (item.column1 == null) && (item.column2 == null)))
			{
				Database.DeleteAllergy(item.GetId());
				dbModified = true;
			}

			if ((item.getAction() == 1) && ((item.column1 != null) || (item.column2 != null)))
			{
				Database.InsertAllergy(userKey, item.getColumn1());
				item.setAction(0);
				dbModified = true;
			}

			if (item.getAction() == 3)
			{
				Database.UpdateAllergy(item.GetId(), item.getColumn1());
				item.setAction(0);
				dbModified = true;
			}
		}

		// dArray exists only for the owner, so directive changes are saved only then.
		if (dArray != null)
		{
			for (MedicalHistoryEditedArrayItem item : dArray)
			{
				if ((item.getAction() == 2)
						|| ((item.getAction() == 3) && (item.column1 == null) && (item.column2 == null)))
				{
					Database.DeleteDirective(item.GetId());
					dbModified = true;
				}

				if ((item.getAction() == 1) && ((item.column1 != null) || (item.column2 != null)))
				{
					Database.InsertDirective(userKey, item.getColumn1(), item.getColumn2());
					item.setAction(0);
					dbModified = true;
				}

				if (item.getAction() == 3)
				{
					Database.UpdateDirective(item.GetId(), item.getColumn1(), item.getColumn2());
					item.setAction(0);
					dbModified = true;
				}
			}
		}

		return dbModified;
	}

	/**
	 * Commits the text of one touched field into its list item, picking the list from the field's
	 * id; a null view means nothing is pending.
	 */
	private void UpdateRecord(View view)
	{
		if (view != null)
		{
			// View.findViewById also checks the view itself, so this test is true exactly when the
			// view's own id is R.id.procedure or R.id.procedureDate.
			if (view.equals(view.findViewById(R.id.procedure)) || view.equals(view.findViewById(R.id.procedureDate)))
			{
				// The parent is the row layout, which holds both fields of the record, so both
				// values are read together.
				UpdateProcedures(view.getParent());
			}

			if (view.equals(view.findViewById(R.id.vaccination)) || view.equals(view.findViewById(R.id.vaccinationDate)))
			{
				UpdateVaccinations(view.getParent());
			}

			if (view.equals(view.findViewById(R.id.historyItem)))
				UpdateHistory(view.getParent());

			if (view.equals(view.findViewById(R.id.allergy)))
				UpdateAllergy(view.getParent());

			if (view.equals(view.findViewById(R.id.directiveContact)) || view.equals(view.findViewById(R.id.directivePhoneNumber)))
				UpdateDirectives(view.getParent());	
			
			// Clearing lastView stops the same edit being applied again; fieldModified is not
			// reset here.
			lastView = null;

		}

	}

	/**
	 * Finds the hArray item whose id matches the field's tag and copies the field's text into
	 * column1.
	 */
	private void UpdateHistory(ViewParent parent)
	{

		EditText edit = (EditText) ((View) parent).findViewById(R.id.historyItem);
		String history = edit.getText().toString();
		Long search;
		// The tag is the row id set in HistoryCursorAdapter.getView; a field without a tag would
		// make id null and the comparison would throw.
		Long id = (Long) edit.getTag();

		for (MedicalHistoryEditedArrayItem item : hArray)
		{
			search = item.GetId();
			// Both sides become long values, so an item id of -2 matches a tag of Long -2.
			if (search != id.longValue())
				continue;

			item.setColumn1(history);
			item.SetEdited(true);

			// A row still marked added stays 1 so saveAll inserts it; any other row becomes 3
			// (edited) so saveAll updates it.
			if (item.getAction() != 1)
				item.setAction(3);

			break;
		}

	}

	/**
	 * Reads both the procedure and date fields from the row, so editing either one saves both
	 * columns.
	 */
	private void UpdateProcedures(ViewParent parent)
	{

		View view = (View) parent;

		EditText edit = (EditText) view.findViewById(R.id.procedure);
		String procedure = edit.getText().toString();

		EditText edit1 = (EditText) view.findViewById(R.id.procedureDate);
		String date = edit1.getText().toString();

		Long search;
		// The id comes from the date field's tag; getView gives both fields of a row the same tag.
		Long id = (Long) edit1.getTag();

		for (MedicalHistoryEditedArrayItem item : pArray)
		{
			search = item.GetId();
			if (search != id.longValue())
				continue;

			item.setColumn1(procedure);
			item.setColumn2(date);

			item.SetEdited(true);

			if (item.getAction() != 1)
				item.setAction(3);
			break;
		}

	}

	/**
	 * Same as UpdateProcedures, for the vaccination name and date fields.
	 */
	private void UpdateVaccinations(ViewParent parent)
	{
		View view = (View) parent;

		EditText edit = (EditText) view.findViewById(R.id.vaccination);
		String vaccination = edit.getText().toString();

		EditText edit1 = (EditText) view.findViewById(R.id.vaccinationDate);
		String date = edit1.getText().toString();

		Long search;
		Long id = (Long) edit1.getTag();

		for (MedicalHistoryEditedArrayItem item : vArray)
		{
			search = item.GetId();
			if (search != id.longValue())
				continue;

			item.setColumn1(vaccination);
			item.setColumn2(date);
			item.SetEdited(true);
			if (item.getAction() != 1)
				item.setAction(3);

			break;
		}

	}

	/**
	 * Same as UpdateHistory, for the single allergy field.
	 */
	private void UpdateAllergy(ViewParent parent)
	{
		EditText edit = (EditText) ((View) parent).findViewById(R.id.allergy);
		String allergy = edit.getText().toString();
		Long search;
		Long id = (Long) edit.getTag();

		for (MedicalHistoryEditedArrayItem item : aArray)
		{
			search = item.GetId();
			if (search != id.longValue())
				continue;

			item.setColumn1(allergy);
			item.SetEdited(true);

			if (item.getAction() != 1)
				item.setAction(3);

			break;
		}

	}

	/**
	 * Same two-field pattern, for directive contact and phone number.
	 */
	private void UpdateDirectives(ViewParent parent)
	{
		View view = (View) parent;
		
		EditText edit = (EditText) view.findViewById(R.id.directiveContact);
		String contact = edit.getText().toString();

		EditText edit1 = (EditText) view.findViewById(R.id.directivePhoneNumber);
		String number = edit1.getText().toString();

		Long search;
		Long id = (Long) edit1.getTag();

		for (MedicalHistoryEditedArrayItem item : dArray)
		{
			search = item.GetId();
			if (search != id.longValue())
				continue;

			item.setColumn1(contact);
			item.setColumn2(number);
			item.SetEdited(true);
			if (item.getAction() != 1)
				item.setAction(3);

			break;
		}

	}
	
	/**
	 * Enables or disables the blood type spinner, the add buttons, and every field in the rows
	 * already built.
	 */
	private void SetEditState(boolean value)
	{
		bloodType.setEnabled(value);
		addHistoryButton.setEnabled(value);
		addProcedureButton.setEnabled(value);
		addVaccinationsButton.setEnabled(value);
		addAllergyButton.setEnabled(value);
		if (userKey == 1)
			addDirectiveButton.setEnabled(value);
		
		LinearLayout ll;
		RelativeLayout child;
		
		ll = (LinearLayout) findViewById(R.id.historyList);
		for (int i=0;i<ll.getChildCount();i++)
		{
			// Each row in the list containers is expected to be a RelativeLayout; only its direct
			// children are changed.
			child = (RelativeLayout) ll.getChildAt(i);
			child.setEnabled(value);
			for (int j=0;j<child.getChildCount();j++)
			{
				child.getChildAt(j).setEnabled(value);
			}
		}

		ll = (LinearLayout) findViewById(R.id.proceduresList);
		for (int i=0;i<ll.getChildCount();i++)
		{
			child = (RelativeLayout) ll.getChildAt(i);
			child.setEnabled(value);
			for (int j=0;j<child.getChildCount();j++)
			{
				child.getChildAt(j).setEnabled(value);
			}
		}

		ll = (LinearLayout) findViewById(R.id.vaccinationsList);
		for (int i=0;i<ll.getChildCount();i++)
		{
			child = (RelativeLayout) ll.getChildAt(i);
			child.setEnabled(value);
			for (int j=0;j<child.getChildCount();j++)
			{
				child.getChildAt(j).setEnabled(value);
			}
		}

		ll = (LinearLayout) findViewById(R.id.allergyList);
		for (int i=0;i<ll.getChildCount();i++)
		{
			child = (RelativeLayout) ll.getChildAt(i);
			child.setEnabled(value);
			for (int j=0;j<child.getChildCount();j++)
			{
				child.getChildAt(j).setEnabled(value);
			}
		}

		if (userKey == 1)
		{
		
			ll = (LinearLayout) findViewById(R.id.directiveList);
			for (int i=0;i<ll.getChildCount();i++)
			{
				child = (RelativeLayout) ll.getChildAt(i);
				child.setEnabled(value);
				for (int j=0;j<child.getChildCount();j++)
				{
					child.getChildAt(j).setEnabled(value);
				}
			}
		}
			
	}


	/**
	 * Turns spinner changes into fieldModified; the count keeps the first callback after setup
	 * from counting.
	 */
	public class ItemSelectedListener implements AdapterView.OnItemSelectedListener
	{

		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
		{
			selectCount++;

			// The first callback after setup makes the count 1 and is ignored; a user pick makes
			// it 2 and sets the flag.
			if (selectCount > 1)
				fieldModified = true;

		}

		public void onNothingSelected(AdapterView<?> parent)
		{

		}

	}

	/**
	 * Asks for confirmation and then removes or marks the record for the row holding the tapped
	 * view.
	 */
	private void DeleteRecord(final View view, final String type)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		
		builder.setMessage(getString(R.string.TypeDelete) + type + "?").setCancelable(true)
				.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						// The type text must match exactly the string each adapter passes, or no
						// list is changed.
						if (type.compareTo("Medical Condition") == 0)
						{
							RelativeLayout rl = (RelativeLayout) view.getParent();
							// The row's tag is the item id the adapter set in getView.
							Long longIndex = (Long) rl.getTag();
							int index = longIndex.intValue();

							for (int i = 0; i < hArray.size(); i++)
							{
								MedicalHistoryEditedArrayItem item = hArray.get(i);
								if (item.GetId() == index)
								{
									// A row added on screen (action 1, say id -3) is dropped from
									// the list since it was never stored; a loaded row (say id 12)
									// is marked 2 so saveAll deletes it.
									if (item.getAction() == 1)
										hArray.remove(i);
									else
										item.setAction(2);
									break;
								}
							}
							
							msgHandler.sendEmptyMessage(HistoryView);
						}
						else if (type.compareTo("Procedure") == 0)
						{
							RelativeLayout rl = (RelativeLayout) view.getParent();
							Long longIndex = (Long) rl.getTag();
							int index = longIndex.intValue();

							for (int i = 0; i < pArray.size(); i++)
							{
								MedicalHistoryEditedArrayItem item = pArray.get(i);
								if (item.GetId() == index)
								{
									if (item.getAction() == 1)
										pArray.remove(i);
									else
										item.setAction(2);
									break;
								}
							}
							
							msgHandler.sendEmptyMessage(ProceduresView);

						}
						else if (type.compareTo("Vacination") == 0)
						{
							RelativeLayout rl = (RelativeLayout) view.getParent();
							Long longIndex = (Long) rl.getTag();
							int index = longIndex.intValue();

							for (int i = 0; i < vArray.size(); i++)
							{
								MedicalHistoryEditedArrayItem item = vArray.get(i);
								if (item.GetId() == index)
								{
									if (item.getAction() == 1)
										vArray.remove(i);
									else
										item.setAction(2);
									break;
								}
							}
							
							msgHandler.sendEmptyMessage(VaccinationsView);

						}
						else if (type.compareTo("Allergy") == 0)
						{
							RelativeLayout rl = (RelativeLayout) view.getParent();
							Long longIndex = (Long) rl.getTag();
							int index = longIndex.intValue();

							for (int i = 0; i < aArray.size(); i++)
							{
								MedicalHistoryEditedArrayItem item = aArray.get(i);
								if (item.GetId() == index)
								{
									if (item.getAction() == 1)
										aArray.remove(i);
									else
										item.setAction(2);
									break;
								}
							}
							
							msgHandler.sendEmptyMessage(AllergiesView);

						}
						else if (type.compareTo("Allergy") == 0)
						{
							RelativeLayout rl = (RelativeLayout) view.getParent();
							Long longIndex = (Long) rl.getTag();
							int index = longIndex.intValue();

							for (int i = 0; i < aArray.size(); i++)
							{
								MedicalHistoryEditedArrayItem item = aArray.get(i);
								if (item.GetId() == index)
								{
									if (item.getAction() == 1)
										aArray.remove(i);
									else
										item.setAction(2);
									break;
								}
							}
							
							msgHandler.sendEmptyMessage(AllergiesView);
							
						}
						else if (type.compareTo("Directive Contact") == 0)
						{
							RelativeLayout rl = (RelativeLayout) view.getParent();
							Long longIndex = (Long) rl.getTag();
							int index = longIndex.intValue();

							for (int i = 0; i < dArray.size(); i++)
							{
								MedicalHistoryEditedArrayItem item = dArray.get(i);
								if (item.GetId() == index)
								{
									if (item.getAction() == 1)
										dArray.remove(i);
									else
										item.setAction(2);
									break;
								}
							}
							
							msgHandler.sendEmptyMessage(DirectiveView);
							
						}
						

						// The delete click already committed any pending edit, so the flag is
						// cleared here.
						fieldModified = false;
						dialog.cancel();

					}
				}).setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id)
					{
						dialog.cancel();
					}
				});
		AlertDialog dialog = builder.create();

		dialog.show();
	}

	/**
	 * Commits the previous field when the user touches a different one, so each edit is copied to
	 * its list item before focus moves.
	 */
	private View.OnTouchListener OnTouchEvent = new View.OnTouchListener() {

		public boolean onTouch(View v, MotionEvent event)
		{
			if (event.getAction() == MotionEvent.ACTION_DOWN)
			{
				// With nothing pending, flags raised while rows were bound or rebuilt are
				// discarded.
				if (lastView == null)
					fieldModified = false;

				if (!v.equals(lastView))
				{

					if (fieldModified)
					{

						// lastView is not null here, because a null lastView has just cleared
						// fieldModified above.
						ViewParent parent = lastView.getParent();

						// Sibling fields are found through the parent row, just as UpdateRecord
						// does.
						View view = (View) parent;
						if (lastView.equals(view.findViewById(R.id.procedure))
								|| lastView.equals(view.findViewById(R.id.procedureDate)))
							UpdateProcedures(parent);
												
						else if (lastView.equals(view.findViewById(R.id.vaccination))
								|| lastView.equals(view.findViewById(R.id.vaccinationDate)))
								UpdateVaccinations(parent);
							
						else if (lastView.equals(view.findViewById(R.id.historyItem)))
							UpdateHistory(parent);
						
						else if (lastView.equals(view.findViewById(R.id.allergy)))
							UpdateAllergy(parent);
						
						else if (lastView.equals(view.findViewById(R.id.directiveContact)) || lastView.equals(view.findViewById(R.id.directivePhoneNumber)))
							UpdateDirectives(parent);	
						
						fieldModified = false;

					}

					// Touching the same field again keeps lastView and fieldModified unchanged.
					lastView = v;
				}
			}
			// Returning false lets the EditText handle the touch normally, so focus and the cursor
			// still work.
			return false;
		}

	};

	/**
	 * Shared by the single-line text fields; it only raises fieldModified and leaves copying to
	 * UpdateRecord or OnTouchEvent.
	 */
	private TextWatcher OnTextWatch = new TextWatcher() {

		public void afterTextChanged(Editable s)
		{
			fieldModified = true;
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after)
		{
		}

		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
		}

	};
	
	/**
	 * Used on directive phone fields: this override only raises fieldModified, and formatting is
	 * left to the inherited afterTextChanged.
	 */
	private PhoneNumberFormattingTextWatcher onPhoneTextWatch = new PhoneNumberFormattingTextWatcher()
	{
		public void onTextChanged(CharSequence s, int start, int before, int count)
		{
			fieldModified = true;
		}
	};
	
	
	/**
	 * Used on the date fields; it raises fieldModified and then hands the text to the parent
	 * watcher.
	 */
	private DateFormattingTextWatcher onDateTextWatch = new DateFormattingTextWatcher()
	{
		
		public synchronized void afterTextChanged(final Editable text) 
		{
			fieldModified = true;
			super.afterTextChanged(text);
		}

	};

	/**
	 * Builds each history row and wires its views to the activity's shared listeners and its list.
	 */
	public class HistoryCursorAdapter extends SimpleLinearCursorAdapter
	{
		Context context;
		Activity activity;

		public HistoryCursorAdapter(Context context, int containerID, int rowLayout, Cursor c, String[] from, int[] to)
		{
			super(context, containerID, rowLayout, c, from, to);
			this.context = context;
			activity = (Activity) context;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			// The row id from the MatrixCursor's _id column, which is the item id used by
			// UpdateHistory and DeleteRecord.
			Long id = this.getItemId(position);
			convertView.setTag(id);
			ImageView image = (ImageView) view.findViewById(R.id.deleteButton);
			image.setTag(id);
			// Commits any pending edit before the confirmation dialog, so text typed in another
			// row is not lost when the list is rebuilt.
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					if (fieldModified)
						UpdateRecord(lastView);

					DeleteRecord(view, "Medical Condition");
					lastView = null;
				}
			});
			EditText text = (EditText) view.findViewById(R.id.historyItem);

			// The listener is added after super.getView has bound the text; stray flags are
			// cleared by OnTouchEvent when lastView is null.
			text.addTextChangedListener(OnTextWatch);

			text.setTag(id);
			text.setOnTouchListener(OnTouchEvent);

			return view;
		}
	}

	/**
	 * Same wiring as HistoryCursorAdapter, with a procedure field and a date field per row.
	 */
	public class ProcedureCursorAdapter extends SimpleLinearCursorAdapter
	{
		Context context;
		Activity activity;

		public ProcedureCursorAdapter(Context context, int containerID, int rowLayout, Cursor c, String[] from, int[] to)
		{
			super(context, containerID, rowLayout, c, from, to);
			this.context = context;
			activity = (Activity) context;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			Long id = this.getItemId(position);
			convertView.setTag(id);
			ImageView image = (ImageView) view.findViewById(R.id.deleteButton);
			image.setTag(id);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					if (fieldModified)
						UpdateRecord(lastView);

					DeleteRecord(view, "Procedure");
					lastView = null;
				}
			});
			EditText text = (EditText) view.findViewById(R.id.procedure);

			text.addTextChangedListener(OnTextWatch);

			text.setTag(id);
			text.setOnTouchListener(OnTouchEvent);

			// The date field gets the same id tag, because UpdateProcedures reads the id from it.
			EditText year = (EditText) view.findViewById(R.id.procedureDate);
			year.setTag(id);
			year.setOnTouchListener(OnTouchEvent);
			year.addTextChangedListener(onDateTextWatch);

			return view;
		}
	}

	/**
	 * Same wiring for vaccination rows, with a name field and a date field.
	 */
	public class VaccinationsCursorAdapter extends SimpleLinearCursorAdapter
	{
		Context context;
		Activity activity;

		public VaccinationsCursorAdapter(Context context, int containerID, int rowLayout, Cursor c, String[] from, int[] to)
		{
			super(context, containerID, rowLayout, c, from, to);
			this.context = context;
			activity = (Activity) context;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			Long id = this.getItemId(position);
			convertView.setTag(id);
			ImageView image = (ImageView) view.findViewById(R.id.deleteButton);
			image.setTag(id);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					if (fieldModified)
						UpdateRecord(lastView);

					DeleteRecord(view, "Vacination");
					lastView = null;
				}
			});
			EditText text = (EditText) view.findViewById(R.id.vaccination);

			text.addTextChangedListener(OnTextWatch);

			text.setTag(id);
			text.setOnTouchListener(OnTouchEvent);

			EditText year = (EditText) view.findViewById(R.id.vaccinationDate);
			year.setTag(id);
			year.setOnTouchListener(OnTouchEvent);
			year.addTextChangedListener(onDateTextWatch);

			return view;
		}
	}

	/**
	 * Same wiring for allergy rows, which have one text field.
	 */
	public class AllergyCursorAdapter extends SimpleLinearCursorAdapter
	{
		Context context;
		Activity activity;

		public AllergyCursorAdapter(Context context, int containerID, int rowLayout, Cursor c, String[] from, int[] to)
		{
			super(context, containerID, rowLayout, c, from, to);
			this.context = context;
			activity = (Activity) context;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			Long id = this.getItemId(position);
			convertView.setTag(id);
			ImageView image = (ImageView) view.findViewById(R.id.deleteButton);
			image.setTag(id);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					if (fieldModified)
						UpdateRecord(lastView);

					DeleteRecord(view, "Allergy");
					lastView = null;
				}
			});
			EditText text = (EditText) view.findViewById(R.id.allergy);

			text.addTextChangedListener(OnTextWatch);

			text.setTag(id);
			text.setOnTouchListener(OnTouchEvent);

			return view;
		}
	}
	
	/**
	 * Same wiring for directive rows, with a contact field and a phone field.
	 */
	public class DirectiveCursorAdapter extends SimpleLinearCursorAdapter
	{
		Context context;
		Activity activity;

		public DirectiveCursorAdapter(Context context, int containerID, int rowLayout, Cursor c, String[] from, int[] to)
		{
			super(context, containerID, rowLayout, c, from, to);
			this.context = context;
			activity = (Activity) context;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position, convertView, parent);
			Long id = this.getItemId(position);
			convertView.setTag(id);
			ImageView image = (ImageView) view.findViewById(R.id.deleteButton);
			image.setTag(id);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View view)
				{
					if (fieldModified)
						UpdateRecord(lastView);

					DeleteRecord(view, "Directive Contact");
					lastView = null;
				}
			});
			EditText text = (EditText) view.findViewById(R.id.directiveContact);

			text.addTextChangedListener(OnTextWatch);

			text.setTag(id);
			text.setOnTouchListener(OnTouchEvent);
			
			// UpdateDirectives reads the id from the phone field's tag, so the phone field must
			// keep the same row id as the contact field.
			EditText number = (EditText) view.findViewById(R.id.directivePhoneNumber);
			number.setTag(id);
			number.setOnTouchListener(OnTouchEvent);
			number.addTextChangedListener(onPhoneTextWatch);

			return view;
		}
	}

	
}
