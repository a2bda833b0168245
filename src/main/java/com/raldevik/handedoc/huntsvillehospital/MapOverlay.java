/*
 * Turns a Road into a map overlay. The constructor centres the MapView once on the midpoint of the
 * route's two ends. Each draw projects every {lat, lon} route point to screen pixels and strokes
 * them all as one connected path.
 */
package com.raldevik.handedoc.huntsvillehospital;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

/** Draws a Road's line in its colour and width, and centres the map on the road. */
public class MapOverlay extends Overlay {

	Road mRoad;

	public MapOverlay(Road road, MapView mv) {
		mRoad = road;
		// An empty route leaves the map where it is. GeoPoint takes whole microdegrees, so ends at
		// latitude 34.0 and 35.0 centre at (34.0+35.0)/2*1E6 = 34500000.
		if (road.mRoute.length > 0) {
			double[] first = road.mRoute[0];
			double[] last = road.mRoute[road.mRoute.length - 1];
			mv.getController().animateTo(new GeoPoint((int) ((first[0] + last[0]) / 2 * 1E6), (int) ((first[1] + last[1]) / 2 * 1E6)));
		}
	}

	@Override
	public void draw(Canvas canvas, MapView mv, boolean shadow) {
		super.draw(canvas, mv, shadow);
		Paint paint = new Paint();
		paint.setColor(mRoad.mColor);
		paint.setStrokeWidth(mRoad.mWidth);
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		Projection projection = mv.getProjection();
		android.graphics.Point p = new android.graphics.Point();
		Path path = new Path();
		// Pixels are worked out again on each draw, since the projection changes as the map pans
		// or zooms. The first point starts the path and each later point extends it.
		for (int i = 0; i < mRoad.mRoute.length; i++) {
			projection.toPixels(new GeoPoint((int) (mRoad.mRoute[i][0] * 1E6), (int) (mRoad.mRoute[i][1] * 1E6)), p);
			if (i == 0)
				path.moveTo(p.x, p.y);
			else
				path.lineTo(p.x, p.y);
		}
		canvas.drawPath(path, paint);
	}
}
