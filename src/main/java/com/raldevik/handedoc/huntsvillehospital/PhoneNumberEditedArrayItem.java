/*
 * Carries one phone number's type and number text, on top of the id and pending action kept by
 * EditedArrayItem, as an entry of the list that PhoneNumberAdapterClass edits and saves.
 */
package com.raldevik.handedoc.huntsvillehospital;

public class PhoneNumberEditedArrayItem extends EditedArrayItem
{
	String type;
	String number;
	boolean added;
	
	public PhoneNumberEditedArrayItem(long id, String type, String number)
	{
		super(id);
		this.type = type;
		this.number = number;
	}
	
	public PhoneNumberEditedArrayItem(long id)
	{
		super(id);
	}
	
	public PhoneNumberEditedArrayItem(long id,boolean added)
	{
		super(id,added);
	}
	
	public String getType()
	{
		return type;
	}
	
	public void setType(String value)
	{
		type = value;
	}
	
	public String getNumber()
	{
		return number;
	}
	
	public void setNumber(String value)
	{
		number = value;
	}
}
