/*
 * Wraps a list of destination country ids and serializes it as {"DestinationCountryIds": [...]},
 * with fromJSONArray converting a JSON array back into integers.
 */
package com.syrivex.traveldoc.objects.models.rules;

import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DestinationsList implements IJSONSerializable
{
    private String STR_DESTINATIONCOUNTRY_IDS = "DestinationCountryIds";
    private String STR_DESTINATION_COUNTRY_ID = "DestinationCountryID";

    private List<Integer> destinationCountryIDList;

    public DestinationsList ()
    {
        destinationCountryIDList = new ArrayList<Integer>();
    }

    /**
     * Stores the given list reference, so changes the caller makes afterwards show through in
     * toJSON.
     */
    public DestinationsList (List<Integer> destinationCountryIDList)
    {
        this.destinationCountryIDList = destinationCountryIDList;
    }

    public List<Integer> getDestinationCountryIDList()
    {
        return destinationCountryIDList;
    }

    public void setDestinationCountryIDList(List<Integer> destinationCountryIDList)
    {
        this.destinationCountryIDList = destinationCountryIDList;
    }

    /**
     * Returns a new list without touching the stored one. Each element goes through toString and
     * Integer.parseInt, so [3, "7"] gives [3, 7]. A null array gives an empty list, and a value
     * such as 1.5 throws NumberFormatException.
     */
    public ArrayList<Integer> fromJSONArray(JSONArray jsonArray) throws JSONException
    {
        ArrayList<Integer> intList = new ArrayList<Integer>();

        if (jsonArray != null)
        {
            int len = jsonArray.length();
            for (int i=0; i < len; i++)
            {
                intList.add(Integer.parseInt(jsonArray.get(i).toString()));
            }
        }
        return intList;
    }


    @Override
    public JSONObject toJSON() throws JSONException
    {
        Object objNull = JSONObject.NULL;
        JSONArray lstDestinationCountryIDs = null;

        // A null or empty list is written as JSON null, not as an empty array.
        if (destinationCountryIDList != null && destinationCountryIDList.size() > 0)
        {
            lstDestinationCountryIDs = new JSONArray(destinationCountryIDList);
        }

        return new JSONObject()
                .put(this.STR_DESTINATIONCOUNTRY_IDS, lstDestinationCountryIDs == null ? objNull :lstDestinationCountryIDs );
    }

}
