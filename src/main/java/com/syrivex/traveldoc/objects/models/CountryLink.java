/*
 * Holds a name and a link URL and converts them to and from JSON under the keys "Name" and "URL".
 */
package com.syrivex.traveldoc.objects.models;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Contains the name and link URL of a country link
 */
public class CountryLink implements IJSONSerializable, IJSONDeserializable {

    private String Name;
    private String LinkUrl;

    /**
     * Defaults both fields to empty strings, so the getters and toJSON get no null from this
     * constructor.
     */
    public CountryLink() {
        this.Name = "";
        this.LinkUrl = "";
    }

    /**
     * CountryLinkConstructor
     */
    public CountryLink(String Name, String LinkUrl) {
        this.Name = Name;
        this.LinkUrl = LinkUrl;
    }

    /**
     * Returns a new instance holding the same two strings, so a later fromJSON on either object
     * does not change the other.
     */
    public CountryLink GetCountryLink() {
        return new CountryLink(this.Name, this.LinkUrl);
    }

    public String GetName() {
        return this.Name;
    }

    public String GetLink() {
        return this.LinkUrl;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONStringer jsonString = new JSONStringer().object().key("Name").value(Name).key("URL").value(LinkUrl).endObject();
            return new JSONObject(jsonString.toString());
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject jsonObject) throws JSONException {
        // Keys that are absent or JSON null keep the current values, so fromJSON on a default
        // instance leaves empty strings; it returns this.
        if (!jsonObject.isNull("Name"))    this.Name = jsonObject.getString("Name");
        if (!jsonObject.isNull("URL"))     this.LinkUrl = jsonObject.getString("URL");
        return this;
    }
}
