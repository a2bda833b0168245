package com.raldevik.handedoc.huntsvillehospital;

/**
 * One row of an edited list: its id and its pending action (0 none, 1 insert, 2 delete,
 * 3 update). A new item has action 0.
 */
public class EditedArrayItem
{
	long id;
	int action = 0;
	boolean edited = false;

	public EditedArrayItem(long id)
	{
		this.id = id;
	}

	public EditedArrayItem(long id, boolean edited)
	{
		this.id = id;
		this.edited = edited;
	}

	public long GetId()
	{
		return id;
	}

	public int getAction()
	{
		return action;
	}

	public void setAction(int value)
	{
		action = value;
	}

	public void SetEdited(boolean value)
	{
		edited = value;
	}
}
