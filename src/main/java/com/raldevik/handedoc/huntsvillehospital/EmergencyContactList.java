/*
 * Lists the emergency contacts that belong to one user key and opens the EmergencyContact editor
 * for a new or a selected contact. onCreate reads "LinkKey" from the launching intent. onResume
 * builds the list through LoadListView, which also fills ecId so that each row position maps to a
 * database id. The add button, the add menu item and taps on list rows all go through
 * StartActivity. onActivityResult closes the screen once the contact table counts no entries.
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

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class EmergencyContactList extends Activity
{
	
	//==============================================
	//		Class Variables
	//==============================================
	Bundle bundle;
	Intent intent;
	Bundle parms;
	Titlebar titlebar;
	Cursor cursor = null;
	/**
	 * Database row id for each list position, filled by LoadListView; a -1 at index 0 marks the
	 * placeholder row shown when there are no contacts.
	 */
	long ecId[];
	ImageButton addToolbarButton;
	/**
	 * Owner whose contacts are listed; it is passed on to the editor as its LinkKey.
	 */
	long userKey = -1;
	/**
	 * Name order the current list was built with; onResume compares it with the saved preference.
	 */
	boolean nameOrder = true;
	Context context;

	//==============================================
	//		onCreate
	//==============================================
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		context = this;
		
		titlebar = new Titlebar(this, R.string.EmergencyContacts);
		setContentView(R.layout.emergency_contact_list);

		parms=getIntent().getExtras();
			
		// Bundle.getLong yields 0 when the "LinkKey" extra is absent.
		userKey = parms.getLong("LinkKey");

		//
		//	Toolbar Button Initialization
		//
		addToolbarButton = (ImageButton)findViewById(R.id.ToolbarAddButton);
		addToolbarButton.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// -1 as PrimaryKey, rather than a row id from ecId, is what sets the add actions
				// apart from a tap on an existing contact.
				StartActivity(-1);
			}
		});
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		{
    		boolean order = Preferences.getNameOrderBooleanPref(context);
    		// LoadListView closes the cursor and sets it to null, so after a build this test fails
    		// and each resume rebuilds the list, picking up edits made in the editor.
    		if (order == nameOrder && cursor != null)
    		{
    			if (cursor != null)
    				cursor.requery();
    		}
    		else
    		{
    			nameOrder = order;
    			LoadListView(userKey, nameOrder);
    		}
		}
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

    /**
     * Create the general options menu
     * 
     * @param menu
     *            The menu to create
     * @return True
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.emergency_list_menu, menu);
        return true;
    }
	
    /**
     * Handle general menu options selected
     * 
     * @param item
     *            The menu item selected
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            case (R.id.add):
            {
				StartActivity(-1);
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

	//==============================================
	//		StartActivity
	//==============================================
	private void StartActivity(long key)
	{
		intent = new Intent(this, EmergencyContact.class);
		bundle = new Bundle();

		// Pass in the key of the selected contact
		bundle.putLong("PrimaryKey", key);
		
		// Pass in the data for the link entry
		bundle.putLong("LinkKey", userKey);

		intent.putExtras(bundle);
		// Request code 1 is the value onActivityResult checks for.
		startActivityForResult(intent, 1);
	}

	//==============================================
	//		ActivityResult
	//==============================================
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 1)
		{
			// Closes this list when no emergency contacts are counted after the editor returns.
			if (Database.CountTableEntries(Database.EmergencyContact) == 0)
				finish();
		}
	}
	
	//==============================================
	//		LoadListView
	//==============================================
	private void LoadListView(long key, boolean order)	
	{
		String first;
		String last;
		List<Map<String, ?>> contacts = new LinkedList<Map<String, ?>>();
		cursor = Database.GetEmergencyContactList(key);
		if (cursor == null)
			return;
		int length = cursor.getCount();
		cursor.moveToFirst();
		// One extra slot keeps index 0 valid when the cursor is empty, so the -1 placeholder
		// marker can be stored; for 3 contacts the array has 4 slots and indices 0 to 2 are used.
		ecId = new long[length+1];
		for (int i = 0; i < length; i++)
		{
			// When order is false the two columns swap, so a row with FirstName X and LastName Y
			// shows Y as the title and X as the text.
			if (order)
			{
				first = cursor.getString(cursor.getColumnIndex("FirstName"));
				last = cursor.getString(cursor.getColumnIndex("LastName"));
			}
			else
			{
				last = cursor.getString(cursor.getColumnIndex("FirstName"));
				first = cursor.getString(cursor.getColumnIndex("LastName"));
			}
			contacts.add(createItem(first, last));
			// Rows are added in cursor order, so ecId[i] belongs to list position i.
			ecId[i] = cursor.getLong(cursor.getColumnIndex("_id"));
			cursor.moveToNext();
		}
		// The names and ids have already been copied out, so the cursor is no longer needed.
		cursor.close();
		cursor = null;

		if (length == 0)
		{
			contacts.add(createItem(getString(R.string.None), ""));
			ecId[0] = -1;
		}
		SimpleAdapter adapter = null;
		
		try
		{
			// The keys "title" and "text" match createItem and fill column1 and column2 of each
			// row. If construction throws, adapter stays null and is still set on the list.
			adapter = new SimpleAdapter(context, contacts, R.layout.emergency_contact_list_item, new String[]
	        { 
	        	"title", "text"
	        }, new int[]
	        { 
	        	R.id.column1, R.id.column2
	        });
	        
		}
		catch(IllegalStateException se)
		{
			Log.i("JIM", "S1");
		}
	    catch(Exception ex)
	    {
		      Log.i("JIM", "S2");
	    }
	    
		ListView av = (ListView) findViewById(R.id.contactList);
		av.setAdapter(adapter);
		av.setDividerHeight(2);
		av.setOnItemClickListener(OnItemClickListener);
	}

	//==============================================
	//		createItem
	//==============================================
	public Map<String, ?> createItem(String title, String caption) 
	{
		Map<String, String> item = new HashMap<String, String>();
		item.put("title", title);
		item.put("text", caption);
		return item;
	}

	//==============================================
	//		ListViewOnItemClick
	//==============================================
	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener()
	{
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
		{
			// SimpleAdapter reports each row's position as its id, so the cast indexes ecId
			// directly; the placeholder row, with -1 at index 0, opens nothing.
			if (ecId[0] != -1)
				StartActivity(ecId[(int)id]);
		}
	};
}
