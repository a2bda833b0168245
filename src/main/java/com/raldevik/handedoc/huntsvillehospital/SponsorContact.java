/*
 * Fills every label from string resources, so nothing is read from the database here. The two keys
 * from the launching intent are only carried on to MapRoute. The visit button hands the sponsor
 * URL to whichever app handles ACTION_VIEW for it.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

/**
 * Read-only screen of the sponsoring hospital's contact, shown from the Sponsor strings. The keys
 * passed in as PrimaryKey and LinkKey name its medical contact row, which MapRoute reads.
 */
public class SponsorContact extends Activity {
	
	Context context;
	Titlebar titlebar;
	long primaryKey = -1;
	long userKey = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		context = this;
		
		// Titlebar must be built before setContentView. Its buttons start hidden and are never
		// shown here, so the bar shows only the title.
		titlebar = new Titlebar(this, R.string.SponsorContact);
		
		setContentView(R.layout.sponsor_contact);
		
		Bundle bundle = this.getIntent().getExtras();
		// getExtras is used without a null check, so this screen must be started with extras. A
		// missing key reads as 0.
		primaryKey = bundle.getLong("PrimaryKey");
		userKey = bundle.getLong("LinkKey");
		
		((TextView)findViewById(R.id.sponsorName)).setText(R.string.SponsorName);
		((TextView)findViewById(R.id.address1)).setText(getString(R.string.SponsorAddress) + "\n" +
				getString(R.string.SponsorCity) + ", " + getString(R.string.SponsorState) + " " + getString(R.string.SponsorZip));
		((TextView)findViewById(R.id.phonenumber)).setText(R.string.SponsorPhone);
		
		Button visit = (Button)findViewById(R.id.visitButton);
		visit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.SponsorURL)));
				startActivity(intent);
			}
		});
		
		Button map = (Button)findViewById(R.id.mapButton);
		map.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(context, MapRoute.class);
				// A fresh bundle passes the same two keys under the same names on to MapRoute.
				Bundle bundle = new Bundle();
				bundle.putLong("PrimaryKey", primaryKey);
				bundle.putLong("LinkKey", userKey);
				intent.putExtras(bundle);
				startActivity(intent); 
			}
		});
	}
}
