/*
 * Lets the user change the app password and two security questions after re-entering the current
 * password. onCreate hides the titlebar buttons, loads the single configuration row and shows a
 * password dialog over the form. Only a match reveals Cancel and Save and fills the form through
 * ContinueDialog. The configuration cursor stays open from onCreate until onDestroy because both
 * the dialog check and ContinueDialog read from it. Save runs FinishSetup, which requires every
 * field to be filled before writing the trimmed values with Database.UpdateConfiguration.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

public class Password extends Activity 
{
		Context context;
		Titlebar titlebar;
		TitlebarItem leftTitlebarItem;
		TitlebarItem rightTitlebarItem;
		/**
		 * Configuration row kept open for the life of the activity and closed in onDestroy.
		 */
		Cursor cursor;
		EditText firstName, lastName, password, answer1, answer2;
		Spinner question1, question2;
		ArrayAdapter<CharSequence> question1Adapter, question2Adapter;
		Dialog securityDialog;
		EditText dialogPassword;
		
		@Override
		public void onCreate(Bundle savedInstanceState) 
		{
			super.onCreate(savedInstanceState);
			Button button;

			context = this;
			titlebar = new Titlebar(this, R.string.Password);
			// The buttons stay hidden until the current password is confirmed, so Save can't be
			// reached first.
			titlebar.hideBarButtonItems();
			
			setContentView(R.layout.password);
			
			firstName = (EditText)findViewById(R.id.firstName);
			lastName = (EditText)findViewById(R.id.lastName);
			password = (EditText)findViewById(R.id.password);
			answer1 = (EditText)findViewById(R.id.answer1);
			answer2 = (EditText)findViewById(R.id.answer2);
			question1 = (Spinner)findViewById(R.id.question1);
			// Both spinners are built from the same SecurityQuestions array, so a stored question
			// text can be found in either adapter.
			question1Adapter= ArrayAdapter.createFromResource(this, R.array.SecurityQuestions, android.R.layout.simple_spinner_item);
			question1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			question1.setAdapter(question1Adapter);

			question2 = (Spinner)findViewById(R.id.question2);
			question2Adapter= ArrayAdapter.createFromResource(this, R.array.SecurityQuestions, android.R.layout.simple_spinner_item);
			question2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			question2.setAdapter(question2Adapter);
			
			leftTitlebarItem = titlebar.leftBarButtonItem();
			rightTitlebarItem = titlebar.rightBarButtonItem();

			leftTitlebarItem.setText(R.string.Cancel);
			rightTitlebarItem.setText(R.string.Save);
			
			leftTitlebarItem.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					finish();
				}
			});

			rightTitlebarItem.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					FinishSetup();
				}
			});

			cursor = Database.GetConfiguration();
			// Exactly one configuration row is required; zero or several rows end the activity
			// with a DatabaseError toast.
			if (cursor != null && cursor.getCount() == 1)
			{
				cursor.moveToFirst();
				securityDialog = new Dialog(context);
				securityDialog.setContentView(R.layout.password_dialog);
				// dialogPassword is the dialog's own field, separate from the form's password
				// EditText.
				dialogPassword = (EditText)securityDialog.findViewById(R.id.password);
				button = (Button) securityDialog.findViewById(R.id.doneButton);
				button.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
						// The keyboard is hidden using the form's password field token before any
						// result dialog appears.
						imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

						// The entry is compared case-insensitively with the User column; a
						// mismatch leaves the dialog open for another try.
						if (dialogPassword.getText().toString().compareToIgnoreCase(cursor.getString(cursor.getColumnIndex("User"))) == 0)
						{
							//Cursor data is still good...
							securityDialog.cancel();
							titlebar.showBarButtonItems();
							ContinueDialog();
						}
						else
						{
							//Passwords don't match...
							SecurityMessage(getString(R.string.InvalidPassword));
						}
					}
				});
				
				button = (Button) securityDialog.findViewById(R.id.cancelButton);
				button.setOnClickListener(new View.OnClickListener()
				{
					public void onClick(View v)
					{
						// Cancelling the check closes the whole screen without changes.
						finish();
					}
				});
				securityDialog.show();
			}
			else
			{
				Toast.makeText(context, getString(R.string.DatabaseError), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		
	
		//Continue Dialog
		//-----------------------------------------------------------------------------------------
		private void ContinueDialog()
		{
			int index;
			
			// Fields are prefilled with the current values, so Save with no edits writes them back
			// unchanged.
			password.setText(cursor.getString(cursor.getColumnIndex("User")));
			// The Cabot and Merlot columns fill answer1 and answer2 respectively.
			answer1.setText(cursor.getString(cursor.getColumnIndex("Cabot")));
			answer2.setText(cursor.getString(cursor.getColumnIndex("Merlot")));

			// Each spinner is set to the position of the stored question text (column Zabar or
			// Malic) in its adapter.
			index = question1Adapter.getPosition(cursor.getString(cursor.getColumnIndex("Zabar")));
			question1.setSelection(index);
			
			index = question2Adapter.getPosition(cursor.getString(cursor.getColumnIndex("Malic")));
			question2.setSelection(index);
			
		}
		
		
		//On destroy
		//-----------------------------------------------------------------------------------------
		@Override
		protected void onDestroy() 
		{
			// References are released only when a cursor was obtained, which is the case in which
			// the dialog was created.
			if (cursor != null)
			{
				cursor.close();
				cursor  = null;
				password = null;
				question1 = question2 = null;
				answer1 = answer2 = null;
				securityDialog = null;
				dialogPassword = null;
			}
			super.onDestroy();
		}


		//Finish Setup
		//-----------------------------------------------------------------------------------------
		private void FinishSetup()
		{
			// All five inputs must be non-empty; otherwise a non-cancelable CompleteDialog alert
			// is shown and nothing is saved.
			if (password.getText().length()== 0 || question1.getSelectedItem().toString().length() == 0 ||
					answer1.getText().length() == 0 || question2.getSelectedItem().toString().length() == 0 ||
					answer2.getText().length() == 0)
			{
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(R.string.CompleteDialog)
				.setTitle(R.string.AppName)
				.setInverseBackgroundForced(true)
				.setCancelable(false)
				.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
				{
					public void onClick(DialogInterface dialog, int id) 
					{
						dialog.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
			else
			{
				// Values are trimmed before saving, so " abc " is stored as "abc".
				Database.UpdateConfiguration(password.getText().toString().trim(), question1.getSelectedItem().toString().trim(),
						answer1.getText().toString().trim(), question2.getSelectedItem().toString().trim(), answer2.getText().toString().trim());
				Toast.makeText(context, getString(R.string.PasswordUpdated), Toast.LENGTH_SHORT).show();
				finish();
			}
		}
		

		
		//Security Message
		//-----------------------------------------------------------------------------------------	
		private void SecurityMessage(String message)
		{
			// Non-cancelable alert titled Password; OK only dismisses it, leaving the security
			// dialog underneath for a retry.
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(message)
			.setTitle(R.string.Password)
			.setInverseBackgroundForced(true)
			.setCancelable(false)
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int id) 
				{
					dialog.cancel();
				}
			});
			AlertDialog dialog = builder.create();
			dialog.show();
		}

}
