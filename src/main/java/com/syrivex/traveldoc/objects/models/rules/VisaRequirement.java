/*
 * Holds one visa rule record made of ids, enum-coded settings, three location type bytes and eight
 * lists of Integer codes or IsInclude entries, and moves it to and from JSON. toJSON writes every
 * field under the key constants, turning enums into ints through each enum's getInt and turning
 * empty lists into JSON null. fromJSON reads the same keys back from an org.json tree, and
 * parseJsonReader streams them from an Android JsonReader. Both leave a field untouched when its
 * key is absent or null. reset restores the initial values for reuse through the IPoolable
 * contract, Clone builds an independent copy, and addVisaWaiverDate plus the equals and opposite
 * helpers apply or compare single groups of settings.
 */
package com.syrivex.traveldoc.objects.models.rules;

import android.util.JsonReader;
import android.util.JsonToken;

import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.enums.Period;
import com.syrivex.traveldoc.objects.enums.PeriodStart;
import com.syrivex.traveldoc.objects.enums.Required;
import com.syrivex.traveldoc.objects.enums.TicketDirection;
import com.syrivex.traveldoc.objects.enums.TicketRequired;
import com.syrivex.traveldoc.objects.interfaces.IClonable;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;
import com.syrivex.traveldoc.objects.interfaces.IPoolable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable and unsynchronized. Every field starts at the value reset() restores, so a new instance
 * and a reset one hold the same state.
 */
public class VisaRequirement extends VisaRequirementValues implements IJSONSerializable,
		IJSONDeserializable, IPoolable<VisaRequirement>, IClonable {
	/**
	 * Key names shared by toJSON, fromJSON and parseJsonReader. Renaming one changes the format
	 * for all three at once, and stored JSON written under the old name would then be ignored on
	 * read, since both readers pass over unknown or missing keys.
	 */
	public static final String STR_ID = "VisaRequirementID";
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
	public static final String STR_LOCATION_AA_TYPE = "LocationAAType";
	public static final String STR_LOCATION_DC_TYPE = "LocationDCType";
	public static final String STR_LOCATION_DA_TYPE = "LocationDAType";
	public static final String STR_VR_ARRIVAL_AIRPORT = "VRAA";
	public static final String STR_VR_ARRIVAL_AIRPORT_SUMMARY = "VRAASum";
	public static final String STR_VR_DEPARTURE_COUNTRY = "VRDC";
	public static final String STR_VR_DEPARTURE_COUNTRY_SUMMARY = "VRDCSum";
	public static final String STR_VR_DEPARTURE_AIRPORT = "VRDA";
	public static final String STR_VR_DEPARTURE_AIRPORT_SUMMARY = "VRDASum";
	/**
	 * These two keys are private, unlike the others, so only this class refers to them. They are
	 * still written and read exactly like the public keys.
	 */
	private static final String STR_VR_DOCUMENT_TYPE_SUMMARY = "VRDT";
	private static final String STR_VR_NATIONALITY_SUMMARY = "VRN";
	
	/**
	 * Zero is the starting value for the three ids. Both readers keep whatever value is already
	 * here when the key is absent or null.
	 */
	private int visaRequirementId = 0;
	private int issuerCountryId = 0;
	private int destinationCountryId = 0;
	
	/**
	 * Enum defaults, the same ones reset() assigns. toJSON writes JSON null for a null enum, but
	 * neither reset nor the field initializers ever set one to null.
	 */
	private Required visaRequired = Required.No;
	private Required transitVisaRequired = Required.No;

	private Period visaWaiverPeriod = Period.None;
	private int visaWaiverAmount = 0;
	
	private PeriodStart validityStart = PeriodStart.None;
	private Period validityPeriod = Period.None;
	private int validityAmount = 0;
	
	private DocumentFormat documentFormat = DocumentFormat.Unknown;
	private TicketRequired ticketRequired = TicketRequired.None;
	private TicketDirection ticketDirection = TicketDirection.None;
	
	/**
	 * Stored as bytes, so both readers narrow the incoming int with a cast: 300 becomes 44 and 200
	 * becomes -56.
	 */
	private byte locationAAType = 0;
	private byte locationDCType = 0;
	private byte locationDAType = 0;
	
	/**
	 * Each IsInclude list is paired with an Integer summary list of the same prefix. The two lists
	 * of a pair are serialized under separate keys and are not checked against each other anywhere
	 * in this class.
	 */
	private List<IsInclude> lstVRDCountry = new ArrayList<IsInclude>();
	private List<Integer> lstVRDCountrySummary = new ArrayList<Integer>();
	
	private List<IsInclude> lstVRAAirport = new ArrayList<IsInclude>();
	private List<Integer> lstVRAAirportSummary = new ArrayList<Integer>();
	
	private List<IsInclude> lstVRDAirport = new ArrayList<IsInclude>();
	private List<Integer> lstVRDAirportSummary = new ArrayList<Integer>();
	
	/**
	 * These two lists have no IsInclude counterpart and hold only Integer codes.
	 */
	private List<Integer> lstVRDocumentTypeSummary = new ArrayList<Integer>();
	private List<Integer> lstVRNationalitySummary = new ArrayList<Integer>();
	
	@Override
	public int getVisaRequirementId() {
		return visaRequirementId;
	}

	@Override
	public void setVisaRequirementId(int value) {
		this.visaRequirementId = value;
	}

	@Override
	public int getIssuerCountryId() {
		return issuerCountryId;
	}

	@Override
	public void setIssuerCountryId(int value) {
		this.issuerCountryId = value;
	}

	@Override
	public int getDestinationCountryId() {
		return destinationCountryId;
	}

	@Override
	public void setDestinationCountryId(int value) {
		this.destinationCountryId = value;
	}
	
	@Override
	public Required getVisaRequired() {
		return visaRequired;
	}
	
	@Override
	public void setVisaRequired(Required value) {
		this.visaRequired = value;
	}
	
	@Override
	public Required getTransitVisaRequired() {
		return transitVisaRequired;
	}
	
	@Override
	public void setTransitVisaRequired(Required value) {
		this.transitVisaRequired = value;
	}
	
	@Override
	public Period getVisaWaiverPeriod() {
		return visaWaiverPeriod;
	}

	@Override
	public void setVisaWaiverPeriod(Period value) {
		this.visaWaiverPeriod = value;
	}

	@Override
	public int getVisaWaiverAmount() {
		return visaWaiverAmount;
	}

	@Override
	public void setVisaWaiverAmount(int value) {
		this.visaWaiverAmount = value;
	}

	@Override
	public PeriodStart getValidityStart() {
		return validityStart;
	}

	@Override
	public void setValidityStart(PeriodStart value) {
		this.validityStart = value;
	}
	
	@Override
	public Period getValidityPeriod() {
		return validityPeriod;
	}

	@Override
	public void setValidityPeriod(Period value) {
		this.validityPeriod = value;
	}
	
	@Override
	public int getValidityAmount() {
		return validityAmount;
	}
	
	@Override
	public void setValidityAmount(int value) {
		this.validityAmount = value;
	}
	
	@Override
	public DocumentFormat getDocumentFormat() {
		return documentFormat;
	}
	
	@Override
	public void setDocumentFormat(DocumentFormat value) {
		this.documentFormat = value;
	}
	
	@Override
	public TicketRequired getTicketRequired() {
		return ticketRequired;
	}

	@Override
	public void setTicketRequired(TicketRequired value) {
		this.ticketRequired = value;
	}

	@Override
	public TicketDirection getTicketDirection() {
		return ticketDirection;
	}

	@Override
	public void setTicketDirection(TicketDirection value) {
		this.ticketDirection = value;
	}
	
	/**
	 * List accessors hand out and accept the live list, not a copy. Editing a returned list
	 * changes this object, and fromJSON calls clear() on whatever list was last set, which empties
	 * a list the caller may still hold.
	 */
	public List<IsInclude> getLstVRAAirport() {
		return lstVRAAirport;
	}

	public void setLstVRAAirport(List<IsInclude> lstVRAAirport) {
		this.lstVRAAirport = lstVRAAirport;
	}

	public List<Integer> getLstVRAAirportSummary() {
		return lstVRAAirportSummary;
	}

	public void setLstVRAAirportSummary(List<Integer> lstVRAAirportSummary) {
		this.lstVRAAirportSummary = lstVRAAirportSummary;
	}

	public List<IsInclude> getLstVRDCountry() {
		return lstVRDCountry;
	}

	public void setLstVRDCountry(List<IsInclude> lstVRDCountry) {
		this.lstVRDCountry = lstVRDCountry;
	}

	public List<Integer> getLstVRDCountrySummary() {
		return lstVRDCountrySummary;
	}

	public void setLstVRDCountrySummary(List<Integer> lstVRDCountrySummary) {
		this.lstVRDCountrySummary = lstVRDCountrySummary;
	}

	public List<IsInclude> getLstVRDAirport() {
		return lstVRDAirport;
	}

	public void setLstVRDAirport(List<IsInclude> lstVRDAirport) {
		this.lstVRDAirport = lstVRDAirport;
	}

	public List<Integer> getLstVRDAirportSummary() {
		return lstVRDAirportSummary;
	}

	public void setLstVRDAirportSummary(List<Integer> lstVRDAirportSummary) {
		this.lstVRDAirportSummary = lstVRDAirportSummary;
	}
	
	public List<Integer> getLstVRDocumentTypeSummary() {
		return lstVRDocumentTypeSummary;
	}
	
	public void setLstVRDocumentTypeSummary(List<Integer> value) {
		this.lstVRDocumentTypeSummary = value;
	}

	public List<Integer> getLstVRNationalitySummary() {
		return lstVRNationalitySummary;
	}
	
	public void setLstVRNationalitySummary(List<Integer> value) {
		this.lstVRNationalitySummary = value;
	}
	
	/**
	 * The location type bytes pass through unchanged, and no code in this class gives their values
	 * any meaning.
	 */
	public byte getLocationAAType() {
		return locationAAType;
	}
	
	public void setLocationAAType(byte value) {
		this.locationAAType = value;
	}
	
	public byte getLocationDAType() {
		return locationDAType;
	}
	
	public void setLocationDAType(byte value) {
		this.locationDAType = value;
	}
	
	public byte getLocationDCType() {
		return locationDCType;
	}
	
	public void setLocationDCType(byte value) {
		this.locationDCType = value;
	}
	
	/**
	 * Moves startDate forward by the waiver length in place and returns the same Calendar, so the
	 * caller's object changes too; pass a copy to keep the original. Example: Week with amount 2
	 * adds 14 days, and Month with amount 1 from 31 January lands on the last day of February
	 * because Calendar.add clamps the day. A negative amount moves the date backward.
	 */
	public Calendar addVisaWaiverDate(Calendar startDate) {
		switch (visaWaiverPeriod) {
		case None:
			// None leaves the date exactly as passed in.
			break;
		case Hour:
			// Calendar.add with HOUR adds plain hours, so amount 36 moves the date forward a day
			// and a half.
			startDate.add(Calendar.HOUR, visaWaiverAmount);
			break;
		case Day: 
			startDate.add(Calendar.DATE, visaWaiverAmount);
			break;
		case Week:
			// No WEEK field is used; weeks become 7 days each, so amount 3 adds 21 days.
			startDate.add(Calendar.DATE, 7 * visaWaiverAmount);
			break;	
		case Month:
			startDate.add(Calendar.MONTH, visaWaiverAmount);
			break;
		case Year:
			startDate.add(Calendar.YEAR, visaWaiverAmount);
			break;
		default:
			// Any other Period value pushes the date 100 years out and ignores visaWaiverAmount.
			startDate.add(Calendar.YEAR, 100);				
		}
		
		return startDate;
	}
	
	@Override
	public JSONObject toJSON() throws JSONException {
		// Each list becomes a JSONArray only when it holds at least one element. Null and empty
		// lists both stay null here and are written below as JSONObject.NULL, so a reader of the
		// output cannot tell the two apart.
		JSONArray jsonVRAAirport = null;
		if (lstVRAAirport != null && lstVRAAirport.size() > 0) {
			jsonVRAAirport = new JSONArray();
			
			for (IsInclude airport : lstVRAAirport) {
				// IsInclude entries serialize themselves through their own toJSON, while the
				// Integer lists below are put as plain numbers in list order.
				jsonVRAAirport.put(airport.toJSON());
			}
		}
		
		JSONArray jsonVRAAirportSummary = null;
		if (lstVRAAirportSummary != null && lstVRAAirportSummary.size() > 0) {
			jsonVRAAirportSummary = new JSONArray();
			
			for (Integer airport : lstVRAAirportSummary) {
				jsonVRAAirportSummary.put(airport);
			}
		}
		
		JSONArray jsonVRDCountry = null;
		if (lstVRDCountry != null && lstVRDCountry.size() > 0) {
			jsonVRDCountry = new JSONArray();
			
			for (IsInclude country : lstVRDCountry) {
				jsonVRDCountry.put(country.toJSON());
			}
		}
		
		JSONArray jsonVRDCountrySummary = null;
		if (lstVRDCountrySummary != null && lstVRDCountrySummary.size() > 0) {
			jsonVRDCountrySummary = new JSONArray();
			
			for (Integer country : lstVRDCountrySummary) {
				jsonVRDCountrySummary.put(country);
			}
		}
		
		JSONArray jsonVRDAirport = null;
		if (lstVRDAirport != null && lstVRDAirport.size() > 0) {
			jsonVRDAirport = new JSONArray();
			
			for (IsInclude airport : lstVRDAirport) {
				jsonVRDAirport.put(airport.toJSON());
			}
		}
		
		JSONArray jsonVRDAirportSummary = null;
		if (lstVRDAirportSummary != null && lstVRDAirportSummary.size() > 0) {
			jsonVRDAirportSummary = new JSONArray();
			
			for (Integer airport : lstVRDAirportSummary) {
				jsonVRDAirportSummary.put(airport);
			}
		}
		
		JSONArray jsonVRDocumentTypeSummary = null;
		if (lstVRDocumentTypeSummary != null && lstVRDocumentTypeSummary.size() > 0) {
			jsonVRDocumentTypeSummary = new JSONArray();
			
			for (Integer documentType : lstVRDocumentTypeSummary) {
				jsonVRDocumentTypeSummary.put(documentType);
			}
		}
		
		JSONArray jsonVRNationalitySummary = null;
		if (lstVRNationalitySummary != null && lstVRNationalitySummary.size() > 0) {
			jsonVRNationalitySummary = new JSONArray();
			
			for (Integer nationality : lstVRNationalitySummary) {
				jsonVRNationalitySummary.put(nationality);
			}
		}
		
		// Every key always appears in the output. Enum fields go through each enum's getInt
		// mapping, the byte fields widen to int, and null enums or arrays are written as
		// JSONObject.NULL so the key is still present.
		return new JSONObject()
			.put(STR_ID, this.visaRequirementId)
			.put(STR_ISSUER_COUNTRY_ID, this.issuerCountryId)
			.put(STR_DESTINATION_COUNTRY_ID, this.destinationCountryId)
			.put(STR_VISA_REQUIRED, this.visaRequired == null ? JSONObject.NULL 
				: Required.getInt(this.visaRequired))
			.put(STR_TRANSIT_VISA_REQUIRED, this.transitVisaRequired == null ? JSONObject.NULL 
				: Required.getInt(this.transitVisaRequired))
			.put(STR_VISA_WAIVER_PERIOD, this.visaWaiverPeriod == null ? JSONObject.NULL 
				: Period.getInt(this.visaWaiverPeriod))
			.put(STR_VISA_WAIVER_AMOUNT, this.visaWaiverAmount)
			.put(STR_VALIDITY_START, this.validityStart == null ? JSONObject.NULL
				: PeriodStart.getInt(this.validityStart))
			.put(STR_VALIDITY_PERIOD, this.validityPeriod == null ? JSONObject.NULL
				: Period.getInt(this.validityPeriod))
			.put(STR_VALIDITY_AMOUNT, this.validityAmount)
			.put(STR_DOCUMENT_FORMAT, this.documentFormat == null ? JSONObject.NULL
				: DocumentFormat.getInt(this.documentFormat))
			.put(STR_TICKET_REQUIRED, this.ticketRequired == null ? JSONObject.NULL
				: TicketRequired.getInt(this.ticketRequired))
			.put(STR_TICKET_DIRECTION, this.ticketDirection == null ? JSONObject.NULL
				: TicketDirection.getInt(this.ticketDirection))
			.put(STR_LOCATION_AA_TYPE, this.locationAAType)
			.put(STR_LOCATION_DC_TYPE, this.locationDCType)
			.put(STR_LOCATION_DA_TYPE, this.locationDAType)
			.put(STR_VR_ARRIVAL_AIRPORT, jsonVRAAirport == null ? JSONObject.NULL : jsonVRAAirport)
			.put(STR_VR_ARRIVAL_AIRPORT_SUMMARY, jsonVRAAirportSummary == null ? JSONObject.NULL : jsonVRAAirportSummary)
			.put(STR_VR_DEPARTURE_COUNTRY, jsonVRDCountry == null ? JSONObject.NULL : jsonVRDCountry)
			.put(STR_VR_DEPARTURE_COUNTRY_SUMMARY, jsonVRDCountrySummary == null ? JSONObject.NULL : jsonVRDCountrySummary)
			.put(STR_VR_DEPARTURE_AIRPORT, jsonVRDAirport == null ? JSONObject.NULL : jsonVRDAirport)
			.put(STR_VR_DEPARTURE_AIRPORT_SUMMARY, jsonVRDAirportSummary == null ? JSONObject.NULL : jsonVRDAirportSummary)
			.put(STR_VR_DOCUMENT_TYPE_SUMMARY, jsonVRDocumentTypeSummary == null ? JSONObject.NULL : jsonVRDocumentTypeSummary)
			.put(STR_VR_NATIONALITY_SUMMARY, jsonVRNationalitySummary == null ? JSONObject.NULL : jsonVRNationalitySummary);
	}

	/**
	 * Overwrites only the fields whose key is present and not null, then returns this.
	 * JSONObject.isNull is true both for a missing key and for JSONObject.NULL, so a partial
	 * object updates only the fields it names. Because toJSON writes empty lists as null, reading
	 * that output into a used instance keeps the instance's old contents for those lists. A
	 * JSONException midway leaves the fields read before it already changed.
	 */
	@Override
	public IJSONDeserializable fromJSON(JSONObject in) throws JSONException {
		if (!in.isNull(STR_ID)) 
			this.visaRequirementId = in.getInt(STR_ID);
		if (!in.isNull(STR_ISSUER_COUNTRY_ID)) 
			this.issuerCountryId = in.getInt(STR_ISSUER_COUNTRY_ID);
		if (!in.isNull(STR_DESTINATION_COUNTRY_ID)) 
			this.destinationCountryId = in.getInt(STR_DESTINATION_COUNTRY_ID);
		// Enum fields are decoded from their int codes through each enum's valueOf(int) overload,
		// not the name-based valueOf(String).
		if (!in.isNull(STR_VISA_REQUIRED)) 
			this.visaRequired = Required.valueOf(in.getInt(STR_VISA_REQUIRED));
		if (!in.isNull(STR_TRANSIT_VISA_REQUIRED)) 
			this.transitVisaRequired = Required.valueOf(in.getInt(STR_TRANSIT_VISA_REQUIRED));
		if (!in.isNull(STR_VISA_WAIVER_PERIOD))
			this.visaWaiverPeriod = Period.valueOf(in.getInt(STR_VISA_WAIVER_PERIOD));
		if (!in.isNull(STR_VISA_WAIVER_AMOUNT)) 
			this.visaWaiverAmount = in.getInt(STR_VISA_WAIVER_AMOUNT);
		if (!in.isNull(STR_VALIDITY_START)) 
			this.validityStart = PeriodStart.valueOf(in.getInt(STR_VALIDITY_START));
		if (!in.isNull(STR_VALIDITY_PERIOD)) 
			this.validityPeriod = Period.valueOf(in.getInt(STR_VALIDITY_PERIOD));
		if (!in.isNull(STR_VALIDITY_AMOUNT)) 
			this.validityAmount = in.getInt(STR_VALIDITY_AMOUNT);
		if (!in.isNull(STR_DOCUMENT_FORMAT)) 
			this.documentFormat = DocumentFormat.valueOf(in.getInt(STR_DOCUMENT_FORMAT));
		if (!in.isNull(STR_TICKET_REQUIRED)) 
			this.ticketRequired = TicketRequired.valueOf(in.getInt(STR_TICKET_REQUIRED));
		if (!in.isNull(STR_TICKET_DIRECTION)) 
			this.ticketDirection = TicketDirection.valueOf(in.getInt(STR_TICKET_DIRECTION));
		// The cast keeps only the low 8 bits of the int read.
		if (!in.isNull(STR_LOCATION_AA_TYPE)) 
			this.locationAAType = (byte) in.getInt(STR_LOCATION_AA_TYPE);
		if (!in.isNull(STR_LOCATION_DC_TYPE)) 
			this.locationDCType = (byte) in.getInt(STR_LOCATION_DC_TYPE);
		if (!in.isNull(STR_LOCATION_DA_TYPE)) 
			this.locationDAType = (byte) in.getInt(STR_LOCATION_DA_TYPE);
		if (!in.isNull(STR_VR_ARRIVAL_AIRPORT)) {
			JSONArray inArray = in.getJSONArray(STR_VR_ARRIVAL_AIRPORT);
			
			// Clearing in place, rather than assigning a new list, also empties a list that was
			// handed in through setLstVRAAirport. Elements are then added in array order.
			lstVRAAirport.clear();
			for (int i = 0; i < inArray.length(); i++) {
				JSONObject elem = inArray.getJSONObject(i);
				// Each element must carry "Id" and "IsInclude". getInt and getBoolean throw
				// JSONException when either is missing.
				lstVRAAirport.add(new IsInclude(elem.getInt("Id"), elem.getBoolean("IsInclude")));
			}
		}
		if (!in.isNull(STR_VR_ARRIVAL_AIRPORT_SUMMARY)) {
			JSONArray inArray = in.getJSONArray(STR_VR_ARRIVAL_AIRPORT_SUMMARY);
			
			lstVRAAirportSummary.clear();
			for (int i = 0; i < inArray.length(); i++) {
				// getInt throws JSONException for an element that is neither a number nor a
				// numeric string, and the list has already been cleared and partly refilled by
				// then.
				lstVRAAirportSummary.add(inArray.getInt(i));
			}
		}
		if (!in.isNull(STR_VR_DEPARTURE_COUNTRY)) {
			JSONArray inArray = in.getJSONArray(STR_VR_DEPARTURE_COUNTRY);
			
			lstVRDCountry.clear();
			for (int i = 0; i < inArray.length(); i++) {
				JSONObject elem = inArray.getJSONObject(i);
				lstVRDCountry.add(new IsInclude(elem.getInt("Id"), elem.getBoolean("IsInclude")));
			}
		}
		if (!in.isNull(STR_VR_DEPARTURE_COUNTRY_SUMMARY)) {
			JSONArray inArray = in.getJSONArray(STR_VR_DEPARTURE_COUNTRY_SUMMARY);
			
			lstVRDCountrySummary.clear();
			for (int i = 0; i < inArray.length(); i++) {
				lstVRDCountrySummary.add(inArray.getInt(i));
			}
		}
		if (!in.isNull(STR_VR_DEPARTURE_AIRPORT)) {
			JSONArray inArray = in.getJSONArray(STR_VR_DEPARTURE_AIRPORT);
			
			lstVRDAirport.clear();
			for (int i = 0; i < inArray.length(); i++) {
				JSONObject elem = inArray.getJSONObject(i);
				lstVRDAirport.add(new IsInclude(elem.getInt("Id"), elem.getBoolean("IsInclude")));
			}
		}
		if (!in.isNull(STR_VR_DEPARTURE_AIRPORT_SUMMARY)) {
			JSONArray inArray = in.getJSONArray(STR_VR_DEPARTURE_AIRPORT_SUMMARY);
			
			lstVRDAirportSummary.clear();
			for (int i = 0; i < inArray.length(); i++) {
				lstVRDAirportSummary.add(inArray.getInt(i));
			}
		}
		if (!in.isNull(STR_VR_DOCUMENT_TYPE_SUMMARY)) {
			JSONArray inArray = in.getJSONArray(STR_VR_DOCUMENT_TYPE_SUMMARY);
			
			lstVRDocumentTypeSummary.clear();
			for (int i = 0; i < inArray.length(); i++) {
				lstVRDocumentTypeSummary.add(inArray.getInt(i));
			}
		}
		if (!in.isNull(STR_VR_NATIONALITY_SUMMARY)) {
			JSONArray inArray = in.getJSONArray(STR_VR_NATIONALITY_SUMMARY);
			
			lstVRNationalitySummary.clear();
			for (int i = 0; i < inArray.length(); i++) {
				lstVRNationalitySummary.add(inArray.getInt(i));
			}
		}
		
		return this;
	}

	/**
	 * Streams one JSON object from a reader positioned at its opening brace and consumes it
	 * through the closing brace, so the caller can keep reading the enclosing document. Keys may
	 * come in any order. Unlike fromJSON, a list key here replaces the field with a freshly built
	 * list, so lists handed out earlier keep their old contents.
	 */
	public void parseJsonReader(JsonReader in) throws Exception {
		in.beginObject();
	    while (in.hasNext()) {
      		String name = in.nextName();
      		// peek must come after nextName so that it sees the value token. When a key matches
      		// but its value is null, the condition fails and the chain falls through to skipValue,
      		// which consumes the null and leaves the field unchanged. Unknown keys are consumed
      		// the same way.
      		if (name.equals(STR_ID) && in.peek() != JsonToken.NULL) 
      			this.visaRequirementId = in.nextInt();
      		else if (name.equals(STR_ISSUER_COUNTRY_ID) && in.peek() != JsonToken.NULL) 
      			this.issuerCountryId = in.nextInt();
      		else if (name.equals(STR_DESTINATION_COUNTRY_ID) && in.peek() != JsonToken.NULL) 
      			this.destinationCountryId = in.nextInt();
      		else if (name.equals(STR_VISA_REQUIRED) && in.peek() != JsonToken.NULL) 
      			this.visaRequired = Required.valueOf(in.nextInt());
      		else if (name.equals(STR_TRANSIT_VISA_REQUIRED) && in.peek() != JsonToken.NULL) {
      			// As in fromJSON, enum values arrive as int codes; a value that cannot be read as
      			// an integer makes nextInt throw and stops the parse with earlier fields already
      			// set.
      			this.transitVisaRequired = Required.valueOf(in.nextInt());
      		}
      		else if (name.equals(STR_VISA_WAIVER_PERIOD) && in.peek() != JsonToken.NULL)
				this.visaWaiverPeriod = Period.valueOf(in.nextInt());
      		else if (name.equals(STR_VISA_WAIVER_AMOUNT) && in.peek() != JsonToken.NULL) 
      			this.visaWaiverAmount = in.nextInt();
      		else if (name.equals(STR_VALIDITY_START) && in.peek() != JsonToken.NULL) 
      			this.validityStart = PeriodStart.valueOf(in.nextInt());
      		else if (name.equals(STR_VALIDITY_PERIOD) && in.peek() != JsonToken.NULL) 
      			this.validityPeriod = Period.valueOf(in.nextInt());
      		else if (name.equals(STR_VALIDITY_AMOUNT) && in.peek() != JsonToken.NULL) 
      			this.validityAmount = in.nextInt();
      		else if (name.equals(STR_DOCUMENT_FORMAT) && in.peek() != JsonToken.NULL) 
      			this.documentFormat = DocumentFormat.valueOf(in.nextInt());
      		else if (name.equals(STR_TICKET_REQUIRED) && in.peek() != JsonToken.NULL) 
      			this.ticketRequired = TicketRequired.valueOf(in.nextInt());
      		else if (name.equals(STR_TICKET_DIRECTION) && in.peek() != JsonToken.NULL) 
      			this.ticketDirection = TicketDirection.valueOf(in.nextInt());
      		else if (name.equals(STR_LOCATION_AA_TYPE) && in.peek() != JsonToken.NULL) 
      			this.locationAAType = (byte)in.nextInt();
      		else if (name.equals(STR_LOCATION_DA_TYPE) && in.peek() != JsonToken.NULL) 
      			this.locationDAType = (byte)in.nextInt();
      		else if (name.equals(STR_LOCATION_DC_TYPE) && in.peek() != JsonToken.NULL) 
      			this.locationDCType = (byte)in.nextInt();
      		else if (name.equals(STR_VR_DEPARTURE_AIRPORT) && in.peek() != JsonToken.NULL) 
      			this.lstVRDAirport = readIsIncludeArray(in);
      		else if (name.equals(STR_VR_DEPARTURE_AIRPORT_SUMMARY) && in.peek() != JsonToken.NULL) 
      			this.lstVRDAirportSummary = readIntegerArray(in);
      		else if (name.equals(STR_VR_DEPARTURE_COUNTRY) && in.peek() != JsonToken.NULL) 
      			this.lstVRDCountry = readIsIncludeArray(in);
      		else if (name.equals(STR_VR_DEPARTURE_COUNTRY_SUMMARY) && in.peek() != JsonToken.NULL) 
      			this.lstVRDCountrySummary = readIntegerArray(in);
      		else if (name.equals(STR_VR_ARRIVAL_AIRPORT) && in.peek() != JsonToken.NULL)
      			this.lstVRAAirport = readIsIncludeArray(in);
      		else if (name.equals(STR_VR_ARRIVAL_AIRPORT_SUMMARY) && in.peek() != JsonToken.NULL) 
      			this.lstVRAAirportSummary = readIntegerArray(in);
      		else if (name.equals(STR_VR_DOCUMENT_TYPE_SUMMARY) && in.peek() != JsonToken.NULL)
      			this.lstVRDocumentTypeSummary = readIntegerArray(in);
      		else if (name.equals(STR_VR_NATIONALITY_SUMMARY) && in.peek() != JsonToken.NULL) 
      			this.lstVRNationalitySummary = readIntegerArray(in);    		 
      		else 
      			in.skipValue();
	    }
	    // Must pair with beginObject; without it the reader stays inside this object and the
	    // caller's next read fails.
	    in.endObject();
	}
	
	/**
	 * Reads an array of ints from its opening bracket to its closing bracket and returns a new
	 * list in array order. An empty array gives an empty list, and nextInt throws on a null or
	 * non-integer element.
	 */
	private List<Integer> readIntegerArray(JsonReader in) throws Exception {
		List<Integer> values = new ArrayList<Integer>();
		
		in.beginArray();
	    while (in.hasNext()) {
	    	int value = in.nextInt();
	    	values.add(value);
	    }
	    in.endArray();
	    return values;
	}
	
	/**
	 * Each element is handed to IsInclude.parseJsonReader, which has to consume one whole element
	 * so that hasNext sees either the next element or the closing bracket.
	 */
	private List<IsInclude> readIsIncludeArray(JsonReader in) throws Exception {
		List<IsInclude> isIncludes = new ArrayList<IsInclude>();
		
		in.beginArray();
	    while (in.hasNext()) {
	    	IsInclude isInclude = new IsInclude();
	    	
	    	isInclude.parseJsonReader(in);
	    	isIncludes.add(isInclude);
	    }
	    in.endArray();
	    return isIncludes;		
	}
	
	/**
	 * Returns the object to its initial values for reuse and returns this. Lists are replaced with
	 * new ones rather than cleared, so a list obtained through a getter before reset keeps its
	 * contents and no longer belongs to this object.
	 */
	@Override
	public VisaRequirement reset() {
		visaRequirementId = 0;
		issuerCountryId = 0;
		destinationCountryId = 0;
		
		visaRequired = Required.No;
		transitVisaRequired = Required.No;

		visaWaiverPeriod = Period.None;
		visaWaiverAmount = 0;
		
		validityStart = PeriodStart.None;
		validityPeriod = Period.None;
		validityAmount = 0;
		
		documentFormat =  DocumentFormat.Unknown;

		ticketRequired = TicketRequired.None;
		ticketDirection = TicketDirection.None;
		
		locationAAType = 0;
		locationDCType = 0;
		locationDAType = 0;
		
		lstVRDCountry = new ArrayList<IsInclude>();
		lstVRDCountrySummary = new ArrayList<Integer>();
		lstVRAAirport = new ArrayList<IsInclude>();
		lstVRAAirportSummary = new ArrayList<Integer>();
		lstVRDAirport = new ArrayList<IsInclude>();
		lstVRDAirportSummary = new ArrayList<Integer>();
		lstVRDocumentTypeSummary = new ArrayList<Integer>();
		lstVRNationalitySummary = new ArrayList<Integer>();
		
		return this;
	}
	
	/**
	 * Factory required by IPoolable. It returns a fresh instance that is already in the state
	 * reset() produces.
	 */
	@Override
	public VisaRequirement createObject() {
		return new VisaRequirement();
	}
	
	/**
	 * True when validity period, start and amount all match. Enums are compared by identity, so
	 * two nulls count as equal. Example: Month with amount 3 against Month with amount 3 and the
	 * same start is true, while Month 3 against Day 90 is false.
	 */
	public boolean equalsDocumentValidity(VisaRequirement visaRequirement) {
		
		return this.validityPeriod == visaRequirement.getValidityPeriod() 
				&& this.validityStart == visaRequirement.getValidityStart() 
				&& this.validityAmount == visaRequirement.getValidityAmount();
	}
	
	/**
	 * Compares only the ticket requirement and ticket direction and ignores every other field.
	 */
	public boolean equalsOnwardTravel(VisaRequirement visaRequirement) {
		
		return this.ticketRequired == visaRequirement.getTicketRequired()
				&& this.ticketDirection == visaRequirement.getTicketDirection();
	}
	
	/**
	 * Compares waiver amount, transit visa setting and waiver period, but not visaRequired itself.
	 * Example: 30 Day against 1 Month is false even though the spans are close, because amount and
	 * period are matched separately.
	 */
	public boolean equalsVisaRequirementValues(VisaRequirement visaRequirement) {
		return this.visaWaiverAmount == visaRequirement.getVisaWaiverAmount()
			&& this.transitVisaRequired == visaRequirement.getTransitVisaRequired()
			&& this.visaWaiverPeriod == visaRequirement.getVisaWaiverPeriod();
	}
	
	public boolean oppositeAirports(VisaRequirement visaRequirement) {
		
		return this.validityPeriod == visaRequirement.getValidityPeriod() 
				&& this.validityStart == visaRequirement.getValidityStart() 
				&& this.validityAmount == visaRequirement.getValidityAmount();
	}
	
	/**
	 * True when exactly one of the two rules has visaRequired equal to Yes, an exclusive or; every
	 * other value counts as not Yes. Example: this Yes and previous No gives true, while both Yes
	 * or both No gives false.
	 */
	public boolean oppositeVisaRequirementValues(VisaRequirement prevVisaRequirement) {
		return (this.getVisaRequired().equals(Required.Yes) && !prevVisaRequirement.getVisaRequired().equals(Required.Yes))
				|| (!this.getVisaRequired().equals(Required.Yes) && prevVisaRequirement.getVisaRequired().equals(Required.Yes));
	}
	
	/**
	 * Deep copy. Scalars and enums are copied, each IsInclude is copied through its own Clone, and
	 * each Integer list is copied into the clone's own list, so later changes to either object's
	 * lists do not reach the other.
	 */
	@Override
	public IClonable Clone() {
		VisaRequirement vr = new VisaRequirement();
		
		vr.visaRequirementId = this.visaRequirementId;
		vr.issuerCountryId = this.issuerCountryId;
		vr.destinationCountryId = this.destinationCountryId;
		
		vr.visaRequired = Required.valueOf(this.visaRequired.ordinal());
		vr.transitVisaRequired = Required.valueOf(this.transitVisaRequired.ordinal());

		vr.visaWaiverPeriod = Period.valueOf(this.visaWaiverPeriod.ordinal());
		vr.visaWaiverAmount = this.visaWaiverAmount;
		
		vr.validityStart = PeriodStart.valueOf(this.validityStart.ordinal());
		vr.validityPeriod = Period.valueOf(this.validityPeriod.ordinal());
		vr.validityAmount = this.validityAmount;
		
		vr.documentFormat =  DocumentFormat.valueOf(this.documentFormat.ordinal());

		vr.ticketRequired = TicketRequired.valueOf(this.ticketRequired.ordinal());
		vr.ticketDirection = TicketDirection.valueOf(this.ticketDirection.ordinal());
		
		vr.locationAAType = this.locationAAType;
		vr.locationDCType = this.locationDCType;
		vr.locationDAType = this.locationDAType;
		
		// Appending works because the new instance starts with empty lists from its field
		// initializers, so the clone's lists end in the same order as the source lists.
		for (IsInclude inInc : this.lstVRDCountry) {
			vr.lstVRDCountry.add((IsInclude) inInc.Clone());
		}
		
		for (Integer inInc : this.lstVRDCountrySummary) {
			vr.lstVRDCountrySummary.add(inInc);
		}
		
		for (IsInclude inInc : this.lstVRAAirport) {
			vr.lstVRAAirport.add((IsInclude) inInc.Clone());
		}
		
		for (Integer inInc : this.lstVRAAirportSummary) {
			vr.lstVRAAirportSummary.add(inInc);
		}
		
		for (IsInclude inInc : this.lstVRDAirport) {
			vr.lstVRDAirport.add((IsInclude) inInc.Clone());
		}
		
		for (Integer inInc : this.lstVRDAirportSummary) {
			vr.lstVRDAirportSummary.add(inInc);
		}
		
		for (Integer inInc : this.lstVRDocumentTypeSummary) {
			vr.lstVRDocumentTypeSummary.add(inInc);
		}
		
		for (Integer inInc : this.lstVRNationalitySummary) {
			vr.lstVRNationalitySummary.add(inInc);
		}
		
		return vr;
	}
}
