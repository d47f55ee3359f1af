/*
 * Pairs a nationality code string with a byte flag keyed IsCountryGroup, for use in constraint
 * lists, and converts them to and from org.json and from a JsonReader. Both fields are public as
 * well as reachable through the accessors.
 */
package com.syrivex.traveldoc.objects.models.rules;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstraintNationality implements IJSONSerializable, IJSONDeserializable {
    public String nationalityIcao;
    /**
     * Held as a byte. Values read from JSON are narrowed by a cast, so 300 becomes 44.
     * getCountryGroup widens the byte back to int with its sign, so a stored -1 reads as -1.
     */
    public byte countryGroup;

    private static final String STR_NATIONALITY_ICAO = "NationalityICAO";
    private static final String STR_IS_COUNTRY_GROUP = "IsCountryGroup";

    public ConstraintNationality(){
        //Initialize ConstraintNationality
        nationalityIcao = "";
        countryGroup = 0;
    }

    public ConstraintNationality(String nationalityIcao, byte countryGroup) {
        //Initialize ConstraintNationality with passed in variables
        this.nationalityIcao = nationalityIcao;
        this.countryGroup = countryGroup;
    }

    public int getCountryGroup() {
        return countryGroup;
    }

    public void setCountryGroup(byte countryGroup) {
        this.countryGroup = countryGroup;
    }

    public String getNationalityIcao() {
        return nationalityIcao;
    }

    public void setNationalityIcao(String nationalityIcao) {
        this.nationalityIcao = nationalityIcao;
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        // Only an empty code becomes JSON null; the group flag is always written as a number, even
        // when it is 0.
        return new JSONObject()
                .put(STR_NATIONALITY_ICAO, "".equals(nationalityIcao) ? JSONObject.NULL : nationalityIcao)
                .put(STR_IS_COUNTRY_GROUP, countryGroup);
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException
    {
        if (json.isNull(STR_NATIONALITY_ICAO) == false)
            this.nationalityIcao = json.getString(STR_NATIONALITY_ICAO);

        if (json.isNull(STR_IS_COUNTRY_GROUP) == false)
            this.countryGroup = (byte)json.getInt(STR_IS_COUNTRY_GROUP);

        return this;
    }

    public void parseJsonReader(JsonReader reader) throws Exception {

        reader.beginObject();

        while (reader.hasNext()) {

            String key = reader.nextName();

            // Null values and unknown keys fall through to skipValue, leaving the constructor
            // defaults of an empty code and group 0.
            if (key.equals(STR_NATIONALITY_ICAO) && reader.peek() != JsonToken.NULL) {
                this.nationalityIcao = reader.nextString();
            } else if (key.equals(STR_IS_COUNTRY_GROUP) && reader.peek() != JsonToken.NULL) {
                this.countryGroup = (byte)reader.nextInt();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }
}
