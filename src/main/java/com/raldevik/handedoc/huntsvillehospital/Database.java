/*
 * Stores one or more people's personal and medical records in a local SQLite database through a
 * static facade, with one table per kind of record. Each child row holds its owning person's _id
 * in the ID column. DatabaseHelper creates the twelve tables on first use and drops and recreates
 * them when the version changes. The static db handle is shared by every method, so OnCreate must
 * run first, then Open, before any insert, query, update or delete. Each SQL failure is caught and
 * logged through SqlError rather than thrown, so callers see -1, null or 0 instead of an
 * exception.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class Database
{
	// General Columns
	static final String		PrimaryKey				= "_id";
	/**
	 * Holds 1, the same _id that the configuration methods hard-code as the literal "=1" in their
	 * SQL.
	 */
	static final int PrimeKey		= 1;
	/**
	 * Phone number column holding the _id of the row a number belongs to inside the table chosen
	 * by the Activity code; the person's own _id is kept separately in ID.
	 */
	static final String		LocalId					= "LocalId";
	
	// EMS
	static final String		EMS						= "EMS";
	
	// Actions
	static final String		Activity				= "Activity";

	// Personal Info
	static final String		PersonalInfoTable		= "Personal";
	/**
	 * Activity codes 0 to 10 select a table in UpdateEMS and CountTableEntries, and they are also
	 * stored in the PhoneNumbers Activity column; each value must stay unique or the switch
	 * statements will not compile.
	 */
	static final int Personal				= 0;
	static final String LastName				= "LastName";
	static final String FirstName				= "FirstName";
	static final String Address1				= "StreetAddress1";
	static final String Address2				= "StreetAddress2";
	static final String City					= "City";
	static final String State					= "State";
	static final String ZipCode				= "Zip";
	static final String DateOfBirth			= "DOB";
	static final String Sex					= "Sex";
	static final String SSN					= "SSN";
	static final String DriversLicenseNumber	= "DriversLicenseNumber";
	static final String DLNState				= "DLNState";
	static final String Relationship			= "Relationship";
	static final String		BloodType				= "BloodType";
	/**
	 * The two codes above 8 have no table of their own; UpdateEMS sends both to the Personal table
	 * but writes a different column for each.
	 */
	static final int		BloodTypeEMS			= 10;
	static final String		Directive				= "Directive";
	static final int		DirectiveEMS			= 9;
	static final String		MedHistTouch			= "MedHist";

	// Configuration
	static final String		ConfigurationTable	= "Configure";
	/**
	 * The configuration columns are declared BLOB, yet the insert and update methods put Java
	 * Strings into them, so SQLite stores whatever value is supplied.
	 */
	static final String		User				= "User";

	// Column names of the configuration table
	static final String Question1 = "Zabar";
	/**
	 * These strings are the physical column names in the Configure table; renaming one breaks
	 * databases that were already created, unless DatabaseVersion is raised so that onUpgrade
	 * rebuilds the tables.
	 */
	static final String Question2 = "Malic";
	static final String Answer1 = "Cabot";
	static final String Answer2 = "Merlot";

	// Sub-divisions of Personal Info
	// Emergency Contacts
	static final String		EmergencyContactsTable	= "EmergencyContacts";
	/**
	 * Also matches the Activity value that DeleteEmergency uses to find a contact's phone rows.
	 */
	static final int EmergencyContact		= 1;
	/**
	 * Foreign key column in every child table, holding the owning Personal row's _id.
	 */
	static final String ID					= "ID";

	// Insurance
	static final String		InsuranceTable			= "Insurance";
	/**
	 * Used only by CountTableEntries; UpdateEMS has no case for this code and falls through to its
	 * default branch.
	 */
	static final int Insurance				= 2;
	static final String Company				= "Company";
	static final String		Type					= "Type";
	static final String Priority				= "Priority";
	static final String PolicyNumber			= "PolicyNumber";
	static final String GroupNumber			= "GroupNumber";
	static final String PolicyHolderName		= "PolicyHolderName";
	static final String Employer				= "Employer";
	static final String CoPay					= "CoPay";

	// Medications
	static final String		MedicationsTable		= "Medications";
	/**
	 * The activity codes are not in table order: Medications is 4 and MedicalContact is 3, so look
	 * the number up before reusing one.
	 */
	static final int		Medications				= 4;
	static final String Name					= "Name";
	static final String Dosage				= "Dosage";
	static final String Frequency				= "Frequency";

	// Medical Contacts
	static final String		MedicalContactsTable	= "MedicalContacts";
	/**
	 * In UpdateEMS this code selects MedicalContacts; CountTableEntries has no case for it, so it
	 * returns 0 there.
	 */
	static final int MedicalContact			= 3;
	static final String EmailAddress			= "EmailAddress";
	static final String Specialty				= "Speciality";

	// Procedures
	static final String		ProceduresTable			= "Procedures";
	/**
	 * Procedures and Vaccinations both name their date column "Date"; this causes no clash because
	 * each lives in its own table.
	 */
	static final int Procedures				= 6;
	static final String Procedure				= "Procedure";
	static final String		ProcedureDate			= "Date";

	// Items
	static final String		MedicalHistoryTable		= "MedicalHistory";
	/**
	 * The HistoryItem column is named "History", and it is stored next to a Relationship column in
	 * the same table.
	 */
	static final int MedicalHistory			= 5;
	static final String HistoryItem			= "History";

	// Allergies
	static final String		AllergiesTable			= "Allergies";
	/**
	 * Allergies uses code 7 and Vaccinations uses code 8; together with 0 to 6 these cover every
	 * table that has an EMS column apart from Insurance.
	 */
	static final int Allergies				= 7;
	static final String Allergy				= "Allergy";

	// Vaccinations
	static final String		VaccinationsTable		= "Vaccinations";
	static final int Vaccinations			= 8;
	static final String Vaccination			= "Vaccination";
	/**
	 * Same physical name as ProcedureDate; cursor code must reach it through the Vaccinations
	 * queries.
	 */
	static final String		VaccinationDate			= "Date";

	// Medical Directives
	static final String		MedicalDirectiveTable	= "MedicalDirective";
	/**
	 * MedicalDirective rows store the contact and the phone number as plain text, not as rows in
	 * the PhoneNumbers table.
	 */
	static final String Contact				= "Contact";

	// Phone Numbers - for sub items of EmergencyContacts and MedicalContacts
	static final String		PhoneNumberTable		= "PhoneNumbers";
	static final String Mobile				= "Mobile";
	static final String Fax					= "Fax";
	static final String HomePhone				= "HomePhone";
	static final String MobilePhone			= "MobilePhone";
	static final String Other					= "Other";
	static final String Home					= "Home";
	static final String Work      = "Work";
	static final String WorkPhone = "WorkPhone";
	static final String Pager	   = "Pager";
	/**
	 * Column name used in both PhoneNumbers and MedicalDirective.
	 */
	static final String PhoneNumber = "PhoneNumber";
	/**
	 * Holds a free-text type string supplied by the caller; no constraint limits which values are
	 * stored.
	 */
	static final String PhoneNumberType = "PhoneNumberType";
	
	// Null and Default Values
	static final int		NullKey					= -1;
	static final long		EmergencyContacts		= 0l;
	static final String		Spare					= "Spare";
	static final String		ForeignKeyPP			= "ForeignKeyPP";
	/**
	 * Name of the SQLite file that SQLiteOpenHelper opens or creates in the app's database
	 * directory.
	 */
	static final String		DatabaseName			= "PocDocDB";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on an existing file, and that
	 * deletes every stored record.
	 */
	static final int		DatabaseVersion			= 1;
	static final String		Custom					= "Custom";

	// Database / Table Material and Management
	static DatabaseHelper	dbHelper						= null;
	/**
	 * The single shared connection: onCreate assigns it, Open fills it in, and Close resets it to
	 * null; every other method uses it without reopening it.
	 */
	static SQLiteDatabase	db								= null;

	/**
	 * Connects the Android open and upgrade lifecycle to the schema, which is rebuilt from the
	 * column constants above.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper
	{
		DatabaseHelper(Context context)
		{
			// The null factory selects the default cursor factory; the name and version fix which
			// file is opened and when onUpgrade is triggered.
			super(context, DatabaseName, null, DatabaseVersion);
		}

		/**
		 * Runs once, the first time getWritableDatabase finds no database file, and creates all
		 * twelve tables in the order shown.
		 */
		@Override
		public void onCreate(SQLiteDatabase sqlDb)
		{
			// Holds the table being created, so that a failure can be logged under the right table
			// name.
			String table = " ";
			// Stores the handle before Open has received it, so the static field is already usable
			// while creation is still in progress.
			db = sqlDb;

			try
			{
				// Each assignment comes before its CREATE TABLE; if any statement throws, the
				// tables after it are not created in this pass.
				table = "Configure";
				db.execSQL("CREATE TABLE " + ConfigurationTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + User + " BLOB, " + Question1 + " BLOB, " + Question2 + " BLOB, " + Answer1 + " BLOB, " + Answer2 + " BLOB );");
				table = "Personal";
				// Personal is created before the child tables whose ID columns reference its _id.
				db.execSQL("CREATE TABLE " + PersonalInfoTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FirstName + " TEXT, " + LastName + " TEXT, " + Address1 + " TEXT, " + Address2 + " TEXT, " + City + " TEXT, " + State + " TEXT, " + ZipCode + " TEXT, " + DateOfBirth + " TEXT, " + Sex + " TEXT, " + DriversLicenseNumber + " TEXT, " + DLNState + " TEXT, " + Relationship + " TEXT, " + BloodType + " TEXT, " + EMS + " INTEGER TEXT, " + Directive + " INTEGER TEXT, " + MedHistTouch + ");");
				table = EmergencyContactsTable;
				// The child tables follow one pattern: an autoincrement _id, data columns, an EMS
				// integer, then ID NOT NULL referencing Personal._id. An insert that omits ID is
				// rejected.
				db.execSQL("CREATE TABLE " + EmergencyContactsTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FirstName + " TEXT, " + LastName + " TEXT, " + EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "Medications";
				db.execSQL("CREATE TABLE " + MedicationsTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Name + " TEXT, " + Dosage + " TEXT, " + Frequency + " TEXT, " + EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "Insurance";
				db.execSQL("CREATE TABLE " + InsuranceTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Company + " TEXT, " + Type + " TEXT, " + Priority + " TEXT, " + PolicyNumber + " TEXT, " + GroupNumber + " TEXT, " + PolicyHolderName + " TEXT, " + Relationship + " TEXT, " + Employer + " TEXT, " + CoPay + " TEXT, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "MedicalContacts";
				db.execSQL("CREATE TABLE " + MedicalContactsTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + FirstName + " TEXT, " + LastName + " TEXT, " + Address1 + " TEXT, " + Address2 + " TEXT, " + City + " TEXT, " + State + " TEXT, " + ZipCode + " TEXT, " + EmailAddress + " TEXT, " + Specialty + " TEXT, " + EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "Procedures";
				db.execSQL("CREATE TABLE " + ProceduresTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Procedure + " TEXT, " + ProcedureDate + " TEXT, " + EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "MedicalHistory";
				db.execSQL("CREATE TABLE " + MedicalHistoryTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + HistoryItem + " TEXT, " + Relationship + " TEXT, " + EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "Allergies";
				db.execSQL("CREATE TABLE " + AllergiesTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Allergy + " TEXT, " + EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "Vaccinations";
				db.execSQL("CREATE TABLE " + VaccinationsTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Vaccination + " TEXT, " + VaccinationDate + " TEXT, " + EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "MedicalDirective";
				db.execSQL("CREATE TABLE " + MedicalDirectiveTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + Contact + " TEXT, " + PhoneNumber + " TEXT, " + EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
				table = "PhoneNumbers";
				// Phone rows carry three keys: ID for the owning person, LocalId for the owning
				// row, and Activity for that row's table. GetPhoneNumberList needs all three to
				// match.
				db.execSQL("CREATE TABLE " + PhoneNumberTable + " (" + PrimaryKey + " INTEGER PRIMARY KEY AUTOINCREMENT, " + PhoneNumber + " TEXT, " + PhoneNumberType + " TEXT, " + LocalId + " INTEGER, " +  Activity + " INTEGER, "+ EMS + " INTEGER, " + ID + " INTEGER NOT NULL ," + "FOREIGN KEY (" + ID + ") REFERENCES " + PersonalInfoTable + " (" + PrimaryKey + ")" + ");");
			}
			catch (SQLException e1)
			{
				// The exception is swallowed after logging, so SQLiteOpenHelper treats creation as
				// complete even if some tables are missing.
				SqlError(table, "Create", e1.getMessage());
			}
		}

		/**
		 * Discards all stored data on any version change, whether up or down, by dropping the
		 * twelve tables and then calling onCreate on the same handle.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
		{
			db.execSQL("DROP TABLE IF EXISTS " + ConfigurationTable);
			db.execSQL("DROP TABLE IF EXISTS " + PersonalInfoTable);
			db.execSQL("DROP TABLE IF EXISTS " + EmergencyContactsTable);
			db.execSQL("DROP TABLE IF EXISTS " + InsuranceTable);
			db.execSQL("DROP TABLE IF EXISTS " + MedicationsTable);
			db.execSQL("DROP TABLE IF EXISTS " + ProceduresTable);
			db.execSQL("DROP TABLE IF EXISTS " + MedicalHistoryTable);
			db.execSQL("DROP TABLE IF EXISTS " + AllergiesTable);
			db.execSQL("DROP TABLE IF EXISTS " + VaccinationsTable);
			db.execSQL("DROP TABLE IF EXISTS " + MedicalDirectiveTable);
			db.execSQL("DROP TABLE IF EXISTS " + MedicalContactsTable);
			db.execSQL("DROP TABLE IF EXISTS " + PhoneNumberTable);
			// onCreate also overwrites the static db field with the handle passed in here.
			onCreate(db);
		}
	}

	/**
	 * Must be called with a Context before Open, because Open dereferences dbHelper, which starts
	 * out null.
	 */
	public static void OnCreate(Context context)
	{
		dbHelper = new DatabaseHelper(context);
	}

	/**
	 * Opens the shared connection once and returns true when db is usable. A second call while db
	 * is still set does nothing and returns true.
	 */
	public static boolean Open() throws SQLiteException
	{
		boolean open = true;

		try
		{
			// A non-null db is assumed to be open; Close sets the field back to null so that this
			// check stays valid.
			if (db == null)
			{
				// Creates or upgrades the schema on first use through the helper's callbacks
				// before returning the handle.
				db = dbHelper.getWritableDatabase();
				System.gc();
			}
		}
		catch (SQLException e)
		{
			SqlError("Database", "Open", e.getMessage());
			// A failed open leaves db null, so isOpen reports false and the caller can retry.
			open = false;
		}

		return open;
	}

	/**
	 * Closes the connection and clears the field so that the next Open obtains a fresh handle;
	 * calling it when already closed does nothing.
	 */
	public static void Close()
	{
		try
		{
			if (db != null && db.isOpen())
			{
				db.close();
				// Cleared only after a successful close, so a handle that throws on close stays
				// assigned.
				db = null;
			}
		}
		catch (SQLException e)
		{
			SqlError("Database", "Close", e.getMessage());
		}
	}

	/**
	 * Only checks the reference; it does not ask SQLite whether the handle is open.
	 */
	public static boolean isOpen()
	{
		return db != null;
	}

     /*
	 ******************************************************************************************************************************************
	 * 
	 * EMS
	 */
	public static void UpdateEMS(int activity, long key, int ems)
	{
		// Chosen by the switch below; Java requires it to be assigned on every path before use,
		// and the default path throws instead.
		String table;

		try
		{
			// Maps an activity code to its table, for example 7 gives Allergies and 9 gives
			// Personal.
			switch (activity)
			{
				// Personal, DirectiveEMS and BloodTypeEMS all update the Personal row whose _id
				// equals key.
				case Personal:
				case DirectiveEMS:
				case BloodTypeEMS:
					table = PersonalInfoTable;
					break;
				case EmergencyContact:
					table = EmergencyContactsTable;
					break;
				case MedicalContact:
					table = MedicalContactsTable;
					break;
				case Medications:
					table = MedicationsTable;
					break;
				case MedicalHistory:
					table = MedicalHistoryTable;
					break;
				case Procedures:
					table = ProceduresTable;
					break;
				case Allergies:
					table = AllergiesTable;
					break;
				case Vaccinations:
					table = VaccinationsTable;
					break;
				default:
					// Thrown only to jump to the generic catch below, which logs it; no row is
					// changed and nothing reaches the caller.
					throw new Exception("Invalid EMS Table: " + Integer.toString(activity));
			}
			
			ContentValues cv = new ContentValues();

			// Picks the column: code 9 writes Directive, code 10 writes MedHist, and every other
			// code writes EMS. For example, UpdateEMS(9, 5, 1) sets Directive = 1 on Personal row
			// 5.
			if (activity == DirectiveEMS)
			{
				cv.put(Directive, ems);
			}
			else if (activity == BloodTypeEMS)
			{
				cv.put(MedHistTouch, ems);
			}
			else
			{
				cv.put(EMS, ems);
			}

			// key is the row's own _id in the chosen table, not the person's ID, except for the
			// three Personal codes, where the two are the same. A key that matches no row updates
			// nothing.
			db.update(table, cv, PrimaryKey + "=?", new String[] { Long.toString(key) });
		}
		catch (SQLException e)
		{
			SqlError("EMS Common", "SQL", e.getMessage());
		}
		catch (Exception e)
		{
			// Catches the invalid-code exception thrown by the switch, along with any other
			// runtime failure.
			SqlError("EMS Common", "EMS", e.getMessage());
		}
	}
	
	/*
	 ******************************************************************************************************************************************
	 * 
	 * Table Utilities
	 */
	public static int CountTableEntries( int activity )
	{
		String table;
		
		// Needs db to be non-null; isOpen on the handle is checked only to skip querying a closed
		// connection.
		if ( db.isOpen() )
		{
			try
			{
				// Accepts codes 0, 1, 2, 4, 5, 6, 7 and 8; any other code is logged and the method
				// returns 0.
				switch (activity)
				{
					case Personal:
						table = PersonalInfoTable;
						break;
					case EmergencyContact:
						table = EmergencyContactsTable;
						break;
					case Insurance:
						table = InsuranceTable;
						break;
					case Medications:
						table = MedicationsTable;
						break;
					case MedicalHistory:
						table = MedicalHistoryTable;
						break;
					case Procedures:
						table = ProceduresTable;
						break;
					case Allergies:
						table = AllergiesTable;
						break;
					case Vaccinations:
						table = VaccinationsTable;
						break;
					default:
						throw new Exception("Invalid EMS Table: " + Integer.toString(activity));
				}
			
				// Counts every row in the table for all people, because no ID filter is applied.
				String SQL = "Select " + PrimaryKey + " from " + table ;
				Cursor c = db.rawQuery(SQL, null);
				// The cursor is closed here, right after reading its count, so no handle leaks
				// from this method.
				if (c != null)
				{
					int count = c.getCount();
					c.close();
					return count;
				}
			}
			catch (SQLException e)
			{
				SqlError("Table Table Count", "SQL", e.getMessage());
			}
			catch (Exception e)
			{
				SqlError("Table Entry Count", "EMS", e.getMessage());
			}
		}
		// Returned on an error, on an unknown code and on a closed handle, so 0 cannot tell an
		// empty table apart from a failure.
		return 0;
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Personal Information
	 */
	public static long InsertPersonalInfo(String firstName, String lastName, String address1, String address2, String city, String state, String zip, String dob, String sex, String dirvLic, String dirvLicState, String relationship, String bloodType, int ems, int medTouch)
	{
		// Stays -1 when db is closed; SQLiteDatabase.insert also returns -1 when the row cannot be
		// inserted.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				// The shared builder keeps the insert and update column sets the same.
				ContentValues cv = PersonalInfoCV(firstName, lastName, address1, address2, city, state, zip, dob, sex, dirvLic, dirvLicState, relationship, bloodType, ems, medTouch);

				// Returns the new autoincrement _id, which callers pass as the ID of every child
				// row for this person.
				key = db.insert(PersonalInfoTable, null, cv);
			}
			catch (SQLException e)
			{
				SqlError("PersonalInfo", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Removes a person and then every row in each child table whose ID matches that person,
	 * including phone numbers.
	 */
	public static void DeletePersonalInfo(long id)
	{
		// Updated before each delete, so the log shows which table's delete failed.
		String table = PersonalInfoTable;

		if (db.isOpen())
		{
			String idStr = String.valueOf(id);
			String[] ids = new String[] { idStr };

			try
			{
				// The Personal row is deleted first; each delete runs on its own, so a failure
				// part way leaves the child rows after that point in place.
				db.delete(PersonalInfoTable, PrimaryKey + "=?", ids);

				// The label names both tables, so a log line reads like "Personal +
				// EmergencyContacts: Delete:".
				table = PersonalInfoTable + " + " + EmergencyContactsTable;
				db.delete(EmergencyContactsTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + InsuranceTable;
				db.delete(InsuranceTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + MedicationsTable;
				db.delete(MedicationsTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + MedicalContactsTable;
				db.delete(MedicalContactsTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + VaccinationsTable;
				db.delete(VaccinationsTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + ProceduresTable;
				db.delete(ProceduresTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + MedicalHistoryTable;
				db.delete(MedicalHistoryTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + AllergiesTable;
				db.delete(AllergiesTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + MedicalDirectiveTable;
				db.delete(MedicalDirectiveTable, ID + "=?", ids);

				table = PersonalInfoTable + " + " + PhoneNumberTable;
				// This delete removes every phone row owned by the person, whatever its LocalId or
				// Activity.
				db.delete(PhoneNumberTable, ID + "=?", ids);
				// The person's own numbers are kept under LocalId with activity Personal (0)
				db.delete(PhoneNumberTable, LocalId + "=? and " + Activity + "=?", new String[] { idStr, String.valueOf(Personal) });
			}
			catch (SQLException e)
			{
				SqlError(table, "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns _id, FirstName and LastName for every person, in that column order; the caller owns
	 * the cursor and must close it. The result is null on an error or a closed handle.
	 */
	public static Cursor GetPersonalInfoList()
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// No ORDER BY is used, so row order is whatever SQLite returns.
				String SQL = "Select " + PrimaryKey + ", " + FirstName + ", " + LastName + " from " + PersonalInfoTable;

				result = db.rawQuery(SQL, null);
			}
			catch (SQLException e)
			{
				SqlError("PersonalInfo", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Returns at most one row, with _id at column 0 followed by the fields in the order written in
	 * the query; null on an error.
	 */
	public static Cursor GetPersonalInfo(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL;
				// The column order here sets the cursor indexes callers read, for example
				// BloodType at 13, EMS at 14, Directive at 15 and MedHist at 16.
				SQL = "Select " + PrimaryKey + ", " + FirstName + ", " + LastName + ", " + Address1 + ", " + Address2 + ", " + City + ", " + State + ", " + ZipCode + ", " + DateOfBirth + ", " 
								+ Sex + ", " + DriversLicenseNumber + ", " + DLNState + ", " + Relationship + ", " + BloodType + ", " + EMS + ", " + Directive + ", " + MedHistTouch 
								+ " from " + PersonalInfoTable + " where " + PrimaryKey + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("PersonalInfo", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Overwrites every Personal field of the row whose _id is id, including EMS and MedHist;
	 * Directive is not among the written columns, so it keeps its value.
	 */
	public static void UpdatePersonalInfo(long id, String firstName, String lastName, String streetAddress1, String streetAddress2, String city, String state, String zip, String dob, String sex, String driversLicenseNumber, String dlnState, String relationship, String bloodType, int ems, int medTouch )
	{
		if (db.isOpen())
		{
			try
			{
				ContentValues cv = PersonalInfoCV(firstName, lastName, streetAddress1, streetAddress2, city, state, zip, dob, sex, driversLicenseNumber, dlnState, relationship, bloodType, ems, medTouch );

				// An id that matches no row changes nothing and reports no error.
				db.update(PersonalInfoTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("PersonalInfo", "Update", e.getMessage());
			}
		}
	}

	/**
	 * Builds the fifteen column values shared by the insert and the update; it leaves out _id and
	 * Directive.
	 */
	private static ContentValues PersonalInfoCV(String firstName, String lastName, String streetAddress1, String streetAddress2, String city, String state, String zip, String dob, String sex, String driversLicenseNumber, String dlnState, String relationship, String bloodtype, int ems, int medTouch )
	{
		ContentValues cv = new ContentValues();

		cv.put(FirstName, firstName);
		cv.put(LastName, lastName);
		cv.put(Address1, streetAddress1);
		cv.put(Address2, streetAddress2);
		cv.put(City, city);
		cv.put(State, state);
		cv.put(ZipCode, zip);
		cv.put(DateOfBirth, dob);
		cv.put(Sex, sex);
		cv.put(DriversLicenseNumber, driversLicenseNumber);
		cv.put(DLNState, dlnState);
		cv.put(Relationship, relationship);
		cv.put(BloodType, bloodtype);
		cv.put(EMS, ems);
		cv.put(MedHistTouch, medTouch);

		return cv;
	}

	/**
	 * Reads just _id and BloodType for one person; null on an error or a closed handle.
	 */
	public static Cursor GetPersonalHealth( long id )
	{
		Cursor result = null;
		
		if ( db.isOpen() )
		{
			try
			{
			    // BloodType sits at cursor index 1, after _id.
			    String query = "Select " + PrimaryKey + ", " + BloodType + " from " + PersonalInfoTable + " where " + PrimaryKey + "=?"; 
			    
			    result = db.rawQuery(query, new String[] { Long.toString(id) });
			}
			catch(SQLException e)
			{
				SqlError("PersonalHealth", "Get", e.getMessage());
			}
			catch(Exception e)
			{
				SqlError("PersonalHealth", "Get", e.getMessage());
			}
		}
			
		return result;
	}
	
	/**
	 * Changes only BloodType on the given Personal row and leaves the other columns unchanged.
	 */
	public static void UpdatePersonalHealth( long id, String bloodType )
	{
		if ( db.isOpen() )
		{
			try
			{
			    ContentValues cv;
			    
				cv = new ContentValues();
			    cv.put( BloodType, bloodType );
			    
			    db.update( PersonalInfoTable, cv, PrimaryKey + "=?", new String[]{ String.valueOf( id ) } );
			}
			catch(SQLException e)
			{
				SqlError("PersonalHealth", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Emergency Contacts
	 */
	public static long InsertEmergencyContact(long id, String firstName, String lastName)
	{
		// Holds -1 unless the insert succeeds.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				// ID is the owning person's _id; the text form is stored as an integer because the
				// column has INTEGER affinity.
				cv.put(ID, Long.toString(id));
				cv.put(FirstName, firstName);
				cv.put(LastName, lastName);
				// The boolean false is stored as 0, so a new contact starts with its EMS flag
				// cleared.
				cv.put(EMS, false);

				// The returned _id is the value to pass as localId when storing this contact's
				// phone numbers.
				key = db.insert(EmergencyContactsTable, null, cv);

			}
			catch (SQLException e)
			{
				SqlError("Emergency Contact", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Here id is the contact's own _id, not the person's ID.
	 */
	public static void DeleteEmergency(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(EmergencyContactsTable, PrimaryKey + "=?", new String[] { String.valueOf(id) } );
				// Phone rows are matched on LocalId, the contact's own _id, and on the emergency
				// contact activity code, not on the owning person's ID.
				db.delete(PhoneNumberTable, LocalId + "=? and " + Activity + "=?", new String[] { String.valueOf(id), String.valueOf(EmergencyContact) } );
			}
			catch (SQLException e)
			{
				SqlError("Emergency Contact", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Looks a contact up by its own _id and returns _id, FirstName, LastName and EMS in that
	 * order.
	 */
	public static Cursor GetEmergencyContact(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// Unlike most single-row lookups in this class, this one includes _id at index 0.
				String SQL = "Select " + PrimaryKey + ", " + FirstName + ", " + LastName + ", " + EMS + " from " + EmergencyContactsTable + " where " + PrimaryKey + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Emergency Contact", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Here id is the person's _id; returns every contact under that person, with the same columns
	 * as GetEmergencyContact.
	 */
	public static Cursor GetEmergencyContactList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// Filters on ID rather than _id, which is what makes this a per-person list.
				String SQL = "Select " + PrimaryKey + ", " + FirstName + ", " + LastName + ", " + EMS +  " from " + EmergencyContactsTable + " where " + ID + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Emergency Contact", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Changes only the two name columns; EMS is changed only through UpdateEMS.
	 */
	public static void UpdateEmergencyContact(long id, String firstName, String lastName)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();
			cv.put(FirstName, firstName);
			cv.put(LastName, lastName);

			try
			{
				db.update(EmergencyContactsTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Emergency Contact", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Insurance
	 */
	public static long InsertInsurance(long id, String insuranceCompany, String insuranceType, String insurancePriority, String insurancePolicyNumber, String insuranceGroupNumber, String insurancePolicyHolder, String insuranceRelationship, String employer, String copay)
	{
		// The Insurance table has no EMS column, so unlike the other inserts this one writes no
		// EMS value.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				// Nine data columns plus the owner ID; the Relationship column shares its name
				// with the Personal and MedicalHistory columns.
				ContentValues cv = new ContentValues();

				cv.put(ID, Long.toString(id));
				cv.put(Company, insuranceCompany);
				cv.put(Type, insuranceType);
				cv.put(Priority, insurancePriority);
				cv.put(PolicyNumber, insurancePolicyNumber);
				cv.put(GroupNumber, insuranceGroupNumber);
				cv.put(PolicyHolderName, insurancePolicyHolder);
				cv.put(Relationship, insuranceRelationship);
				cv.put(Employer, employer);
				cv.put(CoPay, copay);

				key = db.insert(InsuranceTable, null, cv);
			}
			catch (SQLException e)
			{
				SqlError("Insurance", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes one insurance row by its own _id.
	 */
	public static void DeleteInsurance(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(InsuranceTable, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Insurance", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Selects no _id, so Company is column 0 and CoPay is column 8.
	 */
	public static Cursor GetInsurance(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// The column order must match the indexes the caller reads.
				String SQL = "Select " + Company + ", " + Type + ", " + Priority + ", " + PolicyNumber + ", " + GroupNumber + ", " + PolicyHolderName + ", " + Relationship + ", " + Employer + ", " + CoPay
								+ " from " + InsuranceTable + " where " + PrimaryKey + "=?";

				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Insurance", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Lists a person's insurance rows with _id at column 0, so every data column sits one index
	 * higher than in GetInsurance.
	 */
	public static Cursor GetInsuranceList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + PrimaryKey + ", " + Company + ", " + Type + ", " + Priority + ", " + PolicyNumber + ", " + GroupNumber + ", " + PolicyHolderName + ", " + Relationship + ", "
								+ Employer + ", " + CoPay + " from " + InsuranceTable + " where " + ID + "=?";

				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Insurance", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Rewrites all nine data columns of the row whose _id is id; the owner ID is left unchanged.
	 */
	public static void UpdateInsurance(long id, String insuranceCompany, String insuranceType, String insurancePriority, String insurancePolicyNumber, String insuranceGroupNumber, String insurancePolicyHolder,
									String insuranceRelationship, String employer, String copay)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();
			cv.put(Company, insuranceCompany);
			cv.put(Type, insuranceType);
			cv.put(Priority, insurancePriority);
			cv.put(PolicyNumber, insurancePolicyNumber);
			cv.put(GroupNumber, insuranceGroupNumber);
			cv.put(PolicyHolderName, insurancePolicyHolder);
			cv.put(Relationship, insuranceRelationship);
			cv.put(Employer, employer);
			cv.put(CoPay, copay);

			try
			{
				db.update(InsuranceTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Insurance", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Medications
	 */
	public static long InsertMedication(long id, String medicationName, String medicationDosage, String medicationFrequency)
	{
		// Inserts one medication under person id and returns its _id, or -1.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				cv.put(ID, Long.toString(id));
				cv.put(Name, medicationName);
				cv.put(Dosage, medicationDosage);
				cv.put(Frequency, medicationFrequency);
				// Starts the EMS flag at 0, and UpdateEMS with code 4 changes it later.
				cv.put( EMS, false );

				key = db.insert(MedicationsTable, null, cv);
				
			}
			catch (SQLException e)
			{
				SqlError("Medications", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes a single medication row by its _id.
	 */
	public static void DeleteMedication(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(MedicationsTable, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medications", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns Name, Dosage, Frequency and EMS at indexes 0 to 3, without _id.
	 */
	public static Cursor GetMedication(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// Looks the row up by _id, not by owner ID.
				String SQL = "Select " + Name + ", " + Dosage + ", " + Frequency + ", " + EMS + " from " + MedicationsTable + " where " + PrimaryKey + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medications", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Lists a person's medications with _id first, then the same four columns as GetMedication.
	 */
	public static Cursor GetMedicationList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + PrimaryKey + ", " + Name + ", " + Dosage + ", " + Frequency + ", " + EMS + " from " + MedicationsTable + " where " + ID + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medications", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Rewrites the three text columns and leaves EMS and ID as they are.
	 */
	public static void UpdateMedication(long id, String medicationName, String medicationDosage, String medicationFrequency)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();
			cv.put(Name, medicationName);
			cv.put(Dosage, medicationDosage);
			cv.put(Frequency, medicationFrequency);

			try
			{
				db.update(MedicationsTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medications", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Medical Contacts
	 */
	public static long InsertMedicalContact(long id, String firstName, String lastName, String streetAddress1, String streetAddress2, String city, String state, String zip, String email, String specialty)
	{
		// Inserts a medical contact under person id and returns the new _id, or -1 on failure or
		// when db is closed.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				cv.put(ID, Long.toString(id));
				cv.put(FirstName, firstName);
				cv.put(LastName, lastName);
				cv.put(Address1, streetAddress1);
				cv.put(Address2, streetAddress2);
				cv.put(City, city);
				cv.put(State, state);
				cv.put(ZipCode, zip);
				cv.put(EmailAddress, email);
				cv.put(Specialty, specialty);
				// New contacts start with EMS set to 0; UpdateEMS with code 3 changes it.
				cv.put( EMS, false );

				key = db.insert(MedicalContactsTable, null, cv);
				
			}
			catch (SQLException e)
			{
				SqlError("Medical Contacts", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes the contact row only; phone rows are removed elsewhere, through DeletePhoneNumber or
	 * DeletePersonalInfo.
	 */
	public static void DeleteMedicalContact(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(MedicalContactsTable, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medical Contacts", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns ten columns, FirstName to EMS, with no _id, so EMS is at index 9.
	 */
	public static Cursor GetMedicalContact(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// The Specialty constant maps to the column name "Speciality", which is the name
				// to use in raw SQL.
				String SQL = "Select " + FirstName + ", " + LastName + ", " + Address1 + ", " + Address2 + ", " + City + ", " + State + ", " + ZipCode + ", " + EmailAddress + ", " + Specialty + ", " + EMS + " from " + MedicalContactsTable + " where " + PrimaryKey + "=?";

				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medical Contacts", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Lists a person's medical contacts with _id at index 0, which moves EMS to index 10.
	 */
	public static Cursor GetMedicalContactList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + PrimaryKey + ", " + FirstName + ", " + LastName + ", " + Address1 + ", " + Address2 + ", " + City + ", " + State + ", " + ZipCode + ", " + EmailAddress + ", " + Specialty + ", " + EMS + " from " + MedicalContactsTable + " where " + ID + "=?";

				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medical Contacts", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Rewrites the nine text fields of one contact; EMS and ID are not touched.
	 */
	public static void UpdateMedicalContact(long id, String firstName, String lastName, String streetAddress1, String streetAddress2, String city, String state, String zip, String email, String specialty)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();
			cv.put(FirstName, firstName);
			cv.put(LastName, lastName);
			cv.put(Address1, streetAddress1);
			cv.put(Address2, streetAddress2);
			cv.put(City, city);
			cv.put(State, state);
			cv.put(ZipCode, zip);
			cv.put(EmailAddress, email);
			cv.put(Specialty, specialty);

			try
			{
				db.update(MedicalContactsTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medical Contacts", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Procedures
	 */
	public static long InsertProcedure(long id, String procedure, String date)
	{
		// Stores a procedure and its date as free text under person id; returns the new _id, or
		// -1.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				cv.put(ID, Long.toString(id));
				cv.put(Procedure, procedure);
				cv.put(ProcedureDate, date);

				// New procedures start with EMS set to 0.
				cv.put( EMS, false );

				key = db.insert(ProceduresTable, null, cv);
				
			}
			catch (SQLException e)
			{
				SqlError("Procedure", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes one procedure by its _id.
	 */
	public static void DeleteProcedure(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(ProceduresTable, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Procedure", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns Procedure, Date and EMS at indexes 0, 1 and 2.
	 */
	public static Cursor GetProcedure(long id )
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + Procedure + ", " + ProcedureDate + ", " + EMS + " from " + ProceduresTable + " where " + PrimaryKey + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Procedures", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Lists every procedure for one person, with _id at index 0.
	 */
	public static Cursor GetProcedureList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + PrimaryKey + ", " + Procedure + ", " + ProcedureDate + ", " + EMS + " from " + ProceduresTable + " where " + ID + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Procedures", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Changes the procedure text and date only.
	 */
	public static void UpdateProcedure(long id, String procedure, String date)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();

			cv.put(Procedure, procedure);
			cv.put(ProcedureDate, date);

			try
			{
				db.update(ProceduresTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Procedures", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Medical History
	 */
	public static long InsertHistory(long id, String history, String relationship)
	{
		// Inserts a history item with its Relationship text under person id; returns the _id, or
		// -1.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				cv.put(ID, Long.toString(id));
				cv.put(HistoryItem, history);
				cv.put(Relationship, relationship);
				// The EMS flag starts at 0, and UpdateEMS with code 5 sets it.
				cv.put( EMS, false );

				key = db.insert(MedicalHistoryTable, null, cv);
			}
			catch (SQLException e)
			{
				SqlError("History", "List", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes one history row by its _id.
	 */
	public static void DeleteHistory(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(MedicalHistoryTable, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("History", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns History, Relationship and EMS for one row, without _id.
	 */
	public static Cursor GetHistory(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + HistoryItem + ", " + Relationship + ", " + EMS + " from " + MedicalHistoryTable + " where " + PrimaryKey + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("History", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Lists a person's history rows, adding _id at index 0.
	 */
	public static Cursor GetHistoryList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + PrimaryKey + ", " + HistoryItem + ", " + Relationship + ", " + EMS + " from " + MedicalHistoryTable + " where " + ID + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("History", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Rewrites the History and Relationship columns only.
	 */
	public static void UpdateHistory(long id, String history, String relationship)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();

			cv.put(HistoryItem, history);
			cv.put(Relationship, relationship);

			try
			{
				db.update(MedicalHistoryTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("History", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Allergies
	 */
	public static long InsertAllergy(long id, String allergy)
	{
		// Inserts one allergy string under person id; returns the new _id, or -1.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				cv.put(ID, Long.toString(id));
				cv.put( Allergy, allergy );
				// EMS starts at 0; code 7 in UpdateEMS sets it.
				cv.put( EMS, false );

				key = db.insert( AllergiesTable, null, cv);
			}
			catch (SQLException e)
			{
				SqlError("Allergies", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes one allergy by its _id.
	 */
	public static void DeleteAllergy(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(AllergiesTable, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Allergies", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns Allergy at index 0 and EMS at index 1.
	 */
	public static Cursor GetAllergy(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + Allergy + ", " + EMS + " from " + AllergiesTable + " where " + PrimaryKey + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Allergies", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Lists a person's allergies, with _id moving Allergy to index 1 and EMS to index 2.
	 */
	public static Cursor GetAllergyList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + PrimaryKey + ", " + Allergy + ", " + EMS + " from " + AllergiesTable + " where " + ID + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Allergies", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Changes only the allergy text.
	 */
	public static void UpdateAllergy(long id, String allergy)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();

			cv.put( Allergy, allergy );

			try
			{
				db.update( AllergiesTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Allergies", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Vaccinations
	 */
	public static long InsertVaccination(long id, String vaccination, String date)
	{
		// Inserts a vaccination name and date text under person id; returns the _id, or -1.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				cv.put(ID, Long.toString(id));
				cv.put(Vaccination, vaccination);
				cv.put(VaccinationDate, date);

				// EMS starts at 0 and is changed through UpdateEMS with code 8.
				cv.put( EMS, false );

				key = db.insert(VaccinationsTable, null, cv);
			}
			catch (SQLException e)
			{
				SqlError("Vaccination", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes one vaccination by its _id.
	 */
	public static void DeleteVaccination(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(VaccinationsTable, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Vaccinations", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns Vaccination, Date and EMS for one row, without _id.
	 */
	public static Cursor GetVaccination(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + Vaccination + ", " + VaccinationDate + ", " + EMS + " from " + VaccinationsTable + " where " + PrimaryKey + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Vaccinations", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Lists a person's vaccinations with _id first.
	 */
	public static Cursor GetVaccinationList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + PrimaryKey + ", " + Vaccination + ", " + VaccinationDate + ", " + EMS + " from " + VaccinationsTable + " where " + ID + "=?";
				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Vavcinations", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Rewrites the vaccination name and date only.
	 */
	public static void UpdateVaccination(long id, String vaccination, String date)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();

			cv.put(Vaccination, vaccination);
			cv.put(VaccinationDate, date);

			try
			{
				db.update(VaccinationsTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Vaccinations", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Medical Directives
	 */
	public static long InsertDirective(long id, String contact, String phoneNumber)
	{
		// Inserts a directive contact and phone number as text under person id; returns the _id,
		// or -1.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				cv.put(ID, Long.toString(id));
				cv.put(Contact, contact);
				cv.put(PhoneNumber, phoneNumber);
				// Starts EMS at 0; no UpdateEMS code selects this table, so this insert is the
				// only code here that sets the flag.
				cv.put( EMS, false );

				key = db.insert(MedicalDirectiveTable, null, cv);
			}
			catch (SQLException e)
			{
				SqlError("Directive", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes one directive row by its _id.
	 */
	public static void DeleteDirective(long id)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(MedicalDirectiveTable, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Directive", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns Contact, PhoneNumber and EMS at indexes 0 to 2.
	 */
	public static Cursor GetDirective(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + Contact + ", " + PhoneNumber + ", " + EMS + " from " + MedicalDirectiveTable + " where " + PrimaryKey + "=?";

				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Directive", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Lists a person's directives with _id at index 0.
	 */
	public static Cursor GetDirectiveList(long id)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				String SQL = "Select " + PrimaryKey + ", " + Contact + ", " + PhoneNumber + ", " + EMS + " from " + MedicalDirectiveTable + " where " + ID + "=?";

				result = db.rawQuery(SQL, new String[] { Long.toString(id) });
			}
			catch (SQLException e)
			{
				SqlError("Medical Directives", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Changes the contact and phone text only.
	 */
	public static void UpdateDirective(long id, String contact, String phoneNumber)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();

			cv.put(Contact, contact);
			cv.put(PhoneNumber, phoneNumber);

			try
			{
				db.update(MedicalDirectiveTable, cv, PrimaryKey + "=?", new String[] { String.valueOf(id) });
			}
			catch (SQLException e)
			{
				SqlError("Directive", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Phone Numbers
	 */
	public static long InsertPhoneNumber( long ownerId, long localId, int activity, String number, String type)
	{
		// Stores a number under three keys: ownerId is the person, localId is the owning row's
		// _id, and activity is that row's table code. For example, person 5's emergency contact 12
		// gives ID 5, LocalId 12 and Activity 1.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				// Must be the person's _id, or DeletePersonalInfo will not find this row.
				cv.put(ID, Long.toString(ownerId));
				// For a person's own numbers this equals ownerId, and it must be paired with the
				// Personal activity code.
				cv.put( LocalId, localId );
				// Uses the same codes as UpdateEMS, so the delete methods can find rows by LocalId
				// and Activity.
				cv.put( Activity, activity );
				cv.put(PhoneNumber, number);
				cv.put(PhoneNumberType, type);
				cv.put( EMS, false );

				key = db.insert(PhoneNumberTable, null, cv);
			}
			catch (SQLException e)
			{
				SqlError("Phone Number", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Deletes exactly one phone row by its own _id.
	 */
	public static void DeletePhoneNumber(long primaryKey)
	{
		if (db.isOpen())
		{
			try
			{
				db.delete(PhoneNumberTable, PrimaryKey + "=?", new String[] { String.valueOf( primaryKey ) });
			}
			catch (SQLException e)
			{
				SqlError("Phone Number", "Delete", e.getMessage());
			}
		}
	}

	/**
	 * Returns PhoneNumber, PhoneNumberType and Activity for one row, without _id.
	 */
	public static Cursor GetPhoneNumber(long primaryKey)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// Activity is returned so that the caller can tell which kind of owner the number
				// belongs to.
				String SQL = "Select " + PhoneNumber + ", " + PhoneNumberType + ", " + Activity + " from " + PhoneNumberTable + " where " + PrimaryKey + "=?";

				result = db.rawQuery(SQL, new String[] { Long.toString(primaryKey) });
			}
			catch (SQLException e)
			{
				SqlError("Phone Number", "Get", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * All three keys must match; a wrong activity code returns an empty cursor rather than null.
	 */
	public static Cursor GetPhoneNumberList(long ownerId, long localId, long activity)
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// Returns _id at index 0, then the number and its type.
				String SQL = "Select " + PrimaryKey + ", " + PhoneNumber + ", " + PhoneNumberType +   " from " + PhoneNumberTable + " where " + ID + "=? and " + LocalId + "=? and " + Activity + "=?";

				result = db.rawQuery(SQL, new String[] { Long.toString( ownerId ), Long.toString( localId ), Long.toString( activity ) });
			}
			catch (SQLException e)
			{
				SqlError("Phone Number", "List", e.getMessage());
			}
		}

		return result;
	}

	/**
	 * Changes the number and type only; the three owner keys stay fixed.
	 */
	public static void UpdatePhoneNumber(long primaryKey, String number, String type )
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();

			cv.put( PhoneNumber, number );
			cv.put(PhoneNumberType, type);

			try
			{
				db.update(PhoneNumberTable, cv, PrimaryKey + "=?", new String[] { String.valueOf( primaryKey ) });
			}
			catch (SQLException e)
			{
				SqlError("Phone Number", "Update", e.getMessage());
			}
		}
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Configuration
	 */
	public static long InsertConfiguration(String user, String question1, String answer1, String question2, String answer2)
	{
		// Adds a configuration row and returns its _id. The first insert into the empty table gets
		// _id 1, which is the only row the get and update methods read.
		long key = -1;

		if (db.isOpen())
		{
			try
			{
				ContentValues cv = new ContentValues();

				cv.put(User, user);
				cv.put(Question1, question1);
				cv.put(Answer1, answer1);
				cv.put(Question2, question2);
				cv.put(Answer2, answer2);

				// A second insert gets _id 2 or higher, and GetConfiguration never returns that
				// row.
				key = db.insert(ConfigurationTable, null, cv);
			}
			catch (SQLException e)
			{
				SqlError("Configuration", "Insert", e.getMessage());
			}
		}

		return key;
	}

	/**
	 * Overwrites all five configuration columns of row 1; if that row does not exist, nothing
	 * changes.
	 */
	public static void UpdateConfiguration(String user, String question1, String answer1, String question2, String answer2)
	{
		if (db.isOpen())
		{
			ContentValues cv = new ContentValues();
			cv.put(User, user);
			cv.put(Question1, question1);
			cv.put(Answer1, answer1);
			cv.put(Question2, question2);
			cv.put(Answer2, answer2);

			try
			{
				// The key is written into the SQL text, so no selection arguments are passed.
				db.update(ConfigurationTable, cv, PrimaryKey + "=1", null);
			}
			catch (SQLException e)
			{
				SqlError("Configuration", "Update", e.getMessage());
			}
		}
	}

	/**
	 * Returns User, Zabar, Cabot, Malic and Merlot from row 1, in that column order; the cursor is
	 * empty if no configuration was inserted, and null on an error.
	 */
	public static Cursor GetConfiguration()
	{
		Cursor result = null;

		if (db.isOpen())
		{
			try
			{
				// Question1 is at index 1 and Answer1 at index 2, then Question2 and Answer2,
				// which differs from the declaration order of the constants.
				String SQL = "Select " + User + ", " + Question1 + ", " + Answer1 + ", " + Question2 + ", " + Answer2 + " from " + ConfigurationTable + " where " + PrimaryKey + "= 1";

				result = db.rawQuery(SQL, null);
			}
			catch (SQLException e)
			{
				SqlError("Configuration", "Get", e.getMessage());
			}
		}

		return result;
	}


	/*
	 ******************************************************************************************************************************************
	 * 
	 * Errors
	 */
	private static void SqlError(String table, String operation, String message)
	{
		// The table and operation become the log tag, for example "Medications: Insert: ", and the
		// exception message becomes the log text.
		Log.e(table + ": " + operation + ": ", message);
	}
}
