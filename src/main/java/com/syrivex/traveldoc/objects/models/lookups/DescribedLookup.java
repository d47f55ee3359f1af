package com.syrivex.traveldoc.objects.models.lookups;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A lookup of an id, a name and a description, as the Tag and DocumentType tables hold them. Only
 * the JSON key of the id differs between them. It is read from a JSONObject or streamed from a
 * JsonReader.
 */
public abstract class DescribedLookup implements IJSONSerializable, IJSONDeserializable {

    private static final String STR_NAME = "Name";
    private static final String STR_DESCRIPTION = "Description";

    private final String idKey;
    private int id;
    private String name;
    private String description;

    /**
     * Zero id and null texts mean "unset" and are written as JSON null.
     */
    protected DescribedLookup(String idKey) {
        this.idKey = idKey;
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
                .put(idKey, id == 0 ? JSONObject.NULL : id)
                .put(STR_NAME, name == null ? JSONObject.NULL : name)
                .put(STR_DESCRIPTION, description == null ? JSONObject.NULL : description);
    }

    /**
     * Fills this object and returns it; missing or null keys keep the current values.
     */
    @Override
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        if (!jsonObject.isNull(idKey))
            id = jsonObject.getInt(idKey);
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
            if (key.equals(idKey) && reader.peek() != JsonToken.NULL) {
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
