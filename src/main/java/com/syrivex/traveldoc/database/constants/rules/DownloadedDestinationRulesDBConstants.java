/*
 * Records per country and rules type how many rule rows are stored and when, with SQLite computing
 * the count at insert time instead of the caller passing it. Each of the three inserts counts the
 * country's rows in one table: enabled Constraints, ExtendedCountryData or VisaRequirement.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class DownloadedDestinationRulesDBConstants {

	public static final String TABLE_NAME = "DownloadedDestinationRules";
	public static final String COLUMN_COUNTRY_ID = "CountryID";
	public static final String COLUMN_RULES_TYPE = "RulesType";
	public static final String COLUMN_RULES_COUNT = "RulesCount";
	public static final String COLUMN_LAST_DOWNLOADED = "LastDownloaded";
	
	/**
	 * One row per CountryID and RulesType pair, so each insert replaces the earlier record for
	 * that pair.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_COUNTRY_ID + " INTEGER NOT NULL, "
			+ COLUMN_RULES_TYPE + " INTEGER NOT NULL, "
			+ COLUMN_RULES_COUNT + " INTEGER NOT NULL, "
			+ COLUMN_LAST_DOWNLOADED + " INTEGER NOT NULL, "
			+ "PRIMARY KEY (" + COLUMN_COUNTRY_ID + ", " + COLUMN_RULES_TYPE + "), "
			+ "FOREIGN KEY(" + COLUMN_COUNTRY_ID + ") REFERENCES Country(CountryID)"
			+ ")";

	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s, %s, %s",
					COLUMN_COUNTRY_ID,
					COLUMN_RULES_TYPE,
					COLUMN_RULES_COUNT,
					COLUMN_LAST_DOWNLOADED
			);
	
	/**
	 * Takes four bindings: CountryID, RulesType, the country ID again for the subquery, then
	 * LastDownloaded. Bound as (42, type, 42, time), RulesCount becomes the number of Constraints
	 * rows with DestinationCountryID 42 and Enabled 1, or 0 when there are none.
	 */
	public static final String STR_INSERT_STATEMENT_CONSTRAINTS_COUNT =
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,(SELECT COUNT(*) FROM %s WHERE %s = ? AND %s = 1),?)",
					TABLE_NAME,
					STR_INSERT_STATEMENT_COLUMNS,
					ConstraintDBConstants.TABLE_NAME,
					ConstraintDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
					ConstraintDBConstants.COLUMN_ENABLED
			);
	
	/**
	 * Same four bindings, but counts every ExtendedCountryData row for the country with no enabled
	 * filter; that table's key allows at most one.
	 */
	public static final String STR_INSERT_STATEMENT_EXTENDED_COUNTRY_DATA_COUNT =
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,(SELECT COUNT(*) FROM %s WHERE %s = ?),?)",
					TABLE_NAME,
					STR_INSERT_STATEMENT_COLUMNS,
					ExtendedCountryDataDBConstants.TABLE_NAME,
					ExtendedCountryDataDBConstants.COLUMN_DESTINATION_COUNTRY_ID
			);
	
	/**
	 * Uses the VisaRequirement table and its DestinationCountryID column as literal names.
	 */
	public static final String STR_INSERT_STATEMENT_VISA_REQUIREMENTS_COUNT =
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,(SELECT COUNT(*) FROM %s WHERE %s = ?),?)",
					TABLE_NAME,
					STR_INSERT_STATEMENT_COLUMNS,
					"VisaRequirement",
					"DestinationCountryID"
			);
	
}
