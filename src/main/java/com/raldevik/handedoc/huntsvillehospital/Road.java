package com.raldevik.handedoc.huntsvillehospital;

/** A geographical road (polygon line feature). */
public class Road
{
    public String mName;
    public String mDescription;
    /** Polyline leg color */
    public int mColor;
    /** Polyline leg width */
    public int mWidth;	
	/** Array of points: [lat, long] */
	public double[][] mRoute = new double[0][];
	/**
	 * Both arrays start empty rather than null, so loops over them need no null check.
	 */
	public Point[] mPoints = new Point[0];
}
