/*
 * Does for Location items what DocumentTypesAction does for document types, keeping a "Deleted"
 * and a "New" list that toJSON and fromJSON map to and from org.json. parseJsonReader streams the
 * same keys straight into DataBaseHelper. Each call handles one location kind, chosen by
 * iLocationType, which picks the country, country alias or airport insert and delete methods.
 */
package com.syrivex.traveldoc.objects.models.lookups;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationsAction implements IJSONSerializable, IJSONDeserializable
{

	private final static String STR_DELETED					= "Deleted";
	private final static String STR_NEW						= "New";
	
	/**
	 * Both lists start empty and non-null, because fromJSON clears them before refilling.
	 */
	private List<Location> lstDeletedLocations  			= new ArrayList<Location>();
	private List<Location> lstNewLocations					= new ArrayList<Location>();
	
	
	public List<Location> getDeleted() 
	{
		return lstDeletedLocations;
	}
	
	public void setDeleted(List<Location> value) 
	{
		this.lstDeletedLocations = value;
	}
	
	public List<Location> getNew() 
	{
		return lstNewLocations;
	}
	
	public void setNew(List<Location> value) 
	{
		this.lstNewLocations = value;
	}
	
	@Override
	public JSONObject toJSON() throws JSONException
	{
	    JSONObject json = new JSONObject();
	    
        Object oDeleted = null;
	    // A null or empty list is written as JSON null, so fromJSON keeps the existing list on a
	    // round trip.
	    if ((lstDeletedLocations != null) && (lstDeletedLocations.size() > 0))
	    {
    	    JSONArray array = new JSONArray();
            oDeleted = array;
    	    
    	    for(Location val: lstDeletedLocations)
    	    {
    	        array.put(val.toJSON());
    	    }
	    }
	    if (oDeleted == null) oDeleted = JSONObject.NULL;
	    
	    Object oNew = null;
	    if ((lstNewLocations != null) && (lstNewLocations.size() > 0))
	    {
    	    JSONArray array = new JSONArray();
            oNew = array;
    	    
    	    for(Location val: lstNewLocations)
    	    {
    	        array.put(val.toJSON());
    	    }
	    }
	    if (oNew == null) oNew = JSONObject.NULL;
        
	    json.put(STR_DELETED, oDeleted);
	    json.put(STR_NEW, oNew);
	    
	    return json;
	}
	
	@Override
	public IJSONDeserializable fromJSON(JSONObject json) throws JSONException
	{
		// Exceptions from org.json or Location.fromJSON propagate as thrown, without the
		// rewrapping the document-type class does. Each list is cleared only after its array is
		// fetched.
		if (json.isNull(STR_DELETED) == false)
        {
	        JSONArray jsonDeletedLocations = json.getJSONArray(STR_DELETED);
	        lstDeletedLocations.clear();
	        
	        for (int i = 0; i < jsonDeletedLocations.length(); i++)
	        {
	        	JSONObject jsonDeletedLocation = jsonDeletedLocations.getJSONObject(i);
	        	Location deletedLocation = new Location();
	        	deletedLocation.fromJSON(jsonDeletedLocation);

		        lstDeletedLocations.add(deletedLocation);
	        }
        }

		if (json.isNull(STR_NEW) == false)
        {
	        JSONArray jsonUpdatedLocations = json.getJSONArray(STR_NEW);
	        lstNewLocations.clear();
	        
	        for (int i = 0; i < jsonUpdatedLocations.length(); i++)
	        {
	        	JSONObject jsonUpdatedLocation = jsonUpdatedLocations.getJSONObject(i);
	        	Location updatedLocation = new Location();
	        	updatedLocation.fromJSON(jsonUpdatedLocation);

		        lstNewLocations.add(updatedLocation);
	        }
        }
		
	    return this;
	}
	
	
	/**
	 * iLocationType governs the whole object: every new and deleted entry goes to the table family
	 * it names. The type field inside each Location is not consulted for this routing.
	 */
	public void parseJsonReader(JsonReader reader, DataBaseHelper dh, int iBundleSize, int iLocationType) throws Exception
	{
	    reader.beginObject();
	    while (reader.hasNext())
	    {
	        String name = reader.nextName();
			if (name.equals(STR_NEW) && (reader.peek() != JsonToken.NULL))
			{
				this.parseNew(reader, dh, iBundleSize, iLocationType);
			}
			else if (name.equals(STR_DELETED) && (reader.peek() != JsonToken.NULL))
			{
				this.parseDeleted(reader, dh, iLocationType);
			}
			else
			{
				reader.skipValue();
			}
	    }
	    reader.endObject();
	}
	
	/**
	 * Locations are inserted in batches of iBundleSize. With a size of 100 and 230 entries, the
	 * saves are 100, then 100, then 30 after endArray. A size of 1 or less saves each item on its
	 * own.
	 */
	private void parseNew(JsonReader reader, DataBaseHelper dh, int iBundleSize, int iLocationType) throws Exception
	{
		List<Location> lstLocations = new ArrayList<Location>();
		
	    reader.beginArray();
	    while (reader.hasNext())
	    {
	    	Location location = new Location();
	    	location.parseJsonReader(reader);
			lstLocations.add(location);

			if (lstLocations.size() >= iBundleSize)
			{
				// An iLocationType outside the three cases matches no branch, so the full batch is
				// cleared without being saved.
				switch (iLocationType)
				{
					case LocationType.COUNTRY:
						if (dh.countryInsert(lstLocations) == false)
						{
							throw new Exception("Error saving Country locations to DB.");
						}
						break;

					case LocationType.COUNTRY_ALIAS:
						if (dh.countryAliasInsert(lstLocations) == false)
						{
							throw new Exception("Error saving Country Alias locations to DB.");
						}
						break;

					case LocationType.AIRPORT:
						if (dh.airportsInsert(lstLocations) == false)
						{
							throw new Exception("Error saving Airport locations to DB.");
						}
						break;
				}
				
	    		lstLocations.clear();
			}		
	    }
	    reader.endArray();
	    
		// This closing call runs even when nothing is left. For example, 200 items with a size of
		// 100 end with a call given an empty list.
		switch (iLocationType)
		{
			case LocationType.COUNTRY:
				if (dh.countryInsert(lstLocations) == false)
				{
					throw new Exception("Error saving Country locations to DB.");
				}
				break;

			case LocationType.COUNTRY_ALIAS:
				if (dh.countryAliasInsert(lstLocations) == false)
				{
					throw new Exception("Error saving Country Alias locations to DB.");
				}
				break;

			case LocationType.AIRPORT:
				if (dh.airportsInsert(lstLocations) == false)
				{
					throw new Exception("Error saving Airport locations to DB.");
				}
				break;
		}
	    
	}
	
	/**
	 * Deletions arrive as bare integer ids. One delete call is made even for an empty array, and
	 * none for a type outside the three cases.
	 */
	private void parseDeleted(JsonReader reader, DataBaseHelper dh, int iLocationType) throws Exception
	{
		List<Integer> lstLocations = new ArrayList<Integer>();
		
		reader.beginArray();
	    while (reader.hasNext())
	    {
	    	lstLocations.add(reader.nextInt());
	    }
	    reader.endArray();

		switch (iLocationType)
		{
			case LocationType.COUNTRY:
				if (dh.countryDelete(lstLocations) == false)
				{
					throw new Exception("Error deleting Country locations to DB.");
				}
				break;

			case LocationType.COUNTRY_ALIAS:
				if (dh.countryAliasDelete(lstLocations) == false)
				{
					throw new Exception("Error deleting Country Alias locations to DB.");
				}
				break;

			case LocationType.AIRPORT:
				if (dh.airportsDelete(lstLocations) == false)
				{
					throw new Exception("Error deleting Airport locations to DB.");
				}
				break;
		}
	}

}
