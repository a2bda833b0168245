/*
 * Lists the medical contacts linked to the user key from the intent and opens a contact screen for
 * the row that is tapped. The list is rebuilt in onResume when the name-order preference has
 * changed, and otherwise its cursor is requeried so edits made on the contact screen show up. New
 * contacts open MedicalContact with key -1.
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
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public class MedicalContactList extends Activity {
	Bundle parms;
	Cursor cursor = null;
	/**
	 * Starts true with a null cursor, so the first onResume always builds the list.
	 */
	boolean nameOrder = true;
	long userKey = -1;
	Bundle bundle;
	Intent intent;
	Context context;
	ImageButton addToolbarButton;
	Titlebar titlebar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		
		titlebar = new Titlebar(this, R.string.MedicalContacts);
	    setContentView(R.layout.medical_contact_list);
	    parms = this.getIntent().getExtras();
	    userKey = parms.getLong("LinkKey");
	    
		addToolbarButton = (ImageButton)findViewById(R.id.ToolbarAddButton);
		
		addToolbarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				StartActivity(MedicalContact.class, -1);
			}
		});
	}


	@Override
	protected void onResume() {
		super.onResume();
	    boolean order = Preferences.getNameOrderBooleanPref(context);
	    // Same order and an existing cursor: requerying refreshes the rows without rebuilding the
	    // adapter.
	    if((order == nameOrder) && (cursor != null)) {
    		if(cursor != null) {
    			cursor.requery();
    		}
	    }
	    else {
		    	nameOrder = order;
		    	LoadListView(userKey, nameOrder);
	    }
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu( menu );
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.list_menu, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
	
		switch (item.getItemId()){
	        case R.id.add:
	        	StartActivity(MedicalContact.class, -1);
	        	result = true;
	        	break;

	        default:
	                result = super.onOptionsItemSelected(item);
			}
		return result;
	}
	
	// The first row is the sponsor contact
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
	    // The row id from the cursor becomes the opened screen's PrimaryKey.
	    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    	if(position == 0) {
    			StartActivity(SponsorContact.class, id);
	    	}
	    	else {
	    		StartActivity(MedicalContact.class, id);
	    	}
	    }
	};
	
	/**
	 * The opened screen reads PrimaryKey for the record, where -1 means a new one, and LinkKey for
	 * the owning user.
	 */
	private <T> void StartActivity(Class<T> target, long key) {
		intent = new Intent(this, target);
		bundle = new Bundle();
	    bundle.putLong("PrimaryKey", key);
	    bundle.putLong("LinkKey", userKey);
		intent.putExtras(bundle);
		startActivity(intent);
	}
	
    private void LoadListView(long key, boolean order) {
    	ListAdapter adapter = null;
		// When order is true, column1 shows the first name and column2 the last name; otherwise
		// the two are swapped.
		String[] dataFL = { "FirstName", "LastName" };
		String[] dataLF = { "LastName", "FirstName" };

		// The cursor of the list shown so far is released before a new one replaces it.
		if(cursor != null) {
			stopManagingCursor(cursor);
			cursor.close();
		}
		cursor = Database.GetMedicalContactList(key);
	    if(cursor != null) {
	    	startManagingCursor(cursor);
	    	
	    	try {
	    		// If building the adapter throws, only a log line is written and the list gets a
	    		// null adapter, which leaves it empty.
	    		adapter = new SimpleCursorAdapter(this, R.layout.medical_contact_list_item, cursor, 
	    				(order == true) ? dataFL : dataLF, new int[] {R.id.column1, R.id.column2});
	    	}
			catch(IllegalStateException e) {
				Log.i("SAM", "S1");
			}
			catch(Exception e) {
				Log.i("SAM", "S2");
			}
	    	
	    	ListView contactList = (ListView) findViewById(R.id.contactList);
	    	contactList.setAdapter(adapter);
	
	    	// The click listener is set only when a cursor was returned.
	    	contactList.setOnItemClickListener(OnItemClickListener);
	    }
    }	
	
}
