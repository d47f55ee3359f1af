/*
 * Schema and upsert text for pairs of visa requirement and arrival airport. It has the same key
 * and foreign keys as VRAAirport but no IsInclude column.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class VRAAirportSummaryDBConstants {
	
	// VRAAirportSummary
	public static final String TABLE_NAME = "VRAAirportSummary";
	public static final String COLUMN_VISA_REQUIREMENT_ID = "VisaRequirementID";
	public static final String COLUMN_ARRIVAL_AIRPORT_ID = "ArrivalAirportID";
	
	/**
	 * The pair is the whole row, so inserting a stored pair again replaces it with identical data
	 * rather than failing.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_VISA_REQUIREMENT_ID + " INTEGER NOT NULL, "
			+ COLUMN_ARRIVAL_AIRPORT_ID + " INTEGER NOT NULL, "
			+ "PRIMARY KEY(" + COLUMN_VISA_REQUIREMENT_ID + ", " + COLUMN_ARRIVAL_AIRPORT_ID +"), "
			+ "FOREIGN KEY(" + COLUMN_VISA_REQUIREMENT_ID + ") REFERENCES VisaRequirement(VisaRequirementID), "
			+ "FOREIGN KEY(" + COLUMN_ARRIVAL_AIRPORT_ID + ") REFERENCES Airport(AirportID)"
			+ ");";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s",
					COLUMN_VISA_REQUIREMENT_ID,
					COLUMN_ARRIVAL_AIRPORT_ID
			);
	
	/**
	 * Binds VisaRequirementID then ArrivalAirportID.
	 */
	public static final String STR_INSERT_STATEMENT = 
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?)", //2
					TABLE_NAME, 
					STR_INSERT_STATEMENT_COLUMNS
			);
	
}
