/*
 * Shows driving directions between two coordinates passed in the launching intent, as a summary
 * line and a list of steps. onCreate reads the extras, shows a progress dialog and starts a worker
 * thread that runs getDirections, which downloads the Google Directions XML and parses it into the
 * shared fields and the two step lists. The thread reports back only through mHandler, where what
 * 0 fills the description and list and what 1 shows a toast and closes the activity. Failures
 * inside the download or status check also queue an alert dialog through connectFail.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class MapDirections extends Activity {

	/**
	 * Coordinates are kept as the raw extra strings and are concatenated as text into the request
	 * URL without being parsed.
	 */
	String fromLat;
	String fromLon;
	String toLat;
	String toLon;
	String endAddress;
	String toAddress;
	String startAddress;
	String routeSummary;
	/**
	 * Text of the route's duration and distance, each ending in a space; written by the worker
	 * thread and read in handleMessage only after message 0 arrives.
	 */
	String duration;
	String distance;
	Context context;
	TextView desc;
	Titlebar titlebar;
	ProgressDialog pd;
	/**
	 * Parallel lists filled in document order, so distances.get(i) is the distance of the step
	 * whose instruction is directions.get(i).
	 */
	ArrayList<String> directions = new ArrayList<String>();
	ArrayList<String> distances = new ArrayList<String>();
	
    /**
     * Created during field initialisation, so it runs messages on the thread that builds the
     * activity, where touching views is allowed.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
        	// The progress dialog is cancelled first so it is removed whatever the outcome.
        	pd.cancel();
        	String Approx = getString(R.string.Approximately);
    		String About = getString(R.string.About);
    		String message;
       	
           switch (msg.what) {
           case 0:
           	   desc.setText(Approx + " " + distance + " " + "(" + About + " " + duration + ")");
           	   // Must run here rather than on the worker thread because it sets an adapter on the
           	   // ListView.
           	   loadDirections();
           	   break;
           case 1:
               Bundle bun = msg.getData();
        	   message = bun.getString("message");
               Toast.makeText(context, message, Toast.LENGTH_LONG).show();
               finish();
               break;
           case 2:
        	   finish();
        	   break;
           }
       }
   };
	public void onCreate(Bundle savedInstanceState) {
		try {
		    super.onCreate(savedInstanceState);
		    context = this;
	        titlebar = new Titlebar(this, R.string.DirectionsMap);
	        setContentView(R.layout.map_directions);
	        
			// A launch with no extras makes bundle null, and the resulting exception is caught
			// below, which shows the MD02 toast and finishes.
			Bundle bundle = getIntent().getExtras();
			fromLat = bundle.getString("FromLat");
			fromLon = bundle.getString("FromLon");
			toLat = bundle.getString("ToLat");
			toLon = bundle.getString("ToLon");
			toAddress = bundle.getString("ToAddress");
	        desc = (TextView)findViewById(R.id.mapDescription);
			TextView address = (TextView)findViewById(R.id.mapAddress);
			address.setText(toAddress);
			pd = ProgressDialog.show(this, "", getResources().getString(R.string.DirectionsWait), true);
			// Any exception from getDirections, including the thrown "Connection Failed", becomes
			// message 1 carrying the MD01 text and the exception message.
			Thread t = new Thread() {
			    public void run() {
			        try {
			           getDirections();
			           mHandler.sendEmptyMessage(0);
			        } 
			        catch (Exception e) {
			    	    Bundle bun;
			            String message = "Internet Error: MD01: " + e.getMessage();
			            Message msg = new Message();
			            bun = new Bundle();
			            bun.putString("message", message);
			            msg.setData(bun);
			            msg.what = 1;
			            mHandler.sendMessage(msg);    
			        }
			       
			    }
			};
			t.start();	
         } 
		 catch (Exception e) {
		       String message = "Internet Error: MD02: " + e.getMessage();
		       Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG).show();
		       finish();      
		 }

	}
	
	private void getDirections() throws Exception 
    {
    	InputStream inputStream;
    	
    	// For example, origin 34.7,-86.6 and destination 34.72,-86.58 give
    	// "...origin=34.7,-86.6&destination=34.72,-86.58&sensor=true".
    	String url = "http://maps.googleapis.com/maps/api/directions/xml?origin="; 
    	url = url.concat(fromLat).concat(",");
    	url = url.concat(fromLon).concat("&destination=");
    	url = url.concat(toLat).concat(",");
    	url = url.concat(toLon).concat("&sensor=true");
           
    	inputStream = getConnection(url);  
    	// getConnection has already queued a failure dialog before returning null, so the user
    	// sees that dialog and then the MD01 toast.
    	if ( inputStream == null ) throw new Exception("Connection Failed");
    
	    try {		    
		    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		    /* Do not expand entities declared in the downloaded document */
		    factory.setExpandEntityReferences(false);
		    DocumentBuilder builder = factory.newDocumentBuilder();
		    Document dom = builder.parse(inputStream);
		    Element root = dom.getDocumentElement();
	
	        /* Get the Status Code */
		    NodeList status = root.getElementsByTagName("status");
		    // If the document has no status element, item(0) is null and the call below throws,
		    // which reaches the worker thread's catch.
		    Node childStatus   = status.item(0);
	        childStatus = childStatus.getFirstChild();
		    String ok = childStatus.getNodeValue();
		    // On any status other than OK, a dialog shows the status text and the method returns
		    // normally, so the worker still sends message 0 with the lists empty.
		    if ( ok.compareTo("OK") != 0) {
		    	connectFail(ok);
		    	return;
		    }
	   
	        /* Get the Summary String */
	        NodeList routes = root.getElementsByTagName("summary");
	        // getElementsByTagName returns matches in document order, so item(0) is the first
	        // summary, and the addresses below come from the first leg.
	        Node summaryNode   = routes.item(0);
	        summaryNode = summaryNode.getFirstChild();
	        routeSummary = summaryNode.getNodeValue();
	        
	        /* Get the Start Address String from the First Leg */
	        NodeList addresses = root.getElementsByTagName("start_address");
	        Node saddressNode   = addresses.item(0);
	        saddressNode = saddressNode.getFirstChild();
	        startAddress = saddressNode.getNodeValue();
	           
	        /* Get the End Address String from the First Leg */
	        addresses = root.getElementsByTagName("end_address");
	        Node eaddressNode = addresses.item(0);
	        eaddressNode = eaddressNode.getFirstChild();
	        endAddress = eaddressNode.getNodeValue();
	        
	        /* Retrieve the "Legs" node */
	        NodeList legs = root.getElementsByTagName("leg");
	        
	        /* Walk the legs of the route */
	        for (int a = 0; a < legs.getLength(); a++) {
	        	  // Only direct children of the leg are checked, so each step's nested distance
	        	  // and duration are skipped here; with several legs, later legs overwrite the
	        	  // values, leaving those of the last leg.
	        	  Node leg = legs.item(a);
	        	  NodeList midLayer = leg.getChildNodes();
	        	  for (int m=0; m<midLayer.getLength(); m++)
	        	  {
	        	      Node node = midLayer.item(m);
	        	      String nodeName = node.getNodeName();
	        	  
	        	      /* The total distance is part of the "Distance" Node */
	        	      if ( nodeName.equalsIgnoreCase("distance")) {
	        	          NodeList nodes = node.getChildNodes();
	        	          for (int n = 0; n < nodes.getLength(); n++)	 {     	  
	        	              Node anode = nodes.item(n);
	        	              nodeName = anode.getNodeName();
	        	          
	        	              /* This is the distance */
	        	              if ( nodeName.equalsIgnoreCase("text")) {
	        	            	  distance = anode.getFirstChild().getNodeValue();
	        	            	  // The trailing space becomes part of the text shown in the
	        	            	  // description line.
	        	            	  distance = distance.concat(" ");
	        	              }
	        	          }
	        	      }
	        	  
	        	      /* The total duration is part of the "Duration" Node */
	        	      if ( nodeName.equalsIgnoreCase("duration")) {
	        	          NodeList nodes = node.getChildNodes();
	        	          for (int n = 0; n < nodes.getLength(); n++)	 {     	  
	        	              Node anode = nodes.item(n);
	        	              nodeName = anode.getNodeName();
	        	          
	        	              /* This is the duration */
	        	              if ( nodeName.equalsIgnoreCase("text")) {
	        	            	  duration = anode.getFirstChild().getNodeValue();
	        	            	  duration = duration.concat(" ");
	        	              }
	        	          }
	        	      }
	        	  }
	        }	        
	        	    
	        /* Now retrieve the "Step" nodes */
	        NodeList steps = root.getElementsByTagName("step");	
	        /* These are the step parts of the route */
	        for (int a = 0; a < steps.getLength(); a++) {
	        	Node step = steps.item(a);
	        	NodeList midLayer = step.getChildNodes();
	        	for (int m=0; m<midLayer.getLength(); m++)
	        	{
	        	    Node node = midLayer.item(m);
	        	    String nodeName = node.getNodeName();
	        	  
	        	    /* This is the direction html */
	        	    if ( nodeName.equalsIgnoreCase("html_instructions")) {
	        	        NodeList nodes = node.getChildNodes();
	        	        // Starts with one space and joins the values of all child nodes, because
	        	        // the parser may split the escaped HTML into several text nodes.
	        	        String dir = " ";
	        	        for (int n = 0; n < nodes.getLength(); n++)	 {     	  
	        	            Node anode = nodes.item(n);
	        	            dir = dir.concat(anode.getNodeValue());
	        	        }
	        	        
	        	        /* Clean up the direction */
	        	        dir = cleanTheText(dir);
	        	        // Adds one entry per step that has an html_instructions child, keeping it
	        	        // in step with the distances entries added below.
	        	        directions.add(dir);
	        	    }
	        	    
	        	    /* This is the distance for this step */
	        	    if ( nodeName.equalsIgnoreCase("distance")) {
	        	        NodeList dist = node.getChildNodes();
	        	        for (int n = 0; n < dist.getLength(); n++)	 {     	  
	        	            Node anode = dist.item(n);
	        	            nodeName = anode.getNodeName();
	        	            if ( nodeName.equalsIgnoreCase("text")) {
	        	            	String text = anode.getFirstChild().getNodeValue();  
	        	            	distances.add(text);
	        	            }
	        	        }
	        	    }
	        	}
	        }	    	    
	    }
		catch (Exception ex) {
			throw ex;
		}	        
		finally {
			// Runs on both the normal and the rethrow path, so the stream is closed even when
			// parsing fails.
			inputStream.close();
		}
	}
	
	private void loadDirections() {
		String Details;
		ListView av;
		String Go = getString(R.string.Go);
		String Then = getString(R.string.Then);
		List<Map<String, ?>> steps = new LinkedList<Map<String, ?>>();

		// The first row has an empty title; each later row i is titled with the Go and Then
		// strings around distances.get(i-1), so the distance of the previous step leads into the
		// next instruction. With directions A, B, C and distances 0.2 mi, 1.5 mi, 3 mi, the rows
		// are A, then B after 0.2 mi, then C after 1.5 mi, and the last distance is never shown.
		// When there are no directions, the list is set with no rows.
		if ( directions.size() > 0 )		
		{
			int i = 0;
			steps.add(createItem("", directions.get(i))); 
			for ( i = 1; i < directions.size(); i++) {
		        Details = Go + " " + distances.get(i-1) + " " + Then;
		        steps.add(createItem(Details, directions.get(i)));
			}
		}
		SimpleAdapter adapter = null;
		try {
	        // Keys and view ids pair by position, so "title" fills mapDirection and "text" fills
	        // mapDistance.
	        adapter = new SimpleAdapter(context, steps, R.layout.map_list_item,
			        new String[] {"title", "text"}, 
			        new int[] {R.id.mapDirection, R.id.mapDistance}
			        );
		}
		catch (IllegalStateException ise) {
			Log.i("JIM", "S1");
		}
		catch (Exception e) {
			Log.i("JIM", "S2");
		}
		av = (ListView)findViewById(R.id.mapList);
        av.setAdapter(adapter);		
    }

    /**
     * Builds one list row as a map with the "title" and "text" keys that the adapter in
     * loadDirections binds.
     */
    public  Map<String, ?> createItem(String title, String caption) {
        Map<String, String> item = new HashMap<String, String>();
        item.put("title", title);
        item.put("text", caption);
        return item;
    }
	
	/* This method is used to open a new connection to the internet */
	private InputStream getConnection(String url) {
		// Returns the open response stream, or null after queuing a failure dialog with the
		// exception message.
		InputStream is = null;
		try 
		{
		    URLConnection conn = new URL(url).openConnection();
		    is = conn.getInputStream();
		} 
		catch (MalformedURLException e) {
		    connectFail(e.getMessage());
		} 
		catch (IOException e) {
		    connectFail(e.getMessage());
		}
		return is;	
	}
	
	/**
	 * Builds the message from the preamble resource, msg and the postamble resource; the OK button
	 * only closes the dialog and does not finish the activity.
	 */
	private void connectFail(final String msg) {
		// Called on the download thread, so the dialog is built on the activity's thread.
		runOnUiThread(new Runnable() {
			public void run() {
				String message;
		
				message = getString(R.string.ConnectFailPreamble);
				message = message.concat(msg);
				message = message.concat(getString(R.string.ConnectFailPostamble));
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage(message).setTitle(R.string.ContactFailed);
				builder.setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				AlertDialog dialog = builder.create();
				dialog.show();
			}
		});
	}
	
	// Strips embedded HTML tags such as <div from the descriptions of turns
	private String cleanTheText(String text) {
		// Text before each '<' is copied and everything up to the matching '>' is dropped. After
		// each tag a space is added if "<div" still occurs at or after the point where that pass
		// began. For example, "A<div>B</div>" becomes "A B". A '<' with no later '>' keeps the
		// rest of the text, so "a<b" becomes "ab". Text without '<' is returned unchanged.
		String temp = "";
		int offset;
		int index = 0;
		int divOffset;
		boolean insert = false;

        /* This cleans the text from the embedded HTML */
		offset = text.indexOf("<");
		if ( offset != -1) {
			while (offset != -1 ) {
				divOffset = text.indexOf("<div", index);
				if ( divOffset != -1 ) {
					insert = true;
				}
				temp = temp.concat(text.substring(index, offset));
				index = offset + 1;
				offset = text.indexOf(">", index);
				// An unclosed tag ends the scan here and keeps everything after the '<'.
				if ( offset == -1 ) {
					temp = temp.concat(text.substring(index));
					break;
				}
				if ( insert ) {
					temp = temp.concat(" ");
					insert = false;
				}
				index = offset + 1;
				offset = text.indexOf("<", index);
				// Once no further '<' remains, the tail after the last '>' is appended and the
				// loop ends.
				if ( offset == -1 )
					temp = temp.concat(text.substring(index));
			}
			text = temp;
		}
		return text;
	}
}
