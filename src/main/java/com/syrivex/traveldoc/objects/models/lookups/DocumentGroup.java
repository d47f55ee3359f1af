/*
 * Holds one document group, made of an integer id, a name and a list of integer document type ids,
 * and converts it to and from JSON, either as a whole org.json object or by reading a single
 * object from an android JsonReader, the path DocumentGroupsAction uses while importing. Both read
 * paths keep a field's current value when its key is missing or null.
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

public class DocumentGroup implements IJSONSerializable, IJSONDeserializable {

    private static final String STR_ID = "DocumentGroupID";
    private static final String STR_NAME = "Name";
    private static final String STR_DOCUMENT_TYPES = "DocumentTypes";

    private int id;
    private String name;
    /**
     * Starts as an empty list; setDocumentTypes and parseJsonReader swap in another list, whereas
     * fromJSON clears and refills the current one.
     */
    private List<Integer> documentTypes;

    public DocumentGroup() {
        id = 0;
        name = null;
        documentTypes = new ArrayList<Integer>();
    }

    public DocumentGroup(int id, String name) {
        this.id = id;
        this.name = name;
        documentTypes = new ArrayList<Integer>();
    }

    public List<Integer> getDocumentTypes() {
        return documentTypes;
    }

    public void setDocumentTypes(List<Integer> documentTypes) {
        this.documentTypes = documentTypes;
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
     * An id of 0, a null name and a null or empty type list are each written as JSON null; for
     * example new DocumentGroup() gives all three keys as null.
     */
    public JSONObject toJSON() throws JSONException {
        JSONArray docTypesArray = null;
        if (documentTypes != null && documentTypes.size() > 0) {
            docTypesArray = new JSONArray();
            for (Integer i : documentTypes)
                docTypesArray.put(i);
        }
        return new JSONObject()
                .put(STR_ID, id == 0 ? JSONObject.NULL : id)
                .put(STR_NAME, name == null ? JSONObject.NULL : name)
                .put(STR_DOCUMENT_TYPES, docTypesArray == null ? JSONObject.NULL : docTypesArray);
    }

    /**
     * A missing or null key leaves that field unchanged; a present array replaces the list
     * contents in place, so a list given to setDocumentTypes is emptied and refilled.
     */
    @Override
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull(STR_ID))
            id = jsonObject.getInt(STR_ID);
        if (!jsonObject.isNull(STR_NAME))
            name = jsonObject.getString(STR_NAME);
        if (!jsonObject.isNull(STR_DOCUMENT_TYPES)) {
            JSONArray docTypesArray = jsonObject.getJSONArray(STR_DOCUMENT_TYPES);
            documentTypes.clear();
            for(int i = 0; i < docTypesArray.length(); i++)
                documentTypes.add(docTypesArray.getInt(i));
        }
        return this;
    }

    /**
     * Needs the reader at the start of an object and leaves it past the matching end; null values
     * and unknown keys go to skipValue. The local name below shadows the field, hence this.name.
     */
    public void parseJsonReader(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals(STR_ID)&& reader.peek() != JsonToken.NULL) {
                id = reader.nextInt();
            } else if (name.equals(STR_NAME) && reader.peek() != JsonToken.NULL) {
                this.name = reader.nextString();
            } else if (name.equals(STR_DOCUMENT_TYPES)&& reader.peek() != JsonToken.NULL) {
                this.documentTypes = parseJsonReaderDocumentTypes(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Reads an array of integers into a new list; an empty array gives an empty list, and a
     * non-numeric element makes nextInt throw.
     */
    private List<Integer> parseJsonReaderDocumentTypes(JsonReader reader) throws Exception {
        List<Integer> documentTypes = new ArrayList<Integer>();
        reader.beginArray();
        while (reader.hasNext()) {
            documentTypes.add(reader.nextInt());
        }
        reader.endArray();
        return documentTypes;
    }

}
