// Plain stand-in for the Google Maps v1 add-on (com.google.android.maps), which no registry serves.
// Only the members this app calls. With no tiles, points map linearly: the map's centre to the
// middle of the view and its span to the view's width and height.
package com.google.android.maps;

import android.graphics.Point;

public class Projection {

	private final MapView mapView;

	Projection(MapView mapView) {
		this.mapView = mapView;
	}

	public Point toPixels(GeoPoint in, Point out) {
		if (out == null)
			out = new Point();
		int w = mapView.getWidth();
		int h = mapView.getHeight();
		long dLon = in.getLongitudeE6() - mapView.center.getLongitudeE6();
		long dLat = in.getLatitudeE6() - mapView.center.getLatitudeE6();
		out.x = (int) (w / 2 + dLon * w / Math.max(mapView.longitudeSpan, 1));
		out.y = (int) (h / 2 - dLat * h / Math.max(mapView.latitudeSpan, 1));
		return out;
	}
}
