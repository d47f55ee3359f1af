/*
 * Keeps lookup lists and choices in static fields shared by the whole app: destination,
 * nationality, issuing country and document type lists, plus a previous and a selected value for
 * destination, nationality, issuing country, departure, document type and document format.
 * isDifferent compares each previous value to its selected one to tell whether any choice changed,
 * and nullifyLookups clears the lists and all choices. Map-based lookups are reached through
 * getLookupMaps, which hands out the LookupMaps singleton.
 */
package com.syrivex.traveldoc.objects.models.global;

import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.lookups.Location;

import java.util.ArrayList;
import java.util.List;

public final class GlobalLookups {
    private static List<Location> destinationsList;
    private static List<Location> nationalitiesList;
    private static List<Location> issuingCountriesList;
    private static List<DocumentType> documentTypesList;
    /**
     * Each previous field pairs with the selected field of the same kind; isDifferent compares the
     * six pairs.
     */
    private static Location previousDestination;
    private static Location selectedDestination;
    private static Location previousNationality;
    private static Location selectedNationality;
    private static Location previousIssuingCountry;
    private static Location selectedIssuingCountry;
    private static Location previousDeparture;
    private static Location selectedDeparture;
    private static DocumentType previousDocumentType;
    private static DocumentType selectedDocumentType;
    private static DocumentFormat previousDocumentFormat;
    private static DocumentFormat selectedDocumentFormat;
    /**
     * An int with no range check, kept apart from the other state: nullifyLookups does not reset
     * it.
     */
    private static int refreshRules;

    public static int getRefreshRules() {
        return refreshRules;
    }

    public static void setRefreshRules(int refreshRules) {
        GlobalLookups.refreshRules = refreshRules;
    }

    public static Location getPreviousNationality() {
        return previousNationality;
    }

    public static void setPreviousNationality(Location previousNationality) {
        GlobalLookups.previousNationality = previousNationality;
    }

    public static Location getPreviousIssuingCountry() {
        return previousIssuingCountry;
    }

    public static void setPreviousIssuingCountry(Location previousIssuingCountry) {
        GlobalLookups.previousIssuingCountry = previousIssuingCountry;
    }

    public static Location getPreviousDeparture() {
        return previousDeparture;
    }

    public static void setPreviousDeparture(Location previousDeparture) {
        GlobalLookups.previousDeparture = previousDeparture;
    }

    public static DocumentType getPreviousDocumentType() {
        return previousDocumentType;
    }

    public static void setPreviousDocumentType(DocumentType previousDocumentType) {
        GlobalLookups.previousDocumentType = previousDocumentType;
    }

    public static DocumentFormat getPreviousDocumentFormat() {
        return previousDocumentFormat;
    }

    public static void setPreviousDocumentFormat(DocumentFormat previousDocumentFormat) {
        GlobalLookups.previousDocumentFormat = previousDocumentFormat;
    }

    public static List<Location> getDestinations() {
        // Creates an empty list on first use or after nullifyLookups, so this getter never returns
        // null; the other list getters do return null until set.
        if (destinationsList == null) {
            destinationsList = new ArrayList<>();
        }
        return destinationsList;
    }

    public static void setDestinations(List<Location> Destinations) {
        // Stores the given reference, which may be null; getDestinations will then replace null
        // with a new empty list.
        destinationsList = Destinations;
    }

    public static List<Location> getNationalities() {
        return nationalitiesList;
    }

    public static void setNationalities(List<Location> Nationalities) {
        nationalitiesList = Nationalities;
    }

    public static List<Location> getIssuingCountries() {
        return issuingCountriesList;
    }

    public static void setIssuingCountries(List<Location> IssuingCountries) {
        issuingCountriesList = IssuingCountries;
    }

    public static List<DocumentType> getDocumentTypes() {
        return documentTypesList;
    }

    public static void setDocumentTypes(List<DocumentType> DocumentTypes) {
        documentTypesList = DocumentTypes;
    }

    public static Location getSelectedDestination() {
        return selectedDestination;
    }

    public static void setSelectedDestination(Location Destination) {
        selectedDestination = Destination;
    }

    public static Location getSelectedNationality() {
        return selectedNationality;
    }

    public static void setSelectedNationality(Location Nationality) {
        selectedNationality = Nationality;
    }

    public static Location getSelectedIssuingCountry() {
        return selectedIssuingCountry;
    }

    public static void setSelectedIssuingCountry(Location IssuingCountry) {
        selectedIssuingCountry = IssuingCountry;
    }

    public static DocumentType getSelectedDocumentType() {
        return selectedDocumentType;
    }

    public static Location getSelectedDeparture() {
        return selectedDeparture;
    }

    public static void setSelectedDeparture(Location selectedDeparture) {
        GlobalLookups.selectedDeparture = selectedDeparture;
    }

    public static void setSelectedDocumentType(DocumentType selectedDocumentType) {
        GlobalLookups.selectedDocumentType = selectedDocumentType;
    }

    public static DocumentFormat getSelectedDocumentFormat() {
        return selectedDocumentFormat;
    }

    public static void setSelectedDocumentFormat(DocumentFormat selectedDocumentFormat) {
        GlobalLookups.selectedDocumentFormat = selectedDocumentFormat;
    }

    public static Location getPreviousDestination() {
        return previousDestination;
    }

    public static void setPreviousDestination(Location previousDestination) {
        GlobalLookups.previousDestination = previousDestination;
    }

    public static LookupMaps getLookupMaps(){
        // Delegates to LookupMaps.getInstance, so every call returns the same instance until
        // LookupMaps.nullifyLookupMaps is called.
        return LookupMaps.getInstance();
    }

    public static boolean isDifferent() {
        // Compares with != on references, so two distinct Location objects with equal content
        // still count as changed. Example: previous and selected destination both set to the same
        // object x, with every other pair equal, gives false; setting selected nationality to a
        // new object then gives true. After nullifyLookups all pairs are null, so it returns
        // false.
        return (previousDestination != selectedDestination ||
                previousDocumentFormat != selectedDocumentFormat ||
                previousDocumentType != selectedDocumentType ||
                previousIssuingCountry != selectedIssuingCountry ||
                previousNationality != selectedNationality ||
                previousDeparture != selectedDeparture);
    }

    /**
     * Resets the four lists and all twelve previous and selected values to null, but leaves
     * refreshRules and the LookupMaps singleton as they are.
     */
    public static void nullifyLookups(){
        destinationsList = null;
        nationalitiesList = null;
        issuingCountriesList = null;
        documentTypesList = null;
        previousDestination = null;
        selectedDestination = null;
        previousNationality = null;
        selectedNationality = null;
        previousIssuingCountry = null;
        selectedIssuingCountry = null;
        previousDeparture = null;
        selectedDeparture = null;
        previousDocumentType = null;
        selectedDocumentType = null;
        previousDocumentFormat = null;
        selectedDocumentFormat = null;
    }
}
