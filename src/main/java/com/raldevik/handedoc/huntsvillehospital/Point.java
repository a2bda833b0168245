package com.raldevik.handedoc.huntsvillehospital;

/** A geographical point, with latitude and longitude. */
public class Point
{
    /**
     * Plain package-access fields with no methods or checks.
     */
    double mLatitude;
    double mLongitude;
    String mName;
    String mDescription;
    String mIconUrl;
}
