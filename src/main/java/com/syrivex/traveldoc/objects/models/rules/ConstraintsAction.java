/*
 * Carries constraint changes as two lists, deleted and new, under the JSON keys Deleted and New.
 * toJSON and fromJSON convert whole Constraint objects through org.json. parseJsonReader takes a
 * different path: it streams a payload through android.util.JsonReader and writes straight to the
 * database through DataBaseHelper, leaving the lists untouched. In that streamed path, new
 * constraints are inserted in batches of bundleSize, and deleted entries arrive as plain integer
 * ids passed to a single delete call. A database failure surfaces as a thrown Exception, so a
 * caller sees either success or an error.
 */
package com.syrivex.traveldoc.objects.models.rules;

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

public class ConstraintsAction implements IJSONSerializable, IJSONDeserializable
{
    private static final String STR_DELETED = "Deleted";
    private static final String STR_NEW = "New";

    private List<Constraint> lstDeletedConstraints;
    private List<Constraint> lstNewConstraints;

    public ConstraintsAction()
    {
        this.lstDeletedConstraints = new ArrayList<Constraint>();
        this.lstNewConstraints = new ArrayList<Constraint>();
    }

    public List<Constraint> getDeleted()
    {
        return this.lstDeletedConstraints;
    }
    public void setDeleted(List<Constraint> value)
    {
        this.lstDeletedConstraints = value;
    }

    public List<Constraint> getNew()
    {
        return this.lstNewConstraints;
    }
    public void setNew(List<Constraint> value)
    {
        this.lstNewConstraints = value;
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        Object objNull = JSONObject.NULL;
        JSONArray arrDeletedConstraints = null;
        // A null list and an empty list are both written as JSON null rather than an empty array,
        // so {"Deleted": null} covers both cases.
        if(this.lstDeletedConstraints != null && this.lstDeletedConstraints.size()>0)
        {
            arrDeletedConstraints = new JSONArray();

            for(Constraint item : this.lstDeletedConstraints)
                arrDeletedConstraints.put(item.toJSON());
        }

        JSONArray arrNewConstraints = null;
        if(this.lstNewConstraints != null && this.lstNewConstraints.size()>0)
        {
            arrNewConstraints = new JSONArray();

            for(Constraint item : this.lstNewConstraints)
                arrNewConstraints.put(item.toJSON());
        }

        return new JSONObject()
                .put(STR_DELETED, arrDeletedConstraints == null ? objNull : arrDeletedConstraints)
                .put(STR_NEW, arrNewConstraints == null ? objNull : arrNewConstraints);
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject value) throws JSONException
    {
        //Deleted
        if(!value.isNull(STR_DELETED))
        {
            // A missing or null key leaves the current list as it was; a present array clears the
            // list first, so the result replaces the old entries rather than appending to them.
            JSONArray arrDeletedConstraints = value.getJSONArray(STR_DELETED);

            this.lstDeletedConstraints.clear();
            for(int indexDeleted = 0; indexDeleted < arrDeletedConstraints.length(); indexDeleted++)
            {
                JSONObject jsonDeletedConstraint = arrDeletedConstraints.getJSONObject(indexDeleted);

                Constraint objDeletedConstraint = new Constraint();
                objDeletedConstraint.fromJSON(jsonDeletedConstraint);
                this.lstDeletedConstraints.add(objDeletedConstraint);
            }
        }

        //New
        if(!value.isNull(STR_NEW))
        {
            JSONArray arrNewConstraints = value.getJSONArray(STR_NEW);

            this.lstNewConstraints.clear();
            for(int indexNew = 0; indexNew < arrNewConstraints.length(); indexNew++)
            {
                JSONObject jsonNewConstraint = arrNewConstraints.getJSONObject(indexNew);

                Constraint objNewConstraint = new Constraint();
                objNewConstraint.fromJSON(jsonNewConstraint);
                this.lstNewConstraints.add(objNewConstraint);
            }
        }

        return this;
    }

    /**
     * Expects the reader to sit at the object's opening brace. Keys other than New and Deleted,
     * and null values, are consumed by skipValue. The return is true whenever no exception is
     * thrown.
     */
    public boolean parseJsonReader(JsonReader jsonReader, DataBaseHelper helper, int bundleSize) throws Exception
    {
        jsonReader.beginObject();
        while(jsonReader.hasNext())
        {
            String nextName = jsonReader.nextName();
            if(nextName.equals(STR_NEW) && jsonReader.peek() != JsonToken.NULL)
                this.parseNew(jsonReader, helper, bundleSize);
            else if(nextName.equals(STR_DELETED) && jsonReader.peek() != JsonToken.NULL)
                this.parseDeleted(jsonReader, helper);
            else
                jsonReader.skipValue();
        }
        jsonReader.endObject();
        return true;
    }
    private void parseNew(JsonReader jsonReader, DataBaseHelper helper, int bundleSize) throws Exception
    {
        List<Constraint> lstConstraints = new ArrayList<Constraint>();
        jsonReader.beginArray();
        while(jsonReader.hasNext())
        {
            Constraint item = new Constraint();
            item.parseJsonReader(jsonReader);
            lstConstraints.add(item);

            // Flushes each full batch; with bundleSize 100 and 250 items this inserts 100, then
            // 100, then the remaining 50 after the loop. A bundleSize of 1 or less flushes after
            // every item.
            if(lstConstraints.size() >= bundleSize)
            {
                if(!helper.constraintInsert(lstConstraints))
                    throw new Exception("Error saving Constraints to DB.");
                lstConstraints.clear();
            }
        }
        jsonReader.endArray();
        // This closing insert runs even when the list is empty, for example with exactly 200 items
        // and bundleSize 100.
        if(!helper.constraintInsert(lstConstraints))
            throw new Exception("Error saving Constraints to DB.");
        lstConstraints.clear();
    }
    private void parseDeleted(JsonReader jsonReader, DataBaseHelper helper) throws Exception
    {
        // Deleted entries in the stream are bare integer ids, unlike the Constraint objects that
        // fromJSON reads under the same key.
        List<Integer> lstConstraintIds = new ArrayList<Integer>();
        jsonReader.beginArray();
        while(jsonReader.hasNext())
        {
            lstConstraintIds.add(jsonReader.nextInt());
        }
        jsonReader.endArray();
        // All ids are deleted in one call after the array has been fully read, with no batching.
        if(!helper.constraintDelete(lstConstraintIds))
            throw new Exception("Error deleting Constraints to DB.");
    }
}
