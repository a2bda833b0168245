/*
 * Shows the app's settings screen from R.xml.preferences and keeps each listed preference's
 * summary equal to its stored value, refreshing it in onSharedPreferenceChanged. The static
 * getters and SetLocationPref read and write the default SharedPreferences from anywhere in the
 * app, filling the static key fields from string resources as they go. isQuietTime combines the
 * quiet-time getters into one check against the current time.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

import java.util.Date;

public class Preferences extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener
{
	/**
	 * These keys are set in onCreate, and each getter sets its own key, so they are present even
	 * before this activity has been created in the process.
	 */
	static String nameOrder;
	static String silent;
	static String quietTimeEnabled;
	static String startQuietTime;
	static String endQuietTime;
	static String location;
	static String interval;
	static String silentDefault;
	static String locationDefault;
	static String nameorderDefault;
	
	/**
	 * Set by onCreate, or by SetLocationPref when that runs first.
	 */
	static SharedPreferences prefs = null;
	
	Titlebar titlebar;
	Context context;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
	    super.onCreate(savedInstanceState);
	    	    
	    context = getApplicationContext();
	    
	    Titlebar.setTitlebarBackground(this);
	    
	    addPreferencesFromResource(R.xml.preferences);
	    
	    // Registering here lets onSharedPreferenceChanged refresh a summary as soon as its value
	    // changes.
	    prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.registerOnSharedPreferenceChangeListener(this);
        
	    // The keys must be loaded before findPreference uses them below.
	    Resources res = getResources();
	    nameOrder = res.getString(R.string.PreferenceNameOrder);
	    silent = res.getString(R.string.PreferenceSilent);
	    quietTimeEnabled = res.getString(R.string.PreferenceQuietTimeEnabled);
	    startQuietTime = res.getString(R.string.PreferenceStartTime);
	    endQuietTime = res.getString(R.string.PreferenceEndTime);
	    location = res.getString(R.string.PreferenceLocation);
	    silentDefault = res.getString(R.string.VibrateAndSound);
	    locationDefault = res.getString(R.string.Always);
	    nameorderDefault = res.getString(R.string.NameOrder);
    
	    
	    // Each summary starts as the stored value, or as the default when nothing is stored.
	    Preference pref = findPreference(nameOrder);
	    pref.setSummary(getNameOrderPref(context));
	    
	    pref = findPreference(silent);
	    pref.setSummary(getSilentPref(context));
	    
	    pref = findPreference(startQuietTime);
	    pref.setSummary(getStartQuietTimePref(context));
	    
	    pref = findPreference(endQuietTime);
	    pref.setSummary(getEndQuietTimePref(context));
	    
	    pref = findPreference(quietTimeEnabled);
	    
	    pref = findPreference(location);
	    pref.setSummary(getLocationPref(context));
	}

    @Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) 
	{
		// Keys other than the five below, such as the quiet-time switch, get no summary change.
		Preference pref = findPreference(key);
		
		if(key.compareTo(silent)==0)
			pref.setSummary(getSilentPref(context));
		else if(key.compareTo(location)==0)
			pref.setSummary(getLocationPref(context));
		else if(key.compareTo(startQuietTime)==0)
			pref.setSummary(getStartQuietTimePref(context));
		else if(key.compareTo(endQuietTime)==0)
			pref.setSummary(getEndQuietTimePref(context));
		else if(key.compareTo(nameOrder)==0)
			pref.setSummary(getNameOrderPref(context));
	}

	/**
	 * Returns the stored location setting, or the Always string when none is stored.
	 */
	public static String getLocationPref(Context context)
	{
		locationDefault = context.getString(R.string.Always);
		location = context.getString(R.string.PreferenceLocation);
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		return sharedPref.getString(location,locationDefault);
	}
	
	/**
	 * commit writes synchronously before it returns; while the settings screen is registered, its
	 * listener updates the summary.
	 */
	public static void SetLocationPref(Context context,String value)
	{
	    if(prefs==null)
		  prefs = PreferenceManager.getDefaultSharedPreferences(context);
	    location = context.getString(R.string.PreferenceLocation);
		
	    SharedPreferences.Editor editor = prefs.edit();

		editor.putString(location, value);
		editor.commit();
	}

	public static String getSilentPref(Context context)
	{
		silentDefault = context.getString(R.string.VibrateAndSound);
		silent = context.getString(R.string.PreferenceSilent);
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		return sharedPref.getString(silent,silentDefault);
	}

	// times are stored/retrieved as "hh:mm"
	public static String getStartQuietTimePref(Context context)
	{
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		startQuietTime = context.getString(R.string.PreferenceStartTime);
		// With no stored values, quiet time runs from 23:00 to 07:00, a window that wraps past
		// midnight.
		return sharedPref.getString(startQuietTime,"23:00");
	}

	public static String getEndQuietTimePref(Context context)
	{
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		endQuietTime = context.getString(R.string.PreferenceEndTime);
		return sharedPref.getString(endQuietTime,"07:00");
	}

	/**
	 * Quiet time is off until the preference is stored as true.
	 */
	public static Boolean getQuietTimeEnabledPref(Context context)
	{
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);
	
		quietTimeEnabled = context.getString(R.string.PreferenceQuietTimeEnabled);
		return sharedPref.getBoolean(quietTimeEnabled, false);
	}

	/**
	 * True while quiet time is on and the time now ("hh:mm") lies in its window. A window whose
	 * end comes before its start runs past midnight.
	 */
	public static boolean isQuietTime(Context context)
	{
		if (!getQuietTimeEnabledPref(context))
			return false;
		Date date = new Date();
		// getHours and getMinutes give local time, and padding to two digits is what makes the
		// string comparison follow time order, so stored times must be padded too: a stored "7:00"
		// would sort after "23:00".
		String now = String.format("%02d:%02d", date.getHours(), date.getMinutes());
		String start = getStartQuietTimePref(context), end = getEndQuietTimePref(context);
		// Both ends are inclusive. Example with the defaults 23:00 and 07:00: start sorts after
		// end, so the wrap branch runs; at 02:30, now is not at or after "23:00" but is at or
		// before "07:00", giving true, while 12:00 gives false.
		if (start.compareTo(end) <= 0)
			return now.compareTo(start) >= 0 && now.compareTo(end) <= 0;
		return now.compareTo(start) >= 0 || now.compareTo(end) <= 0;
	}
	
	public static String getNameOrderPref(Context context)
	{
		SharedPreferences sharedPref = PreferenceManager
				.getDefaultSharedPreferences(context);

		nameorderDefault = context.getString(R.string.NameOrder);
		nameOrder = context.getString(R.string.PreferenceNameOrder);
		return sharedPref.getString(nameOrder, nameorderDefault);
	}
	
	/**
	 * True when the stored name order equals the NameOrder string, which is also the value used
	 * when nothing is stored.
	 */
	public static boolean getNameOrderBooleanPref(Context context)
	{
		nameorderDefault = context.getString(R.string.NameOrder);
		return getNameOrderPref(context).compareTo(nameorderDefault)==0;
	}
}
