/*
 * Describes one link for a destination country: a URL, a description and an integer category,
 * together with the country id. toJSON writes zero numbers and null or empty strings as JSON null.
 * Both fromJSON and parseJsonReader skip null or missing keys, so each such field keeps its
 * current value.
 */
package com.syrivex.traveldoc.objects.models.rules;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class CountryLink implements IJSONSerializable, IJSONDeserializable
{
    private static final String STR_DESTINATION_COUNTRY_ID = "DestinationCountryID";
    private static final String STR_URL = "Url";
    private static final String STR_DESCRIPTION = "Description";
    private static final String STR_CATEGORY = "Category";

    /**
     * Zero and null are the unset values, and they are what toJSON turns into JSON null.
     */
    private int destinationCountryID = 0;
    private String url = null;
    private String description = null;
    private int category = 0;

    public int getCategory()
    {
        return category;
    }
    public void setCategory(int category)
    {
        this.category = category;
    }

    public String getDescription()
    {
        return description;
    }
    public void setDescription(String description)
    {
        this.description = description;
    }

    public int getDestinationCountryID()
    {
        return destinationCountryID;
    }
    public void setDestinationCountryID(int destinationCountryID)
    {
        this.destinationCountryID = destinationCountryID;
    }

    public String getUrl()
    {
        return url;
    }
    public void setUrl(String url)
    {
        this.url = url;
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        Object objNull = JSONObject.NULL;
        // An empty description serializes to null, and reading that back leaves a fresh object's
        // description null rather than empty.
        return new JSONObject()
                .put(STR_DESTINATION_COUNTRY_ID, this.destinationCountryID == 0 ? objNull :this.destinationCountryID )
                .put(STR_URL, this.url == null || this.url.isEmpty() ? objNull :this.url )
                .put(STR_DESCRIPTION, this.description == null || this.description.isEmpty() ? objNull :this.description )
                .put(STR_CATEGORY, this.category == 0 ? objNull :this.category );
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject value) throws JSONException
    {
        //Destination CountryID
        if(!value.isNull(STR_DESTINATION_COUNTRY_ID))
            this.destinationCountryID = value.getInt(STR_DESTINATION_COUNTRY_ID);

        //Url
        if(!value.isNull(STR_URL))
            this.url = value.getString(STR_URL);

        //Description
        if(!value.isNull(STR_DESCRIPTION))
            this.description = value.getString(STR_DESCRIPTION);

        //Category
        if(!value.isNull(STR_CATEGORY))
            this.category = value.getInt(STR_CATEGORY);

        return this;
    }

    /**
     * Reads one object from a streaming reader that must be positioned at its opening brace, so a
     * caller can parse an array of links element by element. Unknown keys and null values are
     * consumed with skipValue, which keeps the reader aligned.
     */
    public void parseJsonReader(JsonReader jsonReader) throws Exception
    {
        jsonReader.beginObject();
        while(jsonReader.hasNext())
        {
            String nextName = jsonReader.nextName();
            // The peek check matters because nextInt on a NULL token throws; a null value falls
            // through to skipValue instead.
            if(nextName.equals(STR_DESTINATION_COUNTRY_ID) && jsonReader.peek() != JsonToken.NULL)
                this.destinationCountryID = jsonReader.nextInt();
            else if(nextName.equals(STR_URL) && jsonReader.peek() != JsonToken.NULL)
                this.url = jsonReader.nextString();
            else if(nextName.equals(STR_DESCRIPTION) && jsonReader.peek() != JsonToken.NULL)
                this.description = jsonReader.nextString();
            else if(nextName.equals(STR_CATEGORY) && jsonReader.peek() != JsonToken.NULL)
                this.category = jsonReader.nextInt();
            else
                jsonReader.skipValue();
        }
        // Consumes the closing brace, leaving the reader at the next array element or key.
        jsonReader.endObject();
    }
}
