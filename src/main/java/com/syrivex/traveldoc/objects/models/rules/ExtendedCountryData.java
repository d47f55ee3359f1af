/*
 * Holds the extra text for one destination country: customs and health HTML plus a list of
 * CountryLink entries, keyed by destination country id. toJSON and fromJSON convert it through
 * org.json; zero, empty and null values become JSON null on output, and null input keys are
 * ignored. parseJsonReader instead streams one object, takes the country id from its caller and
 * saves the result through DataBaseHelper, handing each link to CountryLink.parseJsonReader.
 * resetObject returns the fields to their constructor defaults between parses.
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

public class ExtendedCountryData implements IJSONSerializable, IJSONDeserializable
{
    private static final String STR_DESTINATION_COUNTRY_ID = "DestinationCountryID";
    private static final String STR_CUSTOMS_HTML = "CustomsHTML";
    private static final String STR_HEALTH_HTML = "HealthHTML";
    private static final String STR_COUNTRY_LINKS = "CountryLinks";

    private int destinationCountryID;
    private String customsHTML;
    private String healthHTML;
    private List<CountryLink> countryLinks;

    public ExtendedCountryData()
    {
        this.destinationCountryID = 0;
        this.customsHTML = "";
        this.healthHTML = "";
        this.countryLinks = new ArrayList<CountryLink>();
    }

    public List<CountryLink> getCountryLinks()
    {
        return countryLinks;
    }
    public void setCountryLinks(List<CountryLink> countryLinks)
    {
        this.countryLinks = countryLinks;
    }

    public String getCustomsHTML()
    {
        return customsHTML;
    }
    public void setCustomsHTML(String customsHTML)
    {
        this.customsHTML = customsHTML;
    }

    public int getDestinationCountryID()
    {
        return destinationCountryID;
    }
    public void setDestinationCountryID(int destinationCountryID)
    {
        this.destinationCountryID = destinationCountryID;
    }

    public String getHealthHTML()
    {
        return healthHTML;
    }
    public void setHealthHTML(String healthHTML)
    {
        this.healthHTML = healthHTML;
    }

    /**
     * Parsing only overwrites keys that are present and non-null, so without a reset a reused
     * instance would carry customs text, health text and links over from the previous country. A
     * new list is created rather than cleared, so a list obtained earlier from getCountryLinks is
     * left as it was.
     */
    public void resetObject()
    {
        this.destinationCountryID = 0;
        this.customsHTML = "";
        this.healthHTML = "";
        this.countryLinks = new ArrayList<CountryLink>();
    }

    @Override
    public JSONObject toJSON() throws JSONException
    {
        Object objNull = JSONObject.NULL;
        JSONArray arrCountryLinks = null;

        if(this.countryLinks != null && this.countryLinks.size()>0)
        {
            arrCountryLinks = new JSONArray();
            for(CountryLink item : this.countryLinks)
                arrCountryLinks.put(item.toJSON());
        }

        return new JSONObject()
                .put(STR_DESTINATION_COUNTRY_ID, this.destinationCountryID == 0 ? objNull :this.destinationCountryID )
                .put(STR_CUSTOMS_HTML, this.customsHTML == null || this.customsHTML.isEmpty() ? objNull :this.customsHTML )
                .put(STR_HEALTH_HTML, this.healthHTML == null || this.healthHTML.isEmpty() ? objNull :this.healthHTML )
                .put(STR_COUNTRY_LINKS, arrCountryLinks == null ? objNull : arrCountryLinks );
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject value) throws JSONException
    {
        //Country
        if(!value.isNull(STR_DESTINATION_COUNTRY_ID))
            this.destinationCountryID = value.getInt(STR_DESTINATION_COUNTRY_ID);

        //Customs HTML
        if(!value.isNull(STR_CUSTOMS_HTML))
            this.customsHTML = value.getString(STR_CUSTOMS_HTML);

        //Health HTML
        if(!value.isNull(STR_HEALTH_HTML))
            this.healthHTML = value.getString(STR_HEALTH_HTML);

        //Country Links
        if(!value.isNull(STR_COUNTRY_LINKS))
        {
            JSONArray arrCountryLinks = value.getJSONArray(STR_COUNTRY_LINKS);

            // clear works on the current list object, so a list handed out earlier by
            // getCountryLinks, or passed in through setCountryLinks, is emptied too.
            this.countryLinks.clear();
            for(int indexLink = 0; indexLink < arrCountryLinks.length(); indexLink++)
            {
                JSONObject jsonCountryLink = arrCountryLinks.getJSONObject(indexLink);

                CountryLink objCountryLink = new CountryLink();
                objCountryLink.fromJSON(jsonCountryLink);
                this.countryLinks.add(objCountryLink);
            }
        }
        return this;
    }

    /**
     * Any DestinationCountryID key in the stream is skipped; the id comes from destinationId, not
     * from the stream.
     */
    public void parseJsonReader(JsonReader jsonReader, DataBaseHelper helper, int destinationId) throws Exception
    {
        jsonReader.beginObject();
        while(jsonReader.hasNext())
        {
            String nextName = jsonReader.nextName();

            // The id is assigned inside the loop, so an empty object {} never sets it. On a fresh
            // or reset instance the id then stays 0 and the insert below is skipped.
            this.destinationCountryID = destinationId;

            if(nextName.equals(STR_CUSTOMS_HTML) && jsonReader.peek() != JsonToken.NULL)
                this.customsHTML = jsonReader.nextString();

            else if(nextName.equals(STR_HEALTH_HTML) && jsonReader.peek() != JsonToken.NULL)
                this.healthHTML = jsonReader.nextString();

            else if(nextName.equals(STR_COUNTRY_LINKS) && jsonReader.peek() != JsonToken.NULL)
                this.countryLinks = parseJsonReaderCountryLinks(jsonReader);

            else
                jsonReader.skipValue();
        }
        jsonReader.endObject();

        // With destinationId 12 and at least one key present, the object is saved under id 12. A
        // false result from the insert becomes an exception.
        if(this.destinationCountryID != 0)
            if(!helper.extendedCountryDataInsert(this))
                throw new Exception("Error updating Extended Country Data to DB.");
    }

    /**
     * The reader must be at the array's opening bracket. Each element is parsed in order, and an
     * empty array yields an empty list.
     */
    private List<CountryLink> parseJsonReaderCountryLinks(JsonReader jsonReader) throws Exception
    {
        List<CountryLink> lstCountryLinks = new ArrayList<CountryLink>();
        jsonReader.beginArray();
        while(jsonReader.hasNext())
        {
            CountryLink item = new CountryLink();
            item.parseJsonReader(jsonReader);
            lstCountryLinks.add(item);
        }
        jsonReader.endArray();
        return lstCountryLinks;
    }
}
