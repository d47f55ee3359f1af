/*
 * Contract for objects that can write their state to a JSONObject.
 */
package com.syrivex.traveldoc.objects.interfaces;

import org.json.JSONException;
import org.json.JSONObject;

public interface IJSONSerializable {

    public JSONObject toJSON() throws JSONException;
}
