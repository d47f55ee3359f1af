/*
 * Defines the CountryAlias table, whose rows each reference a Country row. Also holds an index on
 * the country column and the SQL strings for reading and writing these rows.
 */
package com.syrivex.traveldoc.database.constants.lookups;

public class CountryAliasDBConstants {

    public static final String TABLE_NAME = "CountryAlias";

    public static final String COLUMN_ID = "CountryAliasID";
    public static final String COLUMN_COUNTRY_ID = "CountryID";
    public static final String COLUMN_ICAO = "ICAO";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_PRIORITY = "Priority";

    /**
     * Unlike in Airport, Priority here is NOT NULL, so inserts must bind a value for it.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER NOT NULL, "
            + COLUMN_COUNTRY_ID + " INTEGER NOT NULL, "
            + COLUMN_ICAO + " TEXT NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL, "
            + COLUMN_PRIORITY + " INTEGER NOT NULL, "
            + "PRIMARY KEY (" + COLUMN_ID + "), "
            + "FOREIGN KEY(" + COLUMN_COUNTRY_ID + ") REFERENCES " + CountryDBConstants.TABLE_NAME + "(" + CountryDBConstants.COLUMN_ID + ")" + ")";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String INDEX_COUNTRY_ALIAS_COUNTRY_ID_CREATE = "CREATE INDEX IF NOT EXISTS IDX_COUNTRY_ALIAS_COUNTRY_ID ON " + TABLE_NAME + " (" + COLUMN_COUNTRY_ID + ");";
    /**
     * Columns are table-qualified because CountryAlias and Country share the ICAO and Name column
     * names. The last two columns require a join with Country.
     */
    public static final String STR_SELECT_COLUMNS = String.format("%s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s",
            TABLE_NAME, COLUMN_ID, TABLE_NAME, COLUMN_COUNTRY_ID, TABLE_NAME, COLUMN_ICAO, TABLE_NAME, COLUMN_NAME, TABLE_NAME, COLUMN_PRIORITY, CountryDBConstants.TABLE_NAME, CountryDBConstants.COLUMN_ICAO, CountryDBConstants.TABLE_NAME, CountryDBConstants.COLUMN_NAME);
    /**
     * The country ID comes last here, not second as in the table definition. Binders therefore use
     * the order ID, ICAO, name, priority, country ID. A row with an existing CountryAliasID is
     * replaced.
     */
    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s, %s, %s, %s",
            COLUMN_ID, COLUMN_ICAO, COLUMN_NAME, COLUMN_PRIORITY, COLUMN_COUNTRY_ID);
    public static final String STR_INSERT_STATEMENT = String.format(
            "INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?,?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
