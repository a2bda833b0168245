/*
 * Holds an id, handled by the EditedArrayItem base, plus two text columns read and changed through
 * the getters and setters. The id-only and id-with-mode constructors leave both columns null.
 */
package com.raldevik.handedoc.huntsvillehospital;

public class MedicalHistoryEditedArrayItem extends EditedArrayItem
{
	String column1;
	String column2;
	
	public MedicalHistoryEditedArrayItem(long id, String column1, String column2)
	{
		super(id);
		this.column1 = column1;
		this.column2 = column2;
	}
	
	public MedicalHistoryEditedArrayItem(long id)
	{
		super(id);
	}
	
	public MedicalHistoryEditedArrayItem(long id, boolean mode)
	{
		super(id, mode);
	}
	
	public String getColumn1()
	{
		return column1;
	}
	
	public void setColumn1(String value)
	{
		column1 = value;
	}
	
	public String getColumn2()
	{
		return column2;
	}
	
	public void setColumn2(String value)
	{
		column2 = value;
	}
}
