/*
 * Stores a name string and a value string, read through GetName and GetValue. The no-argument
 * constructor starts both as empty strings.
 */
package com.syrivex.traveldoc.objects.models.lookups;

public class NameValuePair
{
	public final static String STR_Name			= "Name";
	public final static String STR_Value		= "Value";

	private String Name;
	private String Value;
	
	public NameValuePair()
	{
		Name	= "";
		Value	= "";
	}
	
	public NameValuePair(String Name, String Value)
	{
		this.Name	= Name;
		this.Value	= Value;
	}
	
	public String GetName()
	{
		return Name;
	}
	
	public String GetValue()
	{
		return Value;
	}
	
}
