/*
 * Shows one insurance record for the user passed in "LinkKey", either blank for a new entry
 * (PrimaryKey -1) or filled from Database for an existing one. SetEditState switches the fields
 * between read-only and editable, and the titlebar and toolbar buttons show or hide to match. A
 * shared TextWatcher and the spinner listeners set fieldModified on the first user change. Save,
 * Back and Cancel all test that flag: RecordChangeRequired inserts or updates only when it is set,
 * and Cancel throws edits away by reloading with the watchers detached. Delete asks for
 * confirmation before removing the row and closing.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.Toast;

public class Insurance extends Activity
    {
	//=========================================================================
	// Declarations
	//=========================================================================
	Titlebar					titlebar;
	Bundle						bundle;
	Intent						intent;
	TitlebarItem				leftTitlebarItem;
	TitlebarItem				rightTitlebarItem;
    Context						context;
    EditText					company;
    EditText					policyNumber;
    EditText					groupNumber;
    EditText					holderName;
    EditText					relationship;
    EditText					employer;
    EditText					copay;
    Spinner 					type;
    ArrayAdapter<CharSequence> 	typeAdapter;
    Spinner 					priority;
    ArrayAdapter<CharSequence> 	priorityAdapter;
    /**
     * Key of the owning user, read from the "LinkKey" extra and stored with each new record so it
     * is linked to that user.
     */
    long						userKey;
    /**
     * Cursor from the latest LoadFromDatabase call, handed to startManagingCursor so the activity
     * manages its lifecycle.
     */
    Cursor						cursor;
	MenuItem 					deleteMenuItem;
	MenuItem 					editMenuItem;
    ImageButton					deleteToolbarButton;
    ImageButton					editToolbarButton;
    
	//=========================================================================
	// onCreate
	//=========================================================================
    
	@Override
	public void onCreate(
		Bundle savedInstanceState)
		{
		super.onCreate(savedInstanceState);

		context = this;
		
		titlebar	= new Titlebar(this, R.string.Insurance);
		
		setContentView(R.layout.insurance);
		
		bundle = getIntent().getExtras();
		
		// A value of -1 means add a new record; any other value is the key of a stored row to
		// load.
		primaryKey = bundle.getLong("PrimaryKey");

		userKey = bundle.getLong("LinkKey");
		
		company			= (EditText)findViewById(R.id.company);
		policyNumber	= (EditText)findViewById(R.id.policyNumber);
		groupNumber		= (EditText)findViewById(R.id.groupNumber);
		holderName		= (EditText)findViewById(R.id.holderName);
		relationship	= (EditText)findViewById(R.id.relationship);
		employer		= (EditText)findViewById(R.id.employer);
		copay			= (EditText)findViewById(R.id.copay);
		
		type = (Spinner)findViewById(R.id.type);
		
		typeAdapter = ArrayAdapter.createFromResource(this, R.array.InsuranceTypes, android.R.layout.simple_spinner_item);
		
		typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		type.setAdapter(typeAdapter);

		// Each spinner gets its own listener instance, but they all increment the one activity
		// field selectCount, so both spinners share a single count.
		type.setOnItemSelectedListener(new ItemSelectedListener());

		priority = (Spinner)findViewById(R.id.priority);
		
		priorityAdapter = ArrayAdapter.createFromResource(this, R.array.InsurancePriority, android.R.layout.simple_spinner_item);
		
		priorityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		priority.setAdapter(priorityAdapter);
		
		priority.setOnItemSelectedListener(new ItemSelectedListener());
		
		//---------------------------------------------------------------------
		// Set left titlebar item
		//---------------------------------------------------------------------
	
		leftTitlebarItem = titlebar.leftBarButtonItem();

		rightTitlebarItem = titlebar.rightBarButtonItem();
		
		leftTitlebarItem.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				// Cancel on a new record closes without saving. On an existing record it drops the
				// edits by reloading the stored values and returning to read-only mode.
				if (primaryKey == -1)
					{
					fieldModified = false;
					finish();
					}
				else
					{
					fieldModified = false;
					SetEditState(false);
					// The watchers are detached while reloading so the setText calls do not set
					// fieldModified again, then reattached for later edits.
					SetTextChangeListener(Constants.RemoveListener);
					LoadFromDatabase();
					SetTextChangeListener(Constants.AddListener);
					}
				
				// Restores view mode: the edit toolbar button comes back and the Cancel/Save
				// titlebar items are hidden.
				editToolbarButton.setVisibility(View.VISIBLE);
				
				titlebar.hideBarButtonItems();
				
				InputMethodManager imm = (InputMethodManager)Insurance.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				imm.hideSoftInputFromWindow(Insurance.this.getWindow().getDecorView().getWindowToken(), 0);
				}
			});
		
		//---------------------------------------------------------------------
		// Set right titlebar item
		//---------------------------------------------------------------------
	
		rightTitlebarItem.setOnClickListener(new View.OnClickListener()
			{
			@Override
			public void onClick(View v)
				{
				// Save writes only when something changed, inserting or updating as primaryKey
				// decides, and then closes the screen.
				RecordChangeRequired();
				
				SetEditState(false);
				
				InputMethodManager imm = (InputMethodManager)Insurance.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				
				imm.hideSoftInputFromWindow(Insurance.this.getWindow().getDecorView().getWindowToken(), 0);
				
				finish();
				}
			});

	    //---------------------------------------------------------------------
	    // Set delete button
	    //---------------------------------------------------------------------
	
		deleteToolbarButton = (ImageButton)findViewById(R.id.ToolbarDeleteButton);

		deleteToolbarButton.setOnClickListener(new View.OnClickListener() 
			{
			@Override
			public void onClick(View view)
				{
				// A record that was never stored has nothing to delete, so the button does nothing
				// while primaryKey is -1.
				if (primaryKey != -1)
					DeleteRecord();
				}
			});

	    //---------------------------------------------------------------------
	    // Set edit button
	    //---------------------------------------------------------------------

		editToolbarButton = (ImageButton)findViewById(R.id.ToolbarEditButton);

		editToolbarButton.setOnClickListener(new View.OnClickListener() 
			{
			@Override
			public void onClick(View view) 
				{
				// Enters edit mode: the titlebar items become Cancel and Save, and the edit button
				// hides until Cancel restores it.
				titlebar.showBarButtonItems();
				
				leftTitlebarItem.setText(R.string.Cancel);
				rightTitlebarItem.setText(R.string.Save);
				
				editToolbarButton.setVisibility(View.GONE);
				
				SetEditState(true);
				}
			});

	    //---------------------------------------------------------------------
	    // Decide on edit state based on primaryKey being -1 for add
	    //---------------------------------------------------------------------

		if (primaryKey == -1)
			{
			// eState sets the starting mode. A new record opens editable, and an existing one
			// keeps the default false and opens read-only.
			eState = true;
			
			// A new record starts with the menu's Edit and Delete disabled until something is typed.
			created = true;
			
			titlebar.showBarButtonItems();
			
			rightTitlebarItem.setText(R.string.Save);
			
			leftTitlebarItem.setText(R.string.Cancel);
			
			editToolbarButton.setVisibility(View.GONE);
			
			// Delete is hidden as well, since a new record has no stored row yet.
			deleteToolbarButton.setVisibility(View.GONE);
			}
		else
			{
			// Stored values are loaded before the text watchers are attached below, so filling the
			// fields does not count as a user change.
			LoadFromDatabase();
			}
		
		//---------------------------------------------------------------------
		// Add listeners to EditText's
		//---------------------------------------------------------------------

		SetTextChangeListener(Constants.AddListener);
		
		//---------------------------------------------------------------------
		// Set the editMode state
		//---------------------------------------------------------------------

		SetEditState(eState);
		}

	//=========================================================================
	// Back button
	//=========================================================================

	@Override
	public void onBackPressed()
		{
		// The flag is read before RecordChangeRequired clears it, so the toast appears only when
		// this back press actually saved something. Pending edits are saved even in read-only
		// mode.
		Boolean save = fieldModified;

		RecordChangeRequired();
		
		if (save)
			Toast.makeText(context, getString(R.string.InsuranceSaved), Toast.LENGTH_LONG).show();
		
		finish();
		}

	//=========================================================================
	// onCreateOptionsMenu
	//=========================================================================
    
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
		{
		super.onCreateOptionsMenu(menu);
		
		MenuInflater menuInflater = getMenuInflater();
		
		menuInflater.inflate(R.menu.edit_delete, menu);
		
		deleteMenuItem = menu.findItem(R.id.delete);

		editMenuItem = menu.findItem(R.id.edit);

		// For a new record that has not been touched, Delete and Edit start disabled. The text
		// watcher enables them on the first typed change.
		if (created && fieldModified == false)
			{
			deleteMenuItem.setEnabled(false);
			
			editMenuItem.setEnabled(false);
			}
		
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
			case R.id.delete:
				DeleteRecord();
				break;

			case R.id.edit:
				// The menu Edit item only flips whether the fields are enabled. The titlebar and
				// toolbar buttons stay as they are.
				SetEditState(!editMode);
				break;

			default:
				result = super.onOptionsItemSelected(item);
				break;
			}

		return result;
		}
	
	//=========================================================================
	// On selection change -- ignore the first two that are done during setup
	//=========================================================================

	public class ItemSelectedListener implements AdapterView.OnItemSelectedListener 
		{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) 
			{
            // The first two callbacks are treated as the initial selections of the two spinners.
            // From the third on, e.g. selectCount 3, the record counts as modified. Unlike the
            // text watcher, this does not re-enable the menu items.
            selectCount++;
            
            if (selectCount > 2)
            	{
            	fieldModified = true;
            	created = false;
            	}
			}

		@Override
		public void onNothingSelected(AdapterView<?> parent)
			{
			}
		}

	//=========================================================================
	// Handle text change
	//=========================================================================

	private TextWatcher OnTextWatch = new TextWatcher()
		{
        public void afterTextChanged(Editable s)
        	{
        	// Only the first change does any work. Once fieldModified is true, later keystrokes
        	// skip this block until a load or save clears the flag.
        	if (fieldModified == false)
        		{
        		created = false;
        		
        		fieldModified = true;
        		
        		// The menu items exist only after onCreateOptionsMenu has run, so they may still
        		// be null here.
        		if (deleteMenuItem != null)
        			deleteMenuItem.setEnabled(true);
        		
        		if (editMenuItem != null)
        			editMenuItem.setEnabled(true);
        		}            		
        	}
           
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        	{
        	}
           
        public void onTextChanged(CharSequence s, int start, int before, int count)
        	{
        	}
    	};

	//=========================================================================
	// Add or remove listeners from EditText widgets
	//=========================================================================

	private void SetTextChangeListener(
		boolean add)
		{
		// The same watcher instance is added to all seven fields, which is what lets the removal
		// branch detach it from each one.
		if (add == Constants.AddListener)
			{
			company.addTextChangedListener(OnTextWatch);
			policyNumber.addTextChangedListener(OnTextWatch);
			groupNumber.addTextChangedListener(OnTextWatch);
			holderName.addTextChangedListener(OnTextWatch);
			relationship.addTextChangedListener(OnTextWatch);
			employer.addTextChangedListener(OnTextWatch);
			copay.addTextChangedListener(OnTextWatch);
			}
		else
			{
			company.removeTextChangedListener(OnTextWatch);
			policyNumber.removeTextChangedListener(OnTextWatch);
			groupNumber.removeTextChangedListener(OnTextWatch);
			holderName.removeTextChangedListener(OnTextWatch);
			relationship.removeTextChangedListener(OnTextWatch);
			employer.removeTextChangedListener(OnTextWatch);
			copay.removeTextChangedListener(OnTextWatch);
			}
		}

	//=========================================================================
	// Load the record from the database into the fields
	//=========================================================================

	private void LoadFromDatabase()
		{
		// GetInsurance may return null. Both the managing call and the load are guarded against
		// that.
		cursor = Database.GetInsurance(primaryKey);
		
		if (cursor != null)
			startManagingCursor(cursor);
	
		// The fields are filled only when exactly one row matches. Otherwise they keep their
		// current text and fieldModified is left unchanged.
		if (cursor != null && cursor.getCount() == 1)
			{
			cursor.moveToFirst();

			company.setText(cursor.getString(cursor.getColumnIndex("Company")));
			policyNumber.setText(cursor.getString(cursor.getColumnIndex("PolicyNumber")));
			groupNumber.setText(cursor.getString(cursor.getColumnIndex("GroupNumber")));
			holderName.setText(cursor.getString(cursor.getColumnIndex("PolicyHolderName")));
			relationship.setText(cursor.getString(cursor.getColumnIndex("Relationship")));
			employer.setText(cursor.getString(cursor.getColumnIndex("Employer")));
			copay.setText(cursor.getString(cursor.getColumnIndex("CoPay")));

			// The spinner position is found by matching the stored text against the entries of the
			// resource array. ArrayAdapter.getPosition returns -1 when no entry matches.
			int i = typeAdapter.getPosition(cursor.getString(cursor.getColumnIndex("Type")));
	         type.setSelection(i);
			
			i = priorityAdapter.getPosition(cursor.getString(cursor.getColumnIndex("Priority")));
	         priority.setSelection(i);
			
			fieldModified = false;
	        }
		}

	//=========================================================================
	// Save the record if any field was modified
	//=========================================================================

	private void RecordChangeRequired()
		{
		// Chooses the write by key: -1 inserts a new row, and any other key updates that row.
		// Nothing is written when no field changed.
		if (fieldModified)
			{
			if (primaryKey == -1)
				CreateRecord();
			else
			 	UpdateRecord();
			
			fieldModified = false;
			}
		}

	//=========================================================================
	// Insert a new record
	//=========================================================================

	private void CreateRecord()
		{
		// An empty company name is replaced with the DefaultName string, so every stored record
		// has a name.
		String companyName = company.getText().toString();
	
	    if (companyName.length() == 0)
	    	companyName = getString(R.string.DefaultName);
    	
	    // The returned key replaces -1, so a later save from this screen updates this row instead
	    // of inserting a duplicate.
	    primaryKey = Database.InsertInsurance(
	    	userKey,
	    	companyName,
			type.getSelectedItem().toString(),
			priority.getSelectedItem().toString(),
			policyNumber.getText().toString(),
			groupNumber.getText().toString(),
			holderName.getText().toString(),
			relationship.getText().toString(),
			employer.getText().toString(),
			copay.getText().toString());

		fieldModified = false;
		}
	
	//=========================================================================
	// Update the existing record
	//=========================================================================

	private void UpdateRecord()
		{
	    // Same empty-name rule as CreateRecord, so an update can never blank out the company name.
	    String companyName = company.getText().toString();
	    
	    if (companyName.length() == 0)
	    	companyName = getString(R.string.DefaultName);
    	
	    Database.UpdateInsurance(
	    	primaryKey,
	    	companyName,
			type.getSelectedItem().toString(),
			priority.getSelectedItem().toString(),
			policyNumber.getText().toString(),
			groupNumber.getText().toString(),
			holderName.getText().toString(),
			relationship.getText().toString(),
			employer.getText().toString(),
			copay.getText().toString());
    	
		fieldModified = false;
		}

	//=========================================================================
	// Ask for confirmation and delete the record
	//=========================================================================

	private void DeleteRecord()
		{
	    // The row is removed only on Yes. No, or cancelling the dialog, leaves everything as it
	    // was.
	    AlertDialog.Builder builder = new AlertDialog.Builder(context);
	    
	    builder.setMessage(R.string.InsuranceDelete)
	    	   .setCancelable(true)
	    	   .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener()
		           	{
	    	       	public void onClick(DialogInterface dialog, int id)
	    	       		{
	    	       		Database.DeleteInsurance(primaryKey);

	    	       		// Resetting the key and the flag after deleting means no later save path
	    	       		// can write the deleted record back.
	    	       		primaryKey = -1;
	    	       		
	    	       		fieldModified = false;
	    	       		
	    	       		finish();
	               		}
	    	       	})
	    	   .setNegativeButton(R.string.No, new DialogInterface.OnClickListener()
	    	   		{
	    	   		public void onClick(DialogInterface dialog, int id)
	    	   			{
	    	   			dialog.cancel();
	               		}
	    	   		});
	    
	    AlertDialog dialog = builder.create();
	    
		dialog.show();
		}

	//=========================================================================
	// Enable or disable editing of the fields
	//=========================================================================

	private void SetEditState(
		boolean edit)
		{
		// The mode is kept in editMode so the menu Edit item can toggle it.
		editMode = edit;
		
		company.setEnabled(editMode);
		type.setEnabled(editMode);
		priority.setEnabled(editMode);
		policyNumber.setEnabled(editMode);
		groupNumber.setEnabled(editMode);
		holderName.setEnabled(editMode);
		relationship.setEnabled(editMode);
		employer.setEnabled(editMode);
		copay.setEnabled(editMode);		
		}

	long primaryKey = -1;
	/**
	 * Counts spinner selection callbacks across both spinners, so setup selections can be told
	 * apart from user choices.
	 */
	int selectCount = 0;
	boolean editMode = false;
	/**
	 * Set by the first user change to a field or spinner. Cleared by loading, saving and deleting.
	 */
	boolean fieldModified = false;
	/**
	 * True only for a new record that has not been changed yet. It controls whether the menu items
	 * start disabled.
	 */
	boolean created = false;
	boolean eState = false;
	}
