/*
 * Shows one user's medications as a two-line list and opens the Medication screen to add or edit
 * one. The user key arrives as the LinkKey extra in onCreate. onResume rebuilds the list from
 * Database.GetMedicationList on every return, so edits made in Medication appear without extra
 * work. Row positions map to database ids through the medId array, which is filled alongside the
 * adapter data. The add button, the menu item and row taps all go through StartActivity, whose
 * request code 1 lets onActivityResult close this screen when the Medications table is left empty.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.Toast;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class MedicationsList extends Activity {

		Context context;
		Cursor cursor = null;
		Intent intent;
		Bundle bundle;
		Bundle parms;
		/**
		 * Database _id of each row in list order; index 0 holds -1 when the list shows only the
		 * None placeholder.
		 */
		long medId[];
		/**
		 * Owner key passed on to Medication as LinkKey; it stays -1 if the extras can't be read.
		 */
		long userKey = -1;
		Titlebar titlebar;
		ImageButton addToolbarButton;
		
		@Override
		public void onCreate(Bundle savedInstanceState)
		{
			// Any exception during setup is logged and shown as a long toast instead of ending the
			// activity.
			try
			{
				super.onCreate(savedInstanceState);
				
				context = this;
		
				titlebar = new Titlebar(this, R.string.Medications);
				setContentView(R.layout.medications_list);
		
				parms = getIntent().getExtras();
				userKey = parms.getLong("LinkKey");
				
				addToolbarButton = (ImageButton)findViewById(R.id.ToolbarAddButton);
				addToolbarButton.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Both add paths pass -1 as PrimaryKey, while row taps pass a row's _id.
						StartActivity(-1);
					}
				});
			}
			catch (Exception e) 
			{
				Log.e("HandEDoc", "Error in activity", e);
				Toast.makeText(getApplicationContext(), e.getClass().getName() + " " + e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}


		//onResume
		//-----------------------------------------------------------------------------------------	
		protected void onResume() 
		{
			super.onResume();
			// Reloaded here rather than in onCreate so the list reflects changes made in
			// Medication after it returns.
			LoadListViewCheap(userKey);
		}

		
		//Option Menu
		//-----------------------------------------------------------------------------------------
		public boolean onCreateOptionsMenu(Menu menu)
		{
		   super.onCreateOptionsMenu(menu);
		   MenuInflater inflater = getMenuInflater();
		   inflater.inflate(R.menu.list_menu, menu);
		   return true;
		}
		
		
		//Option Menu Handler
		//-----------------------------------------------------------------------------------------
		public boolean onOptionsItemSelected(MenuItem item) 
		{
			switch (item.getItemId())
			{
					
				case R.id.add:
				{
					StartActivity(-1);
					return true;
				}

			}
			return super.onOptionsItemSelected(item);
		}

		
		//Start Medication Activity
		//-----------------------------------------------------------------------------------------
		private void StartActivity(long key)
		{
			intent = new Intent(this, Medication.class);
			bundle = new Bundle(); 
			bundle.putLong("PrimaryKey", key);
			bundle.putLong("LinkKey", userKey);
			intent.putExtras(bundle);
			// Request code 1 is the one onActivityResult checks.
			startActivityForResult(intent, 1);

		}	

		
		//On Activity Result - reentry from Medication - modal
		//-----------------------------------------------------------------------------------------	
		protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
			if (requestCode == 1)
			{
				// Only the table's entry count is checked; the result code and returned data are
				// ignored.
				if (Database.CountTableEntries(Database.Medications) == 0)
				{
					finish();
				}
			}
		}
				
		
		//Load List View
		//-----------------------------------------------------------------------------------------
		private void LoadListViewCheap(long key)
		{
			ListView av = null;
			
			List<Map<String,?>> entries = new LinkedList<Map<String,?>>();
			cursor = Database.GetMedicationList(key);
			if (cursor != null)
			{
				int entryCount = cursor.getCount();
				
				cursor.moveToFirst();
				// One extra slot means index 0 exists for the -1 marker even when the cursor has
				// no rows.
				medId = new long[entryCount + 1];
				for (int i = 0; i < entryCount; i++ )
				{
					String name = cursor.getString(cursor.getColumnIndex("Name"));
					// Four leading spaces indent the second line, so Dosage "10mg" and Frequency
					// "daily" give "    10mg  daily".
					String dosage = "    " + cursor.getString(cursor.getColumnIndex("Dosage"));
					String frequency = cursor.getString(cursor.getColumnIndex("Frequency"));
					String text = dosage + "  " + frequency;

					entries.add(createItem(name,text));
					medId[i] = cursor.getLong(cursor.getColumnIndex("_id"));
					cursor.moveToNext();
				}
				
				// The rows are already copied into entries and medId, so the cursor can be closed
				// before the adapter is built.
				cursor.close();
				cursor = null;
				if (entryCount == 0)
				{
					// An empty result still shows one None row, and medId[0] = -1 makes the click
					// listener ignore it.
					entries.add(createItem(getString(R.string.None),""));
					medId[0] = -1;
				}
				SimpleAdapter adapter = null;
				
				try
				{
					// "title" and "text" must match the keys createItem puts, which binds them to
					// the name and dosage views.
					adapter = new SimpleAdapter(context,
							entries,
							R.layout.medications_list_item,
							new String[] {"title", "text"},
							new int [] {R.id.medicationName, R.id.medicationDosage});
					
				}
				catch (IllegalStateException ile)
				{
					Log.i("ALEX", "S1");
				}
				catch (Exception e)
				{
					Log.i("ALEX", "S2");
				}
				av = (ListView)findViewById(R.id.medicationsList);
				av.setAdapter(adapter);
				av.setDividerHeight(2);
				av.setOnItemClickListener(OnItemClickListener); 
			}
		}
		
		
		//Two Column Item Setup
		//-----------------------------------------------------------------------------------------	
		public Map<String, ?> createItem(String title, String text) 
		{
			Map<String, String> item = new HashMap<String, String>();
			item.put("title", title);
			item.put("text", text);
			return item;
		}		
		
		
		//Set up OnItemClickListener
		//-----------------------------------------------------------------------------------------	
		private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener()
		{
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				// SimpleAdapter reports each item's position as its id, so id indexes medId
				// directly; the -1 marker blocks taps on the None row.
				if (medId[0] != -1)
				{
					StartActivity(medId[(int) id]);
				}
			}
		}; 
	}
