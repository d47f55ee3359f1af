/*
 * Defines the DocumentGroup table, a two-column list of ID and name that DocumentGroupType rows
 * reference, together with its select and insert strings.
 */
package com.syrivex.traveldoc.database.constants.lookups;

public class DocumentGroupDBConstants {

    public static final String TABLE_NAME = "DocumentGroup";

    public static final String COLUMN_ID = "DocumentGroupID";
    public static final String COLUMN_NAME = "Name";

    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL,"
            + "PRIMARY KEY (" + COLUMN_ID + ")) ";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String STR_SELECT_COLUMNS = String.format("%s, %s", COLUMN_ID, COLUMN_NAME);
    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s", COLUMN_ID, COLUMN_NAME);
    /**
     * Bind the ID, then the name. A row with an existing DocumentGroupID is replaced rather than
     * rejected.
     */
    public static final String STR_INSERT_STATEMENT = String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
