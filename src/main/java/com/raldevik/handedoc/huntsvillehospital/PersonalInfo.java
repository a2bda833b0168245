/*
 * Shows one stored person's details as a two-column list and serves as the hub to that person's
 * related screens. onCreate reads the record key and owner key from the launching intent. It wires
 * each section button to open its screen with the record key as LinkKey, and opens the editor at
 * once when the key is -1. Each onResume rebuilds the list from a database cursor plus the
 * person's phone numbers. Edits and deletes go through PersonalInfoEdit and a confirm dialog,
 * whose outcomes may replace primaryKey or close this screen; record 1 can't be deleted.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class PersonalInfo extends Activity {
    ImageButton editToolbarButton, deleteToolbarButton;
    RelativeLayout deleteToolbarButtonControl;
    Button medicationsButton, historyButton, contactsButton, emsButton, emergencyButton, insuranceButton;
    boolean secure = false;
    /**
     * primaryKey is the shown record, with -1 meaning none yet or deleted; userKey is the owner
     * key passed on to the editor as its LinkKey.
     */
    long primaryKey = -1, userKey = -1;
    /**
     * Cursor of the current record, kept so the next LoadList can stop managing and close it
     * before querying again.
     */
    Cursor cursor;
    Context context;
    List<Map<String, ?>> phoneList;
    Titlebar titlebar;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        titlebar = new Titlebar(this, R.string.PersonalInformation);

        setContentView(R.layout.personal_info);

        // Both keys are read from the extras; Bundle.getLong yields 0 for a missing key, not -1,
        // so a caller that omits PrimaryKey gets record 0 rather than the new-record path.
        Bundle b = getIntent().getExtras();
        primaryKey = b.getLong("PrimaryKey");
        userKey = b.getLong("LinkKey");

        emergencyButton = (Button) findViewById(R.id.emergencyButton);
        emergencyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(context, EmergencyContactList.class);
                Bundle b = new Bundle();
                b.putLong("LinkKey", primaryKey);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        insuranceButton = (Button) findViewById(R.id.insuranceButton);
        insuranceButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(context, InsuranceList.class);
                Bundle b = new Bundle();
                b.putLong("LinkKey", primaryKey);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        medicationsButton = (Button) findViewById(R.id.medicationsButton);
        medicationsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(context, MedicationsList.class);
                Bundle b = new Bundle();
                b.putLong("LinkKey", primaryKey);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        emsButton = (Button) findViewById(R.id.emsButton);
        emsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(context, EmergencyMedicalServicesProfile.class);
                Bundle b = new Bundle();
                b.putLong("LinkKey", primaryKey);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        historyButton = (Button) findViewById(R.id.historyButton);
        historyButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;

                // Unlike the other section screens, the history screen gets the record key under
                // both LinkKey and PrimaryKey.
                intent = new Intent(context, MedicalHistory.class);
                Bundle b = new Bundle();
                b.putLong("LinkKey", primaryKey);
                b.putLong("PrimaryKey", primaryKey);
                intent.putExtras(b);
                startActivity(intent);
            }
        });
        contactsButton = (Button) findViewById(R.id.contactsButton);
        contactsButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent intent;

                intent = new Intent(context, MedicalContactList.class);
                Bundle b = new Bundle();
                b.putLong("LinkKey", primaryKey);
                intent.putExtras(b);
                startActivity(intent);
            }
        });

        editToolbarButton = (ImageButton) findViewById(R.id.ToolbarEditButton);
        editToolbarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Editing is skipped while no record exists; that case is covered by the automatic
                // editor launch at the end of onCreate.
                if (primaryKey != -1) {
                    StartActivity(primaryKey);
                }
            }
        });
        // The record with key 1 cannot be deleted, so its delete button is hidden
        if (primaryKey == 1) {
            // For record 1 only the surrounding layout is looked up and hidden, so
            // deleteToolbarButton stays null.
            deleteToolbarButtonControl = (RelativeLayout) findViewById(R.id.ToolbarDeleteButtonLayout);
            deleteToolbarButtonControl.setVisibility(View.GONE);
        } else {
            deleteToolbarButton = (ImageButton) findViewById(R.id.ToolbarDeleteButton);
            deleteToolbarButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Rechecked at click time because primaryKey can change after onActivityResult
                    // assigns a key returned by the editor.
                    if (primaryKey != -1 && primaryKey != 1) {
                        DeleteRecord();
                    }
                }
            });
        }
        // No record yet: open the editor for a new one
        if (primaryKey == -1) {
            // The editor is started for result, so onActivityResult later supplies the new key or
            // closes this screen if the user backs out.
            StartActivity(-1);
        }
    }

    protected void onResume() {
        super.onResume();
        // Reloading on every resume makes changes saved in the editor or other screens appear when
        // the user returns.
        LoadList();
    }

    /**
     * Tells the caller whether a record exists: RESULT_CANCELED while primaryKey is -1, RESULT_OK
     * otherwise.
     */
    public void onBackPressed() {
        if (primaryKey == -1) {
            setResult(RESULT_CANCELED);
        } else {
            setResult(RESULT_OK);
        }
        finish();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.personal_info, menu);

        MenuItem deleteMenuItem = menu.findItem(R.id.delete);
        // The menu's delete item is disabled for record 1, matching the hidden toolbar button.
        deleteMenuItem.setEnabled(primaryKey != 1);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnVal = true;

        switch (item.getItemId()) {
            case R.id.edit:
                // Unlike the toolbar button, the menu item starts the editor even when primaryKey
                // is -1, which the editor then receives as its PrimaryKey.
                StartActivity(primaryKey);
                break;
            case R.id.delete:
                if (primaryKey != 1) {
                    DeleteRecord();
                }
                break;
            default:

                returnVal = super.onOptionsItemSelected(item);
                break;
        }

        return returnVal;
    }

    /**
     * Request code 1 is what onActivityResult matches on; the editor gets the record key as
     * PrimaryKey and the owner key as LinkKey.
     */
    private void StartActivity(long key) {
        Intent intent;
        intent = new Intent(this, PersonalInfoEdit.class);
        Bundle b = new Bundle();
        b.putLong("PrimaryKey", key);
        b.putLong("LinkKey", userKey);
        intent.putExtras(b);

        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // An OK result with data replaces primaryKey with the editor's key, so a new record is
        // shown by the onResume that follows; a returned -1 or any cancel closes this screen,
        // including cancelling an edit of an existing record.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    primaryKey = data.getExtras().getLong("PrimaryKey");
                    if (primaryKey == -1) {
                        finish();
                    }
                }
            }
            if (resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    private void LoadList() {
        List<Map<String, ?>> list = new LinkedList<Map<String, ?>>();
        // The previous reload's cursor is released, and the new one handed to the activity to
        // manage.
        if (cursor != null) {
            stopManagingCursor(cursor);
            cursor.close();
        }
        cursor = Database.GetPersonalInfo(primaryKey);
        // Handing the cursor to the activity ties its deactivation and requery to the activity
        // lifecycle.
        if (cursor != null)
            startManagingCursor(cursor);

        String name = "";
        if (cursor != null)
            if (cursor.getCount() != 0) {
                cursor.moveToFirst();

                // Whenever a record row is found, the EMS button is disabled for every record
                // except 1.
                if (primaryKey != 1) {
                    emsButton.setEnabled(false);
                }

                // First and last name are joined with one space to form the unindented heading
                // row.
                name = cursor.getString(cursor.getColumnIndex("FirstName"));
                name = name.concat(" ");
                name = name.concat(cursor.getString(cursor.getColumnIndex("LastName")));
                list.add(createItem(name, ""));

                // Detail rows are indented with four spaces; a row is added only when something
                // was appended beyond that indent, so empty address lines give no row.
                String address = "    ";
                address = address.concat(cursor.getString(cursor.getColumnIndex("StreetAddress1")));
                if (address.length() > "    ".length())
                    list.add(createItem(address, ""));

                address = "    ";
                address = address.concat(cursor.getString(cursor.getColumnIndex("StreetAddress2")));
                if (address.length() > "    ".length())
                    list.add(createItem(address, ""));

                String city = cursor.getString(cursor.getColumnIndex("City"));
                String state = cursor.getString(cursor.getColumnIndex("State"));
                String zip = cursor.getString(cursor.getColumnIndex("Zip"));

                // City, state and zip share one row, each followed by two spaces when present; for
                // example city "Ab", empty state and zip "12345" give "    Ab  12345".
                address = "    ";
                if (city.length() > 0)
                    address += city + "  ";
                if (state.length() > 0)
                    address += state + "  ";
                if (zip.length() > 0)
                    address += zip;
                if (address.length() > "    ".length())
                    list.add(createItem(address, ""));

                // A blank row separates the address block from phone numbers; a second separator
                // follows only when phone rows exist.
                list.add(createItem("", ""));
                // Owner id 0 and Database.Personal are passed with this record's key to select its
                // phone numbers.
                phoneList = PhoneNumbers(0, primaryKey, Database.Personal);
                if (phoneList != null) {
                    list.addAll(phoneList);
                    list.add(createItem("", ""));
                }

                String title = cursor.getString(cursor.getColumnIndex("Relationship"));
                // The relationship row is skipped when it equals the localized Self string, so the
                // user's own record shows none.
                if (title.compareTo(getString(R.string.Self)) != 0) {
                    name = "    ";
                    name = name.concat(getString(R.string.Relationship));
                    list.add(createItem(name, title));
                }

                title = "    ";
                title = title.concat(getString(R.string.Sex));
                // Sex and date of birth rows appear only when their stored text is non-empty.
                name = cursor.getString(cursor.getColumnIndex("Sex"));
                if (name.length() > 0)
                    list.add(createItem(title, cursor.getString(cursor.getColumnIndex("Sex"))));

                name = cursor.getString(cursor.getColumnIndex("DOB"));
                if (name.length() > 0) {
                    title = "    ";
                    title = title.concat(getString(R.string.DOB));

                    list.add(createItem(title, name));
                }
                // License number and issuing state are shown as one value separated by two spaces,
                // and only when a number is stored.
                name = cursor.getString(cursor.getColumnIndex("DriversLicenseNumber"));
                if (name.length() > 0) {
                    address = cursor.getString(cursor.getColumnIndex("DLNState"));
                    name = name.concat("  ");
                    name = name.concat(address);
                    if (name.length() > 0) {
                        title = "    ";
                        title = title.concat(getString(R.string.DriversLicense));

                        list.add(createItem(title, name));
                    }
                }

                SimpleAdapter reminderAdapter = null;

                // If the adapter constructor throws, the exception is only logged and the list
                // view receives a null adapter.
                try {
                    reminderAdapter = new SimpleAdapter(context, list, R.layout.two_column_list_item,
                            new String[]{"column1", "column2"},
                            new int[]{R.id.column1, R.id.column2});
                } catch (IllegalStateException exception) {
                    Log.i("DAN", "S1");
                } catch (Exception e) {
                    Log.i("DAN", "S2");
                }

                ListView av = (ListView) findViewById(R.id.itemList);
                av.setAdapter(reminderAdapter);
            }
    }

    /**
     * Returns null rather than an empty list when the cursor is null or has no rows, which
     * LoadList uses to skip the trailing spacer.
     */
    private List<Map<String, ?>> PhoneNumbers(long ownerId, long localId, int activity) {
        List<Map<String, ?>> list = new LinkedList<Map<String, ?>>();
        Cursor cursor = Database.GetPhoneNumberList(ownerId, localId, activity);

        if (cursor == null) {
            list = null;
        } else {
            startManagingCursor(cursor);
            int count = cursor.getCount();

            if (count == 0) {
                list = null;
            } else {
                cursor.moveToFirst();
                // Each row becomes an indented type label paired with the number, in cursor order.
                for (int i = 0; i < count; ++i) {
                    String num = cursor.getString(cursor.getColumnIndex("PhoneNumber"));
                    String phoneType = "    ".concat(cursor.getString(cursor.getColumnIndex("PhoneNumberType")));

                    list.add(createItem(phoneType, num));
                    cursor.moveToNext();
                }
            }
            // This cursor is local and closed here, unlike the record cursor that LoadList keeps
            // until the next reload.
            stopManagingCursor(cursor);
            cursor.close();
        }
        return list;
    }

    private void DeleteRecord() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(R.string.PersonDelete).setCancelable(true).setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // Deleting sets primaryKey to -1 and closes the screen directly, without setting a
                // result.
                Database.DeletePersonalInfo(primaryKey);
                primaryKey = -1;
                finish();
            }
        }).setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Keys column1 and column2 must match the from-array given to SimpleAdapter in LoadList; every
     * list row, spacers included, is built here.
     */
    public Map<String, ?> createItem(String title, String caption) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("column1", title);
        item.put("column2", caption);
        return item;
    }
}
