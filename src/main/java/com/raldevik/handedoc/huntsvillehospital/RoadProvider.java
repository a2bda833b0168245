package com.raldevik.handedoc.huntsvillehospital;

import java.io.InputStream;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/** Builds the URL of a KML route and reads that KML into a Road. */
public class RoadProvider {

	public static String getUrl(double fromLat, double fromLon, double toLat, double toLon) {
		return "http://maps.google.com/maps?f=d&hl=en&saddr=" + fromLat + "," + fromLon
				+ "&daddr=" + toLat + "," + toLon + "&ie=UTF8&0&om=0&output=kml";
	}

	/**
	 * The Document's name becomes mName. A Placemark with a LineString is the route: its description
	 * ("Distance: ...") becomes mDescription and its coordinates (lon,lat,alt) become mRoute as
	 * {lat, lon}. Placemarks with a Point become mPoints. The first LineStyle gives mColor (KML's
	 * aabbggrr turned into Android's argb) and mWidth.
	 */
	public static Road getRoute(InputStream is) throws Exception {
		DocumentBuilder db = DocumentBuilderFactory.newInstance().newDocumentBuilder();
		Document dom = db.parse(is);
		Road road = new Road();
		road.mName = text(dom.getDocumentElement(), "name");

		NodeList styles = dom.getElementsByTagName("LineStyle");
		if (styles.getLength() > 0) {
			Element style = (Element) styles.item(0);
			long c = Long.parseLong(text(style, "color"), 16);
			road.mColor = (int) ((c & 0xff00ff00L) | ((c & 0xff) << 16) | ((c >> 16) & 0xff));
			road.mWidth = Integer.parseInt(text(style, "width"));
		}

		ArrayList<Point> points = new ArrayList<Point>();
		NodeList placemarks = dom.getElementsByTagName("Placemark");
		for (int i = 0; i < placemarks.getLength(); i++) {
			Element placemark = (Element) placemarks.item(i);
			if (placemark.getElementsByTagName("LineString").getLength() > 0) {
				road.mDescription = text(placemark, "description");
				String[] coords = text(placemark, "coordinates").trim().split("\\s+");
				road.mRoute = new double[coords.length][];
				for (int j = 0; j < coords.length; j++) {
					String[] lonLat = coords[j].split(",");
					road.mRoute[j] = new double[] {Double.parseDouble(lonLat[1]), Double.parseDouble(lonLat[0])};
				}
			}
			else if (placemark.getElementsByTagName("Point").getLength() > 0) {
				Point point = new Point();
				point.mName = text(placemark, "name");
				point.mDescription = text(placemark, "description");
				String[] lonLat = text(placemark, "coordinates").trim().split(",");
				point.mLatitude = Double.parseDouble(lonLat[1]);
				point.mLongitude = Double.parseDouble(lonLat[0]);
				points.add(point);
			}
		}
		road.mPoints = points.toArray(new Point[points.size()]);
		return road;
	}

	/** Text of the first element with this tag under the given element, or null. */
	private static String text(Element parent, String tag) {
		NodeList list = parent.getElementsByTagName(tag);
		if (list.getLength() == 0)
			return null;
		return list.item(0).getTextContent();
	}
}
