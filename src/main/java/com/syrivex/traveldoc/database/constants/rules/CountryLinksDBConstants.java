/*
 * Schema and upsert text for links stored per destination country, each with a description and an
 * integer category.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class CountryLinksDBConstants {

	// CountryLinks
	public static final String TABLE_NAME = "CountryLinks";
	public static final String COLUMN_DESTINATION_COUNTRY_ID = "DestinationCountryID";
	public static final String COLUMN_URL = "URL";
	public static final String COLUMN_DESCRIPTION = "Description";
	public static final String COLUMN_CATEGORY = "Category";
	
	/**
	 * Keyed by country and URL, so a country can hold many links but each URL only once.
	 * Re-inserting a known URL through the OR REPLACE statement overwrites its Description and
	 * Category.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_DESTINATION_COUNTRY_ID + " INTEGER NOT NULL, "
			+ COLUMN_URL + " TEXT NOT NULL, "
			+ COLUMN_DESCRIPTION + " TEXT NOT NULL, "
			+ COLUMN_CATEGORY + " INTEGER NOT NULL, " 
			+ "PRIMARY KEY (" + COLUMN_DESTINATION_COUNTRY_ID + "," + COLUMN_URL + "), "
			+ "FOREIGN KEY(" + COLUMN_DESTINATION_COUNTRY_ID + ") REFERENCES Country(CountryID)"
			+ ")";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s, %s, %s",
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_URL,
					COLUMN_DESCRIPTION,
					COLUMN_CATEGORY
			);
	
	/**
	 * Binds DestinationCountryID, URL, Description and Category in that order.
	 */
	public static final String STR_INSERT_STATEMENT = 
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?,?)", //4
					TABLE_NAME, 
					STR_INSERT_STATEMENT_COLUMNS
			);
	
}
