/*
 * Defines the SQL text for the VRNationality link table, which pairs a visa requirement with a
 * nationality given as a country ID, together with its create, drop and upsert statements.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class VRNationalitySummaryDBConstants
{
    public static final String TABLE_NAME = "VRNationality";
    /**
     * NationalityID references Country(CountryID), the same key that the requirement's issuer and
     * destination columns use. The two columns together form the primary key.
     */
    public static final String TABLE_CREATE =
        "CREATE TABLE IF NOT EXISTS " +
            TABLE_NAME + " (" +
            VisaRequirementDBConstants.COLUMN_ID + " INTEGER NOT NULL, " +
            VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID + " INTEGER NOT NULL, " +
            String.format("PRIMARY KEY(%s, %s), ", VisaRequirementDBConstants.COLUMN_ID, VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID) +
            String.format("FOREIGN KEY(%s) REFERENCES %s(%s), ", VisaRequirementDBConstants.COLUMN_ID, VisaRequirementDBConstants.TABLE_NAME, VisaRequirementDBConstants.COLUMN_ID) +
            String.format("FOREIGN KEY(%s) REFERENCES Country(CountryID)", VRNationalitySummaryDBConstants.COLUMN_NATIONALITY_ID) +
        ");";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String COLUMN_VISA_REQUIREMENT_ID = VisaRequirementDBConstants.COLUMN_ID;
    public static final String COLUMN_NATIONALITY_ID = "NationalityID";

    private static final String STR_INSERT_STATEMENT_COLUMNS =
        String.format("%s, %s",
            COLUMN_VISA_REQUIREMENT_ID,
            COLUMN_NATIONALITY_ID);

    /**
     * Parameter 1 is the requirement ID and 2 the nationality ID; inserting an existing pair
     * replaces that row.
     */
    public static final String STR_INSERT_STATEMENT =
        String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
