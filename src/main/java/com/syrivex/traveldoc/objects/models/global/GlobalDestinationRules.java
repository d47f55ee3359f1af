/*
 * Holds, in static fields shared by all callers, the display and filtered rule lists, visa
 * requirements, constraints, extended country data, the tag checkboxes and the search text.
 * Setters store the given references directly and getters return them, so a list changed by one
 * caller is seen by all. nullifyRules drops everything at once.
 */
package com.syrivex.traveldoc.objects.models.global;

import android.widget.CheckBox;

import com.syrivex.traveldoc.objects.models.rules.Constraint;
import com.syrivex.traveldoc.objects.models.rules.ExtendedCountryData;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.objects.models.rules.VisaRequirement;

import java.util.List;

public final class GlobalDestinationRules {
    private static List<Rule> displayRules;
    private static List<Rule> filteredRules;
    private static List<VisaRequirement> visaRequirements;
    private static List<Constraint> constraints;
    private static ExtendedCountryData extendedCountryData;
    private static List<CheckBox> displayTags;
    /**
     * May be null; read it through getSearch, which substitutes an empty string.
     */
    private static String search;

    public static List<Rule> getFilteredRules() {
        return filteredRules;
    }

    public static void setFilteredRules(List<Rule> filteredRules) {
        GlobalDestinationRules.filteredRules = filteredRules;
    }

    public static List<Rule> getDisplayRules() {
        return displayRules;
    }

    public static void setDisplayRules(List<Rule> displayRules) {
        GlobalDestinationRules.displayRules = displayRules;
    }

    public static List<CheckBox> getDisplayTags() {
        return displayTags;
    }

    public static void setDisplayTags(List<CheckBox> displayTags) {
        GlobalDestinationRules.displayTags = displayTags;
    }

    public static String getSearch() {
        // Turns null, both the initial state and the state after nullifyRules, into an empty
        // string, so callers can use the result without a null check.
        if (search == null) {
            search = "";
        }
        return search;
    }

    public static void setSearch(String search) {
        GlobalDestinationRules.search = search;
    }

    public static ExtendedCountryData getExtendedCountryData() {
        return extendedCountryData;
    }

    public static void setExtendedCountryData(ExtendedCountryData extendedCountryData) {
        GlobalDestinationRules.extendedCountryData = extendedCountryData;
    }

    public static List<VisaRequirement> getVisaRequirements() {
        return visaRequirements;
    }

    public static void setVisaRequirements(List<VisaRequirement> visaRequirements) {
        GlobalDestinationRules.visaRequirements = visaRequirements;
    }

    public static List<Constraint> getConstraints() {
        return constraints;
    }

    public static void setConstraints(List<Constraint> constraints) {
        GlobalDestinationRules.constraints = constraints;
    }

    /**
     * Clears all seven fields; afterwards each getter except getSearch returns null until its
     * setter is called again.
     */
    public static void nullifyRules(){
        visaRequirements = null;
        constraints = null;
        extendedCountryData = null;
        displayRules = null;
        filteredRules = null;
        displayTags = null;
        search = null;
    }

}
