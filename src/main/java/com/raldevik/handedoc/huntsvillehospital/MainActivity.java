/*
 * Home screen activity that sends taps on three buttons to other screens, guarding the personal
 * data screen behind first-run setup and a password checked against a single configuration row. A
 * static flag, securitySet, records whether the password has been accepted. onResume clears that
 * flag unless securityBackkeyPressed was called, so most returns here ask for the password again.
 * Forgotten passwords go through two chained question dialogs that share one open configuration
 * cursor. PostNotification builds a status bar notification whose sound and vibration follow
 * stored preferences, and onResume starts a location request that stops after its first fix.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.urbanairship.UAirship;

import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends Activity  {

	/**
	 * Static so the static PostNotification can reach it; it is assigned in onResume, so
	 * PostNotification relies on this activity having resumed at least once.
	 */
	static NotificationManager notificationManager;
	Context context;
	LocationManager locManager;
	/**
	 * Static so the state outlives this instance and can be changed through the static
	 * securityReset and securityBackkeyPressed; securityLast holds securitySet as it stood when
	 * the latest onResume began.
	 */
	static boolean securitySet=false, securityBackkeySet = false, securityLast;
	Dialog securityDialog;
	final CheckBox securityCheck=null;
	/**
	 * Kept as a field because the lost password dialogs use its window token to hide the keyboard.
	 */
	EditText password=null;
	Button dataButton, emsButton, facilityButton;
	/**
	 * Index into the four sample arrays in Notification, cycling from 0 to 3; static so the
	 * rotation carries across instances.
	 */
	static int count=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.context=this;
		
		// Must come before setContentView, since window features cannot be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.homepage);
		// A 32-bit format plus dithering reduce colour banding on gradients.
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
		
		// The database helper gets this activity as context before Open; Close in onDestroy
		// balances Open.
		Database.OnCreate(this);
		Database.Open();
		
		// Each new instance starts locked.
		securitySet=false;
	}
	
	private boolean initializationCheck() {
		
    	// No personal info rows means setup has not been done, so Setup01 starts with request code
    	// 1 and false stops the caller; the cursor is closed on both paths.
    	Cursor c=Database.GetPersonalInfoList();
    	if (c.getCount()==0) {
    		c.close();
    		Intent intent = new Intent(this, Setup01.class);
		    startActivityForResult(intent, 1);
		    return false;
    	}
    	else
    		c.close();
    	return true;
    }

	@Override
	protected void onStart() {
		super.onStart();
		
	    // The matching UAirship activityStopped call is in onDestroy.
	    UAirship.shared().getAnalytics().activityStarted(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();

		// If securityBackkeyPressed was called, its flag is consumed once and securitySet keeps
		// its value, so an unlocked session stays unlocked; any other resume locks it, and the
		// next data button tap shows the password dialog.
		securityLast=securitySet;
		if (securityBackkeySet) {
			securityBackkeySet=false;
			securitySet=securityLast;
		} 
		else
			securityReset();

		notificationManager=(NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

		locManager=(LocationManager)getSystemService(Context.LOCATION_SERVICE);
		Criteria criteria = new Criteria(); 
		// Empty criteria with enabledOnly false lets getBestProvider name a provider even if it is
		// turned off.
		String bestProvider = locManager.getBestProvider(criteria, false);
		// Zero time and distance ask for updates as fast as possible, but the listener removes
		// itself after the first fix, so each resume makes one position request.
		locManager.requestLocationUpdates(bestProvider, 0, 0, OnLocationListen);
		
		dataButton=(Button) findViewById(R.id.dataButton);
		dataButton.setFocusable(true);		
		emsButton=(Button) findViewById(R.id.emsButton);	
		facilityButton = (Button) findViewById(R.id.appointmentButton);
		
		dataButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Personal data needs both completed setup and the password.
				if (initializationCheck())
					SecurityCheck(PersonalInfoList.class);
			}
		});
		
		emsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// Emergency services open without setup or password; fixed keys of 1 go to the
				// target screen.
				Intent i = new Intent(context, EmergencyMedicalServices.class);
				
				Bundle b=new Bundle();
				b.putLong("PrimaryKey", 1);
				b.putLong("LinkKey", 1);
				i.putExtras(b);
					
				startActivity(i);
			}
		});
		
		facilityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sponsor contact needs setup but not the password.
				if (initializationCheck()) {
					Intent i = new Intent(context, SponsorContact.class);
					
					Bundle b=new Bundle();
					b.putLong("PrimaryKey", 1);
					b.putLong("LinkKey", 1);	
					i.putExtras(b);
					
					startActivity(i);
				}
			}
		});

	}
	
	@Override
	protected void onPause() {
		super.onPause();

		// onResume asks for updates again
		locManager.removeUpdates(OnLocationListen);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		securityReset();
		
	    UAirship.shared().getAnalytics().activityStopped(this);

        Database.Close();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle save) {
		super.onSaveInstanceState(save);

	}
	
	@Override
	protected void onRestoreInstanceState(Bundle restore) {
		super.onRestoreInstanceState(restore);
		
	}
	
    /** Inflate the options menu, only on listed test devices. */
	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// On other devices nothing is inflated, yet true is still returned, leaving an empty menu.
		String deviceId = Settings.Secure.getString(getBaseContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		String[] deviceArray= getResources().getStringArray(R.array.TestDeviceArray);
		for (String deviceName: deviceArray) {
			if (deviceName.compareTo(deviceId)==0) {
				getMenuInflater().inflate(R.menu.main, menu);
				break;
			}
			
		}
        return true;
    }

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean success=false;
		
		switch (item.getItemId()) {
			case R.id.test:
				NotificationTest();
				success=true;
				break;
			
			default:
				success= super.onOptionsItemSelected(item);
		}
		
		return success;
	}     		
	
	private void NotificationTest() {
		// The task runs once, 5000 ms later, on the timer's own thread; cancelling afterwards ends
		// that thread, and exceptions are printed rather than thrown out of it.
		final Timer timer=new Timer();
		
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				try {
					Notification();

				} catch (Exception e) {
					e.printStackTrace();
				}			     
				timer.cancel();
	         }			
		},5000);
	}	

	public static void PostNotification(Context context, String title, String summary, String url) {
		String header=context.getString(R.string.MessageFrom)+ " "+ context.getString(R.string.SponsorName);
		Notification notification = new Notification(R.drawable.notification_icon, header,System.currentTimeMillis());

		String soundOption = Preferences.getSilentPref(context);

		// sound and vibration are suppressed during quiet time
		boolean enabled=!Preferences.isQuietTime(context);

		if (enabled) {
			// VibrateOnly adds vibration, SoundOnly adds sound, Silent adds neither, and any other
			// stored value adds both; matches are exact against the string resources.
			if (soundOption.compareTo(context.getString(R.string.VibrateOnly))==0) {
				notification.defaults |= Notification.DEFAULT_VIBRATE;
			} else if (soundOption.compareTo(context.getString(R.string.SoundOnly))==0) {
				notification.defaults |= Notification.DEFAULT_SOUND;
			} else if (soundOption.compareTo(context.getString(R.string.Silent))!=0) {
				notification.defaults |= Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE;
			}
		}
		// Auto cancel clears the notification when tapped; alert-once keeps updates to the same
		// notification quiet.
		notification.flags |= Notification.FLAG_AUTO_CANCEL | Notification.FLAG_ONLY_ALERT_ONCE;
		
		Intent intent = new Intent(Intent.ACTION_VIEW);			
		intent.setData(Uri.parse(url));
		// CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap opens
		// the newest url.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0,intent, PendingIntent.FLAG_CANCEL_CURRENT);		
		
		notification.setLatestEventInfo(context, title, summary, pendingIntent);
		// The fixed id 1 makes each post replace the one before rather than stack.
		notificationManager.notify(1, notification);
	}

	/**
	 * Locks the data screen, so the next SecurityCheck shows the password dialog.
	 */
	public static void securityReset() {
		securitySet=false;
	}
	
	/**
	 * Sets a one-shot flag that the next onResume consumes to keep the current login state.
	 */
	public static void securityBackkeyPressed() {
		securityBackkeySet=true;
	}

	private void Notification() {
		String[] title={"Valet Parking now at Hope", "Hope for Hearts heart check","Great American Smokeout","Women's Health Day July 17"};
		String[] subject={"Only $2.00. All buildings on campus", "Feb. 3-10. Register now for testing", "Nov. 15: Quit for a day...quit for life", "Free tests, seminars, food and more"};
		String[] url={"","http://www.sponsor-site.example/events","","http://www.sponsor-site.example/events"};
		
		// With count 3 the fourth sample is posted, count becomes 4, exceeds 3 and wraps to 0.
		PostNotification(this, title[count], subject[count], url[count]);
		
		count++;
		if (count>3) count=0;
	}
	
	private void SecurityCheck(final Class<?> newClass) {				
		// Already unlocked this session, so the target starts without a dialog.
		if (securitySet) {
			StartActivity(newClass);
		}
		else {
			securityDialog = new Dialog(context);
	    	securityDialog.setContentView(R.layout.security_dialog);
			password=(EditText)securityDialog.findViewById(R.id.password);
			Button button=(Button)securityDialog.findViewById(R.id.loginButton);
			
			final CheckBox securityCheck 	= (CheckBox)securityDialog.findViewById(R.id.lostPassword);

			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(password.getWindowToken(), 0);
					// A login is judged only when the configuration cursor holds exactly one row;
					// otherwise the cursor is closed and the dialog stays open.
					Cursor o=Database.GetConfiguration();
					if (o!=null) {
						if (o.getCount()==1) {
							o.moveToFirst();
							// A checked box turns the click into a request for the recovery
							// questions, and clearing it lets the next click try a login again.
							if (securityCheck.isChecked()) {
								// the cursor stays open for the lost password dialogs
								LostPasswordDialog(o);
								securityCheck.setChecked(false);
								return;
							} else {
								// Empty input closes the cursor and leaves the dialog open with no
								// message.
								if (password.getText().length()==0) {
									o.close();
									return;
								}

								// The trimmed text must equal the User column, case-sensitive; a
								// match unlocks the session and drops the dialog references, while
								// a mismatch shows an alert and keeps the dialog for another try.
								if (password.getText().toString().trim().compareTo(o.getString(o.getColumnIndex("User")))==0) {
									securityDialog.cancel();
									securitySet=true;
									StartActivity(newClass);
									password=null;
									securityDialog=null;
								} else
									SecurityMessage(getString(R.string.InvalidPassword));
							}
						}
						o.close();
					}


				}
			});
			securityDialog.show();
		}
	}

	private void StartActivity(Class<?> newClass) {
		Intent intent = new Intent(context, newClass);
		try {
			// Any exception from starting the activity becomes a toast instead of a crash.
			startActivity(intent);
		} catch (Exception e) {
			Toast.makeText(context, R.string.OperationFailed, Toast.LENGTH_LONG).show();
		}
	}

	private void LostPasswordDialog(final Cursor o) {
		final Dialog securityDialog = new Dialog(context);
    	securityDialog.setContentView(R.layout.security_lostpassword_dialog);
		final TextView question=(TextView)securityDialog.findViewById(R.id.question);
		// First step shows the Zabar column as the question and accepts a trimmed answer equal to
		// Cabot, ignoring case; success closes this dialog and opens the second step with the same
		// cursor.
		question.setText(o.getString(o.getColumnIndex("Zabar")));

		Button button=(Button)securityDialog.findViewById(R.id.doneButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

				EditText answer=(EditText)securityDialog.findViewById(R.id.answer);
				if (answer.getText().toString().trim().compareToIgnoreCase(o.getString(o.getColumnIndex("Cabot")))==0) {
					securityDialog.cancel();
					LostPasswordDialog2(o);
				}
				else
					SecurityMessage(getString(R.string.IncorrectAnswer));
			}
		});
		securityDialog.show();
	}

	private void LostPasswordDialog2(final Cursor o) {
		final Dialog qDialog = new Dialog(context);
		qDialog.setContentView(R.layout.security_lostpassword_dialog);
		final TextView question=(TextView)qDialog.findViewById(R.id.question);
		// Second step asks Malic and expects Merlot, ignoring case; success shows the User column
		// in an alert between the PasswordIs text and a closing quote. A wrong answer on either
		// step keeps its dialog open.
		question.setText(o.getString(o.getColumnIndex("Malic")));

		Button button=(Button)qDialog.findViewById(R.id.doneButton);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(password.getWindowToken(), 0);

				EditText answer=(EditText)qDialog.findViewById(R.id.answer);
				if (answer.getText().toString().trim().compareToIgnoreCase(o.getString(o.getColumnIndex("Merlot")))==0) {
					String msg=getString(R.string.PasswordIs)+o.getString(o.getColumnIndex("User"))+"'";
					SecurityMessage(msg);
					qDialog.cancel();
				}
				else
					SecurityMessage(getString(R.string.IncorrectAnswer));
			}
		});
		qDialog.show();
	}

    private void SecurityMessage(String message) {
    	AlertDialog.Builder alertDialog = new AlertDialog.Builder(context); 
		// Not cancelable, so only OK dismisses it; it appears above whichever security dialog is
		// open.
		alertDialog
			.setMessage(message)
			.setTitle(R.string.Login)
			.setInverseBackgroundForced(true)
			.setCancelable(false)
			.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,int id) {
					dialog.cancel();
				}
		});
		AlertDialog alert = alertDialog.create();
        alert.show(); 
    }
	    		

	private LocationListener OnLocationListen= new LocationListener() {

		@Override
		public void onLocationChanged(Location location) {
			// Removing itself on the first fix makes each resume's request one-shot; onPause also
			// removes it if no fix arrived.
			locManager.removeUpdates(this);
			
		}

		@Override
		public void onProviderDisabled(String provider) {
			
		}

		@Override
		public void onProviderEnabled(String provider) {
			
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
			
		}
	};					
}
