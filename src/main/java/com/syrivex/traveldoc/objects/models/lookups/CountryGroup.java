/*
 * Holds one country group, made of an integer id, a name, a description and a list of integer
 * country ids, and converts it to and from JSON. toJSON and fromJSON work on whole org.json
 * objects, while parseJsonReader pulls a single object off an android JsonReader stream, which is
 * how CountryGroupsAction reads groups one at a time. Both read paths leave a field untouched when
 * its key is missing or null, so values set earlier survive a partial payload.
 */
package com.syrivex.traveldoc.objects.models.lookups;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryGroup implements IJSONDeserializable, IJSONSerializable {

    /**
     * Key names shared by toJSON, fromJSON and parseJsonReader; the id key has the same value as
     * the group key in CountryGroupCountry.
     */
    private static final String STR_ID = "CountryGroupID";
    private static final String STR_NAME = "Name";
    private static final String STR_DESCRIPTION = "Description";
    private static final String STR_COUNTRIES = "CountryIDs";


    private int id;
    private String name;
    private String description;
    /**
     * Starts as an empty list; setCountries and parseJsonReader swap in another list object, while
     * fromJSON clears and refills whichever list is current.
     */
    private List<Integer> countries;

    public CountryGroup() {
        id = 0;
        name = null;
        description = null;
        countries = new ArrayList<Integer>();
    }

    public CountryGroup(int id, String name, String description) {
        this.id = id;
        this.name = name;
        this.description = description;
        countries = new ArrayList<Integer>();
    }

    public List<Integer> getCountries() {
        return countries;
    }

    public void setCountries(List<Integer> countries) {
        this.countries = countries;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Gives the same state as the no-argument constructor, using a fresh empty list rather than
     * clearing the old one, so a list already handed out by getCountries keeps its contents.
     */
    public void resetObject() {
        id = 0;
        name = null;
        description = null;
        countries = new ArrayList<Integer>();
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // Stays null when there are no countries, so a null or empty list is written as JSON null
        // rather than as an empty array.
        JSONArray countriesArray = null;
        if (countries != null && countries.size() > 0) {
            countriesArray = new JSONArray();
            for (Integer i : countries)
                countriesArray.put(i);
        }
        // Default values map to JSON null: an id of 0 gives "CountryGroupID": null, and a
        // description of "" is also written as null, so reading it back through fromJSON leaves
        // description as it was instead of setting it to "".
        return new JSONObject()
                .put(STR_ID, id == 0 ? JSONObject.NULL : id)
                .put(STR_NAME, name == null ? JSONObject.NULL : name)
                .put(STR_DESCRIPTION, description == null || description.isEmpty() ? JSONObject.NULL : description)
                .put(STR_COUNTRIES, countriesArray == null ? JSONObject.NULL : countriesArray);
    }

    /**
     * isNull is true for a missing key as well as an explicit null, so a partial object only
     * overwrites the fields it carries; for example {"Name":"X"} applied to a group with id 5
     * keeps id 5.
     */
    @Override
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull(STR_ID))
            id = jsonObject.getInt(STR_ID);
        if (!jsonObject.isNull(STR_NAME))
            name = jsonObject.getString(STR_NAME);
        if (!jsonObject.isNull(STR_DESCRIPTION))
            description = jsonObject.getString(STR_DESCRIPTION);
        if (!jsonObject.isNull(STR_COUNTRIES)) {
            JSONArray countriesArray = jsonObject.getJSONArray(STR_COUNTRIES);
            // Clearing happens in place, so a list passed in through setCountries is emptied and
            // refilled as well.
            countries.clear();
            for(int i = 0; i < countriesArray.length(); i++)
                countries.add(countriesArray.getInt(i));
        }
        return this;
    }

    /**
     * Expects the reader to be at the start of an object and leaves it just past the matching end.
     * A known key whose value is null falls through to skipValue, which consumes the null and
     * keeps the field unchanged; unknown keys are skipped the same way.
     */
    public void parseJsonReader(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            // This local shadows the name field, which is why the field is written as this.name
            // below.
            String name = reader.nextName();
            if (name.equals(STR_ID)&& reader.peek() != JsonToken.NULL) {
                id = reader.nextInt();
            } else if (name.equals(STR_NAME) && reader.peek() != JsonToken.NULL) {
                this.name = reader.nextString();
            } else if (name.equals(STR_DESCRIPTION) && reader.peek() != JsonToken.NULL) {
                this.description = reader.nextString();
            } else if (name.equals(STR_COUNTRIES)&& reader.peek() != JsonToken.NULL) {
                // Unlike fromJSON, this replaces the list object instead of clearing the current
                // one.
                this.countries = parseJsonReaderCountries(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Reads an array of integers into a new list; an empty array yields an empty list, and nextInt
     * throws if an element is not a number.
     */
    private List<Integer> parseJsonReaderCountries(JsonReader reader) throws Exception {
        List<Integer> countries = new ArrayList<Integer>();
        reader.beginArray();
        while (reader.hasNext()) {
            countries.add(reader.nextInt());
        }
        reader.endArray();
        return countries;
    }

}
