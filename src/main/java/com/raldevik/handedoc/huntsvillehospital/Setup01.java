/*
 * Runs setup as three layouts swapped into one activity with setContentView, each page's button
 * moving on to the next. The password page looks up its fields and builds its spinners each time
 * it is shown. FinishSetup keeps the user on that page until all five entries are filled. It then
 * inserts or updates the configuration and shows the last page, whose Finish leaves setup.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * First-run setup: welcome, then the password and security questions stored in the Configure
 * row, then a thank-you page whose Finish opens the personal folders.
 */
public class Setup01 extends Activity 
{
	Context context;
	EditText password, answer1, answer2;
	Spinner question1, question2;
	ArrayAdapter<CharSequence> question1Adapter, question2Adapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		// Window features must be requested before any content is set, so this comes before the
		// first setContentView in WelcomeDialog.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		WelcomeDialog();
	}
	
	
	//Welcome Dialog
	//-----------------------------------------------------------------------------------------
	private void WelcomeDialog()
	{
		// Each setContentView replaces the whole page, so views found on an earlier page are no
		// longer on screen.
		setContentView(R.layout.setup_dialog_01);
		
		Button button = (Button)findViewById(R.id.continueButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				PasswordDialog();
			}
		});
	}
	
	
	//Password Dialog
	//-----------------------------------------------------------------------------------------
	private void PasswordDialog()
	{
		setContentView(R.layout.setup_dialog_02);
		
		password = (EditText)findViewById(R.id.password);
		answer1 = (EditText)findViewById(R.id.answer1);
		answer2 = (EditText)findViewById(R.id.answer2);
		question1 = (Spinner)findViewById(R.id.question1);
		// Each spinner gets its own adapter over the same question array, so each keeps its own
		// selection.
		question1Adapter= ArrayAdapter.createFromResource(this, R.array.SecurityQuestions, android.R.layout.simple_spinner_item);
		question1Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		question1.setAdapter(question1Adapter);

		question2 = (Spinner)findViewById(R.id.question2);
		question2Adapter= ArrayAdapter.createFromResource(this, R.array.SecurityQuestions, android.R.layout.simple_spinner_item);
		question2Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		question2.setAdapter(question2Adapter);
		
		Button button = (Button)findViewById(R.id.continueButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				FinishSetup();
			}
		});
	}
	
	
	//Thank You Dialog
	//-----------------------------------------------------------------------------------------
	private void ThankYouDialog()
	{
		setContentView(R.layout.setup_dialog_03);
		
		Button button = (Button)findViewById(R.id.finishButton);
		button.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View v)
			{
				// finish takes setup off the back stack, so Back from the folders does not return
				// here.
				startActivity(new Intent(context, PersonalInfoList.class));
				finish();
			}
		});
	}


	//Finish Setup
	//-----------------------------------------------------------------------------------------
	private void FinishSetup()
	{
		// If any entry is empty, a dialog asks for completion and the page stays as it is. The
		// dialog is not cancelable, so Back cannot dismiss it, and OK only closes it.
		if (password.getText().length()== 0 || question1.getSelectedItem().toString().length() == 0 ||
				answer1.getText().length() == 0 || question2.getSelectedItem().toString().length() == 0 ||
				answer2.getText().length() == 0)
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(R.string.CompleteDialog)
			.setTitle(R.string.Setup)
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
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden before the page changes so it does not stay open over the
			// thank-you layout.
			imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
			
			// user holds the trimmed password, and the questions and answers are trimmed the same
			// way before saving.
			String user = password.getText().toString().trim();
			String q1 = question1.getSelectedItem().toString().trim(), a1 = answer1.getText().toString().trim();
			String q2 = question2.getSelectedItem().toString().trim(), a2 = answer2.getText().toString().trim();
			// The row with _id 1 is the one read back, so it is updated when it exists.
			Cursor cursor = Database.GetConfiguration();
			// A null cursor or any count other than one leads to an insert.
			if (cursor != null && cursor.getCount() == 1)
				Database.UpdateConfiguration(user, q1, a1, q2, a2);
			else
				Database.InsertConfiguration(user, q1, a1, q2, a2);
			// The cursor was needed only for the count, so it is closed before moving on.
			if (cursor != null)
				cursor.close();
			
			ThankYouDialog();
		}
	}
}
