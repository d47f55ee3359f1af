/*
 * Pairs one country group id with one country id and maps the pair to and from a flat JSON object
 * whose keys are public so other code can use the same names.
 */
package com.syrivex.traveldoc.objects.models.lookups;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryGroupCountry implements IJSONSerializable, IJSONDeserializable {

    /**
     * The group key has the same value as the id key CountryGroup uses.
     */
    public static final String STR_COUNTRY_GROUP_ID = "CountryGroupID";
    public static final String STR_COUNTRY_ID = "CountryID";

    private int countryGroupID;
    private int countryID;

    public CountryGroupCountry() {
        countryGroupID = 0;
        countryID = 0;
    }

    public CountryGroupCountry(int id, int countryGroupID, int countryID) {
        this.countryGroupID = countryGroupID;
        this.countryID = countryID;
    }

    public int getCountryGroupID() {
        return countryGroupID;
    }

    public void setCountryGroupID(int countryGroupID) {
        this.countryGroupID = countryGroupID;
    }

    public int getCountryID() {
        return countryID;
    }

    public void setCountryID(int countryID) {
        this.countryID = countryID;
    }

    /**
     * Both ids are written as plain numbers even when 0, unlike CountryGroup.toJSON, which writes
     * an id of 0 as null.
     */
    public JSONObject toJSON() throws JSONException {
        return new JSONObject()
                .put(STR_COUNTRY_GROUP_ID, countryGroupID)
                .put(STR_COUNTRY_ID, countryID);
    }

    /**
     * A missing or null key leaves that id at its current value; for example {"CountryID": 3} on a
     * fresh object gives group 0 and country 3.
     */
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull(STR_COUNTRY_GROUP_ID))
            countryGroupID = jsonObject.getInt(STR_COUNTRY_GROUP_ID);
        if (!jsonObject.isNull(STR_COUNTRY_ID))
            countryID = jsonObject.getInt(STR_COUNTRY_ID);
        return this;
    }

}
