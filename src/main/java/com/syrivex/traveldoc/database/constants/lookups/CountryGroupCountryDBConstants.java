/*
 * Defines the link table between country groups and countries. Each row pairs one group with one
 * country, and the composite primary key allows each pair only once.
 */
package com.syrivex.traveldoc.database.constants.lookups;

public class CountryGroupCountryDBConstants {

    public static final String TABLE_NAME = "CountryGroupCountry";
    public static final String COLUMN_COUNTRY_GROUP_ID = "CountryGroupID";
    public static final String COLUMN_COUNTRY_ID = "CountryID";

    /**
     * Both IDs reference parent tables. SQLite enforces these references only when foreign key
     * enforcement is enabled.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_COUNTRY_GROUP_ID + " INTEGER NOT NULL, "
            + COLUMN_COUNTRY_ID + " INTEGER NOT NULL, "
            + "PRIMARY KEY(" + COLUMN_COUNTRY_GROUP_ID + ", " + COLUMN_COUNTRY_ID + "), "
            + "FOREIGN KEY(" + COLUMN_COUNTRY_ID + ") REFERENCES " + CountryDBConstants.TABLE_NAME + "(" + CountryDBConstants.COLUMN_ID + ")" + ", "
            + "FOREIGN KEY(" + COLUMN_COUNTRY_GROUP_ID + ") REFERENCES " + CountryGroupDBConstants.TABLE_NAME + "(" + CountryGroupDBConstants.COLUMN_ID + ")" + ")";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    public static final String STR_SELECT_COLUMNS = String.format("%s, %s", COLUMN_COUNTRY_GROUP_ID, COLUMN_COUNTRY_ID);
    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s", COLUMN_COUNTRY_GROUP_ID, COLUMN_COUNTRY_ID);
    /**
     * Inserting a pair that already exists replaces that row rather than adding a duplicate.
     */
    public static final String STR_INSERT_STATEMENT = String.format("INSERT OR REPLACE INTO %s (%s) VALUES(?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
    /**
     * Removes all membership rows of one group in a single statement. Bind the group ID as its
     * only parameter.
     */
    public static final String STR_DELETE_BY_COUNTRY_GROUP_ID_STATEMENT = String.format("DELETE FROM %s WHERE %s = ?", TABLE_NAME, COLUMN_COUNTRY_GROUP_ID);
}
