/*
 * Builds a read-only emergency summary of one user's records from the Database tables, shown only
 * after a confirmation dialog. onCreate opens the database if needed. With no personal rows it
 * shows the deny dialog; otherwise it shows a warning whose continue button calls DisplayEMS.
 * DisplayEMS asks each section builder for a SimpleAdapter and adds every non-null one to a
 * SeparatedListAdapter under a heading. A builder returns null when it has nothing to show.
 * Personal runs first because it sets directive, bloodType and bloodTypeChecked, which directives
 * and MedicalHistory later read. Apart from directives and the phone rows, builders keep only rows
 * whose EMS column is not "0".
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EmergencyMedicalServices extends Activity
{
	Bundle bundle;
	/**
	 * Blood type text and its MedHist flag, both read by Personal; MedicalHistory adds a blood
	 * type row only when the flag is 1.
	 */
	String bloodType;
	int  bloodTypeChecked;
	Titlebar titlebar;
	long userKey = -1;  // Current owner of list
	/**
	 * Set by Personal when the Directive column is nonzero; directives returns null while it stays
	 * false.
	 */
	boolean directive = false;
	Context context;
	SeparatedListAdapter adapter;
	/**
	 * Holds each builder's result in turn while DisplayEMS decides whether to add a section.
	 */
	SimpleAdapter sectionAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		titlebar = new Titlebar(this, R.string.EmergencyMedicalServices);
		setContentView(R.layout.ems_view);
		try
		{
			Bundle extras = getIntent().getExtras();
			userKey = extras.getLong("LinkKey");
		} 
		catch (Exception ex)
		{
			// Any failure while reading the extra, such as a launch with no extras bundle, falls
			// back to key 1.
			userKey = 1;
		}
		
		// Opens the shared Database only when its static db is still null, so an open connection
		// is reused.
		if (Database.db == null)
		{
			Database.OnCreate(this);
			Database.Open();
		}
		// With no personal entries counted, only the deny dialog is shown.
		if (Database.CountTableEntries(Database.Personal) == 0)
			EMSDialog();
		else
		{
		    // Continue calls DisplayEMS; cancel calls the MainActivity hook and finishes;
		    // dismissing with back goes to OnCancelEMSDialog, which also finishes.
		    AlertDialog.Builder builder = new AlertDialog.Builder(context);
		    builder.setTitle(R.string.EMSTitle)
		    	   .setMessage(R.string.EMSWarning)
		           .setIcon(R.drawable.ems_logo)
		    	   .setCancelable(true)
		    	   .setOnCancelListener(OnCancelEMSDialog)
		    	   .setPositiveButton(getString(R.string.EMS_Continue), new DialogInterface.OnClickListener()
		    	   {
		    		   public void onClick(DialogInterface dialog, int id)
		    		   {
		    			   DisplayEMS();
		    		   }
		    	   })
		    	   .setNegativeButton(getString(R.string.EMS_Cancel), new DialogInterface.OnClickListener()
		    	   {
		    		   public void onClick(DialogInterface dialog, int id)
		    		   {
		    			   MainActivity.securityBackkeyPressed();
		    			   dialog.cancel();
		    			   finish();
		    		   }
		    	   });
		    AlertDialog dialog = builder.create(); 
		    dialog.show();  
		}
	}
	
	@Override
	protected void onPause()
	{
		super.onPause();
		// Finishing on pause means leaving the screen in any way ends it, so a later launch shows
		// the warning dialog again.
		finish();
	}
	
	@Override
	public void onBackPressed()
	{
		MainActivity.securityBackkeyPressed();
		finish();
	}

	
	private void DisplayEMS()
	{
		adapter = new SeparatedListAdapter(this);
		
		// A null result from Personal, because there is no personal row, the EMS flag is 0 or the
		// adapter failed, shows the deny dialog instead of the list.
		if ((sectionAdapter = Personal()) == null)
		{
			EMSDialog();
		}
		else
		{
			// Sections appear in this fixed order. Personal must run before directives and
			// MedicalHistory, since they depend on the fields it sets.
			adapter.addSection(getString(R.string.EMS_Personal), sectionAdapter);

			if ((sectionAdapter = directives()) != null)
				adapter.addSection(getString(R.string.AdvanceDirectives), sectionAdapter);
			if ((sectionAdapter = EmergencyContacts()) != null)
				adapter.addSection(getString(R.string.EMS_EmergencyContacts), sectionAdapter);
			if ((sectionAdapter = Medications()) != null)
				adapter.addSection(getString(R.string.EMS_Medications), sectionAdapter);
			if ((sectionAdapter = MedicalContacts()) != null)
				adapter.addSection(getString(R.string.EMS_MedicalContacts), sectionAdapter);
			if ((sectionAdapter = MedicalHistory()) != null)
				adapter.addSection(getString(R.string.EMS_MedicalConditions), sectionAdapter);
			if ((sectionAdapter = Procedures()) != null)
				adapter.addSection(getString(R.string.EMS_Procedures), sectionAdapter);
			if ((sectionAdapter = Vaccinations()) != null)
				adapter.addSection(getString(R.string.Vaccinations), sectionAdapter);
			if ((sectionAdapter = Allergies()) != null)
				adapter.addSection(getString(R.string.Allergies), sectionAdapter);

			// The list is built in code and replaces the ems_view layout as the content view.
			ListView list = new ListView(this);
			list.setAdapter(adapter);
			setContentView(list);
		}
	}
	
	private SimpleAdapter Personal()
	{
		SimpleAdapter ListAdapter = null;
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetPersonalInfo(userKey);
		
		if (cursor == null)
			return null;
		startManagingCursor(cursor);
		
		// Only the first personal row is read.
		cursor.moveToFirst();
		// An EMS value of 0 returns null, which makes DisplayEMS show the deny dialog.
		if (cursor.getInt(cursor.getColumnIndex("EMS")) == 0)
			return null;
		
		// Directive?
		if (cursor.getInt(cursor.getColumnIndex("Directive")) != 0)
			directive = true;
		
		bloodType = cursor.getString(cursor.getColumnIndex("BloodType"));
		bloodTypeChecked = cursor.getInt(cursor.getColumnIndex("MedHist"));

		String first = cursor.getString(cursor.getColumnIndex("FirstName"));
		first = first.concat(" ");
		first = first.concat(cursor.getString(cursor.getColumnIndex("LastName")));
		map.add(createItem(first, ""));

		// Address lines carry a four-space indent and are added only when something was appended
		// after it; an empty StreetAddress1 leaves length 4 and adds no row.
		String add1 = "    ";
		add1 = add1.concat(cursor.getString(cursor.getColumnIndex("StreetAddress1")));
		if (add1.length() > "    ".length())
			map.add(createItem(add1, ""));
		
		add1 = "    ";
		add1 = add1.concat(cursor.getString(cursor.getColumnIndex("StreetAddress2")));
		if (add1.length() > "    ".length())
			map.add(createItem(add1, ""));

		String city, state, zip;
		city = cursor.getString(cursor.getColumnIndex("City"));
		state = cursor.getString(cursor.getColumnIndex("State"));
		zip = cursor.getString(cursor.getColumnIndex("Zip"));
		// City, state and zip share one indented line, each present part followed by two spaces;
		// city C, state S and an empty zip give "    C  S  ".
		add1 = "    ";
		if (city.length() > 0)
			add1 = add1.concat(city).concat("  ");
		if (state.length() > 0)
			add1 = add1.concat(state).concat("  ");
		if (zip.length() > 0)
			add1 = add1.concat(zip);
		if (add1.length() > "    ".length())
			map.add(createItem(add1, ""));

		// first is reused for the DOB value, which goes in column2 beside the DOB label.
		first = cursor.getString(cursor.getColumnIndex("DOB"));
		if (first.length() > 0)
		{
			add1 = "    ";
			add1 = add1.concat(getString(R.string.DOB));
			map.add(createItem(add1, first));
		}

		// The map already holds copied strings, so the cursor can be closed before the adapter is
		// built.
		cursor.close();
		try
		{
			// The keys "column1" and "column2" match createItem and fill the two text views of
			// two_column_list_item.
			ListAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
					new String[]
			        { 
			        	"column1", "column2"
			        }, new int[]
			        { 
			        	R.id.column1, R.id.column2
			        });
		}
		catch(IllegalStateException e)
		{
			// On failure ListAdapter stays null, which DisplayEMS treats the same as having no
			// personal data.
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
		return ListAdapter;
	}
	
	private SimpleAdapter EmergencyContacts()
	{
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetEmergencyContactList(userKey);
			
		if (cursor == null)
			return null;
		startManagingCursor(cursor);
		
		long rowId;
		List<Map<String, ?>> phones;
		int length = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < length; i++)
		{
			// Only a row whose EMS text is exactly "0" is left out.
			if (cursor.getString(cursor.getColumnIndex("EMS")).compareTo("0") != 0)
			{
				String first = cursor.getString(cursor.getColumnIndex("FirstName"));
				first = first.concat(" ");
				first = first.concat(cursor.getString(cursor.getColumnIndex("LastName")));
				map.add(createItem(first, ""));

				rowId = cursor.getLong(cursor.getColumnIndex("_id"));
				// A contact's phone rows are appended right after its name row, so they appear
				// beneath it.
				phones = PhoneNumbers(userKey, rowId, Database.EmergencyContact);
				if (phones != null)
					map.addAll(phones);
			}
			cursor.moveToNext();
		}
		cursor.close();
		
		// With no flagged contacts the method returns null, so DisplayEMS adds no heading.
		if (map.size() ==  0)
			return null;
		
		SimpleAdapter mAdapter = null;
		try
		{
			mAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
					new String[]
			        { 
			        	"column1", "column2"
			        }, new int[]
			        { 
			        	R.id.column1, R.id.column2
			        });
		}
		catch(IllegalStateException e)
		{
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
		return mAdapter;
	}
	
	private SimpleAdapter Medications()
	{
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetMedicationList(userKey);
			
		if (cursor == null)
			return null;
		startManagingCursor(cursor);
		
		String name, dosage;
		int length = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < length; i++)
		{
			if (cursor.getString(cursor.getColumnIndex("EMS")).compareTo("0") != 0)
			{
				name = cursor.getString(cursor.getColumnIndex("Name"));
				dosage = cursor.getString(cursor.getColumnIndex("Dosage"));
				// The medication name goes in column1 and the dosage in column2.
				map.add(createItem(name, dosage));
			}
			cursor.moveToNext();
		}
		cursor.close();
		if (map.size() ==  0)
			return null;

		SimpleAdapter mAdapter = null;
		try
		{
			mAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
					new String[]
			        { 
			        	"column1", "column2"
			        }, new int[]
			        { 
			        	R.id.column1, R.id.column2
			        });
		}
		catch(IllegalStateException e)
		{
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
		return mAdapter;
	}
	
	private SimpleAdapter MedicalContacts()
	{
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetMedicalContactList(userKey);
			
		if (cursor == null)
			return null;
		startManagingCursor(cursor);
			
		long rowId;
		List<Map<String, ?>> phones;
		int length = cursor.getCount();
		// With a length of 0 the loop is skipped, the map stays empty and the method returns null;
		// two or more rows are filtered by EMS as usual.
		if (length == 1)  // A single entry is not listed
			length = 0;

		cursor.moveToFirst();
		for (int i = 0; i < length; i++)
		{
			if (cursor.getString(cursor.getColumnIndex("EMS")).compareTo("0") != 0)
			{
				String first = cursor.getString(cursor.getColumnIndex("FirstName"));
				first = first.concat(" ");
				first = first.concat(cursor.getString(cursor.getColumnIndex("LastName")));
				map.add(createItem(first, ""));

				rowId = cursor.getLong(cursor.getColumnIndex("_id"));
				phones = PhoneNumbers(userKey, rowId, Database.MedicalContact);
				if (phones != null)
					map.addAll(phones);
			}
			cursor.moveToNext();
		}
		cursor.close();
		
		if (map.size() ==  0)
			return null;
		
		SimpleAdapter mAdapter = null;
		try
		{
			mAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
					new String[]
			        { 
			        	"column1", "column2"
			        }, new int[]
			        { 
			        	R.id.column1, R.id.column2
			        });
		}
		catch(IllegalStateException e)
		{
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
		return mAdapter;
	}
	
	private SimpleAdapter MedicalHistory()
	{
		SimpleAdapter mAdapter = null;
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetHistoryList(userKey);
			
		if (cursor == null)
			return mAdapter;
		startManagingCursor(cursor);
		
		int length = cursor.getCount();
		cursor.moveToFirst();
		
		// The blood type row goes first. It can form a section by itself even when no history row
		// is flagged, as long as the history cursor is not null.
		if (bloodTypeChecked == 1)
			map.add(createItem(getString(R.string.BloodType), bloodType));
		
		for (int i = 0; i < length; i++)
		{
			if (cursor.getString(cursor.getColumnIndex("EMS")).compareTo("0") != 0)
			{
				String item = cursor.getString(cursor.getColumnIndex("History"));
				map.add(createItem(item, ""));
			}
			cursor.moveToNext();
		}
		cursor.close();
		if (map.size() ==  0)
			return mAdapter;
		
		try
		{
			mAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
					new String[]
			        { 
			        	"column1", "column2"
			        }, new int[]
			        { 
			        	R.id.column1, R.id.column2
			        });
		}
		catch(IllegalStateException e)
		{
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
		return mAdapter;
	}
	
	private SimpleAdapter Procedures()
	{
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetProcedureList(userKey);
			
		if (cursor == null)
			return null;
		startManagingCursor(cursor);
		
		int length = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < length; i++)
		{
			if (cursor.getString(cursor.getColumnIndex("EMS")).compareTo("0") != 0)
			{
				String item = cursor.getString(cursor.getColumnIndex("Procedure"));
				String item2 = cursor.getString(cursor.getColumnIndex("Date"));
				// Each row pairs the procedure with its date.
				map.add(createItem(item, item2));
			}
			cursor.moveToNext();
		}
		cursor.close();
		if (map.size() ==  0)
			return null;
		
		SimpleAdapter mAdapter = null;
		try
		{
			mAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
					new String[]
			        { 
			        	"column1", "column2"
			        }, new int[]
			        { 
			        	R.id.column1, R.id.column2
			        });
		}
		catch(IllegalStateException e)
		{
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
		return mAdapter;
	}
	
	private SimpleAdapter Vaccinations()
	{
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetVaccinationList(userKey);
			
		if (cursor == null)
			return null;
		startManagingCursor(cursor);
		
		int length = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < length; i++)
		{
			if (cursor.getString(cursor.getColumnIndex("EMS")).compareTo("0") != 0)
			{
				String item = cursor.getString(cursor.getColumnIndex("Vaccination"));
				String item2 = cursor.getString(cursor.getColumnIndex("Date"));
				// Each row pairs the vaccination with its date.
				map.add(createItem(item, item2));
			}
			cursor.moveToNext();
		}
		cursor.close();
		if (map.size() ==  0)
			return null;
		
		SimpleAdapter mAdapter = null;
		try
		{
			mAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
					new String[]
			        { 
			        	"column1", "column2"
			        }, new int[]
			        { 
			        	R.id.column1, R.id.column2
			        });
		}
		catch(IllegalStateException e)
		{
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
		return mAdapter;
	}
	
	private SimpleAdapter Allergies()
	{
		SimpleAdapter mAdapter = null;
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetAllergyList(userKey);
			
		if (cursor == null)
			return mAdapter;
		startManagingCursor(cursor);
		
		int length = cursor.getCount();
		cursor.moveToFirst();
		for (int i = 0; i < length; i++)
		{
			if (cursor.getString(cursor.getColumnIndex("EMS")).compareTo("0") != 0)
			{
				String item = cursor.getString(cursor.getColumnIndex("Allergy"));
				map.add(createItem(item, ""));
			}
			cursor.moveToNext();
		}
		cursor.close();
		if (map.size() ==  0)
			return mAdapter;

		try
		{
			mAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
					new String[]
			        { 
			        	"column1", "column2"
			        }, new int[]
			        { 
			        	R.id.column1, R.id.column2
			        });
		}
		catch(IllegalStateException e)
		{
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
		return mAdapter;
	}
	
	private SimpleAdapter directives()
	{
		SimpleAdapter mAdapter = null;
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		// Directive rows are read only when Personal found the Directive flag set, and every row
		// is listed without an EMS check.
		if (directive)
		{
			Cursor cursor = Database.GetDirectiveList(userKey);
			
			if (cursor == null)
				return mAdapter;
			startManagingCursor(cursor);
		
			int length = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < length; i++)
			{
				String item = cursor.getString(cursor.getColumnIndex("Contact"));
				String item2 = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
				map.add(createItem(item, item2));
				cursor.moveToNext();
			}
			cursor.close();
			if (map.size() ==  0)
				return mAdapter;
			
			try
			{
				mAdapter = new SimpleAdapter(context, map, R.layout.two_column_list_item, 
						new String[]
				        { 
				        	"column1", "column2"
				        }, new int[]
				        { 
				        	R.id.column1, R.id.column2
				        });
			}
			catch(IllegalStateException e)
			{
				Log.i("JIM", "S1");
			}
		    catch(Exception ex)
		    {
			      Log.i("JIM", "S2");
		    }
		}
		return mAdapter;
	}
	
	/**
	 * activity selects which owner table itemKey refers to. The method returns null for a null
	 * cursor or zero rows, and callers then skip it.
	 */
	private List<Map<String, ?>> PhoneNumbers(long userKey, long itemKey, int activity)
	{
		List<Map<String, ?>> map = new LinkedList<Map<String, ?>>();
		Cursor cursor = Database.GetPhoneNumberList(userKey, itemKey, activity);
		
		if (cursor == null)
			return null;
		startManagingCursor(cursor);
		
		String phone, phoneType;
		int length = cursor.getCount();
		if (length == 0)
			return null;
		
		cursor.moveToFirst();
		for (int i = 0; i < length; i++)
		{
			phone = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
			// The phone type is indented so it sits under the contact name, with the number in
			// column2.
			phoneType = "    ".concat(cursor.getString(cursor.getColumnIndex("PhoneNumberType")));
			map.add(createItem(phoneType, phone));
			cursor.moveToNext();
		}
		return map;
	}

	//============================================
	//	OnCancelEMSDialog
	//============================================
	private DialogInterface.OnCancelListener OnCancelEMSDialog = new DialogInterface.OnCancelListener()
	{
		// Runs when the warning dialog is dismissed with back and ends the activity rather than
		// leaving an empty screen.
		public void onCancel(DialogInterface dialog)
		{
			if (dialog != null)
			dialog.cancel();
			finish();
		}
	};
	
	/**
	 * Row map for two_column_list_item; its keys must match the from array passed to each
	 * SimpleAdapter.
	 */
	public Map<String, ?> createItem(String column1, String column2) 
	{
		Map<String, String> item = new HashMap<String, String>();
		item.put("column1", column1);
		item.put("column2", column2);
		return item;
	}

	/**
	 * Shows the deny message, and OK closes both the dialog and the activity.
	 */
	private void EMSDialog()
	{
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    builder.setTitle(R.string.EMSTitle)
	    	   .setMessage(R.string.EMSDeny)
	    	   .setIcon(R.drawable.ems_logo)
	    	   .setCancelable(true)
	    	   .setPositiveButton(getString(R.string.OK), new DialogInterface.OnClickListener()
	    	   {
	    		   public void onClick(DialogInterface dialog, int id)
	    		   {
	    			   dialog.cancel();
	    			   finish();
	    		   }
	    	   });
	    AlertDialog dialog = builder.create(); 
	    dialog.show();  
	}
}
