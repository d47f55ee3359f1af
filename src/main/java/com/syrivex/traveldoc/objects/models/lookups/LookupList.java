/*
 * Fills a list of lookup names from a JSON object whose "LookupNames" array holds objects, each
 * carrying a "LookupName" string.
 */
package com.syrivex.traveldoc.objects.models.lookups;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LookupList implements IJSONDeserializable
{
	private String STR_LOOKUP_NAMES="LookupNames";
	private String STR_LOOKUP_NAME="LookupName";
	private List<String> lookupNamesList;

	/**
	 * The caller's list is stored as given. It must be non-null and modifiable, because fromJSON
	 * clears it and appends to it in place.
	 */
	public LookupList(List<String> lookupNamesList)
	{
		this.lookupNamesList=lookupNamesList;
	}

	public List<String> getLookupNamesList()
	{
		return lookupNamesList;
	}

	public void setLookupNamesList(List<String> lookupNamesList)
	{
		this.lookupNamesList = lookupNamesList;
	}

	@Override
	public IJSONDeserializable fromJSON(JSONObject json) throws JSONException
	{
		// An absent or null array leaves the list unchanged. Every element must be an object with
		// a LookupName string, or getString throws.
		if (json.isNull(STR_LOOKUP_NAMES) == false)
		{
			JSONArray jsonLookupNames = json.getJSONArray(STR_LOOKUP_NAMES);
			lookupNamesList.clear();

			for (int i = 0; i < jsonLookupNames.length(); i++)
			{
				JSONObject jsonLookupName = jsonLookupNames.getJSONObject(i);

				String lookupName = jsonLookupName.getString(STR_LOOKUP_NAME);
				lookupNamesList.add(lookupName);
			}
		}

		return this;
	}

}
