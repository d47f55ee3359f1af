/*
 * Holds a key/value string pair that converts to and from a two-field JSON object with the keys
 * Key and Value.
 */
package com.syrivex.traveldoc.objects.models.user;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class DeviceInfo implements IJSONSerializable, IJSONDeserializable {

    /**
     * Public constructor with initialization
     */
    public DeviceInfo() {
        // Both fields start empty rather than null, so a new instance serializes as two empty
        // strings.
        Key = "";
        Value = "";
    }

    /**
     * Public constructor with parameters
     *
     * @param key   the device info key
     * @param value the device info value
     */
    public DeviceInfo(String key, String value) {
        Key = key;
        Value = value;
    }

    // Properties
    public String Key;
    public String Value;

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONStringer jsonString = new JSONStringer()
                .object()
                .key("Key")
                .value(Key)
                .key("Value")
                .value(Value)
                .endObject();
        return new JSONObject(jsonString.toString());
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException {
        // Builds a new instance instead of filling this one. A null or missing key leaves that
        // field as the empty default, so {"Key":"a"} yields Key "a" and Value "".
        DeviceInfo result = new DeviceInfo();
        if (!json.isNull("Key")) result.Key = json.getString("Key");
        if (!json.isNull("Value")) result.Value = json.getString("Value");
        return result;
    }

}
