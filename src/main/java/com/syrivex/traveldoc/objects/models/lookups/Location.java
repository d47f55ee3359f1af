/*
 * Holds one lookup location, which is a country, a country alias or an airport, told apart by the
 * LocationType code in type. It also keeps country and location ids, codes, descriptions, a
 * subtype and a priority. It converts to and from org.json objects and can read itself from a
 * streaming JsonReader. Both read paths set only the fields whose keys are present and non-null.
 * getLocationText builds the display string, which OverrideToString returns.
 */
package com.syrivex.traveldoc.objects.models.lookups;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;
import com.syrivex.traveldoc.objects.interfaces.IOverrideToString;

import org.json.JSONException;
import org.json.JSONObject;

public class Location implements IJSONSerializable, 
								 IJSONDeserializable,
								 IOverrideToString
{
	private final static String STR_TYPE					= "Type";
	
	private final static String STR_SUBTYPE					= "SubType";
	private final static String STR_COUNTRY_ID				= "CountryId";
	private final static String STR_COUNTRY_ICAO			= "CountryICAO";
	private final static String STR_COUNTRY_DESCRIPTION		= "CountryDescription";
	private final static String STR_LOCATION_ID				= "LocationId";
	private final static String STR_LOCATION_ICAO			= "LocationICAO";
	private final static String STR_LOCATION_DESCRIPTION	= "LocationDescription";
	private final static String STR_PRIORITY				= "Priority";

	/**
	 * Holds one of the LocationType codes. It defaults to NONE, which getLocationText handles in
	 * its default branch.
	 */
	private int					type;
	
	private int 				subType;
	private int 				countryId;
	private String 				countryICAO;
	private String 				countryDescription;
	private int 				locationId;
	private String				locationICAO;
	private String				locationDescription;
	private int 				priority;
	
	/**
	 * Numbers start at zero and strings at null. Both readers overwrite only the keys they find,
	 * so these defaults remain for anything the input leaves out.
	 */
	public Location()
	{
		super();
		
		this.type				= LocationType.NONE;
		this.subType 			= 0;
		this.countryId 			= 0;
		this.countryICAO 		= null;
		this.countryDescription	= null;
		this.locationId			= 0;
		this.locationICAO		= null;
		this.locationDescription = null;
		this.priority 			= 0;
	}
	
	public Location( int type, int subType, int countryID, String countryICAO, String countryDescription, int locationID, String locationICAO, String locationDescription, int priority)
	{
		super();
		
		this.type				= type;
		
		this.subType 			= subType;
		this.countryId 			= countryID;
		this.countryICAO 		= countryICAO;
		this.countryDescription	= countryDescription;
		this.locationId			= locationID;
		this.locationICAO		= locationICAO;
		this.locationDescription = locationDescription;
		this.priority 			= priority;
	}
	
	public int getLocationType()
	{
		return type;
	}
	
	public void setLocationType(int value)
	{
		this.type = value;
	}
	
	public String getCountryICAO()
	{
		return countryICAO;
	}
	
	public void setCountryICAO(String value)
	{
		this.countryICAO = value;
	}
	
	public String getCountryDescription()
	{
		return countryDescription;
	}
	
	public void setCountryDescription(String value)
	{
		this.countryDescription = value;
	}
	
	public String getLocationICAO()
	{
		return locationICAO;
	}
	
	public void setLocationICAO(String value)
	{
		this.locationICAO = value;
	}

	public int getSubType() {
		return subType;
	}

	public void setSubType(int subType) {
		this.subType = subType;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getCountryId() {
		return countryId;
	}

	public void setCountryId(int countryId) {
		this.countryId = countryId;
	}

	public int getLocationId() {
		return locationId;
	}

	public void setLocationId(int locationId) {
		this.locationId = locationId;
	}

	public String getLocationDescription() {
		return locationDescription;
	}

	public void setLocationDescription(String locationDescription) {
		this.locationDescription = locationDescription;
	}

	@Override
	public JSONObject toJSON() throws JSONException
	{
        JSONObject json = new JSONObject();

        json.put(STR_TYPE, this.type);
        json.put(STR_SUBTYPE, this.subType);
        json.put(STR_COUNTRY_ID, this.countryId);
        // A null string is written as JSONObject.NULL so the key is still emitted. fromJSON treats
        // that null as "keep the current value".
        json.put(STR_COUNTRY_ICAO, (this.countryICAO == null) ? JSONObject.NULL : this.countryICAO);
        json.put(STR_COUNTRY_DESCRIPTION, (this.countryDescription == null) ? JSONObject.NULL : this.countryDescription);
        json.put(STR_LOCATION_ID, this.locationId);
        json.put(STR_LOCATION_ICAO, (this.locationICAO == null) ? JSONObject.NULL : this.locationICAO);
        json.put(STR_LOCATION_DESCRIPTION, (this.locationDescription == null) ? JSONObject.NULL : this.locationDescription);
        json.put(STR_PRIORITY, this.priority);

        return json;
	}
	
	@Override
	public IJSONDeserializable fromJSON(JSONObject json) throws JSONException
	{
		// A missing or null key leaves its field unchanged, so calling fromJSON on an existing
		// object merges the input into it rather than replacing it.
		if (json.isNull(STR_TYPE) == false)
		{
			// org.json getInt also accepts a numeric string, and it throws JSONException when the
			// value cannot be read as a number.
			this.type = json.getInt(STR_TYPE);
		}
		
		if (json.isNull(STR_SUBTYPE) == false)
		{
			this.subType = json.getInt(STR_SUBTYPE);
		}
		
		if (json.isNull(STR_COUNTRY_ID) == false)
		{
			this.countryId = json.getInt(STR_COUNTRY_ID);
		}
		
		if (json.isNull(STR_COUNTRY_ICAO) == false)
		{
			this.countryICAO = json.getString(STR_COUNTRY_ICAO);
		}

		if (json.isNull(STR_COUNTRY_DESCRIPTION) == false)
		{
			this.countryDescription = json.getString(STR_COUNTRY_DESCRIPTION);
		}
		
		if (json.isNull(STR_LOCATION_ID) == false)
		{
			this.locationId = json.getInt(STR_LOCATION_ID);
		}
		
		if (json.isNull(STR_LOCATION_ICAO) == false)
		{
			this.locationICAO = json.getString(STR_LOCATION_ICAO);
		}

		if (json.isNull(STR_LOCATION_DESCRIPTION) == false)
		{
			this.locationDescription = json.getString(STR_LOCATION_DESCRIPTION);
		}
		
		if (json.isNull(STR_PRIORITY) == false)
		{
			this.priority = json.getInt(STR_PRIORITY);
		}
		
	    return this;
	}
	
	/**
	 * The reader must sit at the start of an object, and this method consumes everything through
	 * its closing brace. Key names are matched exactly, case included.
	 */
	public void parseJsonReader(JsonReader reader) throws Exception
	{	    
	    reader.beginObject();
	    while (reader.hasNext())
	    {
	        String name = reader.nextName();
			// Each branch consumes exactly one value. Null values and unrecognised keys go to
			// skipValue, which keeps the reader aligned. nextInt throws if a numeric field holds a
			// non-numeric value.
			if (name.equals(STR_TYPE) && (reader.peek() != JsonToken.NULL))
			{
				this.type = reader.nextInt();
			}
			else if (name.equals(STR_SUBTYPE) && (reader.peek() != JsonToken.NULL))
			{
				this.subType = reader.nextInt();
			}
			else if (name.equals(STR_COUNTRY_ID) && (reader.peek() != JsonToken.NULL))
			{
				this.countryId = reader.nextInt();
			}
			else if (name.equals(STR_COUNTRY_ICAO) && (reader.peek() != JsonToken.NULL))
			{
				this.countryICAO = reader.nextString();
			}
			else if (name.equals(STR_COUNTRY_DESCRIPTION) && (reader.peek() != JsonToken.NULL))
			{
				this.countryDescription = reader.nextString();
			}
			else if (name.equals(STR_LOCATION_ID) && (reader.peek() != JsonToken.NULL))
			{
				this.locationId = reader.nextInt();
			}
			else if (name.equals(STR_LOCATION_ICAO) && (reader.peek() != JsonToken.NULL))
			{
				this.locationICAO = reader.nextString();
			}
			else if (name.equals(STR_LOCATION_DESCRIPTION) && (reader.peek() != JsonToken.NULL))
			{
				this.locationDescription = reader.nextString();
			}
			else if (name.equals(STR_PRIORITY) && (reader.peek() != JsonToken.NULL))
			{
				this.priority = reader.nextInt();
			}
			else
			{
				reader.skipValue();
			}
	    }
	    reader.endObject();
	}

	@Override
	public CharSequence OverrideToString() 
	{
		return getLocationText();
	}
	
	/**
	 * The format depends on type, and a null field shows as the text "null" through String.format.
	 * For a COUNTRY with countryICAO "XY" and description "Sample", the result is "XY - Sample".
	 */
	public String getLocationText()
	{
		String strValue = null;
		
    	switch (this.getLocationType())
    	{
    		case LocationType.COUNTRY:
    			strValue = String.format("%s - %s", this.countryICAO, this.countryDescription);
    			break;
    			
    		// For an airport with locationICAO "AB", description "Field" and countryICAO "XY", the
    		// result is "AB - Field (XY)".
    		case LocationType.AIRPORT:
    			strValue = String.format("%s - %s (%s)", this.locationICAO, this.locationDescription, this.countryICAO);
    			break;
    			
    		case LocationType.COUNTRY_ALIAS:
    			// The alias code, held in locationICAO, follows the description of the country it
    			// stands for.
    			strValue = String.format("Alias for %s (%s)", this.countryDescription, this.locationICAO);
    			break;
    			
    		// This branch covers NONE and any code outside the three known ones.
    		default:
    			strValue = String.format("%s - %s", this.locationICAO, this.countryDescription);
    	}
    	
    	return strValue;
	}

}
