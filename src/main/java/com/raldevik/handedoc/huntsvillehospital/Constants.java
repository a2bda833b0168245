package com.raldevik.handedoc.huntsvillehospital;

/**
 * Values shared by several screens. AddListener and RemoveListener tell SetTextChangeListener
 * whether to attach or detach the text watchers.
 */
public class Constants
{
	public static final Boolean AddListener = Boolean.TRUE;
	public static final Boolean RemoveListener = Boolean.FALSE;
	/**
	 * MapRoute multiplies the route's span by this before zoomToSpan, so both ends show with a
	 * margin.
	 */
	public static final double MapZoomScale = 1.5;
}
