/*
 * Holds one list row's data: up to two text columns, a checked flag, a key and an activity number,
 * with get returning a column by name.
 */
package com.raldevik.handedoc.huntsvillehospital;

public class SILC
{
	String column1;
	String column2;
	boolean mChecked;
	long mKey;
	int mActivity;

	public SILC()
	{}
	
	public SILC(String column1, String column2, boolean checked,long key,int activity)
	{
		this.column1 = column1;
		this.column2 = column2;
		this.mChecked = checked;
		this.mKey = key;
		this.mActivity = activity;
	}

	public SILC(String column1, boolean checked,long key,int activity)
	{
		this.column1 = column1;
		this.mChecked = checked;
		this.mKey = key;
		this.mActivity = activity;
	}

	public String GetColumn1()
	{
		return column1;
	}

	public String GetColumn2()
	{
		return column2;
	}

	public boolean GetChecked()
	{
		return mChecked;
	}
	
	public long GetKey()
	{
		return mKey;
	}
	
	public int GetActivity()
	{
		return mActivity;
	}

	public void SetChecked(boolean state)
	{
		mChecked = state;
	}
	
	/**
	 * Maps "column1", "column2" and "checked" (as a boxed Boolean) to their fields; any other name
	 * gives null, and id must not be null.
	 */
	public Object get(String id)
	{
		if(id.compareTo("column1")==0)
		  return column1;
		else if(id.compareTo("column2")==0)
		  return column2;
		else if(id.compareTo("checked")==0)
		  return mChecked;
		return null;
	}
}
