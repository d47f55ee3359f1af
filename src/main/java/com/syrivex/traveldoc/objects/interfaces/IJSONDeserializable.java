/*
 * Contract for objects that fill themselves, or a result, from a JSONObject.
 */
package com.syrivex.traveldoc.objects.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface  IJSONDeserializable {

    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException;

}
