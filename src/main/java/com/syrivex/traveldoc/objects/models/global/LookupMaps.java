/*
 * Builds and holds lookup indexes, as hash maps, over airports, countries, country groups,
 * document types and tags, in one shared instance created by getInstance. Each public setter takes
 * a plain list and rebuilds its map or maps from scratch, and each getter returns the current map
 * object. nullifyLookupMaps drops the instance, so the next getInstance starts with empty maps.
 */
package com.syrivex.traveldoc.objects.models.global;

import com.syrivex.traveldoc.objects.models.lookups.CountryGroup;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.Tag;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LookupMaps {
    private static LookupMaps lookupMaps;
    private HashMap<Integer, List<Location>> airportsByCountryIdMap;
    private HashMap<Integer, Location> airportsByIdMap;
    private HashMap<Integer, Location> countryByIdMap;
    private HashMap<String, Location> countryByCountryICAOMap;
    private HashMap<Integer, List<CountryGroup>> countryGroupsByCountryIdMap;
    private HashMap<String, CountryGroup> countryGroupByNameMap;
    private HashMap<Integer, DocumentType> documentTypesByIdMap;
    private HashMap<Integer, Tag> tagByIdMap;

    /**
     * Starts every map empty except countryByIdMap, which stays null until
     * setCountryByCountryICAOMap fills it.
     */
    private LookupMaps() {
        airportsByCountryIdMap = new HashMap<>();
        airportsByIdMap = new HashMap<>();
        countryByCountryICAOMap = new HashMap<>();
        countryGroupsByCountryIdMap = new HashMap<>();
        countryGroupByNameMap = new HashMap<>();
        documentTypesByIdMap = new HashMap<>();
        tagByIdMap = new HashMap<>();
    }

    /**
     * Creates the instance on the first call and after nullifyLookupMaps; otherwise returns the
     * existing one.
     */
    public static LookupMaps getInstance() {
        if (lookupMaps == null) {
            lookupMaps = new LookupMaps();
        }
        return lookupMaps;
    }

    private void setAirportsByCountryIdMap(List<Location> airports) {
        // A new map is built on each call, so a map obtained earlier from the getter keeps its old
        // contents.
        airportsByCountryIdMap = new HashMap<>();
        for (Location location : airports) {
            // Groups by country id: two airports with country id 5 end up in one list of two, in
            // input order.
            if (!airportsByCountryIdMap.containsKey(location.getCountryId())) {
                airportsByCountryIdMap.put(location.getCountryId(), new ArrayList<Location>());
            }
            airportsByCountryIdMap.get(location.getCountryId()).add(location);
        }
    }

    private void setAirportsByIdMap(List<Location> airports) {
        airportsByIdMap = new HashMap<>();
        for (Location location : airports) {
            // A later airport with the same id replaces the earlier one.
            airportsByIdMap.put(location.getLocationId(), location);
        }
    }

    private void setCountryGroupByNameMap(List<CountryGroup> countryGroups) {
        countryGroupByNameMap = new HashMap<>();
        for (CountryGroup countryGroup : countryGroups) {
            countryGroupByNameMap.put(countryGroup.getName(), countryGroup);
        }
    }

    private void setCountryGroupsByCountryIdMap(List<CountryGroup> countryGroups) {
        countryGroupsByCountryIdMap = new HashMap<>();
        for (CountryGroup countryGroup : countryGroups) {
            // A group is added under each of its country ids; a group listing countries 1 and 2
            // appears in both lists, and a group listing the same id twice is added twice to that
            // list.
            for (int countryId : countryGroup.getCountries()) {
                if (!countryGroupsByCountryIdMap.containsKey(countryId)) {
                    countryGroupsByCountryIdMap.put(countryId, new ArrayList<CountryGroup>());
                }
                countryGroupsByCountryIdMap.get(countryId).add(countryGroup);
            }
        }
    }

    public HashMap<Integer, List<Location>> getAirportsByCountryIdMap() {
        return airportsByCountryIdMap;
    }

    public void setAirportMaps(List<Location> airports) {
        // Both airport maps are rebuilt from the same list, which must not be null or the first
        // loop throws.
        setAirportsByCountryIdMap(airports);
        setAirportsByIdMap(airports);
    }

    public HashMap<Integer, Location> getAirportsByIdMap() {
        return airportsByIdMap;
    }

    public HashMap<String, Location> getCountryByCountryICAOMap() {
        return countryByCountryICAOMap;
    }

    public void setCountryByCountryICAOMap(List<Location> countries) {
        countryByCountryICAOMap = new HashMap<>();
        countryByIdMap = new HashMap<>();
        // Fills the ICAO map and the id map from the same list; on a repeated key the last
        // location wins in each map.
        for (Location location : countries) {
            countryByCountryICAOMap.put(location.getCountryICAO(), location);
            countryByIdMap.put(location.getCountryId(), location);
        }
    }

    public HashMap<String, CountryGroup> getCountryGroupByNameMap() {
        return countryGroupByNameMap;
    }

    public void setCountryGroups(List<CountryGroup> countryGroups) {
        // Rebuilds the by-name map, where a later group with the same name replaces the earlier
        // one, and the by-country map from the same list.
        setCountryGroupByNameMap(countryGroups);
        setCountryGroupsByCountryIdMap(countryGroups);
    }

    public HashMap<Integer, List<CountryGroup>> getCountryGroupsByCountryIdMap() {
        return countryGroupsByCountryIdMap;
    }

    public HashMap<Integer, DocumentType> getDocumentTypesByIdMap() {
        return documentTypesByIdMap;
    }

    public void setDocumentTypesByIdMap(List<DocumentType> documentTypes) {
        documentTypesByIdMap = new HashMap<>();
        for (DocumentType documentType : documentTypes) {
            documentTypesByIdMap.put(documentType.getId(), documentType);
        }
    }

    public HashMap<Integer, Tag> getTagByIdMap() {
        return tagByIdMap;
    }

    public void setTagByIdMap(List<Tag> tags) {
        tagByIdMap = new HashMap<>();
        for (Tag tag : tags) {
            tagByIdMap.put(tag.getId(), tag);
        }
    }

    public HashMap<Integer, Location> getCountryByIdMap() {
        return countryByIdMap;
    }

    /**
     * Drops the shared instance; holders of the old instance or its maps keep them unchanged.
     */
    public static void nullifyLookupMaps(){
        lookupMaps = null;
    }
}
