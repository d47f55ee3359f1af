/*
 * Carries two lists of tag changes, deletions and additions, and converts them to and from
 * org.json objects under the keys Deleted and New, with each Tag converted through its own toJSON
 * or fromJSON. parseJsonReader takes another path: it streams the same object shape and writes
 * straight to the database through DataBaseHelper. It inserts new tags in batches and deletes by
 * ID, and fills neither list. The reader must sit at the start of the object when it is called.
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

public class TagsAction implements IJSONSerializable, IJSONDeserializable
{
    /**
     * Both lists start empty. The setters store the given reference without copying, so later
     * changes the caller makes to a list it passed in show up here.
     */
    private List<Tag> lstDeletedTags = new ArrayList<Tag>();
    private List<Tag> lstNewTags = new ArrayList<Tag>();

    private static final String STR_DELETED = "Deleted";
    private static final String STR_NEW = "New";

    public List<Tag> getDeleted() {
        return lstDeletedTags;
    }

    public void setDeleted(List<Tag> value) {
        lstDeletedTags = value;
    }

    public List<Tag> getNew() {
        return lstNewTags;
    }

    public void setNew(List<Tag> value) {
        lstNewTags = value;
    }

    @Override
    public JSONObject toJSON() throws JSONException {

        // An empty or null list is written as JSON null rather than as an empty array, so fromJSON
        // on the result leaves the receiving list untouched instead of clearing it.
        JSONArray arrDeletedTags = null;
        if (lstDeletedTags != null && lstDeletedTags.size() > 0) {
            arrDeletedTags = new JSONArray();
            for (Tag deletedTag : lstDeletedTags) {
                arrDeletedTags.put(deletedTag.toJSON());
            }
        }

        JSONArray arrUpdatedTags = null;
        if (lstNewTags != null && lstNewTags.size() > 0) {
            arrUpdatedTags = new JSONArray();
            for (Tag updatedTag : lstNewTags) {
                arrUpdatedTags.put(updatedTag.toJSON());
            }
        }

        return new JSONObject()
                .put(STR_DELETED, arrDeletedTags == null ? JSONObject.NULL : arrDeletedTags)
                .put(STR_NEW, arrUpdatedTags == null ? JSONObject.NULL : arrUpdatedTags);
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException {

        // isNull is true both for a missing key and for an explicit null, so either case keeps the
        // current list; only a present array replaces the contents, which are cleared in place
        // first.
        if (json.isNull(STR_DELETED) == false) {
            JSONArray jsonDeletedTags = json.getJSONArray(STR_DELETED);
            lstDeletedTags.clear();

            for (int i = 0; i < jsonDeletedTags.length(); i++) {
                JSONObject jsonDeletedTag = jsonDeletedTags.getJSONObject(i);
                Tag tag = new Tag();
                tag.fromJSON(jsonDeletedTag);
                lstDeletedTags.add(tag);
            }
        }

        if (json.isNull(STR_NEW) == false) {
            JSONArray jsonUpdatedTags = json.getJSONArray(STR_NEW);
            lstNewTags.clear();

            for (int i = 0; i < jsonUpdatedTags.length(); i++) {
                JSONObject jsonUpdatedTag = jsonUpdatedTags.getJSONObject(i);
                Tag tag = new Tag();
                tag.fromJSON(jsonUpdatedTag);
                lstNewTags.add(tag);
            }
        }

        return this;
    }

    public void parseJsonReader(JsonReader reader, DataBaseHelper dh, int nBundleSize) throws Exception {

        try {
            reader.beginObject();

            // Keys are handled in stream order, so if Deleted comes before New, the deletions
            // reach the database before the inserts. A known key whose value is null falls through
            // to skipValue.
            while (reader.hasNext()) {
                String key = reader.nextName();

                // New Records
                if (key.equals(STR_NEW) && reader.peek() != JsonToken.NULL) {

                    parseNew(reader, dh, nBundleSize);

                    // Delete Record
                } else if (key.equals(STR_DELETED) && reader.peek() != JsonToken.NULL) {
                    parseDeleted(reader, dh);
                    
                }  else {
                    reader.skipValue();
                }
            }

            reader.endObject();
        } catch (Exception ex) {
            throw ex;
        }
    }

    private void parseNew(JsonReader reader, DataBaseHelper dh, int nBundleSize) throws Exception {

        List<Tag> lstRecords = new ArrayList<Tag>();

        reader.beginArray();

        while (reader.hasNext()) {
            Tag record = new Tag();
            record.parseJsonReader(reader);
            lstRecords.add(record);

            // Records are flushed each time the buffer reaches nBundleSize; 250 tags with a size
            // of 100 go out as 100, 100 and, after the array ends, 50. A size of zero or less
            // flushes after every record.
            if (lstRecords.size() >= nBundleSize) {
                if (dh.tagInsert(lstRecords) == false) {
                    throw new Exception("Error saving Tags to DB.");
                }
                lstRecords.clear();
            }
        }

        reader.endArray();

        // The remainder is always passed on, even when it is empty, as with an empty array or a
        // count that divides evenly by nBundleSize.
        if (dh.tagInsert(lstRecords) == false) {
            throw new Exception("Error saving Tags to DB.");
        }
        lstRecords.clear();
    }

    private void parseDeleted(JsonReader reader, DataBaseHelper dh) throws Exception
    {
        List<Integer> lstRecordsToDelete = new ArrayList<Integer>();

        reader.beginArray();

        while (reader.hasNext()) {
            // Each element is read as a bare integer ID, unlike fromJSON, which expects Tag
            // objects under the same key. All IDs are collected before the single delete call.
            lstRecordsToDelete.add(reader.nextInt());
        }

        reader.endArray();

        if (dh.tagDelete(lstRecordsToDelete) == false) {
            throw new Exception("Error deleting Tags to DB.");
        }
    }
}
