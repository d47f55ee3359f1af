/*
 * Defines the link table between document groups and document types. The composite key allows each
 * group and type pair only once, and both columns reference their parent tables.
 */
package com.syrivex.traveldoc.database.constants.lookups;

public class DocumentGroupTypeDBConstants {

    public static final String TABLE_NAME = "DocumentGroupType";

    public static final String COLUMN_DOCUMENT_GROUP_ID = "DocumentGroupID";
    public static final String COLUMN_DOCUMENT_TYPE_ID = "DocumentTypeID";

    /**
     * These foreign keys take effect only when SQLite's foreign key enforcement is on.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_DOCUMENT_GROUP_ID + " INTEGER NOT NULL, "
            + COLUMN_DOCUMENT_TYPE_ID + " INTEGER NOT NULL, "
            + "PRIMARY KEY(" + COLUMN_DOCUMENT_GROUP_ID + ", " + COLUMN_DOCUMENT_TYPE_ID + "), "
            + "FOREIGN KEY(" + COLUMN_DOCUMENT_GROUP_ID + ") " + " REFERENCES " + DocumentGroupDBConstants.TABLE_NAME + "(" + DocumentGroupDBConstants.COLUMN_ID + ")" + ", "
            + "FOREIGN KEY(" + COLUMN_DOCUMENT_TYPE_ID + ") REFERENCES " + DocumentTypeDBConstants.TABLE_NAME + "(" + DocumentTypeDBConstants.COLUMN_ID + ")" + ")";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String STR_SELECT_COLUMNS = String.format("%s, %s", COLUMN_DOCUMENT_GROUP_ID, COLUMN_DOCUMENT_TYPE_ID);
    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s ", COLUMN_DOCUMENT_GROUP_ID, COLUMN_DOCUMENT_TYPE_ID);
    /**
     * The binding order is group ID, then type ID. Inserting an existing pair replaces that row.
     */
    public static final String STR_INSERT_STATEMENT = String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?)",
            TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
    /**
     * Deletes every type link of one document group. Bind that group ID as the only parameter.
     */
    public static final String STR_DELETE_BY_DOCUMENT_GROUP_ID_STATEMENT = String.format("DELETE FROM %s WHERE %s = ?", TABLE_NAME, COLUMN_DOCUMENT_GROUP_ID);
}
