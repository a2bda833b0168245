/*
 * Keeps an editable list of phone numbers for one owner record in memory and writes the changes to
 * Database on update. The constructor reads the stored rows into phoneNumberList, where each entry
 * carries a pending action. setAdapter turns the entries not marked for delete into a MatrixCursor
 * and builds a PhoneNumberCursorAdapter that fills the LinearLayout, tagging each row and field
 * with its entry's id. Text, spinner and focus listeners copy field values back into the matching
 * entry by that tag, and rebuilds go through msgHandler. Callers switch editing on with
 * setFocus(true), then call update or close to save, or cancel to go back to the rows read at
 * construction.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import java.util.ArrayList;

public class PhoneNumberAdapterClass
{
	final Context context;
	/**
	 * Resource id of the LinearLayout in the activity that holds one row per phone number; it is
	 * also passed to the adapter as its parent.
	 */
	final int layout;
	/**
	 * owner, local and activityId select the stored rows at construction and are written on every
	 * row that update inserts.
	 */
	long owner;
	long local;
	int activityId;
	Activity activity;
	/**
	 * Rows read at construction: cancel rebuilds the list from them, and close sets this to null
	 * after a final update.
	 */
	Cursor cursor;
	SimpleLinearCursorAdapter adapter;
	/**
	 * Working copy of all entries; entries marked for delete stay here and are only left out of
	 * the rows that setAdapter builds.
	 */
	ArrayList<PhoneNumberEditedArrayItem> phoneNumberList;
	LinearLayout layoutView;
	/**
	 * The number field or type spinner that has focus, set by onFocusChange; update copies its
	 * values first because its focus-loss callback has not run yet.
	 */
	View focusView = null;
	OnEditListener editListener = null;
	boolean focus = false;
	boolean fieldModified = false;
	/**
	 * Each add takes this value and then decrements it, so unsaved entries get -1, -2, ... until
	 * update gives them their stored keys.
	 */
	int insertId = -1;   // start with arbitrary numbers < 0

	/**
	 * Expects view to be the LinearLayout whose children are the RelativeLayout rows, and gives
	 * each row's type spinner a PhoneItemSelectedListener; a Spinner keeps one such listener, so
	 * whichever of this and getView's onItemSelectedListener is set last applies.
	 */
	private SimpleLinearCursorAdapter.OnInitializedListener initializedListener = new SimpleLinearCursorAdapter.OnInitializedListener()
			{
		@Override
		public void OnInitialized(View view)
		{
			LinearLayout     ll = (LinearLayout)view;
			RelativeLayout   rl;
			Spinner          type;
			
			for(int i=0;i<ll.getChildCount();i++)
			{
				rl = (RelativeLayout)ll.getChildAt(i);
				type = (Spinner)rl.findViewById(R.id.phonenumberType);
				type.setOnItemSelectedListener(new PhoneItemSelectedListener());
			}
		}
			};
	
	/**
	 * Lets the screen learn that the user changed a number or type.
	 */
	public interface OnEditListener 
	{
		void onEdit();
	}

	/**
	 * context must be the Activity whose view hierarchy holds layout; if Database returns no
	 * cursor, phoneNumberList, adapter and msgHandler stay null.
	 */
	public PhoneNumberAdapterClass(Context context, int layout, long owner, long local, int activityId)
	{
		this.context = context;
		this.layout = layout;
		this.owner = owner;
		this.local = local;
		this.activityId = activityId;

		this.activity = (Activity)context;
		layoutView = (LinearLayout)activity.findViewById(layout);

		cursor = Database.GetPhoneNumberList(owner, local, activityId);
		if(cursor!=null)
		{
			activity.startManagingCursor(cursor);

			phoneNumberList = new ArrayList<PhoneNumberEditedArrayItem>();

			long id;
			PhoneNumberEditedArrayItem pneai;

			if(cursor.getCount()>0)
			{
				cursor.moveToFirst();
				while(!cursor.isAfterLast())
				{
					id = cursor.getLong(cursor.getColumnIndex("_id"));
					pneai = new PhoneNumberEditedArrayItem(id);
					phoneNumberList.add(pneai);

					pneai.setType(cursor.getString(cursor.getColumnIndex("PhoneNumberType")));
					pneai.setNumber(cursor.getString(cursor.getColumnIndex("PhoneNumber")));
					cursor.moveToNext();
				}
			}

			setAdapter();
			
			// A no-argument Handler runs handleMessage on the constructing thread's looper, so a
			// rebuild happens only after the caller's current callback returns.
			msgHandler = new Handler()
			{
				@Override
				public void handleMessage(Message msg)
				{
					// editListener is cleared for the length of setAdapter, so listener callbacks
					// that run during the rebuild do not call onEdit; the saved listener is put
					// back at the end.
					OnEditListener oel = editListener;
					
					editListener = null;
					setAdapter();
					switch(msg.what)
					{
					// Both messages rebuild the rows; DefocusView also disables them and hides
					// their delete buttons.
					case InvalidateView :
						layoutView.invalidate();
						break;
					case DefocusView :
						setFocus(false);
						break;
					}
					
					editListener = oel;
				}
			};
			
			adapter.SetOnInitializedListener(initializedListener);
		}
	}
	
	/**
	 * Changes the local key written on rows that a later update inserts; rows already read are
	 * unaffected.
	 */
	public void setLocalKey(long key)
	{
		local = key;
	}
	
	/**
	 * Appends an unsaved entry with action 1 (insert), whose row appears when msgHandler rebuilds
	 * the adapter; for example, the first call gives id -1 and leaves insertId at -2.
	 */
	public void add()
	{
		PhoneNumberEditedArrayItem pea = new PhoneNumberEditedArrayItem(insertId--);
		pea.setAction(1);
		phoneNumberList.add(pea);
		msgHandler.sendEmptyMessage(InvalidateView);
	}
	
	public void setOnEditListener(OnEditListener listener)
	{
		// A null listener is ignored, so this cannot clear the current one.
		if(listener!=null)
		  editListener = listener;
	}
	
	/**
	 * Drops every pending change by rebuilding the list from the cursor read at construction, then
	 * leaves edit mode through DefocusView; insertId keeps counting down, so later adds still get
	 * fresh ids.
	 */
	public void cancel()
	{
		long id;
		PhoneNumberEditedArrayItem pneai;
		
		phoneNumberList.clear();
		focusView = null;
		if(cursor.getCount()>0)
		{
			cursor.moveToFirst();
			while(!cursor.isAfterLast())
			{
				id = cursor.getLong(cursor.getColumnIndex("_id"));
				pneai = new PhoneNumberEditedArrayItem(id);
				phoneNumberList.add(pneai);

				pneai.setType(cursor.getString(cursor.getColumnIndex("PhoneNumberType")));
				pneai.setNumber(cursor.getString(cursor.getColumnIndex("PhoneNumber")));
				cursor.moveToNext();
			}
		}
		msgHandler.sendEmptyMessage(DefocusView);
	}
	
	/**
	 * Saves pending changes before closing the cursor; after this, update skips the focused-field
	 * step but still works through the list.
	 */
	public void close()
	{
		if(cursor!=null)
		{
			update();
			cursor.close();
			cursor = null;
		}
	}
	
	/**
	 * Copies the focused field into its entry, then lets each entry's action pick the Database
	 * call; inserted and updated entries go back to action 0.
	 */
	public void update()
	{
		if(cursor!=null)
		{
			fieldModified = focusView!=null;
			if(fieldModified)
			{
				Long id = (Long)focusView.getTag();
				updatePhoneRecord(id);
			}
		}

		// loop thru list and take appropriate action
		// (actions: 0 none, 1 insert, 2 delete, 3 update)
		
		ArrayList<PhoneNumberEditedArrayItem> deleteList = new ArrayList<PhoneNumberEditedArrayItem>();
		
		for(PhoneNumberEditedArrayItem item : phoneNumberList)
		{
			if(item.getAction()==2)
			{
				Database.DeletePhoneNumber(item.GetId());
				deleteList.add(item);
			}
			if(item.getAction()==1)
			{
				// Each entry waiting for insert must still have a row in layoutView tagged with
				// its id; findViewWithTag compares the boxed Long with equals.
				long key = Database.InsertPhoneNumber(owner, local, activityId, item.getNumber(), item.getType());
				// The stored row's key replaces the negative id in the item and on its row and
				// fields, so later edits and deletes reach the stored row.
				View row = layoutView.findViewWithTag(item.GetId());
				row.setTag(key);
				row.findViewById(R.id.phonenumber).setTag(key);
				row.findViewById(R.id.phonenumberType).setTag(key);
				item.id = key;
				item.setAction(0);
			}
			if(item.getAction()==3)
			{
				Database.UpdatePhoneNumber(item.GetId(), item.getNumber(), item.getType());
				item.setAction(0);
			}
		}
	}
	
	/**
	 * Every row and each of its direct children is enabled or disabled, and delete buttons are
	 * shown only while editing; every child of layoutView must be a RelativeLayout.
	 */
	public void setFocus(boolean state)
	{
		focus = state;
		
		RelativeLayout rl;  
		ImageView image;
		
		for(int i=0;i<layoutView.getChildCount();i++)
		{
			rl = (RelativeLayout)layoutView.getChildAt(i);
			rl.setEnabled(state);
						
			image = (ImageView)rl.findViewById(R.id.deletePhonenumberButton);
			
			if(image!=null)
			{
				if(focus)
				 image.setVisibility(View.VISIBLE);
				else
				 image.setVisibility(View.GONE);
			}
				
			for(int j=0;j<rl.getChildCount();j++)
			{
			  View view = rl.getChildAt(j);
			  view.setEnabled(state);	
			}
		}
	}
	
	public boolean getFocus()
	{
		return focus;
	}
	
	/**
	 * Clearing focus fires onFocusChange with hasFocus false, which copies the field into its
	 * entry and resets focusView.
	 */
	public void clearFocus()
	{
		if(focusView!=null)
			focusView.clearFocus();
	}
	
	/**
	 * The entry id fills both _id, which getView reads back with getItemId to tag the views, and
	 * Key; entries with action 2 are left out, so a deleted number disappears from the screen at
	 * once while update still deletes its stored row.
	 */
	private void setAdapter()
	{
		PhoneNumberEditedArrayItem pea;

		MatrixCursor mc = new MatrixCursor(new String [] {BaseColumns._ID,"PhoneNumber","PhoneNumberType","Key"});
		for(int i=0;i<phoneNumberList.size();i++)
		{
			pea = phoneNumberList.get(i);
			if(pea.getAction()!=2)
			  mc.addRow(new Object [] {pea.GetId(),pea.getNumber(),pea.getType(),pea.GetId()});
		}

		try
		{
			adapter = new PhoneNumberCursorAdapter(context, layout,
					R.layout.phonenumber_list_item,
					mc, 
					new String[] { "PhoneNumber","PhoneNumberType"},
					new int[] { R.id.phonenumber, R.id.phonenumberType});
		} catch(IllegalStateException e) { Log.i("JIM","S1");}
		  catch(Exception e) { Log.i("JIM","S2"); }
		mc.requery();
		
		adapter.SetOnInitializedListener(initializedListener);
	}

	/**
	 * Asks for confirmation, then finds the entry by the tag on the clicked button's row; an entry
	 * waiting for insert is removed from the list outright, and any other is marked 2 so update
	 * deletes the stored row.
	 */
	private void deleteRecord(final View view)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder
		.setMessage(R.string.PhoneDeleteConfirm)
		.setCancelable(true)
		.setPositiveButton(R.string.Yes,
				new DialogInterface.OnClickListener()
				{
			public void onClick(DialogInterface dialog,int id)
			{
				RelativeLayout rl = (RelativeLayout)view.getParent();
				
				// Flushes the focused field and resets focusView while the row still exists.
				clearFocus();
				long index = (Long)rl.getTag();
				int i=0;
				while(i<phoneNumberList.size())
				{
					PhoneNumberEditedArrayItem pea = phoneNumberList.get(i);
					if(pea.GetId()==index)
					{
						if(pea.getAction()==1)
						{
							// don't need to save insert of a line we're going to delete	
							phoneNumberList.remove(i);
						}
						else
						 pea.setAction(2);
						break;
					}
					i++;
				}
				
				msgHandler.sendEmptyMessage(InvalidateView);
			}
				})
				.setNegativeButton(R.string.No,
						new DialogInterface.OnClickListener()
						{
					public void onClick(DialogInterface dialog,int id)
					{
						dialog.cancel();
					}
						});
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Copies the number text and spinner choice of the row tagged id into the matching entry; an
	 * entry waiting for insert or delete keeps its action, and any other becomes 3 (update).
	 */
	private void updatePhoneRecord(long id)
	{
		RelativeLayout rl = null;
		
		// If no row matches, the loop ends with rl on the last row, which is why the tag is
		// checked again below.
		for(int i=0;i<layoutView.getChildCount();i++)
		{
			rl = (RelativeLayout)layoutView.getChildAt(i);
			Long l = (Long)rl.getTag();
			if(l.longValue()==id)
				break;
		}
		// A row no longer in the layout has no text to copy.
		if(rl==null || ((Long)rl.getTag()).longValue()!=id)
			return;

		EditText edit = (EditText)rl.findViewById(R.id.phonenumber);
		Spinner spinner = (Spinner)rl.findViewById(R.id.phonenumberType);
		String number = edit.getText().toString();
		String type = spinner.getSelectedItem().toString();

		for(PhoneNumberEditedArrayItem item : phoneNumberList)
		{
			if(item.GetId()==id)
			{
				if(item.getAction()!=1 && item.getAction()!=2)
				 item.setAction(3);
				item.setNumber(number);
				item.setType(type);
				break;
			}
		}
		fieldModified = false;
	}

	/**
	 * Both the number field and the type spinner of each row use this listener.
	 */
	public View.OnFocusChangeListener onFocusChange = new View.OnFocusChangeListener() 
	{
		public void onFocusChange(View v, boolean hasFocus)
		{
			if(!hasFocus)
			{
				Long id = (Long)v.getTag();
				updatePhoneRecord(id);
				focusView = null;
			}
			else
				focusView = v;
		}
	};

	/**
	 * A choice copies the row's fields into its entry and reports the edit; the spinner's parent
	 * is the row, whose tag holds the entry id.
	 */
	private class PhoneItemSelectedListener implements OnItemSelectedListener 
	{
		public void onItemSelected(AdapterView<?> parent,View view,int pos,long id) 
		{
			fieldModified = true;
		    RelativeLayout rl = (RelativeLayout)parent.getParent();
			Long l = (Long)rl.getTag();
			updatePhoneRecord(l);
			if(editListener!=null)
			  editListener.onEdit();
	    }

		public void onNothingSelected(AdapterView<?> parent) 
		{
	      // Do nothing.
	    }
	}

	/**
	 * Stores the chosen type in the entry that matches the spinner's tag and marks it for update
	 * unless it is waiting for insert or delete; unlike PhoneItemSelectedListener, it does not
	 * call onEdit.
	 */
	private OnItemSelectedListener onItemSelectedListener = new OnItemSelectedListener()
	{
		@Override
		public void onItemSelected(AdapterView<?> parent,View view,int position,long id)
		{
			String value = parent.getItemAtPosition(position).toString();
			long key = (Long)parent.getTag();
			
			for(PhoneNumberEditedArrayItem item : phoneNumberList)
			{
				if(item.GetId()==key)
				{
					item.setType(value);
					if(item.getAction()!=1 && item.getAction()!=2)
					  item.setAction(3);
					break;
				}
			}
		}
		
		@Override
		public void onNothingSelected(AdapterView<?> parent)
		{
			
		}
	};

	private PhoneNumberFormattingTextWatcher onPhoneTextWatch = new PhoneNumberFormattingTextWatcher() 
	{
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) 
		{
			fieldModified = true;
			// An edit is reported only when characters were added or removed, that is, when count
			// or before is above 0.
			if(editListener!=null && (count>0 || before>0))
			  editListener.onEdit();
			
			// The new text goes only into the entry of the focused field, so text changes while no
			// field has focus leave the list as it is.
			if(focusView!=null)
			{
				Long id = (Long) focusView.getTag();
				for(PhoneNumberEditedArrayItem item : phoneNumberList)
				{
					if(item.GetId()==id.longValue())
					{
						item.setNumber(s.toString());
						if(item.getAction()!=1 && item.getAction()!=2)
						 item.setAction(3);
						break;
					}
				}
			}
		}
	};

	/**
	 * Binds each row and ties its views back to their entry: the row, spinner and number field are
	 * tagged with the entry id taken from the cursor's _id, which every listener here uses to find
	 * the entry.
	 */
	private class PhoneNumberCursorAdapter extends SimpleLinearCursorAdapter
	{
		public PhoneNumberCursorAdapter(Context context,int parent,int layout,Cursor c,String[] from,int[] to) 
		{
			super(context,parent,layout,c,from,to);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View view = super.getView(position,convertView,parent); 
			Long id = getItemId(position);
			convertView.setTag(id);

			Spinner type = (Spinner)view.findViewById(R.id.phonenumberType);

			// The spinner's choices come from the PhonenumberTypes array resource.
			ArrayAdapter<CharSequence> typeAdapter = ArrayAdapter.createFromResource(parent.getContext(),R.array.PhonenumberTypes,android.R.layout.simple_spinner_item);
			typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			type.setAdapter(typeAdapter);
			type.setSelection(0);
			type.setOnFocusChangeListener(onFocusChange);
			type.setOnItemSelectedListener(onItemSelectedListener);
			type.setTag(id);


			EditText number = (EditText)view.findViewById(R.id.phonenumber);
			number.setTag(id);
			number.addTextChangedListener(onPhoneTextWatch);
			number.setOnFocusChangeListener(onFocusChange);

			ImageView image = (ImageView)view.findViewById(R.id.deletePhonenumberButton);
			image.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					deleteRecord(view);
				}
			});

			return view;
		}
	}
	
	/**
	 * Created only when the constructor gets a cursor.
	 */
	Handler msgHandler;
	/**
	 * Message codes handled by msgHandler.
	 */
	static final int InvalidateView = 0;
	static final int DefocusView = 1;
}
