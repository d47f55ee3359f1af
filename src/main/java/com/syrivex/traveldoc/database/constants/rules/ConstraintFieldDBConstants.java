/*
 * Schema and upsert text for the ConstraintField rows that hang off a constraint through
 * ConstraintID.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class ConstraintFieldDBConstants {
	
	// Constraint Field Table
	public static final String TABLE_NAME = "ConstraintField";
	public static final String COLUMN_ID = "FieldID";
	public static final String COLUMN_CONSTRAINT_ID = "ConstraintID";
	public static final String COLUMN_FIELD_OPERATOR = "FieldOperator";
	public static final String COLUMN_FIELD_VALUE_ID = "FieldValueID";
	/**
	 * The primary key spans all four columns, so one FieldID may recur under another constraint,
	 * operator or value. The OR REPLACE insert below therefore only collides with an identical
	 * row, and that row is replaced rather than the insert failing.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER NOT NULL, "
			+ COLUMN_CONSTRAINT_ID + " INTEGER NOT NULL, "
			+ COLUMN_FIELD_OPERATOR + " INTEGER NOT NULL, "
			+ COLUMN_FIELD_VALUE_ID + " INTEGER NOT NULL, "
			+ "PRIMARY KEY (" + COLUMN_CONSTRAINT_ID + "," + COLUMN_FIELD_VALUE_ID + "," + COLUMN_FIELD_OPERATOR +"," + COLUMN_ID + "), "
			+ "FOREIGN KEY(" + COLUMN_CONSTRAINT_ID + ") REFERENCES " + ConstraintDBConstants.TABLE_NAME + "(" + ConstraintDBConstants.COLUMN_ID + ")"
			+ ")";
	
	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s, %s, %s",
					COLUMN_ID,
					COLUMN_CONSTRAINT_ID,
					COLUMN_FIELD_OPERATOR,
					COLUMN_FIELD_VALUE_ID
			);
	
	/**
	 * Binds FieldID, ConstraintID, FieldOperator and FieldValueID in that order, which differs
	 * from the key order in TABLE_CREATE.
	 */
	public static final String STR_INSERT_STATEMENT = 
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?,?)", //4
					TABLE_NAME, 
					STR_INSERT_STATEMENT_COLUMNS
			);
}
