/*
 * Shows one medical contact for a user, lets the user edit or delete it, and saves it through
 * Database. The intent's PrimaryKey picks the record, and -1 means a new, unsaved contact that
 * opens straight in edit mode. A TextWatcher on every text field sets fieldModified, and
 * RecordChangeRequired turns that flag into an insert or an update. The Save, back, visit and map
 * actions call RecordChangeRequired, and Cancel reloads the stored values instead.
 * PhoneNumberAdapterClass keeps the phone list and is told the key, edit state, saves and cancels
 * so its numbers stay tied to this contact.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.RelativeLayout;
import android.widget.Toast;

public class MedicalContact extends Activity {
	
	EditText firstName;
	EditText lastName;
	EditText address1;
	EditText address2;
	EditText city;
	EditText state;
	EditText zip;
	EditText web;
	EditText specialty;
	
	ImageButton addPhonenumberButton;
	PhoneNumberAdapterClass phone;
	
	ImageButton visit;
	ImageButton map;
	
	Context context;
	Cursor cursor;
	Bundle bundle;
	Intent intent;
	
	MenuItem deleteMenuItem;
	MenuItem editMenuItem;
	
	Titlebar titlebar;
	TitlebarItem leftTitlebarItem, rightTitlebarItem;
	ImageButton deleteToolbarButton, editToolbarButton;
	
	/**
	 * Stays -1 until CreateRecord stores the contact or after DeleteRecord; every save, delete and
	 * menu check branches on it.
	 */
	long primaryKey = -1;
    long userKey = -1;
	
	/**
	 * editMode is what the fields show now; eState is only the starting edit state that onCreate
	 * passes to SetEditState.
	 */
	boolean editMode = false;
	/**
	 * Set by the text watcher or by a phone number edit, and cleared after each save or reload, so
	 * a later save is skipped when nothing changed.
	 */
	boolean fieldModified = false;
	boolean eState = false; 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    context = this;
	    
	    titlebar = new Titlebar(this, R.string.MedicalContact);
	    
	    setContentView(R.layout.medical_contact);
    
	    bundle = this.getIntent().getExtras();
	    primaryKey = bundle.getLong("PrimaryKey");
	    userKey = bundle.getLong("LinkKey");

	    firstName = (EditText)findViewById(R.id.firstName);
	    lastName = (EditText)findViewById(R.id.lastName);
	    address1 = (EditText)findViewById(R.id.address1);
	    address2 = (EditText)findViewById(R.id.address2);
	    city = (EditText)findViewById(R.id.city);
	    state = (EditText)findViewById(R.id.state);
	    zip = (EditText)findViewById(R.id.zip);
	    web = (EditText)findViewById(R.id.webSite);
	    specialty = (EditText)findViewById(R.id.specialty);
	        
	    visit = (ImageButton)findViewById(R.id.visitButton);
	    map = (ImageButton)findViewById(R.id.mapButton);
	    
	    address1.setTag("map");
	    city.setTag("map");
	    state.setTag("map");
	    zip.setTag("map");
	    
	    leftTitlebarItem = titlebar.leftBarButtonItem();
	    rightTitlebarItem = titlebar.rightBarButtonItem();
	    
	    // Cancel: a new contact is dropped, while an existing one is reloaded from the database
	    // with the watcher detached, so refilling the fields does not mark them modified.
	    leftTitlebarItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
	    		if(primaryKey == -1) {
	    			fieldModified = false;
	    			finish();
	    		}
	    		else {
	    			fieldModified = false;
        			SetEditState(false);
        			SetTextChangeListener(Constants.RemoveListener);
        			LoadFromDatabase();
        			SetTextChangeListener(Constants.AddListener);
        			
        			phone.cancel();
        			
	    		}
        		editToolbarButton.setVisibility(View.VISIBLE);
        		titlebar.hideBarButtonItems();
       			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);	    		
	    	}
	    });

		// Save: pending field changes are written before the phone list is closed and the screen
		// ends.
		rightTitlebarItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
               RecordChangeRequired();
               phone.close();
       			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    		finish();
	    	}
	    });
		
		deleteToolbarButton = (ImageButton)findViewById(R.id.ToolbarDeleteButton);
		
		deleteToolbarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(primaryKey != -1) {
					DeleteRecord();
				}
				
			}
		});

		editToolbarButton = (ImageButton)findViewById(R.id.ToolbarEditButton);
		
		editToolbarButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				titlebar.showBarButtonItems();
				leftTitlebarItem.setText(R.string.Cancel);
				rightTitlebarItem.setText(R.string.Save);
				editToolbarButton.setVisibility(View.GONE);
        		SetEditState(true);				
			}
		});
        
	    // A new contact has nothing to edit or delete, so the toolbar buttons are hidden and
	    // Cancel/Save are shown at once.
	    if(primaryKey == -1) {
	    	eState = true;
	    	titlebar.showBarButtonItems();
			leftTitlebarItem.setText(R.string.Cancel);
			rightTitlebarItem.setText(R.string.Save);
			editToolbarButton.setVisibility(View.GONE);
			deleteToolbarButton.setVisibility(View.GONE);
	    }
	    else {
	    	// Runs before the text watchers are attached at the end of onCreate, so filling the
	    	// fields here does not set fieldModified.
	    	LoadFromDatabase();
	    }
        
        // Built after the key is known, so the phone list can load the numbers linked to this
        // contact, or none when the key is -1.
        phone = new PhoneNumberAdapterClass(context, R.id.phonenumberList, userKey, primaryKey, Database.MedicalContact);

        phone.setOnEditListener(new PhoneNumberAdapterClass.OnEditListener() {
			public void onEdit() {
				fieldModified = true;
				
			}
		});
        
        addPhonenumberButton = (ImageButton)findViewById(R.id.addPhonenumberButton); 
        addPhonenumberButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	phone.clearFocus();
            	phone.add();
            }
        });
        
        visit.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	if(fieldModified) {
            		RecordChangeRequired();
            	}
            	String url = web.getText().toString();
            	if(url.length() > 0) {
            		// Only the scheme is lowercased; a path or query may be case-sensitive.
            		String lower = url.toLowerCase();
            		if(!lower.startsWith("http://") && !lower.startsWith("https://")) {
            			url = "http://" + url;
            		}
            		else {
            			url = lower.substring(0, lower.indexOf(':')) + url.substring(lower.indexOf(':'));
            		}
            		Uri uri = Uri.parse(url);
            		Intent intent = new Intent(android.content.Intent.ACTION_VIEW, uri);
            		startActivity(intent);            		
            	}
            }
		});
        
        map.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// Saving first gives a new contact its key before that key is put in the bundle;
            	// unmodified new contacts still pass -1.
            	if(fieldModified) {
            		RecordChangeRequired();
            	}
            	Intent intent = new Intent(context, MapRoute.class);
                Bundle bundle = new Bundle();
        	    bundle.putLong("PrimaryKey", primaryKey);
                bundle.putLong("LinkKey", userKey);
                intent.putExtras(bundle);
            	startActivity(intent); 
             }
          });
        
        // Attached only after loading, and SetEditState runs last because it needs both
        // addPhonenumberButton and phone to exist.
        SetTextChangeListener(Constants.AddListener);
        SetEditState(eState);
	}	

	public void onBackPressed() {
		// Read before RecordChangeRequired clears it, so the toast appears only when something was
		// actually saved.
		Boolean saveModified = fieldModified;
        RecordChangeRequired();
        phone.close();
        
	    if(saveModified) {
	   		Toast messager = Toast.makeText(context, getString(R.string.ContactSaved), Toast.LENGTH_LONG);
			messager.show();
	    }
	    
		finish();
		return; 
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.edit_delete, menu);
		deleteMenuItem = menu.findItem(R.id.delete);
		editMenuItem = menu.findItem(R.id.edit);
		// Both items start disabled for a new contact with no edits; the text watcher only
		// re-enables them when the contact already has a key.
		if((primaryKey == -1) && (fieldModified == false)) {
			deleteMenuItem.setEnabled(false);
			editMenuItem.setEnabled(false);
		}
		return true;
		
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = false;
	
		switch (item.getItemId()){
	        case R.id.edit:
	        	SetEditState(!editMode);
	        	result = true;
	        	break;

	        case R.id.delete:
	        	DeleteRecord();
	        	result = true;
	        	break;

	        default:
	                result = super.onOptionsItemSelected(item);
			}
		return result;
	}
	
	/**
	 * Add and remove calls must come in pairs, since each add registers the shared watcher once
	 * more on all nine fields.
	 */
	private void SetTextChangeListener(boolean value) {
		if(value == Constants.AddListener.booleanValue()) { 
			firstName.addTextChangedListener(OnTextWatch);	 
			lastName.addTextChangedListener(OnTextWatch);
			address1.addTextChangedListener(OnTextWatch);	 
		    address2.addTextChangedListener(OnTextWatch);
		    city.addTextChangedListener(OnTextWatch);
		    state.addTextChangedListener(OnTextWatch);
		    zip.addTextChangedListener(OnTextWatch);
		    web.addTextChangedListener(OnTextWatch);
		    specialty.addTextChangedListener(OnTextWatch);
		}
		else {
			firstName.removeTextChangedListener(OnTextWatch);	 
			lastName.removeTextChangedListener(OnTextWatch);
			address1.removeTextChangedListener(OnTextWatch);	 
		    address2.removeTextChangedListener(OnTextWatch);
		    city.removeTextChangedListener(OnTextWatch);
		    state.removeTextChangedListener(OnTextWatch);
		    zip.removeTextChangedListener(OnTextWatch);
		    web.removeTextChangedListener(OnTextWatch);
		    specialty.removeTextChangedListener(OnTextWatch);
		}
	}
	
    /**
     * Fields are filled only when exactly one row comes back; with no row or several, the fields
     * and fieldModified are left as they were.
     */
    private void LoadFromDatabase() {
		cursor = Database.GetMedicalContact(primaryKey);
		if(cursor != null)
			startManagingCursor(cursor);
    	if((cursor != null) && (cursor.getCount() == 1)) {
			cursor.moveToFirst();
			firstName.setText(cursor.getString(cursor.getColumnIndex("FirstName")));
			lastName.setText(cursor.getString(cursor.getColumnIndex("LastName")));
			address1.setText(cursor.getString(cursor.getColumnIndex("StreetAddress1")));
			address2.setText(cursor.getString(cursor.getColumnIndex("StreetAddress2")));
			city.setText(cursor.getString(cursor.getColumnIndex("City")));
			state.setText(cursor.getString(cursor.getColumnIndex("State")));
			zip.setText(cursor.getString(cursor.getColumnIndex("Zip")));
			web.setText(cursor.getString(cursor.getColumnIndex("EmailAddress")));
			specialty.setText(cursor.getString(cursor.getColumnIndex("Speciality")));
			fieldModified = false;
		}
    }
 
    /**
     * Does nothing without pending edits; a new contact is inserted and its new key handed to the
     * phone list so the numbers link to it, while an existing one is updated.
     */
    private void RecordChangeRequired() {
	   	if(fieldModified) {
        	if(primaryKey == -1) {
        		CreateRecord();
        		phone.setLocalKey(primaryKey);
        	} 	
        	else {
            	UpdateRecord();
        	}
        	fieldModified = false;
        }    	
    }

    /**
     * Values are trimmed before the insert; if both names are empty after trimming, e.g. "  " and
     * "", the default name goes into the first name.
     */
    private void CreateRecord() {
    	String first = firstName.getText().toString().trim();
    	String last = lastName.getText().toString().trim();
    	if((first.length() == 0) && (last.length() == 0)) {
    		first = getString(R.string.DefaultName);
    	}
    	
    	// The returned key becomes primaryKey, so later saves from this screen update this row
    	// instead of inserting again.
    	primaryKey = Database.InsertMedicalContact(userKey, 
    			first,
    			last,
    			address1.getText().toString().trim(),
    			address2.getText().toString().trim(),
    			city.getText().toString().trim(),
    			state.getText().toString().trim(),
    			zip.getText().toString().trim(),
    			web.getText().toString().trim(),
    			specialty.getText().toString().trim()
    			);
    	fieldModified = false;
    }

	/**
	 * Stores the text as typed, untrimmed, so a name of only spaces counts as present here; when
	 * both names are empty the default name goes into the last name.
	 */
	private void UpdateRecord() {
		String first = firstName.getText().toString();
    	String last = lastName.getText().toString();
		
    	if((first.length() == 0) && (last.length() == 0)) {
    		last = getString(R.string.DefaultName);
    	}
    	
    	Database.UpdateMedicalContact(primaryKey,
    			first,
    			last,
    			address1.getText().toString(),
    			address2.getText().toString(),
    			city.getText().toString(),
    			state.getText().toString(),
    			zip.getText().toString(),
    			web.getText().toString(),
    			specialty.getText().toString()    				
    			);
    	
    	// The phone list is saved together with the contact fields.
    	phone.update();
        fieldModified = false;
	}

	/**
	 * Asks for confirmation first; only Yes deletes the row, resets the key and flag so no later
	 * save writes it back, and closes the screen.
	 */
	private void DeleteRecord() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.MedicalContactDelete)
               .setCancelable(true)
               .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) 
                   {
                	   Database.DeleteMedicalContact(primaryKey);
                       primaryKey = -1;
                       fieldModified = false;
                       finish();
                   }
               })
               .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
                   public void onClick(DialogInterface dialog, int id) 
                   {
                        dialog.cancel();
                   }
               });
        AlertDialog dialog = builder.create();
        dialog.show();
    	
	}

	
	/**
	 * The visit button follows only whether a web address exists, not the edit mode, and the map
	 * button follows the location rule below.
	 */
	private void SetEditState(boolean value) {
		editMode = value;
		firstName.setEnabled(editMode);
		lastName.setEnabled(editMode);
		address1.setEnabled(editMode);
	    address2.setEnabled(editMode);
	    city.setEnabled(editMode);
	    state.setEnabled(editMode);
	    zip.setEnabled(editMode);
	    web.setEnabled(editMode);
	    specialty.setEnabled(editMode);
	    addPhonenumberButton.setEnabled(editMode);
	    if(web.getText().toString().length() == 0) {
			visit.setEnabled(false);
		}
		else {
			visit.setEnabled(true);
		}
	    
	    SetLocationEditState();
	    
	    phone.setFocus(editMode);
	    
	    int visibility;
	    if(value) {
	    	visibility = View.VISIBLE;
	    }
	    else {
	    	visibility = View.GONE;
	    }
	    // The add-number row is visible only while editing.
	    RelativeLayout addButtonLayout = (RelativeLayout)findViewById(R.id.AddPhonenumberLayout);
	    addButtonLayout.setVisibility(visibility);
	}
	
	private TextWatcher OnTextWatch = new TextWatcher() {

		// Runs after each keystroke in any watched field, so the map button tracks the location
		// fields as they are typed.
		public void afterTextChanged(Editable s) {
		    SetLocationEditState();	
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Only the first change does this work; later changes find the flag already set until
			// a save or reload clears it.
			if(fieldModified == false)
			{
				fieldModified = true;
		        if(primaryKey != -1) {
		        	if(deleteMenuItem != null) {
		        		deleteMenuItem.setEnabled(true);
		        	}
		    	    if(editMenuItem != null) {
		        		editMenuItem.setEnabled(true);
		        	}
		        }
			}
		}
	};
	
	// The map button needs either city and state, or a zip code
	private void SetLocationEditState() {
	    // && binds tighter than ||, so a city with no state and no zip leaves the button disabled,
	    // while a zip alone enables it.
	    if((city.getText().toString().length() > 0) && (state.getText().toString().length() > 0) ||
	    		(zip.getText().toString().length() > 0)) {
	    	map.setEnabled(true);
	    }
	    else {
	    	map.setEnabled(false);
		}
	}
}
