/*
 * Plain data holder for one destination country. It pairs the country's id, ICAO code and name
 * with a count and a last-updated time for each of three rule data sets: extended country data,
 * constraints and visa requirements. It has no JSON or database code of its own; every value comes
 * from whoever calls the setters.
 */
package com.syrivex.traveldoc.objects.models.rules;

import java.util.Calendar;

public class DataRuleSummary
{
    private int destinationCountryID;

    /**
     * Name and ICAO code default to empty strings rather than null until a setter changes them.
     */
    private String countryICAO = "";
    private String countryName = "";

    /**
     * Counts default to zero until set.
     */
    private int extendedCountryDataCount;
    private int constraintsCount;
    private int visaRequirementsCount;

    /**
     * The timestamps stay null until set, so callers must handle a data set with no update time.
     * The setters store the given Calendar reference, and because Calendar is mutable, later
     * changes to that object show through here.
     */
    private Calendar extendedCountryDataLastUpdated;
    private Calendar constraintsLastUpdated;
    private Calendar visaRequirementsLastUpdated;

    public int getDestinationCountryID()
    {
        return this.destinationCountryID;
    }
    public void setDestinationCountryID(int destinationCountryID)
    {
        this.destinationCountryID = destinationCountryID;
    }

    public int getConstraintsCount()
    {
        return this.constraintsCount;
    }
    public void setConstraintsCount(int constraintsCount)
    {
        this.constraintsCount = constraintsCount;
    }

    public String getCountryICAO()
    {
        return this.countryICAO;
    }
    public void setCountryICAO(String countryICAO)
    {
        this.countryICAO = countryICAO;
    }

    public String getCountryName()
    {
        return this.countryName;
    }
    public void setCountryName(String countryName)
    {
        this.countryName = countryName;
    }

    public int getExtendedCountryDataCount()
    {
        return this.extendedCountryDataCount;
    }
    public void setExtendedCountryDataCount(int extendedCountryDataCount)
    {
        this.extendedCountryDataCount = extendedCountryDataCount;
    }

    public int getVisaRequirementsCount()
    {
        return this.visaRequirementsCount;
    }
    public void setVisaRequirementsCount(int visaRequirementsCount)
    {
        this.visaRequirementsCount = visaRequirementsCount;
    }

    public Calendar getConstraintsLastUpdated()
    {
        return this.constraintsLastUpdated;
    }
    public void setConstraintsLastUpdated(Calendar constraintsLastUpdated)
    {
        this.constraintsLastUpdated = constraintsLastUpdated;
    }

    public Calendar getExtendedCountryDataLastUpdated()
    {
        return this.extendedCountryDataLastUpdated;
    }
    public void setExtendedCountryDataLastUpdated(Calendar extendedCountryDataLastUpdated)
    {
        this.extendedCountryDataLastUpdated = extendedCountryDataLastUpdated;
    }

    public Calendar getVisaRequirementsLastUpdated()
    {
        return this.visaRequirementsLastUpdated;
    }
    public void setVisaRequirementsLastUpdated(Calendar visaRequirementsLastUpdated)
    {
        this.visaRequirementsLastUpdated = visaRequirementsLastUpdated;
    }
}
