package com.syrivex.traveldoc.objects.models.lookups;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lookup model for a rule tag: an id, a name (the filter label) and a description. It is read
 * from a JSONObject or streamed from a JsonReader, and travels in a Rule's parcel.
 */
public class Tag implements Parcelable, IJSONSerializable, IJSONDeserializable {

    private static final String STR_ID = "TagID";
    private static final String STR_NAME = "Name";
    private static final String STR_DESCRIPTION = "Description";

    private int id;
    private String name;
    private String description;

    public static final Parcelable.Creator<Tag> CREATOR = new Parcelable.Creator<Tag>() {
        public Tag createFromParcel(Parcel in) {
            Tag tag = new Tag();
            tag.setId(in.readInt());
            tag.setName(in.readString());
            tag.setDescription(in.readString());
            return tag;
        }

        public Tag[] newArray(int size) {
            return new Tag[size];
        }
    };

    /**
     * Zero id and null texts mean "unset" and are written as JSON null.
     */
    public Tag() {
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

    /**
     * Tags are the same tag when their ids are equal, so a set of rule tags holds each once.
     */
    @Override
    public boolean equals(Object other) {
        return other instanceof Tag && ((Tag) other).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(name);
        dest.writeString(description);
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
