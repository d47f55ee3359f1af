/*
 * Defines the main visa-requirement table and the select-list fragments that read requirements
 * together with their related rows as one flat result. TABLE_CREATE, the column list and
 * STR_INSERT_STATEMENT share one 16-column order, so insert parameters are bound by position in
 * that order. The nine select lists each yield the same 28 columns: a literal ObjectType from 1 to
 * 9, the 16 requirement columns with the ID first, then 11 slots for related values, and every
 * slot a list does not fill is NULL. Because the lists line up, their rows can be combined in one
 * compound select, told apart by ObjectType and sorted with the ORDER BY string at the end.
 */
package com.syrivex.traveldoc.database.constants.rules;

/**
 * Holds only static constants, and every formatted string is built once when the class is
 * initialized. A broken format pattern therefore fails at class load, before any query runs.
 */
public class VisaRequirementDBConstants
{
    /**
     * The three link tables name this table in their foreign keys.
     */
    public static final String TABLE_NAME = "VisaRequirement";
    /**
     * All 16 columns are INTEGER NOT NULL, so flags, periods and amounts are all stored as
     * integers and none may be left out on insert. The ID alone is the primary key;
     * IssuerCountryID and DestinationCountryID both reference Country(CountryID). The column
     * fields are used here before they are declared. This compiles because they are named through
     * the class, and it works because each is a string literal constant. Giving one a computed
     * value would leave it unset at this point, and it would appear in the SQL as null.
     */
    public static final String TABLE_CREATE =
        "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" +
            VisaRequirementDBConstants.COLUMN_ID + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_VALIDITY_START + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE + " INTEGER NOT NULL, " +
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE + " INTEGER NOT NULL, " +
            String.format("PRIMARY KEY(%s), ", VisaRequirementDBConstants.COLUMN_ID) +
            String.format("FOREIGN KEY(%s) REFERENCES Country(CountryID), ", VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID) +
            String.format("FOREIGN KEY(%s) REFERENCES Country(CountryID)", VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID) +
        ");";

    /**
     * IF EXISTS turns this into a no-op when the table is absent, so it can run before
     * TABLE_CREATE on a fresh database.
     */
    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * The three link tables copy this constant for their own requirement column, so renaming it
     * also changes their schemas and insert statements.
     */
    public static final String COLUMN_ID = "VisaRequirementID";
    public static final String COLUMN_ISSUER_COUNTRY_ID = "IssuerCountryID";
    /**
     * Both country columns hold Country IDs. In type 1 rows of the select lists they sit at
     * positions 3 and 4.
     */
    public static final String COLUMN_DESTINATION_COUNTRY_ID = "DestinationCountryID";
    public static final String COLUMN_VISA_REQUIRED = "VisaRequired";
    public static final String COLUMN_TRANSIT_VISA_REQUIRED = "TransitVisaRequired";
    public static final String COLUMN_VISA_WAIVER_PERIOD = "VisaWaiverPeriod";
    public static final String COLUMN_VISA_WAIVER_AMOUNT = "VisaWaiverAmount";
    public static final String COLUMN_VALIDITY_START = "ValidityStart";
    public static final String COLUMN_VALIDITY_PERIOD = "ValidityPeriod";
    public static final String COLUMN_VALIDITY_AMOUNT = "ValidityAmount";
    public static final String COLUMN_DOCUMENT_FORMAT = "DocumentFormat";
    public static final String COLUMN_TICKET_REQUIRED = "TicketRequired";
    public static final String COLUMN_TICKET_DIRECTION = "TicketDirection";
    public static final String COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE = "LocationAAType";
    public static final String COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE = "LocationDAType";
    public static final String COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE = "LocationDCType";

    /**
     * Columns appear in the same order as TABLE_CREATE. Position n in this list is placeholder n
     * in STR_INSERT_STATEMENT, so reordering it changes which value each placeholder receives.
     */
    public static final String STR_INSERT_STATEMENT_COLUMNS =
        String.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s",
            COLUMN_ID,
            COLUMN_ISSUER_COUNTRY_ID,
            COLUMN_DESTINATION_COUNTRY_ID,
            COLUMN_VISA_REQUIRED,
            COLUMN_TRANSIT_VISA_REQUIRED,
            COLUMN_VISA_WAIVER_PERIOD,
            COLUMN_VISA_WAIVER_AMOUNT,
            COLUMN_VALIDITY_START,
            COLUMN_VALIDITY_PERIOD,
            COLUMN_VALIDITY_AMOUNT,
            COLUMN_DOCUMENT_FORMAT,
            COLUMN_TICKET_REQUIRED,
            COLUMN_TICKET_DIRECTION,
            COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE);

    /**
     * Binding follows the column list: 1 is the ID, 2 the issuer country, 3 the destination
     * country, and 16 is LocationDCType. The ID is the only key, so an insert with an existing ID
     * deletes and rewrites the whole row. Every one of the 16 values must therefore be supplied
     * again, not only the changed ones.
     */
    public static final String STR_INSERT_STATEMENT =
        String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);


    /**
     * This is the alias of the first column in every select list below. Its literal value, 1 to 9,
     * records which list produced a row, and the ORDER BY sorts on it.
     */
    public static final String STR_OBJECT_TYPE_COLUMN_NAME = "ObjectType";

    /**
     * A type 1 row holds ObjectType, then the 16 requirement columns in table order at positions 2
     * to 17, then NULL at positions 18 to 28, which are the slots the other lists fill. For
     * example, requirement 12 issued by country 3 for destination 7 starts 1, 12, 3, 7. The ID is
     * qualified with the table name because each link table also has a VisaRequirementID column,
     * and the bare name would be ambiguous in a join. Aliases for positions 18 to 28 repeat:
     * IsInclude three times, and ArrivalAirportID, DepartureAirportID and DepartureCountryID twice
     * each. Result columns are therefore identified by position.
     */
    public static final String STR_VISA_REQUIREMENT_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("1 AS %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * A type 2 row keeps ObjectType and the ID, sets the other 15 requirement columns to NULL, and
     * fills positions 18 and 19 with ArrivalAirportID and IsInclude; positions 20 to 28 are NULL.
     * For example, requirement 12 with arrival airport 40 gives 2, 12, fifteen NULLs, 40, the
     * IsInclude value, then nine NULLs. The NULLs reuse the aliases of list 1, so all nine lists
     * produce 28 columns in one order. A column added to one list must be added at the same
     * position in all of them, or a compound select of them fails.
     */
    public static final String STR_VRA_AIRPORT_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("2 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * A type 3 row carries values only in the ID and position 20, the second ArrivalAirportID
     * slot. Counting from the ID: 11 NULLs cover positions 3 to 13, six more reach 19, then the
     * value, then 8 NULLs end at 28. The name matches type 2 but the position does not, so a
     * reader must take position 18 for type 2 and 20 for type 3.
     */
    public static final String STR_VRA_AIRPORT_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("3 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * A type 4 row holds the ID plus DepartureAirportID and IsInclude at positions 21 and 22,
     * after 18 NULLs covering positions 3 to 20. Positions 23 to 28 stay NULL.
     */
    public static final String STR_VRD_AIRPORT_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("4 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * A type 5 row holds the ID plus position 23, the second DepartureAirportID slot, reached
     * after 20 NULLs; five NULLs follow.
     */
    public static final String STR_VRD_AIRPORT_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("5 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * A type 6 row holds the ID plus DepartureCountryID and IsInclude at positions 24 and 25; this
     * is the third IsInclude slot. Positions 26 to 28 are NULL.
     */
    public static final String STR_VRD_COUNTRY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("6 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, %s, NULL AS %s, NULL AS %s, NULL AS %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * A type 7 row holds the ID plus position 26, named DepartureCountryID, which is the second
     * column of the VRDCountrySummary table. It sits after the type 6 slots, so the two
     * departure-country values never share a column.
     */
    public static final String STR_VRD_COUNTRY_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("7 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, NULL AS %s, NULL AS %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * A type 8 row holds the ID plus position 27, DocumentTypeID, the second column of the
     * VisaRequirementDocumentType table. Only position 28 follows, as NULL.
     */
    public static final String STR_VR_DOCUMENT_TYPE_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("8 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, NULL AS %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * A type 9 row holds the ID plus the last position, NationalityID from the VRNationality
     * table. For requirement 12 and nationality 5 the row reads 9, 12, then 25 NULLs, then 5.
     */
    public static final String STR_VR_NATIONALITY_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("9 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, " +
                "NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s",
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.TABLE_NAME + "." + VisaRequirementDBConstants.COLUMN_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TRANSIT_VISA_REQUIRED,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_PERIOD,
            VisaRequirementDBConstants.COLUMN_VISA_WAIVER_AMOUNT,
            VisaRequirementDBConstants.COLUMN_VALIDITY_START,
            VisaRequirementDBConstants.COLUMN_VALIDITY_PERIOD,
            VisaRequirementDBConstants.COLUMN_VALIDITY_AMOUNT,
            VisaRequirementDBConstants.COLUMN_DOCUMENT_FORMAT,
            VisaRequirementDBConstants.COLUMN_TICKET_REQUIRED,
            VisaRequirementDBConstants.COLUMN_TICKET_DIRECTION,
            VisaRequirementDBConstants.COLUMN_LOCATION_ARRIVAL_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_AIRPORT_TYPE,
            VisaRequirementDBConstants.COLUMN_LOCATION_DEPARTURE_COUNTRY_TYPE,
            "ArrivalAirportID",
            "IsInclude",
            "ArrivalAirportID",
            "DepartureAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureCountryID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);

    /**
     * Sorts first by VisaRequirementID and then by ObjectType. Within one requirement, the type 1
     * row therefore comes before its type 2 to 9 rows, and all rows for ID 12 come before those
     * for ID 13. The later keys only break ties among rows of the same ID and type. ObjectType
     * exists only as an alias from the select lists above, so this clause fits only a query built
     * from them.
     */
    public static final String STR_ORDER_BY_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
        String.format("%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s",
            VisaRequirementDBConstants.COLUMN_ID,
            STR_OBJECT_TYPE_COLUMN_NAME,
            VisaRequirementDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
            VisaRequirementDBConstants.COLUMN_ISSUER_COUNTRY_ID,
            "IsInclude",
            "ArrivalAirportID",
            "ArrivalAirportID",
            "IsInclude",
            "DepartureAirportID",
            "DepartureAirportID",
            "IsInclude",
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID,
            "DepartureCountryID",
            VRDocumentTypeSummaryDBConstants.COLUMN_DOCUMENT_TYPE_ID,
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID);
}
