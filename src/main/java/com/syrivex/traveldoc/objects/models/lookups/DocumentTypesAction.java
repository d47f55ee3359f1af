/*
 * Carries one sync delta for document types as two collections, "Deleted" and "New". toJSON and
 * fromJSON turn both lists into, and back from, an org.json object holding arrays of DocumentType
 * objects. parseJsonReader takes a separate streaming route: it reads the same two keys from an
 * android JsonReader and writes straight to the database through DataBaseHelper. New items are
 * saved in batches and deletions are made by integer ids. That route leaves the lists held here
 * untouched.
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

public class DocumentTypesAction implements IJSONSerializable, IJSONDeserializable
{

	private final static String STR_DELETED							= "Deleted";
	private final static String STR_NEW								= "New";
	
	/**
	 * Both lists start empty and non-null so fromJSON can clear and refill them. The setters may
	 * install null: toJSON then writes JSON null, while fromJSON needs a list it can clear.
	 */
	private List<DocumentType> lstDeletedDocumentTypes  			= new ArrayList<DocumentType>();
	private List<DocumentType> lstNewDocumentTypes					= new ArrayList<DocumentType>();
	
	
	public List<DocumentType> getDeleted() 
	{
		return lstDeletedDocumentTypes;
	}
	
	public void setDeleted(List<DocumentType> value) 
	{
		this.lstDeletedDocumentTypes = value;
	}
	
	public List<DocumentType> getNew() 
	{
		return lstNewDocumentTypes;
	}
	
	public void setNew(List<DocumentType> value) 
	{
		this.lstNewDocumentTypes = value;
	}
	
	@Override
	public JSONObject toJSON() throws JSONException
	{
	    JSONObject json = new JSONObject();
	    
        Object oDeleted = null;
	    // A null or empty list is written as JSON null, not as an empty array. Reading that back
	    // with fromJSON therefore leaves the target list as it was instead of clearing it.
	    if ((lstDeletedDocumentTypes != null) && (lstDeletedDocumentTypes.size() > 0))
	    {
    	    JSONArray array = new JSONArray();
            oDeleted = array;
    	    
    	    for(DocumentType val: lstDeletedDocumentTypes)
    	    {
    	        array.put(val.toJSON());
    	    }
	    }
	    if (oDeleted == null) oDeleted = JSONObject.NULL;
	    
	    Object oNew = null;
	    if ((lstNewDocumentTypes != null) && (lstNewDocumentTypes.size() > 0))
	    {
    	    JSONArray array = new JSONArray();
            oNew = array;
    	    
    	    for(DocumentType val: lstNewDocumentTypes)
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
		// Any failure, including a value of the wrong type or a bad element, is rethrown as a
		// JSONException without the original exception attached.
		try
		{
			// isNull is true both for an absent key and for an explicit null, and either case
			// keeps the current list.
			if (json.isNull(STR_DELETED) == false)
	        {
		        JSONArray jsonDeletedDocumentTypes = json.getJSONArray(STR_DELETED);
		        // The list is cleared only after getJSONArray succeeds, so a value that is not an
		        // array fails before the old contents are lost.
		        lstDeletedDocumentTypes.clear();
		        
		        for (int i = 0; i < jsonDeletedDocumentTypes.length(); i++)
		        {
		        	JSONObject jsonDeletedDocumentType = jsonDeletedDocumentTypes.getJSONObject(i);
		        	DocumentType deletedDocumentType = new DocumentType();
		        	deletedDocumentType.fromJSON(jsonDeletedDocumentType);

			        lstDeletedDocumentTypes.add(deletedDocumentType);
		        }
	        }

			if (json.isNull(STR_NEW) == false)
	        {
		        JSONArray jsonUpdatedDocumentTypes = json.getJSONArray(STR_NEW);
		        lstNewDocumentTypes.clear();
		        
		        for (int i = 0; i < jsonUpdatedDocumentTypes.length(); i++)
		        {
		        	JSONObject jsonUpdatedDocumentType = jsonUpdatedDocumentTypes.getJSONObject(i);
		        	DocumentType updatedDocumentType = new DocumentType();
		        	updatedDocumentType.fromJSON(jsonUpdatedDocumentType);

			        lstNewDocumentTypes.add(updatedDocumentType);
		        }
	        }
		}
		catch(Exception ex)
		{
			throw new JSONException("");
		}
		
	    return this;
	}
	
	
	/**
	 * The reader must be positioned at the start of the enclosing object and is left just past its
	 * end. Keys may come in any order, and each one is handled as it arrives.
	 */
	public void parseJsonReader(JsonReader reader, DataBaseHelper dh, int iBundleSize) throws Exception
	{	    
	    reader.beginObject();
	    while (reader.hasNext())
	    {
	        String name = reader.nextName();
			// A null value falls through to skipValue, which consumes it so the next nextName call
			// stays in step with the stream.
			if (name.equals(STR_NEW) && (reader.peek() != JsonToken.NULL))
			{
				this.parseNew(reader, dh, iBundleSize);
			}
			else if (name.equals(STR_DELETED) && (reader.peek() != JsonToken.NULL))
			{
				this.parseDeleted(reader, dh);
			}
			else
			{
				reader.skipValue();
			}
	    }
	    reader.endObject();
	}
	
	/**
	 * Items are inserted in batches of iBundleSize. With a size of 100 and 250 entries, the loop
	 * inserts 100 and then 100, and the remaining 50 go in after endArray. A size of 1 or less
	 * inserts every item on its own. A failed insert throws, and batches already saved stay saved.
	 */
	private void parseNew(JsonReader reader, DataBaseHelper dh, int iBundleSize) throws Exception
	{
		List<DocumentType> lstDocumentTypes = new ArrayList<DocumentType>();
		
	    reader.beginArray();
	    while (reader.hasNext())
	    {
	    	DocumentType documentType = new DocumentType();
	    	documentType.parseJsonReader(reader);
			lstDocumentTypes.add(documentType);

			if (lstDocumentTypes.size() >= iBundleSize)
			{
				if (dh.documentTypeInsert(lstDocumentTypes) == false)
				{
					throw new Exception("Error saving Document Types to DB.");
				}
				lstDocumentTypes.clear();
			}			
	    }
	    reader.endArray();
	    
		if (lstDocumentTypes.size() > 0)
		{
			if (dh.documentTypeInsert(lstDocumentTypes) == false)
			{
				throw new Exception("Error saving New Document Types to DB.");
			}
			lstDocumentTypes.clear();
		}		
	}
	
	/**
	 * The array holds bare integer ids, not DocumentType objects. All ids are collected first and
	 * passed to a single delete call, and an empty array makes no call.
	 */
	private void parseDeleted(JsonReader reader, DataBaseHelper dh) throws Exception
	{
		List<Integer> lstDocumentTypes = new ArrayList<Integer>();
		
		reader.beginArray();
	    while (reader.hasNext())
	    {
	    	lstDocumentTypes.add(reader.nextInt());
	    }
	    reader.endArray();

		if (lstDocumentTypes.size() > 0)
		{
			if (dh.documentTypeDelete(lstDocumentTypes) == false)
			{
				throw new Exception("Error deleting Document Types from DB.");
			}
		}	
	}
		
}
