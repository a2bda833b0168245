/*
 * Shows one medication entry (name, dosage, frequency) for a person and lets the user create,
 * edit, save or delete it. A primaryKey of -1 means nothing is stored yet, and the screen opens
 * straight in edit mode with Save and Cancel showing. Any other key loads the row read-only until
 * the edit button is pressed. A shared text watcher sets fieldModified on the first change, and
 * RecordChangeRequired turns that flag into an insert or an update on save or back. Delete asks
 * for confirmation before it removes the row and closes.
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
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

public class Medication extends Activity 
{
	Context context;
	Intent intent;
	Cursor cursor;
	/**
	 * -1 means no stored row. The key comes from the extras, is replaced by the inserted key after
	 * CreateRecord, and is reset to -1 on delete.
	 */
	long primaryKey;
    long userKey;
    
    boolean editMode;
    /**
     * Set by the text watcher on the first edit and cleared after every load, save or delete; it
     * alone decides whether leaving the screen writes anything.
     */
    boolean fieldModified;
    boolean created;
    boolean eState;
    
    EditText name;
    EditText dosage;
    EditText frequency;
    
    Titlebar titlebar;
    TitlebarItem leftTitlebarItem;
    TitlebarItem rightTitlebarItem;
    
    ImageButton deleteToolbarButton;
    ImageButton editToolbarButton;
    
    /**
     * Kept so the text watcher can enable them; they stay null until the options menu has been
     * created.
     */
    MenuItem deleteMenuItem;
    MenuItem editMenuItem;
    
    public Medication()
    {
    	primaryKey = -1;
    	editMode = false;
    	fieldModified = false;
    	created = false;
    	eState = false;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        context = this;
        titlebar = new Titlebar(this, R.string.Medication);
        setContentView(R.layout.medication);

        Bundle bundle = getIntent().getExtras();
        // A caller opening an empty form must pass PrimaryKey as -1.
        primaryKey = bundle.getLong("PrimaryKey");
        userKey = bundle.getLong("LinkKey");

		//
		// Get all of the fields
		//       
        name = (EditText) findViewById(R.id.name);
        dosage = (EditText) findViewById(R.id.dosage);
        frequency = (EditText) findViewById(R.id.frequency);
        
		//
		// Get the titlebar items (save  and cancel buttons)
		//
        leftTitlebarItem = titlebar.leftBarButtonItem();
        rightTitlebarItem = titlebar.rightBarButtonItem();
        
        leftTitlebarItem.setOnClickListener(
        	new View.OnClickListener() 
            {
            	public void onClick(View v) 
            	{
	    			// A new record has nothing to revert to, so cancel just closes. Otherwise the
	    			// stored values are reloaded with the watcher detached, so the reload itself
	    			// is not counted as a change.
	    			if (primaryKey == -1)
	    			{
	    				fieldModified = false;
	    				finish();
	    			}
	    			else
	    			{
	    				fieldModified = false;
	    				SetEditState(false);
	    				SetTextChangeListener(Constants.RemoveListener);
	    				LoadFromDatabase();
	    				SetTextChangeListener(Constants.AddListener);
	    			}
	    			
	    			// Returns to view mode: the edit button shows again and Save and Cancel are
	    			// hidden.
	    			editToolbarButton.setVisibility(View.VISIBLE);
	    			titlebar.hideBarButtonItems();
	    			
	    			//
	    			// This will hide the keyboard
	    			//
	    	        InputMethodManager imm = (InputMethodManager) getSystemService(
	    	        	Context.INPUT_METHOD_SERVICE
	    	        );
	    	        imm.hideSoftInputFromWindow(Medication.this.getWindow().getDecorView().getWindowToken(), 0);
	    	        
            		
            	}
            }
        );
        
        rightTitlebarItem.setOnClickListener(
        	new View.OnClickListener() 
        	{
        		public void onClick(View view) 
        		{
        			// Save writes the change, if there is one, before closing; with no change
        			// nothing is written.
        			RecordChangeRequired();
        			SetEditState(false);
        			
	    			//
	    			// This will hide the keyboard
	    			//
	    	        InputMethodManager imm = (InputMethodManager) getSystemService(
	    	        	Context.INPUT_METHOD_SERVICE
	    	        );
	    	        imm.hideSoftInputFromWindow(Medication.this.getWindow().getDecorView().getWindowToken(), 0);
	    	        
        			finish();
        		}
        	}
        );
        

        deleteToolbarButton = (ImageButton) findViewById(R.id.ToolbarDeleteButton);
        deleteToolbarButton.setOnClickListener(
        	new View.OnClickListener() 
        	{
        		public void onClick(View view) 
        		{
        			// Delete needs a stored row, so the button does nothing on an unsaved form.
        			if (primaryKey != -1)
        				DeleteRecord();
        		}
        	}
        );

        editToolbarButton = (ImageButton) findViewById(R.id.ToolbarEditButton);
        editToolbarButton.setOnClickListener(
        	new View.OnClickListener() 
        	{
        		public void onClick(View view) 
        		{
        			titlebar.showBarButtonItems();
        			leftTitlebarItem.setText(R.string.Cancel);
        			rightTitlebarItem.setText(R.string.Save);
        			editToolbarButton.setVisibility(View.GONE);
        			SetEditState(true);
        		}
        	}
        );
        
        // These watchers are attached before LoadFromDatabase runs, which is why the load has to
        // clear fieldModified afterwards.
        name.addTextChangedListener(OnTextWatch);
        dosage.addTextChangedListener(OnTextWatch);
        frequency.addTextChangedListener(OnTextWatch);
        
        // A new record starts in edit mode with Save and Cancel showing; edit and delete are
        // hidden because there is no stored row yet.
        if (primaryKey == -1)
        {
        	eState = true;
			titlebar.showBarButtonItems();
			rightTitlebarItem.setText(R.string.Save);
			leftTitlebarItem.setText(R.string.Cancel);
			editToolbarButton.setVisibility(View.GONE);
			deleteToolbarButton.setVisibility(View.GONE);
        }
        else
        	LoadFromDatabase();
        
        SetEditState(eState);
    }    
    
	@Override
	public void onBackPressed()
	{
		// The flag is read before RecordChangeRequired clears it, so the toast shows only when a
		// change was actually written.
		Boolean saveModified = fieldModified;
		RecordChangeRequired();
		if (saveModified == true)
		{
			Toast.makeText(context, getString(R.string.MedicationSaved), Toast.LENGTH_LONG).show();
		}
		finish();
	}
	
    @Override
    protected void onDestroy()
    {
    	super.onDestroy();
    	// Closes the cursor kept by the last LoadFromDatabase.
    	if (cursor != null)
    		cursor.close();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
    	super.onCreateOptionsMenu(menu);
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.edit_delete, menu);
        
        deleteMenuItem = menu.findItem(R.id.delete);
        editMenuItem = menu.findItem(R.id.edit);
            
        if ((!fieldModified) & (created))
        {
        	deleteMenuItem.setEnabled(false);
        	editMenuItem.setEnabled(false);
        }
        
        return true;
    }
    
	@Override
	public boolean onOptionsItemSelected(MenuItem menuItem)
	{
		boolean success = true;

		switch (menuItem.getItemId()) 
		{
			case R.id.delete:
			{
				DeleteRecord();
				break;
			}
			
			case R.id.edit:
			{
				SetEditState(!editMode);
				break;
			}
			
			default:
			{			
				success = super.onOptionsItemSelected(menuItem);
			}
		}
		return success;
	}
    
	/**
	 * This is the TextListener that gets called whenever the user changes the values stored on the screen.
	 * The primary key is setup such that if the value is -1 then there is no current record in the system
	 * as opposed to say 0.
	 */
	private TextWatcher OnTextWatch = new TextWatcher() {
		public void afterTextChanged(Editable s) 
		{
		}
		public void beforeTextChanged(CharSequence s, int start, int count, int after) 
		{
		}
		// Only the first change after a load does any work. The menu items are enabled only for a
		// stored record, and the null checks cover typing before the options menu exists.
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			//
			// if this is the first time this method is called for this specific life of this
			// activity then enable the edit and delete menu items
			//
			if (!fieldModified)
			{
				fieldModified = true;
				if (primaryKey != -1)
				{
					if (deleteMenuItem != null)
					{
						deleteMenuItem.setEnabled(true);
					}
					if (editMenuItem != null)
					{
						editMenuItem.setEnabled(true);
					}
				}
			}
		}
	};
    
	/**
	 * Constants.AddListener attaches the shared watcher to name and dosage; any other value
	 * detaches it from those two fields.
	 */
	private void SetTextChangeListener(boolean value)
	{
		if (value == Constants.AddListener)
		{
			name.addTextChangedListener(OnTextWatch);
		    dosage.addTextChangedListener(OnTextWatch);
		}
		else
		{
			name.removeTextChangedListener(OnTextWatch);
			dosage.removeTextChangedListener(OnTextWatch);
		}
	}
	
	/**
	 * Sets all of the EditText fields from the data stored in the database.
	 */
    private void LoadFromDatabase()
    {
    	// Fields are filled only when the query returns exactly one row. Because setText fires the
    	// watcher, fieldModified is cleared afterwards so a plain load does not count as an edit.
    	cursor = Database.GetMedication(primaryKey);
    	if (cursor != null)
    	{
    		startManagingCursor(cursor);
            if (cursor.getCount() == 1)
            {
            	cursor.moveToFirst();
            	
                name.setText(cursor.getString(cursor.getColumnIndex("Name")));
                dosage.setText(cursor.getString(cursor.getColumnIndex("Dosage")));
                frequency.setText(cursor.getString(cursor.getColumnIndex("Frequency")));
            	fieldModified = false;
            }
    	}
	}

    private void RecordChangeRequired()
    {
		//
		// if there was a change then CREATE the record when none exists yet, else UPDATE it
		//
		if (fieldModified)
		{
			// With no stored row the change is inserted; otherwise the existing row is updated in
			// place.
			if (primaryKey == -1)
				CreateRecord();
			else
				UpdateRecord();
			fieldModified = false;
		}
		
	}
    
	/**
	 * The new key is kept in primaryKey, so a second save in the same visit updates that row
	 * instead of inserting another. The name is stored exactly as typed.
	 */
	private void CreateRecord()
	{
		if (primaryKey == -1)
		{	
			primaryKey = Database.InsertMedication(
				userKey,
				name.getText().toString(),
				dosage.getText().toString(),
				frequency.getText().toString()
			);
			fieldModified = false;
		}
	}
	
	private void UpdateRecord()
	{
		String updatedName = name.getText().toString();
		// An empty name is replaced by the DefaultName string before the update.
		if (updatedName.length() == 0)
			updatedName = getString(R.string.DefaultName);
		
		Database.UpdateMedication(
			primaryKey,
			updatedName,
			dosage.getText().toString(),
			frequency.getText().toString()
		);
		fieldModified = false;
	}
	
	private void DeleteRecord()
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
			.setMessage(R.string.MedicationDelete)
			.setCancelable(true)
			.setPositiveButton(
				R.string.Yes,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						// Resetting the key and the flag before finish means no later save path
						// can write to the deleted row.
						Database.DeleteMedication(primaryKey);
						primaryKey = -1;
						fieldModified = false;
						finish();
					}
				}
			)
			.setNegativeButton(
				R.string.No,
				new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.cancel();
					}
				}
			);
		AlertDialog alert = builder.create();
		alert.show();
	}
	
	/**
	 * editMode records the current state; the menu edit item flips it.
	 */
	private void SetEditState(boolean value)
	{
		editMode = value;
		name.setEnabled(value);
		dosage.setEnabled(value);
		frequency.setEnabled(value);
	}
}
