/*
 * Edits one personal-information record. onCreate wires up the name, address, date-of-birth and
 * licence fields, the sex and relationship spinners and a phone-number list, and fills them from
 * the database when a key is passed in. Text watchers, spinner callbacks and the phone list's edit
 * listener all set fieldModified. RecordChangeRequired checks that flag to decide whether to
 * insert a new record (key -1) or update the existing one, and it always saves the phone list.
 * Save returns RESULT_OK with PrimaryKey and LinkKey, Back does the same only when something
 * changed, and Cancel returns RESULT_CANCELED without writing the record.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class PersonalInfoEdit extends Activity{
	/**
	 * Key of the record being edited, where -1 means a new record. CreateRecord replaces it with
	 * the inserted row's key, and Save and Back hand that key back to the caller.
	 */
	long primaryKey = -1;
	/**
	 * Taken from the "LinkKey" extra, passed to the phone list, and returned unchanged in the
	 * result bundle.
	 */
	long userKey = -1;
	/**
	 * ems, bloodType and medHistTouch are loaded from the record only so that UpdateRecord can
	 * write them back. No field on this screen shows or edits them.
	 */
	int ems = 0;
	String bloodType;
	int medHistTouch;
	/**
	 * Counts every spinner selection callback from both spinners for the life of the activity. It
	 * is never reset.
	 */
	int selectCount = 0;
	static final int NumberSpinners = 2;
	/**
	 * When false, SetEditState leaves the sex spinner's enabled state alone.
	 */
	boolean sexEditMode = true;
	boolean fieldModified = false; //   Set true when something is input by the user
	/**
	 * True when the Personal table had no rows at onCreate, so this is the first entry. It
	 * preselects relationship index 1 and hides the relationship row.
	 */
	boolean initialSetup = false;
	boolean created = false;		//  created is set true by onCreate() when a new entry
									//  is started.  OnTextWatch will clear this flag if
									//  modifications are detected.
	
	Context context;
	Bundle bundle;
	EditText firstName;
	EditText lastName;
	EditText address1;
	EditText address2;
	EditText city;
	EditText state;
	EditText zip;
	EditText dob;		//  Date of Birth
	EditText dln;		//  Drivers License number
	EditText dlnState;  //  The State issuing the Driver's License
	
	ImageButton addPhonenumberButton;
	ImageButton deleteToolbarButton;
	
	Spinner relationship;
	ArrayAdapter <CharSequence> relationshipAdapter;
	TextView relationshipLabel;
	
	Spinner sex;
	ArrayAdapter <CharSequence> sexAdapter;
	
	Intent intent;
	
	Cursor cursor;
	
	Titlebar titlebar;
	TitlebarItem leftTitlebarItem;
	TitlebarItem rightTitlebarItem;
	
	PhoneNumberAdapterClass phone;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {    	
        super.onCreate(savedInstanceState);
        
        context = this;
        
        titlebar = new Titlebar(this, R.string.PersonalInformation);
        setContentView(R.layout.personal_info_edit);
        
        bundle = getIntent().getExtras();
        
		// Bundle.getLong returns 0 for a missing key, so a caller must pass -1 explicitly to start
		// a new record.
		primaryKey = bundle.getLong("PrimaryKey");
		userKey = bundle.getLong("LinkKey");
		
        firstName = (EditText) findViewById(R.id.firstName);
        lastName = (EditText) findViewById(R.id.lastName);

        address1 = (EditText) findViewById(R.id.address1);
        address2 = (EditText) findViewById(R.id.address2);
        city = (EditText) findViewById(R.id.city);
        state = (EditText) findViewById(R.id.state);
        zip = (EditText) findViewById(R.id.zip);
        
        dob = (EditText) findViewById(R.id.dob);
        
        dln = (EditText) findViewById(R.id.driversLicenseNumber);
        dlnState = (EditText) findViewById(R.id.driversLicenseState);
        
        relationship = (Spinner) findViewById(R.id.relationshipSpinner);
        relationshipAdapter = ArrayAdapter.createFromResource (this, R.array.Relationships, android.R.layout.simple_spinner_item);
        relationshipAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		relationship.setAdapter(relationshipAdapter);
		
		relationshipLabel = (TextView) findViewById(R.id.relationshipLabel);
        
        sex = (Spinner) findViewById(R.id.sexSpinner);
        sexAdapter = ArrayAdapter.createFromResource (this, R.array.SexTypes, android.R.layout.simple_spinner_item);
        sexAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sex.setAdapter(sexAdapter);
        
        addPhonenumberButton = (ImageButton) findViewById(R.id.addPhonenumberButton);
        addPhonenumberButton.setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			phone.clearFocus();
    			phone.add();
    		}
    	});
 
        leftTitlebarItem = titlebar.leftBarButtonItem();
        rightTitlebarItem = titlebar.rightBarButtonItem();
        titlebar.showBarButtonItems();
        
        rightTitlebarItem.setText(R.string.Save);
        leftTitlebarItem.setText(R.string.Cancel);
        
        leftTitlebarItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// No record is written on this path; the phone list's cancel is called before the
				// keyboard is hidden.
				fieldModified = false;
				phone.cancel();
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);					
				setResult(RESULT_CANCELED);
				finish();		
			}
		});
        
        rightTitlebarItem.setOnClickListener(new View.OnClickListener() {
        	
			@Override
			public void onClick(View v) {
				// Runs first so that a newly created record's key is already in primaryKey when it
				// is put into the result below.
				RecordChangeRequired();
				Intent intentresult = new Intent();
				Bundle b = new Bundle();
				b.putLong("PrimaryKey", primaryKey);
				b.putLong("LinkKey", userKey);
				intentresult.putExtras(b);
				setResult(RESULT_OK, intentresult);
				phone.close();
				fieldModified = false;
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);					
				finish();
			}
		});
        
        dob.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				GregorianCalendar date = new GregorianCalendar();
				int month;
				int day;
				int year;
				
				year = date.get(Calendar.YEAR);
				month = date.get(Calendar.MONTH);
				day = date.get(Calendar.DATE);
				
				//  Start the picker at the stored m/d/yyyy date when there is one
				String oldDate = dob.getText().toString();
				if (oldDate.length() > 0) {
					// The character class [//] matches a single '/'. For example, "3/14/1980"
					// gives year 1980, month 2 (Calendar months start at 0) and day 14. Any other
					// shape keeps today's date.
					String seg[] = oldDate.split("[//]");
					if (seg.length == 3) {
						year = Integer.parseInt(seg[2]);
						month = Integer.parseInt(seg[0]) - 1;
						day = Integer.parseInt(seg[1]);
					}
				}
	            
	    	    DatePickerDialog dpd = new DatePickerDialog(context,
	    	              new DatePickerDialog.OnDateSetListener() {
	            	
	    	                 public void onDateSet(DatePicker view, int year, 
	    	                                       int monthOfYear, int dayOfMonth) {
	    	                	 // The month is 0-based here, so 1 is added, and no zero padding
	    	                	 // is applied: 5 March 1980 becomes "3/5/1980", the same m/d/yyyy
	    	                	 // form parsed above. The setText call fires OnTextWatch, which
	    	                	 // marks the form modified.
	    	                	 String date = Integer.toString(monthOfYear+1)+"/"+Integer.toString(dayOfMonth)+"/"+Integer.toString(year);
	    	                	 dob.setText(date);
	    	                	 
	    	                 }
	    	              }, year, month, day);
	    	    	    dpd.show();
				
			}
		});
        
        if (Database.CountTableEntries(Database.Personal) == 0) {
        	initialSetup = true;
        }
        
		fieldModified = false;
        
        // A new record preselects relationship index 0. For the first entry it preselects index 1
        // and hides the spinner and its label.
        if (primaryKey == -1) {
        	created = true;
        	int select = 0;
        	if (initialSetup) {
        		select = 1;
        		relationship.setVisibility(View.INVISIBLE);
        		relationshipLabel.setVisibility(View.INVISIBLE);
        	} 
        	relationship.setSelection(select);
        }
		else {
    		// Load data into edit fields
    		LoadFromDatabase();
        }
        
    	// Built once primaryKey is final for this pass. For a new record it still holds -1 until
    	// RecordChangeRequired calls setLocalKey.
    	phone =  new PhoneNumberAdapterClass(context, R.id.phonenumberList, userKey, primaryKey, Database.Personal);
    	// Attached only after LoadFromDatabase, so the loaded values are not counted as user
    	// edits.
    	SetTextChangeListener(Constants.AddListener);
    	phone.setOnEditListener(new PhoneNumberAdapterClass.OnEditListener() {
			
			@Override
			public void onEdit() {
				// An edit in the phone list counts as a change, so Back and Save write the record
				// too.
				fieldModified = true;
			}
		});
    	
        // Must follow the creation of phone, because SetEditState calls phone.setFocus.
        SetEditState(true);
		// Cleared again once every listener is in place, so only changes made after onCreate
		// count.
		fieldModified = false;

    }

    public void onBackPressed() {
    	boolean cancel = true;
    	// Captured before RecordChangeRequired clears fieldModified, so the toast below can still
    	// tell that something was saved.
    	Boolean saveModified = fieldModified;
		if (fieldModified) {
			RecordChangeRequired();
			cancel = false;
		}
		if (cancel) {
			setResult(RESULT_CANCELED);
		}
		else {
			Intent intentresult = new Intent();
			Bundle b = new Bundle();
			b.putLong("PrimaryKey", primaryKey);
			b.putLong("LinkKey", userKey);
			intentresult.putExtras(b);
			setResult(RESULT_OK, intentresult);
		}
    	// Runs on both the saved and the cancelled path.
    	phone.close();
    	if (saveModified) {
    		Toast.makeText(context, getString(R.string.ContactSaved), Toast.LENGTH_LONG).show();
    	}
		finish();
  	}
    
	/**
	 * Shared by all ten text fields. Any change marks the form modified and clears created.
	 */
	private TextWatcher OnTextWatch = new TextWatcher() {

		public void  afterTextChanged(Editable s) {
			fieldModified = true;
			created = false;
		}
		

		public void  beforeTextChanged (CharSequence s, int start, int count, int after) {
		}


		public void  onTextChanged (CharSequence s, int start, int before, int count) {
		}
	};
		

	public class ItemSelectedListener implements AdapterView.OnItemSelectedListener {

		//  The first selections come from the spinners' initial setup, not the user
		public void onItemSelected(AdapterView<?> parent,
		      View view, int pos, long id) {
			selectCount++;
			// NumberSpinners is 2, so the first two callbacks bring the count to 2 without
			// flagging anything. The next one makes it 3 > 2 and sets fieldModified.
			if (selectCount > NumberSpinners) {
				fieldModified = true;
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	/**
	 * A value equal to Constants.AddListener's boolean attaches the watchers and new spinner
	 * listeners. Any other value detaches them and nulls the spinner listeners.
	 */
	private void SetTextChangeListener(boolean value) {
		
		if (value == Constants.AddListener.booleanValue()) {
			firstName.addTextChangedListener(OnTextWatch);
			lastName.addTextChangedListener(OnTextWatch);
			address1.addTextChangedListener(OnTextWatch);
			address2.addTextChangedListener(OnTextWatch);
			city.addTextChangedListener(OnTextWatch);
			state.addTextChangedListener(OnTextWatch);
			zip.addTextChangedListener(OnTextWatch);
			dob.addTextChangedListener(OnTextWatch);
			dln.addTextChangedListener(OnTextWatch);
			dlnState.addTextChangedListener(OnTextWatch);
			// The two spinners get separate listener objects, but both increment the activity's
			// single selectCount.
			relationship.setOnItemSelectedListener(new ItemSelectedListener());
			sex.setOnItemSelectedListener(new ItemSelectedListener());
		}
		else {
			firstName.removeTextChangedListener(OnTextWatch);
			lastName.removeTextChangedListener(OnTextWatch);
			address1.removeTextChangedListener(OnTextWatch);
			address2.removeTextChangedListener(OnTextWatch);
			city.removeTextChangedListener(OnTextWatch);			
			state.removeTextChangedListener(OnTextWatch);
			zip.removeTextChangedListener(OnTextWatch);
			dob.removeTextChangedListener(OnTextWatch);
			dln.removeTextChangedListener(OnTextWatch);
			dlnState.removeTextChangedListener(OnTextWatch);
			relationship.setOnItemSelectedListener(null);
			sex.setOnItemSelectedListener(null);			
		}
		
	}
	
	private void LoadFromDatabase() {

		cursor = Database.GetPersonalInfo(primaryKey);
		startManagingCursor(cursor);

		// The fields are filled only when exactly one row comes back. Otherwise they stay empty,
		// and ems, bloodType and medHistTouch keep their defaults.
		if (cursor != null && cursor.getCount() == 1) {
			// There should be only one set of personal info so use first record!!!
			cursor.moveToFirst();
			firstName.setText(cursor.getString(cursor.getColumnIndex("FirstName")));
			lastName.setText(cursor.getString(cursor.getColumnIndex("LastName")));

			address1.setText(cursor.getString(cursor.getColumnIndex("StreetAddress1")));
			address2.setText(cursor.getString(cursor.getColumnIndex("StreetAddress2")));
			city.setText(cursor.getString(cursor.getColumnIndex("City")));
			state.setText(cursor.getString(cursor.getColumnIndex("State")));
			zip.setText(cursor.getString(cursor.getColumnIndex("Zip")));

			dob.setText(cursor.getString(cursor.getColumnIndex("DOB")));
			
			dln.setText(cursor.getString(cursor.getColumnIndex("DriversLicenseNumber")));
			dlnState.setText(cursor.getString(cursor.getColumnIndex("DLNState")));
			
			// getPosition looks up the stored text in the SexTypes array, so the stored value must
			// match an entry's text exactly.
			sex.setSelection(sexAdapter.getPosition(cursor.getString(cursor.getColumnIndex("Sex"))));
			
			//  The following fields are not allowed to be changed here
			ems = cursor.getInt(cursor.getColumnIndex("EMS"));
			bloodType = cursor.getString(cursor.getColumnIndex("BloodType"));
			medHistTouch = cursor.getInt(cursor.getColumnIndex("MedHist"));
			
			String relation = cursor.getString(cursor.getColumnIndex("Relationship"));
			relationship.setSelection(relationshipAdapter.getPosition(relation));

			// Neither the spinner nor its label is shown for a record whose stored relationship is
			// "Self".
			if (relation.compareTo("Self") == 0) {
				relationship.setVisibility(View.INVISIBLE);
				relationshipLabel.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	/**
	 * The personal record is written only when fieldModified is set. phone.update runs every time.
	 */
	private void RecordChangeRequired() {
		
		// Save data fields
		
		if (fieldModified) {
			// CreateRecord assigns primaryKey first. The phone list then gets that key so its
			// numbers belong to the inserted record.
			if (primaryKey == -1) {
				CreateRecord();
        		phone.setLocalKey(primaryKey);
			}
			else{
				UpdateRecord();
			}
			// Cleared so that a second call does not write the same changes again.
			fieldModified = false;
		}
		phone.update();
	}
	
	/**
	 * Inserts the new row and keeps its returned key in primaryKey. It then adds a medical contact
	 * for that key built from the Sponsor string resources. The last three insert arguments,
	 * "Unknown", 0 and 1, sit where UpdateRecord passes bloodType, ems and medHistTouch.
	 */
	private void CreateRecord() {
		
		//  Must clip blanks from the fields
		primaryKey = Database.InsertPersonalInfo(firstName.getText().toString().trim(), lastName.getText().toString().trim(),
				address1.getText().toString().trim(), address2.getText().toString(), city.getText().toString().trim(),
				state.getText().toString().trim(), zip.getText().toString().trim(), dob.getText().toString().trim(), 
				sex.getSelectedItem().toString(), dln.getText().toString().trim(), dlnState.getText().toString().trim(),
				relationship.getSelectedItem().toString(), "Unknown", 0, 1);
		
		//  Write the Medical record contact for this new address
		Database.InsertMedicalContact(primaryKey, getString(R.string.SponsorName), "", getString(R.string.SponsorAddress), "", 
				getString(R.string.SponsorCity), getString(R.string.SponsorState), getString(R.string.SponsorZip), 
				getString(R.string.SponsorURL), "");
	}
	
	/**
	 * Writes the untrimmed field texts. If both names are empty, the first name becomes the
	 * DefaultName resource. The blood type is re-read from the health record, and ems and
	 * medHistTouch keep the loaded values.
	 */
	private void UpdateRecord() {
		
		String fn = firstName.getText().toString();
		String ln = lastName.getText().toString();
		
		if (fn.length() == 0 && ln.length() == 0) {
			fn = getString(R.string.DefaultName);
		}
		
		//  Take the blood type from the health record so the update keeps it
		Cursor hCursor = Database.GetPersonalHealth(primaryKey);
		// If no health cursor comes back, the blood type loaded by LoadFromDatabase is written
		// instead.
		if (hCursor != null) {
			hCursor.moveToFirst();
			bloodType = hCursor.getString(hCursor.getColumnIndex("BloodType"));
			hCursor.close();		
		}
		
		// The phone list is saved here and then again by RecordChangeRequired after this method
		// returns.
		phone.update();
		
		Database.UpdatePersonalInfo(primaryKey, fn,
				ln, address1.getText().toString(), address2.getText().toString(), city.getText().toString(),
				state.getText().toString(), zip.getText().toString(), dob.getText().toString(), sex.getSelectedItem().toString(),
				dln.getText().toString(), dlnState.getText().toString(), relationship.getSelectedItem().toString(), bloodType,
				ems, medHistTouch);		
	}
	
	private void SetEditState(boolean value) {
		
		firstName.setEnabled(value);
		lastName.setEnabled(value);
		address1.setEnabled(value);
		address2.setEnabled(value);
		city.setEnabled(value);			
		state.setEnabled(value);
		zip.setEnabled(value);
		relationship.setEnabled(value);
		dob.setEnabled(value);
		dln.setEnabled(value);
		dlnState.setEnabled(value);
		addPhonenumberButton.setEnabled(value);
		
		if (sexEditMode) {
			sex.setEnabled(value);
		}
		phone.setFocus(value);
		// Removes the relationship spinner from the layout during initial setup or when the key
		// equals 1. The label's visibility is not changed here.
		if (initialSetup || (primaryKey == 1)) {
			relationship.setVisibility(View.GONE);
		}
	}   
}
