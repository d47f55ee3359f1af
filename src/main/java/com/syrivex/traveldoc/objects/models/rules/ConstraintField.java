/*
 * Describes one field condition of a constraint (a field ID, a FieldOperator and a value ID),
 * converted to org.json and parsed from a streaming JsonReader. toJSON writes zero IDs as JSON
 * null and the operator as its ordinal. fromJSON and parseJsonReader set only the keys that hold
 * non-null values and keep the rest.
 */
package com.syrivex.traveldoc.objects.models.rules;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.enums.FieldOperator;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ConstraintField implements IJSONSerializable, IJSONDeserializable {

    private int fieldId;
    private FieldOperator fieldOperator;
    private int fieldValueId;

    private static final String STR_FIELD_ID = "FieldID";
    private static final String STR_FIELD_OPERATOR = "FieldOperator";
    private static final String STR_FIELD_VALUE_ID = "FieldValueID";

    public ConstraintField() {
        //Initialize ConstraintField
        fieldId = 0;
        // Equals is the operator that remains when the incoming data omits FieldOperator or sends
        // it as null.
        fieldOperator = FieldOperator.Equals;
        fieldValueId = 0;
    }

    public ConstraintField(int fieldId, FieldOperator fieldOperator, int fieldValueId) {
        //Initialize ConstraintField with passed in variables
        this.fieldId = fieldId;
        this.fieldOperator = fieldOperator;
        this.fieldValueId = fieldValueId;
    }

    public int getFieldId() {
        return fieldId;
    }

    public void setFieldId(int fieldId) {
        this.fieldId = fieldId;
    }

    public FieldOperator getFieldOperator() {
        return fieldOperator;
    }

    public void setFieldOperator(FieldOperator fieldOperator) {
        this.fieldOperator = fieldOperator;
    }

    public int getFieldValueId() {
        return fieldValueId;
    }

    public void setFieldValueId(int fieldValueId) {
        this.fieldValueId = fieldValueId;
    }


    @Override
    public JSONObject toJSON() throws JSONException {

        // A zero ID survives a round trip: it is written as null, and reading null leaves the
        // default 0 on a new instance.
        return new JSONObject()
                .put(STR_FIELD_ID, fieldId == 0 ? JSONObject.NULL : fieldId)
                .put(STR_FIELD_OPERATOR, fieldOperator == null ? JSONObject.NULL : fieldOperator.ordinal())
                .put(STR_FIELD_VALUE_ID, fieldValueId == 0 ? JSONObject.NULL : fieldValueId);
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException {

        if (json.isNull(STR_FIELD_ID) == false) {
            this.fieldId = json.getInt(STR_FIELD_ID);
        }

        if (json.isNull(STR_FIELD_OPERATOR) == false) {
            // The stored ordinal is passed to FieldOperator.valueOf(int), the same conversion
            // parseJsonReader uses.
            this.fieldOperator = FieldOperator.valueOf(json.getInt(STR_FIELD_OPERATOR));
        }

        if (json.isNull(STR_FIELD_VALUE_ID) == false) {
            this.fieldValueId = json.getInt(STR_FIELD_VALUE_ID);
        }

        return this;
    }

    public void parseJsonReader(JsonReader reader) throws Exception {

        // Expects the reader at the object's opening brace and consumes through the closing one.
        // Unknown keys and null values are skipped.
        reader.beginObject();

        while (reader.hasNext()) {
            String key = reader.nextName();

            if (key.equals(STR_FIELD_ID) && reader.peek() != JsonToken.NULL) {
                this.fieldId = reader.nextInt();
            } else if (key.equals(STR_FIELD_OPERATOR) && reader.peek() != JsonToken.NULL) {
                this.fieldOperator = FieldOperator.valueOf(reader.nextInt());
            } else if (key.equals(STR_FIELD_VALUE_ID) && reader.peek() != JsonToken.NULL) {
                this.fieldValueId = reader.nextInt();
            } else {
                reader.skipValue();
            }
        }

        reader.endObject();
    }
}
