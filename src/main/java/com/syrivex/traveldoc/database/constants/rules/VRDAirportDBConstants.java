/*
 * Schema and upsert text linking a visa requirement to departure airports, each link carrying an
 * integer IsInclude flag.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class VRDAirportDBConstants {
	
	// VRDAirport
	public static final String TABLE_NAME = "VRDAirport";
	public static final String COLUMN_VISA_REQUIREMENT_ID = "VisaRequirementID";
	public static final String COLUMN_DEPARTURE_AIRPORT_ID = "DepartureAirportID";
	public static final String COLUMN_IS_INCLUDE = "IsInclude";
	
	/**
	 * Keyed by the requirement and airport pair, so an airport appears once per requirement.
	 * Re-inserting the pair replaces its earlier IsInclude value.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_VISA_REQUIREMENT_ID + " INTEGER NOT NULL, "
			+ COLUMN_DEPARTURE_AIRPORT_ID + " INTEGER NOT NULL, "
			+ COLUMN_IS_INCLUDE + " INTEGER NOT NULL," 
			+ "PRIMARY KEY(" + COLUMN_VISA_REQUIREMENT_ID + ", " + COLUMN_DEPARTURE_AIRPORT_ID +"), "
			+ "FOREIGN KEY(" + COLUMN_VISA_REQUIREMENT_ID + ") REFERENCES VisaRequirement(VisaRequirementID), "
			+ "FOREIGN KEY(" + COLUMN_DEPARTURE_AIRPORT_ID + ") REFERENCES Airport(AirportID)"
			+ ");";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s, %s",
					COLUMN_VISA_REQUIREMENT_ID,
					COLUMN_DEPARTURE_AIRPORT_ID,
					COLUMN_IS_INCLUDE
			);
	
	/**
	 * Binds VisaRequirementID, DepartureAirportID and IsInclude in that order.
	 */
	public static final String STR_INSERT_STATEMENT = 
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?)", //3
					TABLE_NAME, 
					STR_INSERT_STATEMENT_COLUMNS
			);
	
}
