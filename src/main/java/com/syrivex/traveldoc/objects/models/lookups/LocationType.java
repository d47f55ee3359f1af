package com.syrivex.traveldoc.objects.models.lookups;

/**
 * Integer codes telling which kind of place a Location holds.
 */
public class LocationType
{
	public static final int NONE							= 0;
	public static final int COUNTRY							= 1;
	public static final int COUNTRY_ALIAS					= 2;
	public static final int AIRPORT							= 3;

}
