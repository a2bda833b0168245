// Plain stand-in for the map web services the app calls over http (Google's geocoding XML, directions
// XML and KML driving route), which cannot be reached here. start() runs it on 127.0.0.1 and makes it
// Java's http proxy (http.proxyHost / http.proxyPort), so the app's URLs stay as they are.
// Every answer is computed from the request: addresses geocode by the ZIP code in them from the small
// table below (ZERO_RESULTS for any other), and a route is the straight line between its two points,
// with the great-circle distance and a time at an average 30 mph; no road reaches 0,0 (at sea), so
// directions from or to it give ZERO_RESULTS.
package mapservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MapServiceStandIn {

	/** ZIP code -> {latitude, longitude, place}: approximate centres. */
	static final Map<String, Object[]> ZIPS = new HashMap<String, Object[]>();
	static {
		ZIPS.put("35801", new Object[] {34.7257, -86.5668, "Huntsville, AL"});
		ZIPS.put("35802", new Object[] {34.6676, -86.5590, "Huntsville, AL"});
		ZIPS.put("35805", new Object[] {34.7088, -86.6192, "Huntsville, AL"});
		ZIPS.put("35806", new Object[] {34.7617, -86.6848, "Huntsville, AL"});
		ZIPS.put("35816", new Object[] {34.7390, -86.6308, "Huntsville, AL"});
		ZIPS.put("35203", new Object[] {33.5186, -86.8104, "Birmingham, AL"});
		ZIPS.put("37203", new Object[] {36.1503, -86.7893, "Nashville, TN"});
	}

	private static HttpServer server;

	/**
	 * Starts the server once and points http.proxyHost / http.proxyPort at it. Returns its port.
	 * The server is started from a daemon thread, so its own thread is a daemon too and does not
	 * keep the JVM running.
	 */
	public static synchronized int start() throws Exception {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", MapServiceStandIn::handle);
			Thread starter = new Thread(server::start);
			starter.setDaemon(true);
			starter.start();
			starter.join();
		}
		int port = server.getAddress().getPort();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		return port;
	}

	private static void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
		String body;
		String type = "text/xml; charset=UTF-8";
		if (path.equals("/maps/api/geocode/xml"))
			body = geocode(query.get("address"));
		else if (path.equals("/maps/api/directions/xml"))
			body = directions(latLon(query.get("origin")), latLon(query.get("destination")));
		else if (path.equals("/maps") && "kml".equals(query.get("output"))) {
			body = kml(query.get("saddr"), query.get("daddr"));
			type = "application/vnd.google-earth.kml+xml; charset=UTF-8";
		}
		else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream os = exchange.getResponseBody();
		os.write(bytes);
		os.close();
	}

	static String geocode(String address) {
		String zip = null;
		// The real geocoder resolves the whole address, but here only the last five-digit group
		// picks a table entry, so the street and house number never change the result.
		Matcher m = Pattern.compile("\\b(\\d{5})(-\\d{4})?\\b").matcher(address == null ? "" : address);
		while (m.find())
			zip = m.group(1);
		Object[] entry = zip == null ? null : ZIPS.get(zip);
		if (entry == null)
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n <status>ZERO_RESULTS</status>\n</GeocodeResponse>\n";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>\n <status>OK</status>\n <result>\n"
				+ "  <type>postal_code</type>\n  <formatted_address>" + entry[2] + " " + zip + ", USA</formatted_address>\n"
				+ "  <geometry>\n   <location>\n    <lat>" + entry[0] + "</lat>\n    <lng>" + entry[1] + "</lng>\n   </location>\n"
				+ "   <location_type>APPROXIMATE</location_type>\n  </geometry>\n </result>\n</GeocodeResponse>\n";
	}

	static String directions(double[] from, double[] to) {
		if ((from[0] == 0 && from[1] == 0) || (to[0] == 0 && to[1] == 0))
			return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n <status>ZERO_RESULTS</status>\n</DirectionsResponse>\n";
		double miles = miles(from, to);
		String heading = heading(from, to);
		// The real directions service builds its steps from roads. Here every route has exactly
		// three steps that all name the same compass heading, and they split the straight-line
		// distance 25%, 50% and 25%.
		String[] steps = {
				"Head &lt;b&gt;" + heading + "&lt;/b&gt;",
				"Continue &lt;b&gt;" + heading + "&lt;/b&gt;",
				"Continue &lt;b&gt;" + heading + "&lt;/b&gt; to the destination"};
		double[] parts = {0.25, 0.5, 0.25};
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<DirectionsResponse>\n <status>OK</status>\n <route>\n");
		sb.append("  <summary>Straight line ").append(heading).append("</summary>\n  <leg>\n");
		for (int i = 0; i < steps.length; i++) {
			sb.append("   <step>\n    <travel_mode>DRIVING</travel_mode>\n");
			sb.append("    <html_instructions>").append(steps[i]).append("</html_instructions>\n");
			sb.append(distanceAndDuration("    ", miles * parts[i]));
			sb.append("   </step>\n");
		}
		sb.append(distanceAndDuration("   ", miles));
		sb.append("   <start_address>").append(format(from)).append("</start_address>\n");
		sb.append("   <end_address>").append(format(to)).append("</end_address>\n");
		sb.append("  </leg>\n </route>\n</DirectionsResponse>\n");
		return sb.toString();
	}

	static String kml(String saddr, String daddr) {
		double[] from = latLon(saddr);
		double[] to = latLon(daddr);
		double miles = miles(from, to);
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<kml xmlns=\"http://earth.google.com/kml/2.0\">\n<Document>\n"
				+ " <name>Driving directions to " + format(to) + "</name>\n"
				+ " <Style id=\"roadStyle\"><LineStyle><color>ffff0000</color><width>4</width></LineStyle></Style>\n"
				+ " <Placemark><name>Start</name><description>" + format(from) + "</description>"
				+ "<Point><coordinates>" + from[1] + "," + from[0] + ",0</coordinates></Point></Placemark>\n"
				+ " <Placemark><name>Arrive</name><description>" + format(to) + "</description>"
				+ "<Point><coordinates>" + to[1] + "," + to[0] + ",0</coordinates></Point></Placemark>\n"
				+ " <Placemark><name>Route</name><description>Distance: " + miles(miles) + " (about " + duration(miles) + ")</description>"
				+ "<styleUrl>#roadStyle</styleUrl><GeometryCollection><LineString><coordinates>"
				+ from[1] + "," + from[0] + ",0 " + to[1] + "," + to[0] + ",0</coordinates></LineString></GeometryCollection></Placemark>\n"
				+ "</Document>\n</kml>\n";
	}

	private static String distanceAndDuration(String indent, double miles) {
		return indent + "<duration>\n" + indent + " <value>" + Math.round(miles / 30 * 3600) + "</value>\n"
				+ indent + " <text>" + duration(miles) + "</text>\n" + indent + "</duration>\n"
				+ indent + "<distance>\n" + indent + " <value>" + Math.round(miles * 1609.344) + "</value>\n"
				+ indent + " <text>" + miles(miles) + "</text>\n" + indent + "</distance>\n";
	}

	/** Great-circle distance in miles (haversine). */
	static double miles(double[] a, double[] b) {
		double dLat = Math.toRadians(b[0] - a[0]);
		double dLon = Math.toRadians(b[1] - a[1]);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 3958.8 * Math.asin(Math.sqrt(h));
	}

	private static String heading(double[] a, double[] b) {
		String[] names = {"north", "northeast", "east", "southeast", "south", "southwest", "west", "northwest"};
		double y = Math.sin(Math.toRadians(b[1] - a[1])) * Math.cos(Math.toRadians(b[0]));
		double x = Math.cos(Math.toRadians(a[0])) * Math.sin(Math.toRadians(b[0]))
				- Math.sin(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.cos(Math.toRadians(b[1] - a[1]));
		double bearing = (Math.toDegrees(Math.atan2(y, x)) + 360) % 360;
		return names[(int) Math.round(bearing / 45) % 8];
	}

	private static String miles(double miles) {
		return String.format(Locale.US, "%.1f mi", miles);
	}

	/** Time at 30 mph, as "12 mins" or "2 hours 5 mins". */
	private static String duration(double miles) {
		long mins = Math.max(1, Math.round(miles / 30 * 60));
		String text = (mins % 60) + ((mins % 60) == 1 ? " min" : " mins");
		if (mins >= 60)
			text = (mins / 60) + ((mins / 60) == 1 ? " hour " : " hours ") + text;
		return text;
	}

	private static String format(double[] p) {
		return String.format(Locale.US, "%.4f,%.4f", p[0], p[1]);
	}

	/**
	 * Origin, destination, saddr and daddr must be "lat,lng" numbers here. The real services also
	 * take place names, which make this method throw.
	 */
	private static double[] latLon(String s) {
		String[] parts = s.split(",");
		return new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
	}

	private static Map<String, String> query(String raw) {
		Map<String, String> map = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					map.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return map;
	}
}
