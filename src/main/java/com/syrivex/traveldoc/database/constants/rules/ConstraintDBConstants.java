/*
 * Defines the SQLite schema and SQL text for the Constraints table, and for reading a
 * destination's constraints together with their field, nationality and tag rows. Each of the four
 * select column lists yields the same fifteen columns in the same order. A literal ObjectType from
 * 1 to 4 marks the row kind, and every column that kind does not carry is NULL, so the lists line
 * up when combined into one result set. The order-by text sorts first by ConstraintID and then by
 * ObjectType. For constraint 7 with two fields and one tag, the rows come out as the type 1 row,
 * then both type 2 rows ordered by FieldID, then the type 4 row.
 */
package com.syrivex.traveldoc.database.constants.rules;

public class ConstraintDBConstants {
	
	// Constraint Table
	public static final String TABLE_NAME = "Constraints";
	public static final String COLUMN_ID = "ConstraintID";
	public static final String COLUMN_NAME = "Name";
	public static final String COLUMN_DESTINATION_COUNTRY_ID = "DestinationCountryID";
	public static final String COLUMN_DEFAULT_MESSAGE = "DefaultMessage";
	public static final String COLUMN_PRIORITY = "Priority";
	public static final String COLUMN_ORDINAL = "Ordinal";
	public static final String COLUMN_OVERRIDE_ACCEPTED_DOCUMENTS = "OverrideAcceptedDocuments";
	public static final String COLUMN_NATIONALITY_OPERATOR = "NationalityOperator";
	public static final String COLUMN_ENABLED = "Enabled";
	
	/**
	 * IF NOT EXISTS makes a repeated call a no-op, so a column added here only reaches an existing
	 * database after TABLE_DROP has run first. Enabled is stored here but left out of the select
	 * lists below; DownloadedDestinationRulesDBConstants counts only rows where it is 1.
	 */
	public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
			+ COLUMN_ID + " INTEGER NOT NULL, "
			+ COLUMN_NAME + " TEXT NOT NULL, "
			+ COLUMN_DESTINATION_COUNTRY_ID + " INTEGER NOT NULL, "
			+ COLUMN_DEFAULT_MESSAGE + " TEXT NOT NULL, " 
			+ COLUMN_PRIORITY + " INTEGER NOT NULL, " 
			+ COLUMN_ORDINAL + " INTEGER NOT NULL, " 
			+ COLUMN_OVERRIDE_ACCEPTED_DOCUMENTS + " INTEGER NOT NULL, " 
			+ COLUMN_NATIONALITY_OPERATOR + " INTEGER NOT NULL, "
			+ COLUMN_ENABLED + " INTEGER NOT NULL, "
			+ "PRIMARY KEY (" + COLUMN_ID + "), "
			+ "FOREIGN KEY(" + COLUMN_DESTINATION_COUNTRY_ID + ") REFERENCES Country(CountryID)"
			+ ")";

	public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
	
	private static final String STR_INSERT_STATEMENT_COLUMNS =
			String.format(
					"%s, %s, %s, %s, %s, %s, %s, %s, %s",
					COLUMN_ID,
					COLUMN_NAME,
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_DEFAULT_MESSAGE,
					COLUMN_PRIORITY,
					COLUMN_ORDINAL,
					COLUMN_OVERRIDE_ACCEPTED_DOCUMENTS,
					COLUMN_NATIONALITY_OPERATOR,
					COLUMN_ENABLED
			);
	
	/**
	 * Binds nine values in the column order of STR_INSERT_STATEMENT_COLUMNS, from ConstraintID
	 * through Enabled. Under SQLite's OR REPLACE rule, a row whose ConstraintID already exists is
	 * replaced as a whole.
	 */
	public static final String STR_INSERT_STATEMENT = 
			String.format(
					"INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?,?,?,?,?,?,?)", //9
					TABLE_NAME, 
					STR_INSERT_STATEMENT_COLUMNS
			);
	
	/**
	 * Alias of the literal row-kind column that leads each select list below. Its value, 1 to 4,
	 * is the only column that says which of the four lists produced a row.
	 */
	public static final String STR_OBJECT_TYPE_COLUMN_NAME = "ObjectType";
	/**
	 * Constraint row: the eight constraint columns from ConstraintID through NationalityOperator,
	 * with Enabled excluded, then six NULLs for the child-table columns. ConstraintID is qualified
	 * with the table name because the field, nationality and tag tables each have a ConstraintID
	 * column too, which would make the bare name ambiguous in a join.
	 */
	public static final String STR_CONSTRAINT_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
			String.format(
					"1 AS %s, %s, %s, %s, %s, %s, %s, %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s",
					STR_OBJECT_TYPE_COLUMN_NAME,
					TABLE_NAME + "." + COLUMN_ID,
					COLUMN_NAME,
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_DEFAULT_MESSAGE,
					COLUMN_PRIORITY,
					COLUMN_ORDINAL,
					COLUMN_OVERRIDE_ACCEPTED_DOCUMENTS,
					COLUMN_NATIONALITY_OPERATOR,
					ConstraintFieldDBConstants.COLUMN_ID,
					ConstraintFieldDBConstants.COLUMN_FIELD_OPERATOR,
					ConstraintFieldDBConstants.COLUMN_FIELD_VALUE_ID,
					ConstraintNationalityDBConstants.COLUMN_NATIONALITY_ICAO,
					ConstraintNationalityDBConstants.COLUMN_IS_COUNTRY_GROUP,
					ConstraintTagDBConstants.COLUMN_TAG_ID
			);
	
	/**
	 * Field row: keeps only ConstraintID and the three ConstraintField columns. It pads the seven
	 * other constraint columns and the three nationality and tag columns with NULL to reach
	 * fifteen.
	 */
	public static final String STR_CONSTRAINT_FIELD_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
			String.format(
					"2 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, %s, %s, NULL AS %s, NULL AS %s, NULL AS %s",
					STR_OBJECT_TYPE_COLUMN_NAME,
					TABLE_NAME + "." + COLUMN_ID,
					COLUMN_NAME,
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_DEFAULT_MESSAGE,
					COLUMN_PRIORITY,
					COLUMN_ORDINAL,
					COLUMN_OVERRIDE_ACCEPTED_DOCUMENTS,
					COLUMN_NATIONALITY_OPERATOR,
					ConstraintFieldDBConstants.COLUMN_ID,
					ConstraintFieldDBConstants.COLUMN_FIELD_OPERATOR,
					ConstraintFieldDBConstants.COLUMN_FIELD_VALUE_ID,
					ConstraintNationalityDBConstants.COLUMN_NATIONALITY_ICAO,
					ConstraintNationalityDBConstants.COLUMN_IS_COUNTRY_GROUP,
					ConstraintTagDBConstants.COLUMN_TAG_ID
					
			);
	
	/**
	 * Nationality row: ConstraintID plus NationalityICAO and IsCountryGroup at positions thirteen
	 * and fourteen. Ten NULLs before them and one after keep the width at fifteen.
	 */
	public static final String STR_CONSTRAINT_NATIONALITY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
			String.format(
					"3 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s, %s, NULL AS %s",
					STR_OBJECT_TYPE_COLUMN_NAME,
					TABLE_NAME + "." + COLUMN_ID,
					COLUMN_NAME,
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_DEFAULT_MESSAGE,
					COLUMN_PRIORITY,
					COLUMN_ORDINAL,
					COLUMN_OVERRIDE_ACCEPTED_DOCUMENTS,
					COLUMN_NATIONALITY_OPERATOR,
					ConstraintFieldDBConstants.COLUMN_ID,
					ConstraintFieldDBConstants.COLUMN_FIELD_OPERATOR,
					ConstraintFieldDBConstants.COLUMN_FIELD_VALUE_ID,
					ConstraintNationalityDBConstants.COLUMN_NATIONALITY_ICAO,
					ConstraintNationalityDBConstants.COLUMN_IS_COUNTRY_GROUP,
					ConstraintTagDBConstants.COLUMN_TAG_ID
					
			);
	
	/**
	 * Tag row: ConstraintID plus TagID in the last position, with twelve NULLs between. A column
	 * added to any of these four lists has to be added to all four at the same position, as a
	 * value or a NULL, to keep them aligned.
	 */
	public static final String STR_CONSTRAINT_TAG_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
			String.format(
					"4 AS %s, %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, NULL AS %s, %s",
					STR_OBJECT_TYPE_COLUMN_NAME,
					TABLE_NAME + "." + COLUMN_ID,
					COLUMN_NAME,
					COLUMN_DESTINATION_COUNTRY_ID,
					COLUMN_DEFAULT_MESSAGE,
					COLUMN_PRIORITY,
					COLUMN_ORDINAL,
					COLUMN_OVERRIDE_ACCEPTED_DOCUMENTS,
					COLUMN_NATIONALITY_OPERATOR,
					ConstraintFieldDBConstants.COLUMN_ID,
					ConstraintFieldDBConstants.COLUMN_FIELD_OPERATOR,
					ConstraintFieldDBConstants.COLUMN_FIELD_VALUE_ID,
					ConstraintNationalityDBConstants.COLUMN_NATIONALITY_ICAO,
					ConstraintNationalityDBConstants.COLUMN_IS_COUNTRY_GROUP,
					ConstraintTagDBConstants.COLUMN_TAG_ID
					
			);
	
	// Order by clause for the combined constraint selects above
	public static final String STR_ORDER_BY_FOR_SELECT_BY_DESTINATION_COUNTRY_ID =
			String.format(
					"%s, %s, %s, %s, %s DESC, %s, %s, %s",
					ConstraintDBConstants.COLUMN_ID,
					ConstraintDBConstants.STR_OBJECT_TYPE_COLUMN_NAME,
					ConstraintDBConstants.COLUMN_DESTINATION_COUNTRY_ID,
					ConstraintDBConstants.COLUMN_ORDINAL,
					ConstraintDBConstants.COLUMN_PRIORITY,
					ConstraintFieldDBConstants.COLUMN_ID,
					ConstraintNationalityDBConstants.COLUMN_NATIONALITY_ICAO,
					ConstraintTagDBConstants.COLUMN_TAG_ID
			);
}
