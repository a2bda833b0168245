/*
 * Lists every personal-information entry from the database and opens the PersonalInfo screen to
 * edit one by its row id, or to create one with key -1. The list is rebuilt with a fresh cursor on
 * each onResume. First or last name goes in the first column according to the name-order
 * preference. When the Personal table is empty the new-entry screen opens at once, and if the
 * table is still empty when that screen returns, this activity finishes too.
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

public final class PersonalInfoList extends Activity {
	/**
	 * The cursor behind the visible list. LoadListView closes it and replaces it on every load.
	 */
	Cursor cursor = null;
	long dbEntry;
	/**
	 * True puts the first name in column1; false puts the last name there.
	 */
	boolean nameOrder = true;
    Context context;
    Titlebar titlebar;
    ImageButton addToolbarButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        
        titlebar = new Titlebar(this, R.string.PersonalFolders);
        setContentView(R.layout.personal_info_list);
        
        addToolbarButton = (ImageButton) findViewById(R.id.ToolbarAddButton);        
        addToolbarButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		        StartActivity(-1);
				
			}
		});

        //  If no Personal info present, then force creation of one
        
        if (Database.CountTableEntries(Database.Personal) == 0) {
        	// With no entries, the new-entry screen opens right away. onActivityResult closes this
        	// list if none was created.
        	StartActivity(-1);
        }
    }

    public void onBackPressed() {
    	
    	MainActivity.securityBackkeyPressed();
    	finish();
 	}
    
	@Override
	protected void onResume() {
		super.onResume();
		// Re-read on every resume, so a change made in Preferences shows on return.
		nameOrder = Preferences.getNameOrderBooleanPref(context);
		if (cursor != null ) {
			// LoadListView below closes this cursor and replaces it anyway.
			cursor.requery();
		}
		LoadListView(nameOrder);
	}
    
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.personal_info_list, menu);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean flag = true;
            switch(item.getItemId())
            {
            case R.id.password:
            	startActivity(new Intent(this, Password.class));
            	break;
             case R.id.add:
                StartActivity (-1);
                break;
            case R.id.preferences:
            	startActivity(new Intent(this, Preferences.class));
            	break;
            case R.id.logout:
            	Logout.logout(this);
            	break;
            case R.id.help:
            	helpDialog();
            	break;
            default:
            	flag=super.onOptionsItemSelected(item);
            }
            return flag;
    }
    
    /**
     * Only the "PrimaryKey" extra is set. Request code 1 is the one onActivityResult checks.
     */
    private void StartActivity(long key) {
		// Open the entry with this key, or a new entry when the key is -1
        Intent i = new Intent (this, PersonalInfo.class);
		Bundle b = new Bundle();
		b.putLong("PrimaryKey", key);
		i.putExtras(b);
		startActivityForResult(i,1);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	// If there isn't one personal info entry, then finish the activity
    	if (requestCode == 1) {
            // The result code is ignored; only the row count decides. onResume runs after this and
            // rebuilds the list.
            if (Database.CountTableEntries(Database.Personal) == 0) {
    		finish();
            }
    	}
    }
    
    private AdapterView.OnItemClickListener OnItemClickListener = new AdapterView.OnItemClickListener() {
    	public void onItemClick(AdapterView<?>parent,View v,int position,long id) {
    		// SimpleCursorAdapter reports the cursor's _id column as the item id, so the query
    		// must return _id.
    		StartActivity(id);
    	}
    };

    private void LoadListView(boolean order){
    	String dataFL[] = {"FirstName", "LastName"};
    	String dataLF[] = {"LastName", "FirstName"};
     	SimpleCursorAdapter adapter = null; 
    	ListView av;
    	
    	// The cursor of the list shown so far is released before a new one replaces it.
    	if(cursor != null) {
    		// Managing stops before the close, so the activity does not later requery or close a
    		// cursor that is already closed.
    		stopManagingCursor(cursor);
    		cursor.close();
    	}
       	cursor = Database.GetPersonalInfoList(); // Query all personal info entries
    	
    	// A null query result returns before any adapter is set.
    	if(cursor == null) {
    		return;
    	}
    	else {
    		startManagingCursor(cursor);
     		try {
    			// With order true, FirstName goes to column1 and LastName to column2; with order
    			// false the two columns swap.
    			adapter = new SimpleCursorAdapter(this, R.layout.personal_info_list_item,
    					cursor, order?dataFL:dataLF, new int[] { R.id.column1, R.id.column2 });
    		} catch (IllegalStateException e) {
    			// If the constructor throws, adapter stays null and the list below is given no
    			// adapter.
    			Log.i("DEVLOG", "S1");
    		} catch (Exception e) {
    			Log.i("DEVLOG", "S2");
    		}

    		av = (ListView) findViewById(R.id.personalInfoList);
    		av.setAdapter(adapter);
    		av.setOnItemClickListener(OnItemClickListener);
    	}
    }
    
    private void helpDialog() {

    	// A space is inserted only around the AppName and SponsorName pieces. The other help
    	// strings are joined directly.
    	String msg =  getString(R.string.HelpDialog1) + " " +
    			getString(R.string.AppName) + " " + getString(R.string.HelpDialog2);    			
    	msg += getString(R.string.HelpDialog3);
    	msg += getString(R.string.HelpDialog4);
    	msg += getString(R.string.HelpDialog5);
    	msg += getString(R.string.HelpDialog6);
    	msg += getString(R.string.HelpDialog7);
    	msg += getString(R.string.HelpDialog8) + " " + getString(R.string.SponsorName);
    	msg += " " + getString(R.string.HelpDialog9);

    	AlertDialog.Builder builder = new AlertDialog.Builder(context);
    	builder.setTitle(R.string.Help)
    	.setMessage(msg)
    	.setIcon(R.drawable.ic_menu_help)
    	.setCancelable(true)
    	.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
    		public void onClick(DialogInterface dialog, int id) {
    			dialog.cancel();
    		}
    	});
    	AlertDialog alert = builder.create();
    	alert.show();
    }  
}
