/*
 * Displays a driving route from the user's position to the address of one stored medical contact.
 * onCreate reads the contact key, checks that a location provider is enabled, and either asks the
 * user or uses the saved "Always" preference before calling createMap. createMap reads the
 * address, builds a geocode URL and starts a worker thread. That thread runs processURLRequest,
 * which geocodes the address and fetches the route through RoadProvider, then reports back only
 * through mHandler on the UI thread. The lat/lon/dLat/dLon strings and roadMap are written by the
 * worker and read by the handler and the directions button.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.database.Cursor;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MapRoute extends MapActivity {
	
	Context context;
	MapView mapView;
	LocationManager locationManager;
	TextView messageBox;
	Road roadMap;
	ProgressDialog pd;
	boolean satelliteView;
	boolean trafficView;
	/**
	 * Origin (lat, lon) and destination (dLat, dLon) are kept as decimal-degree strings and parsed
	 * with Double.valueOf wherever numbers are needed; each starts as "0".
	 */
	String lat, lon, dLat, dLon;
	String destAddress;
	Titlebar titlebar;
	Button viewButton;
	Button trafficButton;
	Button directionButton;
	long primaryKey;
	long userKey;
	/**
	 * Built during construction on the UI thread, so it is bound to the UI looper and its
	 * handleMessage runs there even though the worker thread posts to it. Codes: 0 means the route
	 * is ready, 1 carries an error text under "message", and 2 closes the activity.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Every message first dismisses the progress dialog that createMap shows before it
			// starts the worker.
			pd.cancel();
			messageBox.setText("");
			switch (msg.what){
				case 0:  //***** Completed Map Info Download *****
					if (roadMap != null) {
						if (roadMap.mName != null)
							if (roadMap.mDescription != null) {
								
								String old = getString(R.string.DistanceCaps);
								old = old + ":";
				
								// The route description's "<DistanceCaps>:" label is replaced with
								// the Approximately text before it is shown under the route name.
								String text = roadMap.mDescription.replace(old,getString(R.string.Approximately));
				
								messageBox.setText(roadMap.mName + "\n" + text);
								MapOverlay mapOverlay = new MapOverlay(roadMap, mapView);
								List<Overlay> listOfOverlays = mapView.getOverlays();
								// Clearing first keeps only one route overlay on the map if a
								// result arrives more than once.
								listOfOverlays.clear();
								listOfOverlays.add(mapOverlay);		
								// The span is the absolute degree difference converted to
								// microdegrees and scaled by Constants.MapZoomScale. For example,
								// 34.70 and 34.72 differ by 0.02, which gives 20000 microdegrees
								// before scaling. If the origin stayed "0", the span covers almost
								// the whole globe.
								int minLat = (int) Math.abs((Double.valueOf(lat) - Double.valueOf(dLat)) * 1E6 * Constants.MapZoomScale);
								int minLon = (int) Math.abs((Double.valueOf(lon) - Double.valueOf(dLon)) * 1E6 * Constants.MapZoomScale);
								mapView.getController().zoomToSpan(minLat,minLon);
							}
					}
					// Redraws even when no usable route arrived, so the map is left without the
					// old overlay.
					mapView.invalidate();
				
				break;
				case 1: //*** Connection Error
					Bundle bun = msg.getData();
					String errMsg = bun.getString("message");
					connectFail(errMsg);
					break;
				case 2:  //*** Normal (no connection) close
					finish();
					break;
				
			}
		}
	};
	
	/**
	 * MapActivity requires this answer; false reports that no route information is shown in the
	 * sense that MapActivity asks about.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	protected boolean isLocationDisplayed() {
		return true;
	}

		
	public void onCreate(Bundle savedInstanceState) {
		try {
			super.onCreate(savedInstanceState);
			context = this;
			titlebar= new Titlebar(this,R.string.DirectionsMap);
			setContentView(R.layout.map_view);
			Bundle bundle = getIntent().getExtras();
			// The key selects the medical contact whose address becomes the destination in
			// createMap.
			primaryKey = bundle.getLong("PrimaryKey");
			userKey = bundle.getLong("LinkKey");
		
			pd = null;
			// These defaults let Double.valueOf parse the origin when the user declines to share
			// location.
			lat = "0";lon ="0";
			dLat = "0"; dLon = "0";
			destAddress = "";
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			messageBox = (TextView) findViewById(R.id.description);
			mapView = (MapView) findViewById(R.id.mapview);
			mapView.setBuiltInZoomControls(true);
			satelliteView = false;
			trafficView = false;
			mapView.setSatellite(satelliteView);
			mapView.setTraffic(trafficView);
		
			viewButton = (Button) findViewById(R.id.viewButton);
			viewButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					satelliteView = !satelliteView;
					if (satelliteView)
						viewButton.setText(getString(R.string.Street));
					else
						viewButton.setText(getString(R.string.Satellite));
				
					mapView.setSatellite(satelliteView);
					mapView.invalidate();
				}
			});
		
			trafficButton = (Button) findViewById(R.id.trafficButton);
			trafficButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					trafficView = !trafficView;
					Resources res = getResources();
					if (trafficView)
						trafficButton.setBackgroundDrawable(res.getDrawable(R.drawable.button_mapview_pressed));
					else
						trafficButton.setBackgroundDrawable(res.getDrawable(R.drawable.button_mapview_default));
					
					mapView.setTraffic(trafficView);
					mapView.invalidate();
				}
			});
		
			directionButton = (Button) findViewById(R.id.directionsButton);
			directionButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					Bundle bundle = new Bundle();
					bundle.putString("ToLat",dLat);
					bundle.putString("ToLon",dLon);
					bundle.putString("FromLat",lat);
					bundle.putString("FromLon",lon);
					bundle.putString("ToAddress",destAddress);
					Intent intent = new Intent(context,MapDirections.class);
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
		
			//**** First check if any location providers are available ****
		
			if (!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) &&
				(!(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))) {

				// With neither GPS nor network location enabled, the security settings screen is
				// opened, a toast is shown and this activity closes without building a map.
				ComponentName cn = new ComponentName("com.android.settings","com.android.settings.SecuritySettings");
				Intent intent = new Intent("android.settings.SECURITY_SETTINGS");
				intent.addCategory("android.intent.category.LAUNCHER");
				intent.setComponent(cn);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intent);
				Toast.makeText(context, getString(R.string.LocationError), Toast.LENGTH_LONG).show();
				finish();
				return;
			}
		
			// compareTo equal to 0 means the stored preference matches the Always text, so the
			// permission prompt is skipped.
			if (Preferences.getLocationPref(context).compareTo(getString(R.string.Always)) == 0) {
				createMap(true);
			}
			else {
				// **** Prompt user for permission to use GPS
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				// Yes and Always use the current location, and Always also saves that choice for
				// later visits. No builds the map with the "0" origin.
				builder.setMessage(getString(R.string.LocationRequest))
					   .setPositiveButton(R.string.Yes, new DialogInterface.OnClickListener() {
					    			public void onClick(DialogInterface dialog, int id) {
					    				createMap(true);
					    				dialog.cancel();
					    			}})
					   .setNegativeButton(R.string.No, new DialogInterface.OnClickListener() {
					    			public void onClick(DialogInterface dialog, int id) {
					    				createMap(false);	    				
					    				dialog.cancel();
					    			}})
					   .setNeutralButton(R.string.Always, new DialogInterface.OnClickListener() {
							   		public void onClick(DialogInterface dialog, int id) {
							   			Preferences.SetLocationPref(context, getString(R.string.Always));
							   			createMap(true);
							   			dialog.cancel();
							   		}});
					    			
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		}
		catch (Exception e) {
			// Any failure during setup shows the failure dialog and then closes the activity.
			connectFail(getString(R.string.NetworkConnectionFailed));
			finish();
		}
	}
	/**
	 * Runs on the UI thread. When location is true it first fills lat/lon from the last known fix,
	 * then reads the destination and hands the network work to a new thread.
	 */
	private void createMap(boolean location) {
		
		pd = ProgressDialog.show(this, "", getResources().getString(R.string.ProgressLoading), true);	
	
		// **** Find user's current location and create the map ****

		if (location) {		//Obtain user's current location
			boolean Providers = true;
			// The last known GPS fix is preferred and the network fix is the fallback. If both are
			// null, an error dialog is shown and no thread is started.
			Location loc = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (loc == null) {
				loc = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				if (loc == null)
					Providers = false;
			}
			
			if (!Providers) {
				connectFail(getResources().getString(R.string.LocationFailed));
				pd.cancel();
				messageBox.setText("");
				return;
			}

			lat = String.valueOf(loc.getLatitude());
			lon = String.valueOf(loc.getLongitude());
		}
		
		/**** Get Medical Address Information ****/
		
		Cursor cursor = Database.GetMedicalContact(primaryKey);
		// Only exactly one matching row proceeds. No row or several rows close the cursor and
		// return quietly, leaving an empty map.
		if ((cursor != null) && (cursor.getCount() == 1)){
			cursor.moveToFirst();
		}
		else {
			if (cursor != null)
				cursor.close();
			pd.cancel();
			return;
		}
		
		String addr1 =  cursor.getString(cursor.getColumnIndex("StreetAddress1")); 
		String city = 	cursor.getString(cursor.getColumnIndex("City")); 
		String state =  cursor.getString(cursor.getColumnIndex("State")); 
		String zip = 	cursor.getString(cursor.getColumnIndex("Zip")); 
		cursor.close();
		
		
		// Display form used by the directions screen: street, newline, "city, " and "state " only
		// when they are non-empty, then zip.
		destAddress = addr1.concat("\n");
		if (city.length() > 0)
			destAddress = destAddress.concat(city).concat(", ");
		
		if (state.length() > 0)
			destAddress = destAddress.concat(state).concat(" ");
	
		destAddress = destAddress.concat(zip);
		
		// **** Remove special characters from address string ****
		
		String destination = addr1.replaceAll("[\\!\\*\\'\\(\\)\\;\\:\\@\\&\\=\\+\\$\\,\\/\\?\\%\\#\\[\\]]", "");
		destination = destination.replaceAll(" ", "+");
		destination = destination.concat("+");
		
		String work = city.replaceAll("[\\!\\*\\'\\(\\)\\;\\:\\@\\&\\=\\+\\$\\,\\/\\?\\%\\#\\[\\]]", "");
		work = work.replaceAll(" ", "+");
		destination = destination.concat(work).concat("+");

		work = state.replaceAll("[\\!\\*\\'\\(\\)\\;\\:\\@\\&\\=\\+\\$\\,\\/\\?\\%\\#\\[\\]]", "");
		work = work.replaceAll(" ", "+");
		destination = destination.concat(work).concat("+");

		work = zip.replaceAll("[\\!\\*\\'\\(\\)\\;\\:\\@\\&\\=\\+\\$\\,\\/\\?\\%\\#\\[\\]]", "");
		work = work.replaceAll(" ", "+");
		destination = destination.concat(work).concat("&sensor=true");

		//Final formatted string for geocode
	
		final String url = "http://maps.googleapis.com/maps/api/geocode/xml?address=".concat(destination);
	
		// The network and parsing work stays off the UI thread; any escaping exception becomes a
		// code-1 message.
		Thread thread = new Thread() { //*** Thread to process requests from the server
			public void run() {
				try {
					processURLRequest(url);
				}
				catch (Exception e) {
					sendThreadErrorMessage(getString(R.string.NetworkSetupFailed));
				}
			}
		};
    
		thread.start();	
	}

	/**
	 * Runs on the worker thread and touches no views, so all results and errors go through
	 * mHandler.
	 */
	private void processURLRequest(String url) {
		try {
			InputStream is = getConnection(url);
			if (is != null) {		
				DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
				DocumentBuilder db = dbf.newDocumentBuilder();
				Document dom = db.parse(is);
				is.close();
				Element result = dom.getDocumentElement();

				//**** Error Checking ****
			
				NodeList statusList = result.getElementsByTagName("status");
				// Only the first <status> element's text is checked. Anything other than OK posts
				// the maps failure text and stops.
				Node xmlStatus = statusList.item(0);
				xmlStatus = xmlStatus.getFirstChild();
				String strStatus = xmlStatus.getNodeValue();

				if (strStatus.compareTo("OK") != 0) {
					sendThreadErrorMessage(getString(R.string.MapsFailPreamble));
					return;
				}
			
				//**** Find Latitude and Longitude ****
			
			
				NodeList locList = result.getElementsByTagName("location");
				int num = locList.getLength();
				// Only the first <location> element is used, so with several geocode matches the
				// first one wins. Its lat and lng children set the destination.
				Node xmlLoc = locList.item(0);
				NodeList locNodes = xmlLoc.getChildNodes();
				int count = locNodes.getLength();
				for (int i = 0; i < count; i++) {
					Node node = locNodes.item(i);
					if (node.getNodeName().compareTo("lat") == 0) {
						xmlLoc = node.getFirstChild();
						dLat = xmlLoc.getNodeValue();
					}
					else if (node.getNodeName().compareTo("lng") == 0) {
						xmlLoc = node.getFirstChild();
						dLon = xmlLoc.getNodeValue();
					}
				}
		   
				//**** Geocoding successfull... Now create the map ****
		    
				String roadUrl = RoadProvider.getUrl(Double.valueOf(lat),Double.valueOf(lon),Double.valueOf(dLat),Double.valueOf(dLon));
				
				InputStream ris = getConnection(roadUrl);
				
				// getConnection has already posted the error when it returns null.
				if (ris != null) {
					// roadMap is assigned before message 0 is sent, so the handler sees the parsed
					// route.
					roadMap = RoadProvider.getRoute(ris);
					ris.close();
					mHandler.sendEmptyMessage(0);
				}
			}
		}
				
		catch (Exception e) {
			// The exception's message is appended to the generic connection-failure text.
			String strMsg = getString(R.string.NetworkConnectionFailed);
			strMsg = strMsg + e.getMessage();
			sendThreadErrorMessage(strMsg);
		}
	}

	/**
	 * Wraps the text under the "message" key that handler case 1 reads, with what set to 1.
	 */
	private void sendThreadErrorMessage(String msgText) {
		Message m = new Message();
		Bundle bun = new Bundle();
		bun.putString("message", msgText);
		m.setData(bun);
		m.what = 1; //**** Error message
		mHandler.sendMessage(m);
	}
	
	/**
	 * Returns null after it has already posted an error message to the handler, so callers only
	 * need to skip their work on null.
	 */
	private InputStream getConnection(String url) {
		
		InputStream is = null;
		String errorMsg = getString(R.string.NetworkConnectionFailed);
	
		try {
			URLConnection conn = new URL(url).openConnection();
			is = conn.getInputStream();
		} 
		catch (MalformedURLException e) {
			sendThreadErrorMessage(errorMsg + e.getMessage());
		} 
		catch (IOException e) {
			sendThreadErrorMessage(errorMsg + e.getMessage());
		}
		catch (Exception e) {
			sendThreadErrorMessage(errorMsg + e.getMessage());
		}
		return is;
	}

	/**
	 * Appends the ConnectFailPostamble text to the given problem. Pressing OK closes both the
	 * dialog and the activity. It builds a dialog, so it is only called from the UI thread, either
	 * directly or through mHandler.
	 */
	private void connectFail(String problem) {
		String postamble = getResources().getString(R.string.ConnectFailPostamble);
		String message = problem.concat(postamble);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setMessage(message)
			   .setTitle(R.string.ContactFailed)
			   .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
						finish();
					}});
		AlertDialog alert = builder.create();
        alert.show(); 
	}
}
