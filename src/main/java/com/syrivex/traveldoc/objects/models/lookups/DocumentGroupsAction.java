/*
 * Carries a change set of document groups under the keys New and Deleted. toJSON and fromJSON move
 * whole lists of DocumentGroup objects in and out of org.json, delegating each element to
 * DocumentGroup. parseJsonReader streams the payload instead and applies it to the database as it
 * goes: new groups are parsed one by one and inserted through DataBaseHelper in batches capped by
 * maxNumberOfItems, while deleted entries are read as integer ids and removed with a single call.
 * The stream's key order decides which change is applied first.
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

public class DocumentGroupsAction implements IJSONSerializable, IJSONDeserializable {

    private static final String STR_NEW = "New";
    private static final String STR_DELETED = "Deleted";

    /**
     * Both lists start empty and are touched only by toJSON, fromJSON and the accessors;
     * parseJsonReader writes straight to the database and leaves them alone.
     */
    private List<DocumentGroup> lstNewDocumentGroups = new ArrayList<DocumentGroup>();
    private List<DocumentGroup> lstDeletedDocumentGroups = new ArrayList<DocumentGroup>();

    public List<DocumentGroup> getDeleted() {
        return lstDeletedDocumentGroups;
    }

    public void setDeleted(List<DocumentGroup> value) {
        lstDeletedDocumentGroups = value;
    }

    public List<DocumentGroup> getNew() {
        return lstNewDocumentGroups;
    }

    public void setNew(List<DocumentGroup> value) {
        lstNewDocumentGroups = value;
    }

    public DocumentGroupsAction() {
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        // A null or empty list is written as JSON null rather than an empty array, so both keys
        // are always present in the output.
        JSONArray deletedDocumentGroupsArray = null;
        if (lstDeletedDocumentGroups != null && lstDeletedDocumentGroups.size() > 0) {
            deletedDocumentGroupsArray = new JSONArray();
            for (DocumentGroup documentGroup : lstDeletedDocumentGroups) {
                deletedDocumentGroupsArray.put(documentGroup.toJSON());
            }
        }
        JSONArray newDocumentGroupsArray = null;
        if (lstNewDocumentGroups != null && lstNewDocumentGroups.size() > 0) {
            newDocumentGroupsArray = new JSONArray();
            for (DocumentGroup documentGroup : lstNewDocumentGroups) {
                newDocumentGroupsArray.put(documentGroup.toJSON());
            }
        }
        return new JSONObject()
                .put(STR_DELETED, deletedDocumentGroupsArray == null ? JSONObject.NULL : deletedDocumentGroupsArray)
                .put(STR_NEW, newDocumentGroupsArray == null ? JSONObject.NULL : newDocumentGroupsArray);
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        // A key is applied only when it holds a non-null array, and only then is the matching list
        // cleared; each element must be a JSON object or getJSONObject throws.
        if (!jsonObject.isNull(STR_DELETED)) {
            JSONArray jsonDeletedDocumentGroups = jsonObject.getJSONArray(STR_DELETED);
            lstDeletedDocumentGroups.clear();
            for (int i=0; i<jsonDeletedDocumentGroups.length(); i++) {
                JSONObject jsonDeletedDocumentGroup = jsonDeletedDocumentGroups.getJSONObject(i);
                DocumentGroup deletedDocumentGroup = new DocumentGroup();
                // fromJSON hands back the instance it was called on, so the reassignment keeps the
                // group just filled in.
                deletedDocumentGroup = (DocumentGroup) deletedDocumentGroup.fromJSON(jsonDeletedDocumentGroup);
                this.lstDeletedDocumentGroups.add(deletedDocumentGroup);
            }
        }
        if (!jsonObject.isNull(STR_NEW)) {
            JSONArray jsonUpdatedDocumentGroups = jsonObject.getJSONArray(STR_NEW);
            lstNewDocumentGroups.clear();
            for (int i=0; i<jsonUpdatedDocumentGroups.length(); i++) {
                JSONObject jsonUpdatedDocumentGroup = jsonUpdatedDocumentGroups.getJSONObject(i);
                DocumentGroup updatedDocumentGroup = new DocumentGroup();
                updatedDocumentGroup = (DocumentGroup) updatedDocumentGroup.fromJSON(jsonUpdatedDocumentGroup);
                this.lstNewDocumentGroups.add(updatedDocumentGroup);
            }
        }
        return this;
    }

    /**
     * Expects the reader at the start of the object and leaves it past its end; null values and
     * unrecognised keys are skipped. A failing database call throws, and inserts or deletes
     * already done for earlier batches or keys are not rolled back here.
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
     * Example with maxNumberOfItems 4 and 10 groups: inserts run after the 4th and 8th groups,
     * then the remaining 2 are inserted once the array closes. With 0 or less, the size check
     * passes after every add, so each group is inserted alone.
     */
    private void parseNew(JsonReader reader, DataBaseHelper dh, int maxNumberOfItems) throws Exception {
        List<DocumentGroup> documentGroups = new ArrayList<DocumentGroup>();
        reader.beginArray();
        while (reader.hasNext()) {
            DocumentGroup documentGroup = new DocumentGroup();
            documentGroup.parseJsonReader(reader);
            documentGroups.add(documentGroup);
            if (documentGroups.size() >= maxNumberOfItems) {
                boolean result = dh.documentGroupInsert(documentGroups);
                if (!result)
                    throw new Exception("Error saving Document Groups to DB.");
                // The list is cleared and reused for the next batch, so documentGroupInsert must
                // be done with it by the time it returns.
                documentGroups.clear();
            }
        }
        reader.endArray();
        if (documentGroups.size() > 0) {
            boolean result = dh.documentGroupInsert(documentGroups);
            if (!result)
                throw new Exception("Error saving New Document Groups to DB.");
            documentGroups.clear();
        }
    }

    /**
     * Deleted entries are read here as plain integer ids, while fromJSON expects group objects
     * under the same key; an empty array skips the database call entirely.
     */
    private void parseDeleted(JsonReader reader, DataBaseHelper dh) throws Exception {
        List<Integer> documentGroups = new ArrayList<Integer>();
        reader.beginArray();
        while (reader.hasNext()) {
            documentGroups.add(reader.nextInt());
        }
        reader.endArray();
        if (documentGroups.size() > 0) {
            boolean result = dh.documentGroupDelete(documentGroups);
            if (!result)
                throw new Exception("Error deleting Document Groups from DB.");
        }
    }

}
