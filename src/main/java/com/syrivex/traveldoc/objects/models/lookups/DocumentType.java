package com.syrivex.traveldoc.objects.models.lookups;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookup model for a travel document type: an id, a name and the description that the screens
 * show. It is read from a JSONObject or streamed from a JsonReader.
 */
public class DocumentType implements IJSONSerializable, IJSONDeserializable {

    private static final String STR_ID = "DocumentTypeID";
    private static final String STR_NAME = "Name";
    private static final String STR_DESCRIPTION = "Description";

    private int id;
    private String name;
    private String description;

    /**
     * Zero id and null texts mean "unset" and are written as JSON null.
     */
    public DocumentType() {
        id = 0;
        name = null;
        description = null;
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

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public JSONObject toJSON() throws JSONException {
        return new JSONObject()
                .put(STR_ID, id == 0 ? JSONObject.NULL : id)
                .put(STR_NAME, name == null ? JSONObject.NULL : name)
                .put(STR_DESCRIPTION, description == null ? JSONObject.NULL : description);
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull(STR_ID))
            id = jsonObject.getInt(STR_ID);
        if (!jsonObject.isNull(STR_NAME))
            name = jsonObject.getString(STR_NAME);
        if (!jsonObject.isNull(STR_DESCRIPTION))
            description = jsonObject.getString(STR_DESCRIPTION);
        return this;
    }

    /**
     * Consumes exactly one JSON object; unknown keys and nulls are skipped.
     */
    public void parseJsonReader(JsonReader reader) throws Exception {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            if (key.equals(STR_ID) && reader.peek() != JsonToken.NULL) {
                id = reader.nextInt();
            } else if (key.equals(STR_NAME) && reader.peek() != JsonToken.NULL) {
                name = reader.nextString();
            } else if (key.equals(STR_DESCRIPTION) && reader.peek() != JsonToken.NULL) {
                description = reader.nextString();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }
}
