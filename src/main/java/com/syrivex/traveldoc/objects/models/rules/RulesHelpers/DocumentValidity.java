package com.syrivex.traveldoc.objects.models.rules.RulesHelpers;

import com.syrivex.traveldoc.objects.enums.Period;
import com.syrivex.traveldoc.objects.enums.PeriodStart;
import com.syrivex.traveldoc.objects.models.rules.IsInclude;

import java.util.ArrayList;
import java.util.List;

/*

    Class: DocumentValidity

    Description:-
        This class describes the document validity - travel document validity i.e. the period of time
        that must be on a document counting from a given date.


    Variables:-

    Name                Description
    ~~~~                ~~~~~~~~~~~
    validityStart       PeriodStart enumeration value.
                        Defines what end of the stay period of time is used as a starting point for the document validity.
    validityPeriod      Enumeration value that indicates the date period, days, months or years, that is to be checked to see if
                        it occurs before the minimum travel document validity.
    validityAmount      An integer representing the number of (above) units of days, months or years of the minimum travel document validity.

 */
public class DocumentValidity {

    // Value keys
    public static final String STR_VALIDITY_START = "ValidityStart";
    /**
     * The VR and location keys are the same strings as those in VisaRequirementValue. Keep the two
     * sets in step when changing either.
     */
    public static final String STR_VALIDITY_PERIOD = "ValidityPeriod";
    public static final String STR_VALIDITY_AMOUNT = "ValidityAmount";
    public static final String STR_VR_DEPARTURE_COUNTRY = "VRDC";
    public static final String STR_VR_ARRIVAL_AIRPORT = "VRAA";
    public static final String STR_VR_DEPARTURE_AIRPORT = "VRDA";
    public static final String STR_LOCATION_DC_TYPE = "LocationDCType";
    public static final String STR_LOCATION_AA_TYPE = "LocationAAType";
    public static final String STR_LOCATION_DA_TYPE = "LocationDAType";

    // Variables

    protected PeriodStart validityStart;
    /**
     * No getters exist for these three fields. Being protected, they are read directly by
     * subclasses and by classes in this package.
     */
    protected Period validityPeriod;
    protected int validityAmount;

    /**
     * Both constructors start these lists empty. The setters keep the caller's list rather than a
     * copy, and the getters hand back that live list.
     */
    private List<IsInclude> lstVRAAirport;
    private List<IsInclude> lstVRDAirport;
    private List<IsInclude> lstVRDCountry;



    public List<IsInclude> getLstVRAAirport() {
        return lstVRAAirport;
    }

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

    /*

	Method: DocumentValidity
	
	Description: Default constructor
	 */
    public DocumentValidity() {
        // Enums start at None rather than null, so code reading an object built here never sees a
        // null start or period.
        validityStart = PeriodStart.None;
        validityPeriod = Period.None;
        validityAmount = 0;
        lstVRAAirport = new ArrayList<IsInclude>();
        lstVRDAirport = new ArrayList<IsInclude>();
        lstVRDCountry = new ArrayList<IsInclude>();
    }

    /**
     * Arguments are stored as given. Nothing rejects null enums or a negative amount.
     */
    public DocumentValidity(PeriodStart nvalidityStart, Period nvalidityPeriod, int nvalidityAmount) {
        validityStart = nvalidityStart;
        validityPeriod = nvalidityPeriod;
        validityAmount = nvalidityAmount;
        lstVRAAirport = new ArrayList<IsInclude>();
        lstVRDAirport = new ArrayList<IsInclude>();
        lstVRDCountry = new ArrayList<IsInclude>();
    }
}
