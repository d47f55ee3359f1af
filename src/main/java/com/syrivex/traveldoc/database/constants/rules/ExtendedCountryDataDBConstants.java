/*
 * Schema, upsert text and select column lists for customs and health HTML kept per country, shaped
 * so that a destination's ExtendedCountryData row and its CountryLinks rows can be read in one
 * combined result. Both select lists give seven columns in the same order. ObjectType is 1 for the
 * HTML row and 2 for a link row, and the other kind's columns are NULL.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class ExtendedCountryDataDBConstants {
	
	// ExtendedCountryData
	public static final String TABLE_NAME = "ExtendedCountryData";
	public static final String COLUMN_DESTINATION_COUNTRY_ID = "DestinationCountryID";
	public static final String COLUMN_CUSTOMS_HTML = "CustomsHTML";
	public static final String COLUMN_HEALTH_HTML = "HealthHTML";
	
	/**
	 * Keyed by DestinationCountryID alone, so each country has at most one row and a new insert
	 * replaces it.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_DESTINATION_COUNTRY_ID + " INTEGER NOT NULL, "
			+ COLUMN_CUSTOMS_HTML + " TEXT NOT NULL, "
			+ COLUMN_HEALTH_HTML + " TEXT NOT NULL, "
			+ "PRIMARY KEY (" + COLUMN_DESTINATION_COUNTRY_ID + "), "
			+ "FOREIGN KEY(" + COLUMN_DESTINATION_COUNTRY_ID + ") REFERENCES Country(CountryID)"
			+ ")";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s, %s",
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_CUSTOMS_HTML,
					COLUMN_HEALTH_HTML
			);
	
	/**
	 * Binds DestinationCountryID, CustomsHTML and HealthHTML in that order.
	 */
	public static final String STR_INSERT_STATEMENT = 
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?)", //3
					TABLE_NAME, 
					STR_INSERT_STATEMENT_COLUMNS
			);
	
	public static final String STR_OBJECT_TYPE_COLUMN_NAME = "ObjectType";
	/**
	 * HTML row: both HTML columns filled and the three CountryLinks columns NULL.
	 */
	public static final String STR_EXTENDED_COUNTRY_DATA_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
			String.format(
					"1 AS %s, %s, %s, %s, NULL AS %s, NULL AS %s, NULL AS %s", // Columns need to match Country Links
					STR_OBJECT_TYPE_COLUMN_NAME,
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_CUSTOMS_HTML,
					COLUMN_HEALTH_HTML,
					CountryLinksDBConstants.COLUMN_URL,
					CountryLinksDBConstants.COLUMN_DESCRIPTION,
					CountryLinksDBConstants.COLUMN_CATEGORY
			);
	
	/**
	 * Link row: URL, Description and Category filled and the two HTML columns NULL. A column added
	 * to one list needs a matching value or NULL at the same position in the other.
	 */
	public static final String STR_COUNTRY_LINKS_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
			String.format(
					"2 AS %s, %s, NULL AS %s, NULL AS %s, %s, %s, %s",
					STR_OBJECT_TYPE_COLUMN_NAME,
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_CUSTOMS_HTML,
					COLUMN_HEALTH_HTML,
					CountryLinksDBConstants.COLUMN_URL,
					CountryLinksDBConstants.COLUMN_DESCRIPTION,
					CountryLinksDBConstants.COLUMN_CATEGORY
			);
	
}
