/*
 * Holds visa rule values: whether a visa and a transit visa are required, a waiver Period with its
 * integer amount, and three IsInclude lists. The string constants hold key names for these values
 * and for the lists and location types. The four value fields are protected with no accessors
 * here, so only this package and subclasses see them; the lists go in and out by reference through
 * getters and setters.
 */
package com.syrivex.traveldoc.objects.models.rules.RulesHelpers;

import com.syrivex.traveldoc.objects.enums.Period;
import com.syrivex.traveldoc.objects.enums.Required;
import com.syrivex.traveldoc.objects.models.rules.IsInclude;

import java.util.ArrayList;
import java.util.List;

public class VisaRequirementValue {

    // Value keys
    public static final String STR_VISA_REQUIRED = "VisaRequired";
    public static final String STR_TRANSIT_VISA_REQUIRED = "TransitVisaRequired";
    public static final String STR_VISA_WAIVER_PERIOD = "VisaWaiverPeriod";
    public static final String STR_VISA_WAIVER_AMOUNT = "VisaWaiverAmount";
    public static final String STR_VR_DEPARTURE_COUNTRY = "VRDC";
    public static final String STR_VR_ARRIVAL_AIRPORT = "VRAA";
    public static final String STR_VR_DEPARTURE_AIRPORT = "VRDA";
    public static final String STR_LOCATION_DC_TYPE = "LocationDCType";
    public static final String STR_LOCATION_AA_TYPE = "LocationAAType";
    public static final String STR_LOCATION_DA_TYPE = "LocationDAType";

    /**
     * visaWaiverAmount counts units of visaWaiverPeriod, so the two are read as a pair.
     */
    protected Required visaRequired;
    protected Required transitVisaRequired;
    protected Period visaWaiverPeriod;
    protected int visaWaiverAmount;

    private List<IsInclude> lstVRAAirport;
    private List<IsInclude> lstVRDAirport;
    private List<IsInclude> lstVRDCountry;

    /**
     * Defaults mark both visas as Required.No, with Period.None and an amount of zero, and start
     * every list empty so it can be added to at once.
     */
    public VisaRequirementValue() {
        visaRequired = Required.No;
        transitVisaRequired = Required.No;
        visaWaiverPeriod = Period.None;
        visaWaiverAmount = 0;
        lstVRAAirport = new ArrayList<IsInclude>();
        lstVRDAirport = new ArrayList<IsInclude>();
        lstVRDCountry = new ArrayList<IsInclude>();
    }
    /**
     * The four values are stored exactly as given, with no checks, so null enums or a negative
     * amount are kept as they are.
     */
    public VisaRequirementValue(Required visaRequired, Required transitVisaRequired, Period visaWaiverPeriod, int visaWaiverAmount) {
        this.visaRequired = visaRequired;
        this.transitVisaRequired = transitVisaRequired;
        this.visaWaiverPeriod = visaWaiverPeriod;
        this.visaWaiverAmount = visaWaiverAmount;
        lstVRAAirport = new ArrayList<IsInclude>();
        lstVRDAirport = new ArrayList<IsInclude>();
        lstVRDCountry = new ArrayList<IsInclude>();
    }

    public List<IsInclude> getLstVRAAirport() {
        return lstVRAAirport;
    }

    /**
     * Stores the caller's list as is; changes made by either side through that list show in the
     * other.
     */
    public void setLstVRAAirport(List<IsInclude> lstVRAAirport) {
        this.lstVRAAirport = lstVRAAirport;
    }

    public List<IsInclude> getLstVRDCountry() {
        return lstVRDCountry;
    }

    public void setLstVRDCountry(List<IsInclude> lstVRDCountry) {
        this.lstVRDCountry = lstVRDCountry;
    }

    public List<IsInclude> getLstVRDAirport() {
        return lstVRDAirport;
    }

    public void setLstVRDAirport(List<IsInclude> lstVRDAirport) {
        this.lstVRDAirport = lstVRDAirport;
    }

}
