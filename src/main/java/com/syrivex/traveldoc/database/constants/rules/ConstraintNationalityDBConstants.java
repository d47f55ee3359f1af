/*
 * Schema and upsert text for the nationality codes attached to a constraint through ConstraintID.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class ConstraintNationalityDBConstants {
	
	// Constraint Nationality Table
	public static final String TABLE_NAME = "ConstraintNationality";
	public static final String COLUMN_CONSTRAINT_ID = "ConstraintID";
	public static final String COLUMN_NATIONALITY_ICAO = "NationalityICAO";
	public static final String COLUMN_IS_COUNTRY_GROUP = "IsCountryGroup";
	
	/**
	 * NationalityICAO is text, and IsCountryGroup is part of the key. The same code can therefore
	 * be stored twice for one constraint, once with each flag value, while an exact repeat is
	 * replaced by the OR REPLACE insert.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_CONSTRAINT_ID + " INTEGER NOT NULL, "
			+ COLUMN_NATIONALITY_ICAO + " TEXT NOT NULL, "
			+ COLUMN_IS_COUNTRY_GROUP + " INTEGER NOT NULL, "
			+ "PRIMARY KEY (" + COLUMN_CONSTRAINT_ID + "," + COLUMN_NATIONALITY_ICAO + "," + COLUMN_IS_COUNTRY_GROUP + "), "
			+ "FOREIGN KEY(" + COLUMN_CONSTRAINT_ID + ") REFERENCES " + ConstraintDBConstants.TABLE_NAME + "(" + ConstraintDBConstants.COLUMN_ID + ")"
			+ ")";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s, %s",
					COLUMN_CONSTRAINT_ID,
					COLUMN_NATIONALITY_ICAO,
					COLUMN_IS_COUNTRY_GROUP
			);
	
	/**
	 * Binds ConstraintID, NationalityICAO and IsCountryGroup in that order.
	 */
	public static final String STR_INSERT_STATEMENT = 
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?)", //3
					TABLE_NAME, 
					STR_INSERT_STATEMENT_COLUMNS
			);
	
}
