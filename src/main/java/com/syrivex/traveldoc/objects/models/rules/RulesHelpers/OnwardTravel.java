/*
 * Holds an onward-travel setting as a TicketRequired and a TicketDirection, plus three IsInclude
 * lists. The two enum fields are protected and have no accessors here, so only this package and
 * subclasses read them. The lists are exposed by getters and setters that hand over the list
 * objects themselves.
 */
package com.syrivex.traveldoc.objects.models.rules.RulesHelpers;

import com.syrivex.traveldoc.objects.enums.TicketDirection;
import com.syrivex.traveldoc.objects.enums.TicketRequired;
import com.syrivex.traveldoc.objects.models.rules.IsInclude;

import java.util.ArrayList;
import java.util.List;

/*

	Class: OnwardTravel
	
	Description: This class defines onward travel rule 

 */
public class OnwardTravel {

    // Value keys
    public static final String STR_TICKET_REQUIRED = "TicketRequired";
    public static final String STR_TICKET_DIRECTION = "TicketDirection";

    protected TicketRequired ticketRequired;
    protected TicketDirection ticketDirection;

    private List<IsInclude> lstVRAAirport;
    private List<IsInclude> lstVRDAirport;
    private List<IsInclude> lstVRDCountry;

    /**
     * Defaults both enums to None and gives each list its own empty ArrayList; the other
     * constructor keeps the given enums as passed.
     */
    public OnwardTravel() {
        ticketRequired = TicketRequired.None;
        ticketDirection = TicketDirection.None;
        lstVRAAirport = new ArrayList<IsInclude>();
        lstVRDAirport = new ArrayList<IsInclude>();
        lstVRDCountry = new ArrayList<IsInclude>();
    }
    public OnwardTravel(TicketRequired tr, TicketDirection td) {
        ticketRequired = tr;
        ticketDirection = td;
        lstVRAAirport = new ArrayList<IsInclude>();
        lstVRDAirport = new ArrayList<IsInclude>();
        lstVRDCountry = new ArrayList<IsInclude>();
    }

    public List<IsInclude> getLstVRAAirport() {
        return lstVRAAirport;
    }

    /**
     * Replaces the held list with the caller's object, so the instance shares it rather than
     * holding a copy.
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
