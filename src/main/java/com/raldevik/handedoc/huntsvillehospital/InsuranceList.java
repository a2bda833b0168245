/*
 * Lists the insurance entries of the user given in "LinkKey" and opens Insurance to add or view
 * one. The list is rebuilt on every onResume, so changes made in the detail screen show up on
 * return. Each row is a title/text map built by createItem, and the parallel array insuranceId
 * maps row positions to record keys. When there are no rows, a "None" placeholder mapped to -1 is
 * shown and taps on it are ignored. When the detail screen returns and the insurance table is
 * empty, the list closes.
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

public class InsuranceList extends Activity
	{
	//=========================================================================
	// Declarations
	//=========================================================================
	
	ImageButton						addToolbarButton;
	Bundle							bundle;
	Context							context;
	Intent							intent;
	Bundle							parms;
	Cursor							cursor			= null;
	long							userKey			= -1;
	/**
	 * Parallel to the list rows: index i holds the _id of row i, or -1 for the placeholder row.
	 */
	long[]							insuranceId;

	//=========================================================================
	// onCreate
	//=========================================================================

	@Override
	public void onCreate(
		Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		context = this;
		
		titlebar	= new Titlebar(this, R.string.InsuranceCompanies);
		
		setContentView(R.layout.insurance_list);
		
		//---------------------------------------------------------------------
		// Get user id from parameters saved by calling class
		//---------------------------------------------------------------------
		
		parms = getIntent().getExtras();
		
		// The user key comes from the caller and is passed on to Insurance as its "LinkKey".
		userKey = parms.getLong("LinkKey");

	    //---------------------------------------------------------------------
	    // Set add button
	    //---------------------------------------------------------------------

		addToolbarButton = (ImageButton)findViewById(R.id.ToolbarAddButton);

		addToolbarButton.setOnClickListener(new View.OnClickListener() 
			{
			@Override
			public void onClick(View view)
				{
				// Key -1 tells Insurance to start a new, editable record.
				StartActivity(-1);
				}
			});
		}

	//=========================================================================
	// onResume
	//=========================================================================

	@Override
	protected void onResume()
		{
		super.onResume();
		
		// Reloading here, not only in onCreate, picks up inserts, updates and deletes made in
		// Insurance after it finishes.
		LoadListView(userKey);
		}
	
	//=========================================================================
	// onCreateOptionsMenu
	//=========================================================================

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		super.onCreateOptionsMenu(menu);
		
		MenuInflater menuInflater = getMenuInflater();
		
		menuInflater.inflate(R.menu.list_menu, menu);
		
		return true;
		}

	//=========================================================================
	// Options item has been selected
	//=========================================================================

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
		{
		boolean result = true;
		
		switch (item.getItemId())
			{
			case R.id.add:
				StartActivity(-1);
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
			}
		
		return result;
		}

	//=========================================================================
	// Invoke activity showing selected item
	//=========================================================================

	private void StartActivity(
		long key)
		{
		intent = new Intent(this, Insurance.class);
		
		bundle = new Bundle();
		
		bundle.putLong("PrimaryKey", key);
		
		bundle.putLong("LinkKey", userKey);
		
		intent.putExtras(bundle);
		
		// Request code 1 is the one onActivityResult checks.
		startActivityForResult(intent, 1);
		}
	
	//=========================================================================
	// Close the list when no insurance entries remain
	//=========================================================================

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
		{
        // The count is taken for the table named by Database.Insurance, with no user key passed.
        // The list closes only when that count is zero after the detail screen returns.
        if (requestCode == 1 && Database.CountTableEntries(Database.Insurance) == 0)
            finish();
		}

	//=========================================================================
	// Load insurance companies from database into listview
	//=========================================================================

	private void LoadListView(
		long userKey)
		{
		List<Map<String, ?>> insurances = new LinkedList<Map<String, ?>>();
		
		cursor = Database.GetInsuranceList(userKey);
		
        if (cursor != null)
        	{
            int count = cursor.getCount();
            
            // One extra slot guarantees index 0 exists for the placeholder. For example, count 0
            // gives length 1, and insuranceId[0] becomes -1.
            insuranceId = new long[count + 1];
            
            cursor.moveToFirst();
            
            for (int i = 0; i < count; i++)
                {
                String company = cursor.getString(cursor.getColumnIndex("Company"));
                // The caption is four spaces, the Priority value, two spaces, then the Type value,
                // shown under the company name.
                String caption = "    " + cursor.getString(cursor.getColumnIndex("Priority")) + "  " + cursor.getString(cursor.getColumnIndex("Type"));
                
                insurances.add(createItem(company, caption));
                
                insuranceId[i] = cursor.getLong(cursor.getColumnIndex("_id"));
                
                cursor.moveToNext();
                }

            // Rows have already been copied into insurances, so the cursor is released before the
            // adapter is built.
            cursor.close();
            
            cursor = null;
            
            // With no records, a single "None" row is added and mapped to -1, so selecting it
            // opens nothing.
            if (count == 0)
            	{
            	insurances.add(createItem(getString(R.string.None), ""));
            	
            	insuranceId[0] = -1;
            	}
            
            SimpleAdapter adapter = null;
            
            try
				{
            	// The "title" and "text" keys written by createItem are bound to the company and
            	// type views of each row.
            	adapter = new SimpleAdapter(context, insurances, R.layout.insurance_list_item, new String[] {"title", "text"}, new int[] {R.id.insuranceCompany, R.id.insuranceType});
				}
            catch (IllegalStateException e)
				{
            	Log.i("ALEX", "S1");
				}
            catch (Exception e)
				{
            	Log.i("ALEX", "S2");
				}

            ListView av = (ListView)findViewById(R.id.insuranceList);
            
	        av.setAdapter(adapter);
	        
	        av.setDividerHeight(2);
            
	        //-----------------------------------------------------------------
	        // When an insurance is selected the show activity for it
	        //-----------------------------------------------------------------
	        
	        av.setOnItemClickListener(OnItemClickListener);
        	}
        }

	//=========================================================================
	// Open the selected insurance
	//=========================================================================

	private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener()
    	{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
			// The placeholder is detected by position, so tapping the "None" row starts no
			// activity.
			if (insuranceId[position] != -1)
				StartActivity(insuranceId[(int)id]);
			}
	    };

	//=========================================================================
	// Build the data for one list row
	//=========================================================================
	    
	public Map<String, ?> createItem(String title, String caption)
		{
	    // The keys must match the "title" and "text" names given to the SimpleAdapter in
	    // LoadListView.
	    Map<String, String> item = new HashMap<String, String>();
	    
	    item.put("title", title);
	    
	    item.put("text", caption);
	    
	    return item;
		}
	    
	//=========================================================================
	// Declarations
	//=========================================================================
	
	Titlebar	titlebar;
	}
