/*
 * Defines the SQL text for a link table that pairs a visa requirement with a departure country:
 * its create and drop statements, its column names and a two-parameter upsert.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class VRDCountrySummaryDBConstants
{
    public static final String TABLE_NAME = "VRDCountrySummary";
    /**
     * Both columns together form the primary key, so each pair is stored at most once. The later
     * column field is named through the class so this forward reference compiles, and it already
     * holds its value because it is a string literal constant.
     */
    public static final String TABLE_CREATE =
        "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" +
            VisaRequirementDBConstants.COLUMN_ID + " INTEGER NOT NULL, " +
            VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID + " INTEGER NOT NULL, " +
            String.format("PRIMARY KEY(%s, %s), ", VisaRequirementDBConstants.COLUMN_ID, VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID) +
            String.format("FOREIGN KEY(%s) REFERENCES %s(%s), ", VisaRequirementDBConstants.COLUMN_ID, VisaRequirementDBConstants.TABLE_NAME, VisaRequirementDBConstants.COLUMN_ID) +
            String.format("FOREIGN KEY(%s) REFERENCES Country(CountryID)", VRDCountrySummaryDBConstants.COLUMN_DEPARTURE_COUNTRY_ID) +
        ");";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String COLUMN_VISA_REQUIREMENT_ID = VisaRequirementDBConstants.COLUMN_ID;
    public static final String COLUMN_DEPARTURE_COUNTRY_ID = "DepartureCountryID";

    private static final String STR_INSERT_STATEMENT_COLUMNS =
        String.format("%s, %s",
            COLUMN_VISA_REQUIREMENT_ID,
            COLUMN_DEPARTURE_COUNTRY_ID);

    /**
     * Parameter 1 takes the requirement ID and 2 the departure country ID; inserting a pair that
     * already exists replaces that row instead of failing.
     */
    public static final String STR_INSERT_STATEMENT =
        String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
