/*
 * Defines the Tag table, keyed by TagID with a required name and description. Also holds an index
 * on Name and select and insert definitions that match those of DocumentType.
 */
package com.syrivex.traveldoc.database.constants.lookups;

public class TagDBConstants {

    public static final String TABLE_NAME = "Tag";

    public static final String COLUMN_ID = "TagID";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_DESCRIPTION = "Description";

    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL, "
            + COLUMN_DESCRIPTION + " TEXT NOT NULL,"
            + "PRIMARY KEY (" + COLUMN_ID + "))";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String INDEX_TAG_NAME_CREATE = "CREATE INDEX IF NOT EXISTS IDX_TAG_NAME ON " + TABLE_NAME + " (" + COLUMN_NAME + ");";

    /**
     * Array form for a query projection. Cursor columns 0, 1 and 2 are ID, name and description.
     */
    public static final String[] STR_ARRAY_SELECT_COLUMNS = new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_DESCRIPTION};

    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s, %s", COLUMN_ID, COLUMN_NAME, COLUMN_DESCRIPTION);
    /**
     * Bind ID, name, description. A row with an existing TagID is replaced.
     */
    public static final String STR_INSERT_STATEMENT = String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
