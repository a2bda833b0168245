/*
 * Shows a read-only, sectioned summary of one person's medical record and hands off to
 * MedicalHistoryEdit for changes. onCreate takes the record key and the person key from the
 * launching intent, and onResume rebuilds the whole list through displayMedHistory. Each section
 * builder queries Database with the person key, copies the rows into in-memory lists, closes its
 * cursor and returns an adapter. A builder returns null when its query gives no cursor, and that
 * section is then left out. createItem gives every two-column row the column1/column2 keys that
 * the SimpleAdapters bind to the layout's two text views.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MedicalHistory extends Activity 
{
	Context context;
	Bundle bundle;
	/**
	 * Key passed in as PrimaryKey; it is sent back to the edit screen, and the directives section
	 * is shown only when it equals 1.
	 */
	long primaryKey;
    /**
     * Person key passed in as LinkKey; every Database query on this screen is made with it.
     */
    long userKey;
    /**
     * Cursor of the latest displayMedHistory pass; it is closed before that pass returns.
     */
    Cursor cursor;
    
    SimpleAdapter simpleAdapter;
    ArrayAdapter<String> array;
    
    Titlebar titlebar;
    /**
     * Replaced with a new instance on every resume, so sections never pile up across visits.
     */
    SeparatedListAdapter adapter;
    
    ImageButton editToolbarButton;
    
    public MedicalHistory()
    {
    	primaryKey = -1;
    	userKey = -1;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        context = this;
        titlebar = new Titlebar(this, R.string.MedicalHistory);
        setContentView(R.layout.medical_history);

        // The caller must supply both PrimaryKey and LinkKey, which are passed on unchanged to
        // MedicalHistoryEdit.
        bundle = getIntent().getExtras();
        primaryKey = bundle.getLong("PrimaryKey");
        userKey = bundle.getLong("LinkKey");
        
        // The toolbar edit button and the menu edit item both lead to startEditIntent, so they
        // behave the same.
        editToolbarButton = (ImageButton) findViewById(R.id.ToolbarEditButton);
        editToolbarButton.setOnClickListener(
        	new View.OnClickListener() 
        	{
        		public void onClick(View view) 
        		{
        			startEditIntent();
        		}
        	}
        );
    }   
    
    @Override
    protected void onResume() 
    {        
    	  // Rebuilt on every resume rather than once in onCreate, so returning from
    	  // MedicalHistoryEdit shows the saved changes.
    	  displayMedHistory();
          super.onResume();
	}    
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.medical_history, menu);
		
		return true;
	}
    
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean result = true;

		switch (menuItem.getItemId()) 
		{		    
			case R.id.edit:
			{
				startEditIntent();
				break;
			}
			default:
			{			
				result = super.onOptionsItemSelected(menuItem);
			}
		}
		
		return result;
	}
	
	/**
	 * Starts the edit screen with the same two keys under the same extra names this screen was
	 * given, so both screens address the same record and person.
	 */
	private void startEditIntent()
	{
		Intent intent;
		Bundle bundle;
		intent = new Intent(this, MedicalHistoryEdit.class);
		bundle = new Bundle();
		bundle.putLong("PrimaryKey", primaryKey);
		bundle.putLong("LinkKey", userKey);
		intent.putExtras(bundle);
		startActivity(intent);
	}
    
	/**
	 * Adds sections in a fixed order: conditions, procedures, vaccinations, allergies, then
	 * directives. A builder that returns null drops only its own section. The personal-info cursor
	 * opened here only decides whether anything is put on the list view; if it is null, the list
	 * is left as it was.
	 */
	private void displayMedHistory()
	{
		adapter = new SeparatedListAdapter(this);
		cursor = Database.GetPersonalInfo(userKey);

		if (cursor != null)
		{
			startManagingCursor(cursor);
			cursor.moveToFirst();
			simpleAdapter = medicalHistory();

			if (simpleAdapter != null)
				adapter.addSection(getString(R.string.MedicalCondition), simpleAdapter);

			simpleAdapter = procedures();

			if (simpleAdapter != null)
				adapter.addSection(getString(R.string.ProceduresAndSurgeries), simpleAdapter);

			simpleAdapter = vaccinations();
			if (simpleAdapter != null)
				adapter.addSection(getString(R.string.Vaccinations), simpleAdapter);

			array = allergies();
			if (array != null)
				adapter.addSection(getString(R.string.Allergies), array);

			// Directives are added only for record key 1; for any other key the section is absent.
			if (primaryKey == 1)
			{
				simpleAdapter = directive();
				if (simpleAdapter != null)
					adapter.addSection(getString(R.string.AdvanceDirectives), simpleAdapter);
			}

			ListView av = (ListView)findViewById(R.id.listView);
			av.setAdapter(adapter);
			// The sections hold their rows in lists, so no cursor of this pass is kept.
			stopManagingCursor(cursor);
			cursor.close();
		}
	}
	 
	/**
	 * The first row is always the blood type, with the label string in column1 and the stored
	 * value in column2. Each history entry follows as its own row with a single space as caption.
	 * For example, one blood type and two history entries give three rows. Returns null if either
	 * query yields no cursor.
	 */
	private SimpleAdapter medicalHistory() 
	{
		List<Map<String, ?>> medicalHistory = new LinkedList<Map<String, ?>>();
		Map<String, ?> dataPair;
		long[] historyIds = new long[1];
		
		SimpleAdapter adapter = null;
		String column1;
		String column2;
		Cursor cursor;
		
		cursor = Database.GetPersonalInfo(userKey);

		if (cursor == null)
			return null;
		
		// The cursor is managed only while it is read and is released before it is closed, so the
		// activity never later tries to requery a cursor that is already closed.
		startManagingCursor(cursor);
		cursor.moveToFirst();
		column1 = getString(R.string.BloodType);
		column2 = cursor.getString(cursor.getColumnIndex("BloodType"));
		dataPair = createItem(column1, column2);
		medicalHistory.add(dataPair);

		historyIds[0] = cursor.getLong(cursor.getColumnIndex("_id"));
		stopManagingCursor(cursor);
		cursor.close();
		
		cursor = Database.GetHistoryList(userKey);

		if (cursor != null)
		{
			startManagingCursor(cursor);
			int length = cursor.getCount();
			cursor.moveToFirst();
			// Reads exactly getCount rows starting from the first; moveToNext is the last step of
			// each pass.
			for (int i = 0; i < length; ++i)
			{
				column1 = cursor.getString(cursor.getColumnIndex("History"));
				dataPair = createItem(column1, " ");
				medicalHistory.add(dataPair);
				cursor.moveToNext();
			}
			stopManagingCursor(cursor);
			cursor.close();

			if (medicalHistory.size() == 0)
			{
				column1 = getString(R.string.None);
				dataPair = createItem(column1, "");
				medicalHistory.add(dataPair);
			}

			// If construction throws, adapter stays null and only this section is omitted; the
			// screen itself does not fail.
			try
			{
				adapter = new SimpleAdapter(
							context,
							medicalHistory,
							R.layout.two_column_list_item,
							new String[] {"column1", "column2"},
							new int[] {R.id.column1, R.id.column2 }
				);
			}
			catch (IllegalStateException error)
			{
				Log.i("JIM", "S1");
			}
			catch (Exception error)
			{
				Log.i("JIM", "S2");
			}
			
		}

		return adapter;
	}
	
	/**
	 * Builds one row per procedure with its name and date. An empty result becomes a single None
	 * row with an empty caption, so the section always appears once the query returns a cursor.
	 */
	private SimpleAdapter procedures()
	{
		List<Map<String, ?>> procedures = new LinkedList<Map<String, ?>>();
		Map<String, ?> dataPair;
		long[] procedureIds;
		SimpleAdapter adapter = null;
		String column1;
		String column2;		
		int length;
		Cursor cursor;
		Log.d("JEM", "Pro");
		cursor = Database.GetProcedureList(userKey);

		if (cursor == null)
			return null;
		
		startManagingCursor(cursor);
		length = cursor.getCount();
		cursor.moveToFirst();
		procedureIds = new long[length + 1];
			
		if (length == 0)
		{
			column1 = getString(R.string.None);
			column2 = "";
			dataPair = createItem(column1, column2);
			procedures.add(dataPair);
			procedureIds[0] = 0;
		}
		else
		{
			// With length 3, rows 0 to 2 are read and three maps are added in cursor order.
			for (int i = 0; i < length; ++i)
			{
				column1 = cursor.getString(cursor.getColumnIndex("Procedure"));
				column2 = cursor.getString(cursor.getColumnIndex("Date"));
				dataPair = createItem(column1, column2);
				procedures.add(dataPair);
				procedureIds[i] = cursor.getLong(cursor.getColumnIndex("_id"));
				cursor.moveToNext();
			}
		}
		stopManagingCursor(cursor);
		cursor.close();
		
		try
		{
			adapter = new SimpleAdapter(
						context,
						procedures,
						R.layout.two_column_list_item,
						new String[] {"column1", "column2"},
						new int[] {R.id.column1, R.id.column2 }
			);
		}
		catch (IllegalStateException error)
		{
			Log.i("JIM", "S1");
		}
		catch (Exception error)
		{
			Log.i("JIM", "S2");
		}

		return adapter;
	}
	
	/**
	 * Builds one row per vaccination with its name and date. An empty result becomes a single None
	 * row whose caption is one space.
	 */
	private SimpleAdapter vaccinations()
	{
		List<Map<String, ?>> vaccinationMap = new LinkedList<Map<String, ?>>();
		Map<String, ?> dataPair;
		long[] vaccinationIds;
		SimpleAdapter adapter = null;
		String column1;
		String column2;		
		int length;
		Cursor cursor;

		cursor = Database.GetVaccinationList(userKey);

		if (cursor == null)
			return null;
		
		startManagingCursor(cursor);
		length = cursor.getCount();
		cursor.moveToFirst();
		vaccinationIds = new long[length + 1];
			
		if (length == 0)
		{
			column1 = getString(R.string.None);
			column2 = " ";
			dataPair = createItem(column1, column2);
			vaccinationMap.add(dataPair);
			vaccinationIds[0] = 0;
		}
		else
		{
			for (int i = 0; i < length; ++i)
			{
				column1 = cursor.getString(cursor.getColumnIndex("Vaccination"));
				column2 = cursor.getString(cursor.getColumnIndex("Date"));
				dataPair = createItem(column1, column2);
				vaccinationMap.add(dataPair);
				vaccinationIds[i] = cursor.getLong(cursor.getColumnIndex("_id"));
				cursor.moveToNext();
			}
		}
		stopManagingCursor(cursor);
		cursor.close();
		
		try
		{
			adapter = new SimpleAdapter(
						context,
						vaccinationMap,
						R.layout.two_column_list_item,
						new String[] {"column1", "column2"},
						new int[] {R.id.column1, R.id.column2 }
			);
		}
		catch (IllegalStateException error)
		{
			Log.i("JIM", "S1");
		}
		catch (Exception error)
		{
			Log.i("JIM", "S2");
		}
		
		return adapter;
	}
	
	/**
	 * Each row pairs the Contact column with the PhoneNumber column. No rows gives a single None
	 * row, as in the other sections.
	 */
	private SimpleAdapter directive()
	{
		List<Map<String, ?>> directiveMap = new LinkedList<Map<String, ?>>();
		Map<String, ?> dataPair;
		long[] directiveIds;
		SimpleAdapter adapter = null;
		String column1;
		String column2;		
		int length;
		Cursor cursor;

		cursor = Database.GetDirectiveList(userKey);

		if (cursor == null)
			return null;
		
		startManagingCursor(cursor);
		length = cursor.getCount();
		cursor.moveToFirst();
		directiveIds = new long[length + 1];
			
		if (length == 0)
		{
			column1 = getString(R.string.None);
			column2 = " ";
			dataPair = createItem(column1, column2);
			directiveMap.add(dataPair);
			directiveIds[0] = 0;
		}
		else
		{
			for (int i = 0; i < length; ++i)
			{
				column1 = cursor.getString(cursor.getColumnIndex("Contact"));
				column2 = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
				dataPair = createItem(column1, column2);
				directiveMap.add(dataPair);
				directiveIds[i] = cursor.getLong(cursor.getColumnIndex("_id"));
				cursor.moveToNext();
			}
		}
		stopManagingCursor(cursor);
		cursor.close();
		
		try
		{
			adapter = new SimpleAdapter(
						context,
						directiveMap,
						R.layout.two_column_list_item,
						new String[] {"column1", "column2"},
						new int[] {R.id.column1, R.id.column2 }
			);
		}
		catch (IllegalStateException error)
		{
			Log.i("JIM", "S1");
		}
		catch (Exception error)
		{
			Log.i("JIM", "S2");
		}

		return adapter;
	}
	
	/**
	 * Builds a single-column section of allergy names using the ems_list_item layout, with None
	 * when there are no rows. Returns null only when the query yields no cursor.
	 */
	private ArrayAdapter<String> allergies()
	{
		ArrayList<String> list = new ArrayList<String>();
		ArrayAdapter<String> adapter = null;
		String column1;
		int length;
		String[] array;
		Cursor cursor;
		cursor = Database.GetAllergyList(userKey);

		if (cursor != null)
		{
			startManagingCursor(cursor);
			length = cursor.getCount();
			cursor.moveToFirst();
			for (int i = 0; i < length; ++i)
			{
				column1 = cursor.getString(cursor.getColumnIndex("Allergy"));
				list.add(column1);
				cursor.moveToNext();
			}
			stopManagingCursor(cursor);
			cursor.close();

			if (list.size() == 0)
			{
				column1 = getString(R.string.None);
				list.add(column1);
			}

			// The list is copied into an array because the ArrayAdapter constructor used here
			// takes an array.
			array = new String[list.size()];
			list.toArray(array);
			adapter = new ArrayAdapter<String>(
						this,
						R.layout.ems_list_item,
						array
			);
		}
		return adapter;
	}

	/**
	 * The keys must match the from-array of every SimpleAdapter above; if they were renamed in one
	 * place only, those rows would show blank.
	 */
	public Map<String, ?> createItem(String title, String caption) 
	{
		Map<String, String> item = new HashMap<String, String>();
		item.put("column1", title);
		item.put("column2", caption);
		return item;
	}

}
