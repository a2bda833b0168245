/*
 * Shows, creates, edits and deletes one emergency contact of the person given by LinkKey: two name
 * fields plus a PhoneNumberAdapterClass list of numbers. The name watcher and the phone list's
 * edit listener set fieldModified. Save, Back and the first save of a new contact go through
 * RecordChangeRequired, which inserts or updates only while that flag is set. Cancel on a saved
 * contact reloads the names with the watcher detached and calls phone.cancel. phone must exist
 * before SetEditState runs.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

/**
 * Screen for one emergency contact. A primaryKey of -1 means the contact has not been saved yet;
 * the first save replaces it with the key returned by the insert.
 */
public class EmergencyContact extends Activity {
	
	EditText firstName;
	EditText lastName;
	
	ImageButton addPhonenumberButton;
	PhoneNumberAdapterClass phone;
	
	Context context;
	Cursor cursor;
	Bundle bundle;
	
	Titlebar titlebar;
	TitlebarItem leftTitlebarItem, rightTitlebarItem;
	ImageButton deleteToolbarButton, editToolbarButton;
	
	long primaryKey = -1;
	long userKey = -1;
	
	boolean editMode = false;
	boolean fieldModified = false;
	boolean eState = false; 

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		
		titlebar = new Titlebar(this, R.string.EmergencyContact);
		
		setContentView(R.layout.emergency_contact);
	
		bundle = this.getIntent().getExtras();
		// The caller passes -1 as PrimaryKey to create a new contact.
		primaryKey = bundle.getLong("PrimaryKey");
		userKey = bundle.getLong("LinkKey");

		firstName = (EditText)findViewById(R.id.firstName);
		lastName = (EditText)findViewById(R.id.lastName);
		
		leftTitlebarItem = titlebar.leftBarButtonItem();
		rightTitlebarItem = titlebar.rightBarButtonItem();
		
		leftTitlebarItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A contact never saved has nothing to reload, so Cancel just leaves the screen
				// and drops whatever was typed.
				if(primaryKey == -1) {
					fieldModified = false;
					finish();
				}
				else {
					fieldModified = false;
					SetEditState(false);
					// The watcher is detached so the setText calls in LoadFromDatabase are not
					// counted as user edits.
					SetTextChangeListener(Constants.RemoveListener);
					LoadFromDatabase();
					SetTextChangeListener(Constants.AddListener);
					
					phone.cancel();
				}
				editToolbarButton.setVisibility(View.VISIBLE);
				titlebar.hideBarButtonItems();
				HideKeyboard();
			}
		});

		rightTitlebarItem.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Writes only if something changed; a new contact's key from the insert reaches
				// the phone list before close is called.
				RecordChangeRequired();
				phone.close();
				HideKeyboard();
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
		
		// A new contact opens straight in edit mode with Cancel and Save shown, and with no delete
		// button since there is no row yet.
		if(primaryKey == -1) {
			eState = true;
			titlebar.showBarButtonItems();
			leftTitlebarItem.setText(R.string.Cancel);
			rightTitlebarItem.setText(R.string.Save);
			editToolbarButton.setVisibility(View.GONE);
			deleteToolbarButton.setVisibility(View.GONE);
		}
		else {
			// Loaded before the watcher is attached at the end of onCreate, so filling the fields
			// does not set fieldModified.
			LoadFromDatabase();
		}
		
		// Phone numbers of an emergency contact are activity EmergencyContact, keyed by the person
		// and the contact, as the EMS summary reads them.
		phone = new PhoneNumberAdapterClass(context, R.id.phonenumberList, userKey, primaryKey, Database.EmergencyContact);

		phone.setOnEditListener(new PhoneNumberAdapterClass.OnEditListener() {
			public void onEdit() {
				// A change to the phone numbers alone is enough to make Save or Back write the
				// contact.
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
		
		SetTextChangeListener(Constants.AddListener);
		// Comes after phone is created because SetEditState calls phone.setFocus.
		SetEditState(eState);
	}	

	public void onBackPressed() {
		// Read first because RecordChangeRequired clears fieldModified; the toast shows only when
		// something was written.
		boolean saveModified = fieldModified;
		RecordChangeRequired();
		phone.close();
		
		if(saveModified) {
			Toast.makeText(context, getString(R.string.ContactSaved), Toast.LENGTH_LONG).show();
		}
		
		finish();
	}

	private void SetTextChangeListener(boolean value) {
		// AddListener is TRUE, so true attaches the watcher to both name fields and false removes
		// it from both.
		if(value == Constants.AddListener.booleanValue()) { 
			firstName.addTextChangedListener(OnTextWatch);	 
			lastName.addTextChangedListener(OnTextWatch);
		}
		else {
			firstName.removeTextChangedListener(OnTextWatch);	 
			lastName.removeTextChangedListener(OnTextWatch);
		}
	}
	
	private void LoadFromDatabase() {
		cursor = Database.GetEmergencyContact(primaryKey);
		startManagingCursor(cursor);
		// Fields are filled only when exactly one row matches; with no row or a null cursor they
		// keep their text and the flag keeps its value.
		if((cursor != null) && (cursor.getCount() == 1)) {
			cursor.moveToFirst();
			firstName.setText(cursor.getString(cursor.getColumnIndex("FirstName")));
			lastName.setText(cursor.getString(cursor.getColumnIndex("LastName")));
			fieldModified = false;
		}
	}
 
	private void RecordChangeRequired() {
		if(fieldModified) {
			if(primaryKey == -1) {
				CreateRecord();
				// The insert's key replaces -1, so the phone list stores its numbers under this
				// contact and a later save updates instead of inserting again.
				phone.setLocalKey(primaryKey);
			} 	
			else {
				UpdateRecord();
			}
			fieldModified = false;
		}    	
	}

	private void CreateRecord() {
		String first = firstName.getText().toString().trim();
		String last = lastName.getText().toString().trim();
		// The names are trimmed here, so a first name of two spaces and an empty last name count
		// as blank and are stored as the DefaultName string and "".
		if((first.length() == 0) && (last.length() == 0)) {
			first = getString(R.string.DefaultName);
		}
		
		primaryKey = Database.InsertEmergencyContact(userKey, first, last);
		fieldModified = false;
	}

	private void UpdateRecord() {
		String first = firstName.getText().toString();
		String last = lastName.getText().toString();
		// These names are not trimmed, so only two empty strings fall back to DefaultName.
		if((first.length() == 0) && (last.length() == 0)) {
			first = getString(R.string.DefaultName);
		}
		
		Database.UpdateEmergencyContact(primaryKey, first, last);
		
		phone.update();
		fieldModified = false;
	}

	private void DeleteRecord() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(R.string.EmergencyContactDelete)
			.setCancelable(true)
			.setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) 
				{
					Database.DeleteEmergency(primaryKey);
					// The key goes back to -1 and the flag is cleared, so no save path runs for
					// the deleted row.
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
	
	private void SetEditState(boolean value) {
		editMode = value;
		firstName.setEnabled(editMode);
		lastName.setEnabled(editMode);
		addPhonenumberButton.setEnabled(editMode);
		
		// The phone list follows the same edit state as the name fields.
		phone.setFocus(editMode);
		
		RelativeLayout addButtonLayout = (RelativeLayout)findViewById(R.id.AddPhonenumberLayout);
		addButtonLayout.setVisibility(editMode ? View.VISIBLE : View.GONE);
	}
	
	private void HideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
		// Any view in the window gives the needed token; the first-name field serves for the whole
		// screen.
		imm.hideSoftInputFromWindow(firstName.getWindowToken(), 0);
	}
	
	private TextWatcher OnTextWatch = new TextWatcher() {

		public void afterTextChanged(Editable s) {
		}

		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		public void onTextChanged(CharSequence s, int start, int before, int count) {
			// Any text change in either name field marks the contact as needing a save.
			fieldModified = true;
		}
	};
}
