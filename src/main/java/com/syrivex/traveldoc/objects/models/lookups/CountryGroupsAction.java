/*
 * Carries a change set of country groups under two keys, New and Deleted. toJSON and fromJSON
 * convert whole in-memory lists of CountryGroup objects, with each element handled by
 * CountryGroup's own methods. parseJsonReader instead streams the same kind of payload and writes
 * to the database while reading: new groups are inserted through DataBaseHelper in batches of at
 * most maxNumberOfItems, and deleted groups are gathered as integer ids and removed in one call.
 * Keys are handled in the order they appear in the stream, so a Deleted array placed before New is
 * applied first.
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

public class CountryGroupsAction implements IJSONSerializable, IJSONDeserializable {

    private static final String STR_NEW = "New";
    private static final String STR_DELETED = "Deleted";

    /**
     * Both lists start empty and are used only by toJSON, fromJSON and the accessors; the
     * streaming path never fills them.
     */
    private List<CountryGroup> lstNewCountryGroups = new ArrayList<CountryGroup>();
    private List<CountryGroup> lstDeletedCountryGroups = new ArrayList<CountryGroup>();

    public List<CountryGroup> getDeleted() {
        return lstDeletedCountryGroups;
    }

    public void setDeleted(List<CountryGroup> value) {
        lstDeletedCountryGroups = value;
    }

    public List<CountryGroup> getNew() {
        return lstNewCountryGroups;
    }

    public void setNew(List<CountryGroup> value) {
        lstNewCountryGroups = value;
    }

    public CountryGroupsAction() {
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // A null or empty list becomes JSON null rather than an empty array, the same rule
        // CountryGroup.toJSON applies to its own list.
        JSONArray deletedCountryGroupsArray = null;
        if (lstDeletedCountryGroups != null && lstDeletedCountryGroups.size() > 0) {
            deletedCountryGroupsArray = new JSONArray();
            for (CountryGroup countryGroup : lstDeletedCountryGroups) {
                deletedCountryGroupsArray.put(countryGroup.toJSON());
            }
        }
        JSONArray newCountryGroupsArray = null;
        if (lstNewCountryGroups != null && lstNewCountryGroups.size() > 0) {
            newCountryGroupsArray = new JSONArray();
            for (CountryGroup countryGroup : lstNewCountryGroups) {
                newCountryGroupsArray.put(countryGroup.toJSON());
            }
        }
        return new JSONObject()
                .put(STR_DELETED, deletedCountryGroupsArray == null ? JSONObject.NULL : deletedCountryGroupsArray)
                .put(STR_NEW, newCountryGroupsArray == null ? JSONObject.NULL : newCountryGroupsArray);
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        // Each list is cleared only when its key holds a non-null array, so a missing key keeps
        // the current list as it is; every element must be a JSON object or getJSONObject throws.
        if (!jsonObject.isNull(STR_DELETED)) {
            JSONArray jsonDeletedCountryGroups = jsonObject.getJSONArray(STR_DELETED);
            lstDeletedCountryGroups.clear();
            for (int i=0; i<jsonDeletedCountryGroups.length(); i++) {
                JSONObject jsonDeletedCountryGroup = jsonDeletedCountryGroups.getJSONObject(i);
                CountryGroup deletedCountryGroup = new CountryGroup();
                // fromJSON returns the same instance it was called on, so the cast and
                // reassignment keep the object just built.
                deletedCountryGroup = (CountryGroup) deletedCountryGroup.fromJSON(jsonDeletedCountryGroup);
                this.lstDeletedCountryGroups.add(deletedCountryGroup);
            }
        }
        if (!jsonObject.isNull(STR_NEW)) {
            JSONArray jsonUpdatedCountryGroups = jsonObject.getJSONArray(STR_NEW);
            lstNewCountryGroups.clear();
            for (int i=0; i<jsonUpdatedCountryGroups.length(); i++) {
                JSONObject jsonUpdatedCountryGroup = jsonUpdatedCountryGroups.getJSONObject(i);
                CountryGroup updatedCountryGroup = new CountryGroup();
                updatedCountryGroup = (CountryGroup) updatedCountryGroup.fromJSON(jsonUpdatedCountryGroup);
                this.lstNewCountryGroups.add(updatedCountryGroup);
            }
        }
        return this;
    }

    /**
     * The reader must be at the start of the object; a key with a null value, or any other key, is
     * skipped. A failed database call throws, and the calls already made for earlier batches or
     * earlier keys are not undone here.
     */
    public void parseJsonReader(JsonReader reader, DataBaseHelper dh, int maxNumberOfItems) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(STR_NEW)&& reader.peek() != JsonToken.NULL) {
                parseNew(reader, dh, maxNumberOfItems);
            } else if (name.equals(STR_DELETED) && reader.peek() != JsonToken.NULL) {
                parseDeleted(reader, dh);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Example with maxNumberOfItems 3 and 7 groups: inserts happen after the 3rd and 6th groups,
     * and the last group is inserted after the array ends. A value of 0 or less makes every group
     * its own insert, because the size check is true after each add.
     */
    private void parseNew(JsonReader reader, DataBaseHelper dh, int maxNumberOfItems) throws Exception {
        List<CountryGroup> countryGroups = new ArrayList<CountryGroup>();
        reader.beginArray();
        while (reader.hasNext()) {
            CountryGroup countryGroup = new CountryGroup();
            countryGroup.parseJsonReader(reader);
            countryGroups.add(countryGroup);
            if (countryGroups.size() >= maxNumberOfItems) {
                boolean result = dh.countryGroupInsert(countryGroups);
                if (!result)
                    throw new Exception("Error saving Country Groups to DB.");
                // The same list is reused for the next batch, so whatever countryGroupInsert does
                // with it has to be finished when the call returns.
                countryGroups.clear();
            }
        }
        reader.endArray();
        if (countryGroups.size() > 0) {
            boolean result = dh.countryGroupInsert(countryGroups);
            if (!result)
                throw new Exception("Error saving New Country Groups to DB.");
            countryGroups.clear();
        }
    }

    /**
     * Deleted is read here as an array of plain integer ids, whereas fromJSON reads the same key
     * as an array of group objects; an empty array makes no database call.
     */
    private void parseDeleted(JsonReader reader, DataBaseHelper dh) throws Exception {
        List<Integer> countryGroups = new ArrayList<Integer>();
        reader.beginArray();
        while (reader.hasNext()) {
            countryGroups.add(reader.nextInt());
        }
        reader.endArray();
        if (countryGroups.size() > 0) {
            boolean result = dh.countryGroupDelete(countryGroups);
            if (!result)
                throw new Exception("Error deleting Country Groups from DB.");
        }
    }

}
