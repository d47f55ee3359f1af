/*
 * Holds the values of one visa requirement between two countries as plain fields: numeric
 * identifiers, Required flags, waiver and validity periods with amounts, document format and
 * ticket settings. It also declares string key names, one per field plus three location type keys
 * and several short summary keys, though nothing in this class reads them. Objects are filled
 * either by the empty constructor, which sets neutral defaults, or by the full constructor, and
 * then changed through setters that store values without checks.
 */
package com.syrivex.traveldoc.objects.models.rules;

import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.enums.Period;
import com.syrivex.traveldoc.objects.enums.PeriodStart;
import com.syrivex.traveldoc.objects.enums.Required;
import com.syrivex.traveldoc.objects.enums.TicketDirection;
import com.syrivex.traveldoc.objects.enums.TicketRequired;

/**
 * Fields are protected, so subclasses and classes in this package can read and write them
 * directly, bypassing the setters.
 */
public class VisaRequirementValues {

	//Attributes
	public static final String STR_ID = "VisaRequirementID";
	/**
	 * Key names match the field names with a leading capital, for example issuerCountryId pairs
	 * with IssuerCountryID; the identifier key above pairs with visaRequirementId.
	 */
	public static final String STR_ISSUER_COUNTRY_ID = "IssuerCountryID";
	public static final String STR_DESTINATION_COUNTRY_ID = "DestinationCountryID";
	public static final String STR_VISA_REQUIRED = "VisaRequired";
	public static final String STR_TRANSIT_VISA_REQUIRED = "TransitVisaRequired";
	public static final String STR_VISA_WAIVER_PERIOD = "VisaWaiverPeriod";
	public static final String STR_VISA_WAIVER_AMOUNT = "VisaWaiverAmount";
	public static final String STR_VALIDITY_START = "ValidityStart";
	public static final String STR_VALIDITY_PERIOD = "ValidityPeriod";
	public static final String STR_VALIDITY_AMOUNT = "ValidityAmount";
	public static final String STR_DOCUMENT_FORMAT = "DocumentFormat";
	public static final String STR_TICKET_REQUIRED = "TicketRequired";
	public static final String STR_TICKET_DIRECTION = "TicketDirection";
	/**
	 * The three location type keys have no matching field or accessor in this class.
	 */
	public static final String STR_LOCATION_DC_TYPE = "LocationDCType";
	public static final String STR_LOCATION_DA_TYPE = "LocationDAType";
	public static final String STR_LOCATION_AA_TYPE = "LocationAAType";
	
	//Summary Attributes
	public static final String STR_VR_DEPARTURE_COUNTRY = "VRDC";
	/**
	 * Each summary key comes in a plain and a Sum form for departure country, departure airport
	 * and arrival airport; the letter codes are used as they stand.
	 */
	public static final String STR_VR_DEPARTURE_COUNTRY_SUMMARY = "VRDCSum";
	public static final String STR_VR_DEPARTURE_AIRPORT = "VRDA";
	public static final String STR_VR_DEPARTURE_AIRPORT_SUMMARY = "VRDASum";
	public static final String STR_VR_ARRIVAL_AIRPORT = "VRAA";
	public static final String STR_VR_ARRIVAL_AIRPORT_SUMMARY = "VRAASum";
	/**
	 * These two summary keys are protected rather than public, so only subclasses and this package
	 * can reach them.
	 */
	protected static final String STR_VR_DOCUMENT_TYPE_SUMMARY = "VRDT";
	protected static final String STR_VR_NATIONALITY_SUMMARY = "VRN";
	
	//Fields
	protected int visaRequirementId;
	/**
	 * The int identifiers default to 0 in the empty constructor, and no setter rejects 0 or
	 * negative values.
	 */
	protected int issuerCountryId;
	protected int destinationCountryId;
	/**
	 * visaRequired and transitVisaRequired both use the Required enum and are set independently,
	 * so any combination of the two can be stored.
	 */
	protected Required visaRequired;
	protected Required transitVisaRequired;
	/**
	 * Periods are stored beside int amounts, visaWaiverPeriod with visaWaiverAmount and
	 * validityPeriod with validityAmount; nothing here checks that an amount is 0 when its period
	 * is None.
	 */
	protected Period visaWaiverPeriod;
	protected int visaWaiverAmount; 
	protected PeriodStart validityStart;
	protected Period validityPeriod;
	protected int validityAmount;
	protected DocumentFormat documentFormat;
	protected TicketRequired ticketRequired;
	protected TicketDirection ticketDirection;
	
	/**
	 * @return the visaRequirementId
	 */
	public int getVisaRequirementId() {
		return visaRequirementId;
	}
	/**
	 * @param value the visaRequirementId to set
	 */
	public void setVisaRequirementId(int value) {
		visaRequirementId = value;
	}

	/**
	 * @return the issuerCountryId
	 */
	public int getIssuerCountryId() {
		return this.issuerCountryId;
	}
	/**
	 * @param value the issuerCountryId to set
	 */
	public void setIssuerCountryId(int value) {
		this.issuerCountryId = value;
	}

	/**
	 * @return the destinationCountryId
	 */
	public int getDestinationCountryId() {
		return this.destinationCountryId;
	}
	/**
	 * @param value the destinationCountryId to set
	 */
	public void setDestinationCountryId(int value) {
		this.destinationCountryId = value;
	}

	/**
	 * @return the visaRequired
	 */
	public Required getVisaRequired() {
		return visaRequired;
	}
	/**
	 * @param value the visaRequired to set
	 */
	public void setVisaRequired(Required value) {
		// Setters accept null, which replaces the default enum value; the constructors leave these
		// fields non-null unless they are handed null.
		this.visaRequired = value;
	}

	/**
	 * @return the transitVisaRequired
	 */
	public Required getTransitVisaRequired() {
		return transitVisaRequired;
	}
	/**
	 * @param value the transitVisaRequired to set
	 */
	public void setTransitVisaRequired(Required value) {
		this.transitVisaRequired = value;
	}

	/**
	 * @return the visaWaiverPeriod
	 */
	public Period getVisaWaiverPeriod() {
		return visaWaiverPeriod;
	}
	/**
	 * @param value the visaWaiverPeriod to set
	 */
	public void setVisaWaiverPeriod(Period value) {
		this.visaWaiverPeriod = value;
	}

	/**
	 * @return the visaWaiverAmount
	 */
	public int getVisaWaiverAmount() {
		return visaWaiverAmount;
	}
	/**
	 * @param value the visaWaiverAmount to set
	 */
	public void setVisaWaiverAmount(int value) {
		this.visaWaiverAmount = value;
	}

	/**
	 * @return the validityStart
	 */
	public PeriodStart getValidityStart() {
		return validityStart;
	}
	/**
	 * @param value the validityStart to set
	 */
	public void setValidityStart(PeriodStart value) {
		this.validityStart = value;
	}

	/**
	 * @return the validityPeriod
	 */
	public Period getValidityPeriod() {
		return validityPeriod;
	}
	/**
	 * @param value the validityPeriod to set
	 */
	public void setValidityPeriod(Period value) {
		this.validityPeriod = value;
	}

	/**
	 * @return the validityAmount
	 */
	public int getValidityAmount() {
		return validityAmount;
	}
	/**
	 * @param value the validityAmount to set
	 */
	public void setValidityAmount(int value) {
		this.validityAmount = value;
	}

	/**
	 * @return the documentFormat
	 */
	public DocumentFormat getDocumentFormat() {
		return documentFormat;
	}
	/**
	 * @param value the documentFormat to set
	 */
	public void setDocumentFormat(DocumentFormat value) {
		this.documentFormat = value;
	}

	/**
	 * @return the ticketRequired
	 */
	public TicketRequired getTicketRequired() {
		return ticketRequired;
	}
	/**
	 * @param value the ticketRequired to set
	 */
	public void setTicketRequired(TicketRequired value) {
		this.ticketRequired = value;
	}

	/**
	 * @return the ticketDirection
	 */
	public TicketDirection getTicketDirection() {
		return ticketDirection;
	}
	/**
	 * @param value the ticketDirection to set
	 */
	public void setTicketDirection(TicketDirection value) {
		this.ticketDirection = value;
	}
	
	/**
	 * Sets every numeric field to 0 and every enum field to its No, None or Unknown member, so a
	 * fresh object has no null fields.
	 */
	public VisaRequirementValues(){		
		this.visaRequirementId = 0;
		this.issuerCountryId = 0;
		this.destinationCountryId = 0;
		this.visaRequired = Required.No;
		this.transitVisaRequired = Required.No;
		this.visaWaiverPeriod = Period.None;
		this.visaWaiverAmount = 0;
		this.validityStart = PeriodStart.None;
		this.validityPeriod = Period.None;
		this.validityAmount = 0;
		this.documentFormat =  DocumentFormat.Unknown;
		this.ticketRequired =  TicketRequired.None;
		this.ticketDirection = TicketDirection.None;
	}
	
	/**
	 * Copies each argument straight into its field with no checks, so null enum arguments are
	 * stored as null; argument order matters because neighbours share a type, such as the three
	 * leading ints.
	 */
	public VisaRequirementValues(int visaRequirementId,
								 int issuerCountryId,							
								 int destinationCountryId,
								 Required visaRequired,
								 Required transitVisaRequired,
								 Period visaWaiverPeriod,
								 int visaWaiverAmount,
								 PeriodStart validityStart,
								 Period validityPeriod,
								 int validityAmount,
								 DocumentFormat documentFormat,
								 TicketRequired ticketRequired,
								 TicketDirection ticketDirection
			){
		this.visaRequirementId = visaRequirementId;
		this.issuerCountryId = issuerCountryId;
		this.destinationCountryId = destinationCountryId;
		this.visaRequired = visaRequired;
		this.transitVisaRequired = transitVisaRequired;
		this.visaWaiverPeriod = visaWaiverPeriod;
		this.visaWaiverAmount = visaWaiverAmount;
		this.validityStart = validityStart;
		this.validityPeriod = validityPeriod;
		this.validityAmount = validityAmount;
		this.documentFormat =  documentFormat;
		this.ticketRequired =  ticketRequired;
		this.ticketDirection = ticketDirection;
	}
}
