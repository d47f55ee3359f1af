/*
 * Carries two lists of visa requirements, deleted and new, and moves them between memory, JSON and
 * the database. toJSON and fromJSON convert the in-memory lists under the keys Deleted and New.
 * parseJsonReader streams a document with the same keys and writes to the database as it reads,
 * using pooled objects for new entries and integer identifiers for deletions. The streaming path
 * never touches the two lists.
 */
package com.syrivex.traveldoc.objects.models.rules;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;
import com.syrivex.traveldoc.util.ObjectPool;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VisaRequirementsAction implements IJSONSerializable, IJSONDeserializable {
	private final static String STR_DELETED = "Deleted";
	private final static String STR_NEW = "New";
	
	/**
	 * Both lists start empty in the constructor; the setters may replace them with any list,
	 * including null, which toJSON tolerates.
	 */
	private List<VisaRequirement> lstDeletedVisaRequirements;
	private List<VisaRequirement> lstNewVisaRequirements;
	
	/**
	 * Gets the list of deleted VisaRequirements
	 * @return
	 */
	public List<VisaRequirement> getDeleted(){
		return this.lstDeletedVisaRequirements;
	}
	
	/**
	 * Sets the list of deleted VisaRequirements for the VisaRequirementsAction
	 * @param value
	 */
	public void setDeleted(List<VisaRequirement> value){
		this.lstDeletedVisaRequirements = value;
	}

	/**
	 * Gets the list of new VisaRequirements
	 * @return
	 */
	public List<VisaRequirement> getNew(){
		return this.lstNewVisaRequirements;
	}
	
	/**
	 * Sets the list of new VisaRequirements for the VisaRequirementsAction
	 * @param value
	 */
	public void setNew(List<VisaRequirement> value){
		this.lstNewVisaRequirements = value;
	}
	
	public VisaRequirementsAction(){
		this.lstDeletedVisaRequirements = new ArrayList<VisaRequirement>();
		this.lstNewVisaRequirements = new ArrayList<VisaRequirement>();
	}
	
	@Override
	public JSONObject toJSON() throws JSONException {
		// A null or empty list is written as JSON null rather than an empty array, so with no
		// deletions and two new entries the Deleted key holds null and New holds a two-element
		// array.
		JSONArray jsonDeletedVisaRequirements = null;	
		if(this.lstDeletedVisaRequirements != null &&
		   this.lstDeletedVisaRequirements.size() > 0){
			jsonDeletedVisaRequirements = new JSONArray();
			
			Iterator<VisaRequirement> iterDeletedVisaRequirements = this.lstDeletedVisaRequirements.iterator();
			while(iterDeletedVisaRequirements.hasNext()){
				jsonDeletedVisaRequirements.put(iterDeletedVisaRequirements.next().toJSON());
			}
		}
		
		JSONArray jsonNewVisaRequirements = null;	
		if(this.lstNewVisaRequirements != null &&
		   this.lstNewVisaRequirements.size() > 0){
			jsonNewVisaRequirements = new JSONArray();
			
			Iterator<VisaRequirement> iterNewVisaRequirements = this.lstNewVisaRequirements.iterator();
			while(iterNewVisaRequirements.hasNext()){
				jsonNewVisaRequirements.put(iterNewVisaRequirements.next().toJSON());
			}
		}
			
		return new JSONObject()
    		.put(STR_DELETED, (jsonDeletedVisaRequirements == null ? JSONObject.NULL : jsonDeletedVisaRequirements))
    		.put(STR_NEW, (jsonNewVisaRequirements == null ? JSONObject.NULL : jsonNewVisaRequirements));
	}

	@Override
	public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
		// isNull is true both for a missing key and for JSON null, so either leaves the current
		// list untouched; a present array clears the list first, so an empty array empties it.
		if (!jsonObject.isNull(STR_DELETED)){
			JSONArray jsonDeletedVisaRequirements = jsonObject.getJSONArray(STR_DELETED);
			VisaRequirement visaRequirement;
			JSONObject jsonDeletedVisaRequirement;
			this.lstDeletedVisaRequirements.clear();
			for(int i = 0; i < jsonDeletedVisaRequirements.length(); i ++){
				jsonDeletedVisaRequirement = jsonDeletedVisaRequirements.getJSONObject(i); 
				visaRequirement = new VisaRequirement();
				visaRequirement.fromJSON(jsonDeletedVisaRequirement);
				this.lstDeletedVisaRequirements.add(visaRequirement);
			}
		}
		
		if (!jsonObject.isNull(STR_NEW)){
			JSONArray jsonNewVisaRequirements = jsonObject.getJSONArray(STR_NEW);
			VisaRequirement visaRequirement;
			JSONObject jsonNewVisaRequirement;
			this.lstNewVisaRequirements.clear();
			for(int i = 0; i < jsonNewVisaRequirements.length(); i ++){
				jsonNewVisaRequirement = jsonNewVisaRequirements.getJSONObject(i);
				visaRequirement = new VisaRequirement();
				visaRequirement.fromJSON(jsonNewVisaRequirement);
				this.lstNewVisaRequirements.add(visaRequirement);
			}
		}

		return this;
	}
	
	/**
	 * Reads one whole object and applies it to the database: entries under New are inserted in
	 * batches of bundleSize and ids under Deleted are removed, in whichever order the keys appear
	 * in the stream.
	 */
	public void parseJsonReader(JsonReader jr, 
								DataBaseHelper dh,
								int bundleSize) throws Exception{
		ObjectPool<VisaRequirement> visaRequirementObjectPool;
		// One pool serves the whole New array and is cleared once the object has been read; if an
		// exception escapes, the clear is not reached.
		visaRequirementObjectPool = new ObjectPool<VisaRequirement>(new VisaRequirement(), 
								     								 bundleSize, 
								     								 bundleSize);
		
		jr.beginObject();
		while (jr.hasNext()) {
            String name = jr.nextName();
            // A key whose value is null, or any other key, falls through to skipValue so the
            // reader stays positioned on the next name.
            if (name.equals(STR_NEW) && jr.peek() != JsonToken.NULL) {
            	parseNew(jr, dh, bundleSize, visaRequirementObjectPool);
            } else if (name.equals(STR_DELETED) && jr.peek() != JsonToken.NULL) {
            	parseDeleted(jr,dh);
            } else {
                jr.skipValue();
            }
        }			
		jr.endObject();
		
		visaRequirementObjectPool.clear();
	}
	
	private void parseNew(JsonReader jr, DataBaseHelper dh, int bundleSize, ObjectPool<VisaRequirement> pool) throws Exception{
		List<VisaRequirement> visaRequirements = new ArrayList<VisaRequirement>();
		VisaRequirement visaRequirement = null;
		jr.beginArray();
		while (jr.hasNext()) {
	    	 // Objects come from the pool and are filled in place, so an object must not be reused
	    	 // until its batch has been written.
	    	 visaRequirement = pool.pop();
	    	 visaRequirement.parseJsonReader(jr);
	    	 visaRequirements.add(visaRequirement);
	    	 
	    	 // With bundleSize 100 and 250 entries, batches of 100 and 100 are written here and
	    	 // the last 50 after the array ends; a bundleSize of 0 or less writes every entry on
	    	 // its own.
	    	 if(visaRequirements.size() >= bundleSize){
		    	if(dh.visaRequirementInsert(visaRequirements)== false){
		    		throw new Exception("Error saving Visa Requirement to DB.");
		    	}
		    	else{
		    		// Only after a successful insert do the batch's objects go back to the pool
		    		// for later entries; the last partial batch is not returned.
		    		for(VisaRequirement vr : visaRequirements){
		    			pool.push(vr);
		    		}
		    		
		    		visaRequirements.clear();
		    	}
	    	 }
	     }
		jr.endArray();
		
		if (visaRequirements.size() > 0) {
			if(dh.visaRequirementInsert(visaRequirements)== false){
				throw new Exception("Error updating Visa Requirement to DB.");
	     	}
	     }
	}
	
	/**
	 * Collects every id in the array before one delete call, with no batching; an empty array
	 * makes no database call.
	 */
	private void parseDeleted(JsonReader jr, DataBaseHelper dh) throws Exception{
		List<Integer> visaRequirements = new ArrayList<Integer>();
		Integer intVisaRequirement = null;
		jr.beginArray();
		while (jr.hasNext()) {
     	 	 // nextInt throws on a value that is not a number, and that exception propagates out
     	 	 // of parseJsonReader.
     	 	 intVisaRequirement = Integer.valueOf(jr.nextInt());
     	 	 visaRequirements.add(intVisaRequirement);
	     }
		jr.endArray();
		
		if (visaRequirements.size() > 0) {
			if(dh.visaRequirementDelete(visaRequirements)== false){
				throw new Exception("Error deleting Visa Requirement from DB.");
	     	}
	     }
	}
}
