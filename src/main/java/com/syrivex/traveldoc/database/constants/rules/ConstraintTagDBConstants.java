/*
 * Schema and upsert text linking constraints to tags, one row per pair.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class ConstraintTagDBConstants {
	
	// Constraint Tag Table
	public static final String TABLE_NAME = "ConstraintTag";
	public static final String COLUMN_CONSTRAINT_ID = "ConstraintID";
	public static final String COLUMN_TAG_ID = "TagID";
	
	/**
	 * Both columns form the key and each points to its own parent, Constraints and Tag, so a tag
	 * is stored at most once per constraint. Inserting the same pair again replaces it instead of
	 * failing.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_CONSTRAINT_ID + " INTEGER NOT NULL, "
			+ COLUMN_TAG_ID + " INTEGER NOT NULL, " 
			+ "PRIMARY KEY (" + COLUMN_CONSTRAINT_ID + "," + COLUMN_TAG_ID + "), "
			+ "FOREIGN KEY(" + COLUMN_CONSTRAINT_ID + ") REFERENCES " + ConstraintDBConstants.TABLE_NAME + "(" + ConstraintDBConstants.COLUMN_ID + "), "
			+ "FOREIGN KEY(" + COLUMN_TAG_ID + ") REFERENCES Tag(TagID)"
			+ ")";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s",
					COLUMN_CONSTRAINT_ID,
					COLUMN_TAG_ID
			);
	
	/**
	 * Binds ConstraintID then TagID.
	 */
	public static final String STR_INSERT_STATEMENT = 
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?)", //2
					TABLE_NAME, 
					STR_INSERT_STATEMENT_COLUMNS
			);
	
}
