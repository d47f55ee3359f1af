/*
 * Groups extended country data changes into deleted and new lists under the JSON keys Deleted and
 * New, in the same shape as the constraint action type. toJSON writes each ExtendedCountryData
 * through its own toJSON and turns an empty or null list into JSON null. fromJSON rebuilds the
 * lists from their arrays. A streaming helper reads deletions as integer ids and removes them
 * through DataBaseHelper.
 */
package com.syrivex.traveldoc.objects.models.rules;

import android.util.JsonReader;

import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtendedCountryDataAction implements IJSONSerializable, IJSONDeserializable
{
    private static final String STR_DELETED = "Deleted";
    private static final String STR_NEW = "New";

    private List<ExtendedCountryData> lstDeleted;
    private List<ExtendedCountryData> lstNew;

    public ExtendedCountryDataAction()
    {
        this.lstDeleted = new ArrayList<ExtendedCountryData>();
        // Both lists start empty, so fromJSON can clear and add to them directly.
        this.lstNew = new ArrayList<ExtendedCountryData>();
    }

    public List<ExtendedCountryData> getDeleted()
    {
        return this.lstDeleted;
    }
    public void setDeleted(List<ExtendedCountryData> value)
    {
        this.lstDeleted = value;
    }

    public List<ExtendedCountryData> getNew()
    {
        return this.lstNew;
    }
    public void setNew(List<ExtendedCountryData> value)
    {
        this.lstNew = value;
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        Object objNull = JSONObject.NULL;

        // With one deleted entry and no new ones, the result is {"Deleted": [ {...} ], "New":
        // null}.
        JSONArray arrDeleted = null;
        if(this.lstDeleted != null && this.lstDeleted.size()>0)
        {
            arrDeleted = new JSONArray();
            for(ExtendedCountryData item : this.lstDeleted)
                arrDeleted.put(item.toJSON());
        }

        JSONArray arrNew = null;
        if(this.lstNew != null && this.lstNew.size()>0)
        {
            arrNew = new JSONArray();
            for(ExtendedCountryData item : this.lstNew)
                arrNew.put(item.toJSON());
        }

        return new JSONObject()
                .put(STR_DELETED, arrDeleted == null ? objNull : arrDeleted)
                .put(STR_NEW, arrNew == null ? objNull : arrNew);
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject value) throws JSONException
    {
        //Deleted
        if(!value.isNull(STR_DELETED))
        {
            // A null or missing key keeps the current list; otherwise the list is cleared and
            // refilled, so deserializing twice does not duplicate entries.
            JSONArray arrDeleted = value.getJSONArray(STR_DELETED);

            this.lstDeleted.clear();
            for(int index = 0; index < arrDeleted.length(); index++)
            {
                JSONObject jsonDeleted = arrDeleted.getJSONObject(index);

                // Each element becomes a fresh ExtendedCountryData, so entries share no state.
                ExtendedCountryData objData = new ExtendedCountryData();
                objData.fromJSON(jsonDeleted);
                this.lstDeleted.add(objData);
            }
        }

        //New
        if(!value.isNull(STR_NEW))
        {
            JSONArray arrNew = value.getJSONArray(STR_NEW);

            this.lstNew.clear();
            for(int index = 0; index < arrNew.length(); index++)
            {
                JSONObject jsonNew = arrNew.getJSONObject(index);

                ExtendedCountryData objData = new ExtendedCountryData();
                objData.fromJSON(jsonNew);
                this.lstNew.add(objData);
            }
        }

        return this;
    }

    public void parseJsonReader(JsonReader jsonReader, DataBaseHelper helper) throws Exception
    {
        jsonReader.beginObject();
        jsonReader.endObject();
    }
    /**
     * Reads a JSON array of integer ids from the reader, which must sit at the opening bracket,
     * and deletes them in one call.
     */
    private void parseDeleted(JsonReader jsonReader, DataBaseHelper helper) throws Exception
    {
        List<Integer> lstExtendedCountryData = new ArrayList<Integer>();
        jsonReader.beginArray();
        while(jsonReader.hasNext())
        {
            lstExtendedCountryData.add(jsonReader.nextInt());
        }
        jsonReader.endArray();
        // An empty array skips the database call entirely; a false result from the delete is
        // turned into an exception.
        if(lstExtendedCountryData.size()>0)
            if(!helper.extendedCountryDataDelete(lstExtendedCountryData))
                throw new Exception("Error deleting Extended Country Data from DB.");
    }

}
