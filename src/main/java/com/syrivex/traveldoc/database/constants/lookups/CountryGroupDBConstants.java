/*
 * Defines the CountryGroup table, keyed by ID with a required name and description, together with
 * its select and insert strings.
 */
package com.syrivex.traveldoc.database.constants.lookups;

public class CountryGroupDBConstants {

    public static final String TABLE_NAME = "CountryGroup";

    public static final String COLUMN_ID = "CountryGroupID";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_DESCRIPTION = "Description";

    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL, "
            + COLUMN_DESCRIPTION + " TEXT NOT NULL, "
            + "PRIMARY KEY (" + COLUMN_ID + "))";


    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Only the ID is table-qualified. This keeps the list unambiguous in a join with
     * CountryGroupCountry, the one other table here with a CountryGroupID column.
     */
    public static final String STR_SELECT_COLUMNS = String.format("%s.%s, %s, %s", TABLE_NAME, COLUMN_ID, COLUMN_NAME, COLUMN_DESCRIPTION);
    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s, %s", COLUMN_ID, COLUMN_NAME, COLUMN_DESCRIPTION);
    /**
     * The binding order is ID, name, description.
     */
    public static final String STR_INSERT_STATEMENT = String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
