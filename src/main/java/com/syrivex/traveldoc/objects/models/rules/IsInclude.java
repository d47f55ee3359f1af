/*
 * Pairs an integer id with an include flag, serialized as {"Id": ..., "IsInclude": ...}. It
 * supports org.json conversion, streaming parsing, and copying through Clone.
 */
package com.syrivex.traveldoc.objects.models.rules;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.interfaces.IClonable;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class IsInclude implements IJSONSerializable, IJSONDeserializable, IClonable
{
    private static final String STR_ID = "Id";
    private static final String STR_IS_INCLUDE = "IsInclude";

    private int id;
    private Boolean include;

    /**
     * By default the id is included rather than excluded.
     */
    public IsInclude()
    {
        this.id = 0;
        this.include = true;
    }

    public IsInclude(int Id, Boolean isInclude)
    {
        this.id = Id;
        this.include = isInclude;
    }

    public int getId()
    {
        return this.id;
    }

    public void setId(int Id)
    {
        this.id = Id;
    }

    public Boolean getInclude()
    {
        return this.include;
    }

    public void setInclude(Boolean include)
    {
        this.include = include;
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        // Unlike the other rule models here, zero is written as-is rather than as JSON null. If
        // include is null, org.json's put removes the IsInclude key instead of writing a value.
        return new JSONObject()
                .put(STR_ID, this.id)
                .put(STR_IS_INCLUDE, this.include );
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject value) throws JSONException
    {
        //Id
        if(!value.isNull(STR_ID))
            this.id = value.getInt(STR_ID);

        //Include
        if(!value.isNull(STR_IS_INCLUDE))
            this.include = value.getBoolean(STR_IS_INCLUDE);

        return this;
    }

    /**
     * The reader must be at the opening brace. Null or unknown keys are skipped, leaving the
     * current values in place.
     */
    public void parseJsonReader(JsonReader jsonReader) throws Exception
    {
        jsonReader.beginObject();
        while(jsonReader.hasNext())
        {
            String nextName = jsonReader.nextName();
            if(nextName.equals(STR_ID) && jsonReader.peek() != JsonToken.NULL)
                this.id = jsonReader.nextInt();
            else if(nextName.equals(STR_IS_INCLUDE) && jsonReader.peek() != JsonToken.NULL)
                this.include = jsonReader.nextBoolean();
            else
                jsonReader.skipValue();
        }
        jsonReader.endObject();
    }

    @Override
    public IClonable Clone()
    {
        // Copies both fields into a new instance; Boolean is immutable, so the copies can share
        // the include reference without affecting each other. Callers receive IClonable and must
        // cast it back to IsInclude.
        IsInclude copy = new IsInclude();

        copy.id = this.id;
        copy.include = this.include;

        return copy;
    }
}
