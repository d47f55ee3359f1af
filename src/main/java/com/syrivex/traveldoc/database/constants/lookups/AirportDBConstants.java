/*
 * Defines the Airport table, whose rows each reference a Country row. Also holds an index on the
 * country column and the SQL fragments for selecting and inserting airports.
 */
package com.syrivex.traveldoc.database.constants.lookups;

public class AirportDBConstants {

    public static final String TABLE_NAME = "Airport";

    public static final String COLUMN_ID = "AirportID";
    public static final String COLUMN_COUNTRY_ID = "CountryID";
    public static final String COLUMN_ICAO = "ICAO";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_PRIORITY = "Priority";

    /**
     * Priority is the only nullable column. SQLite checks the country reference only when foreign
     * key enforcement is on for the connection.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER NOT NULL, "
            + COLUMN_COUNTRY_ID + " INTEGER NOT NULL, "
            + COLUMN_ICAO + " TEXT NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL, "
            + COLUMN_PRIORITY + " INTEGER, "
            + "PRIMARY KEY (" + COLUMN_ID + "), "
            + "FOREIGN KEY(" + COLUMN_COUNTRY_ID + ") REFERENCES " + CountryDBConstants.TABLE_NAME + "(" + CountryDBConstants.COLUMN_ID + ")" + ")";


    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String INDEX_AIRPORT_COUNTRY_ID_CREATE = "CREATE INDEX IF NOT EXISTS IDX_AIRPORT_COUNTRY_ID ON " + TABLE_NAME + " (" + COLUMN_COUNTRY_ID + ");";

    /**
     * Every column carries its table name because Airport and Country both have ICAO and Name
     * columns. The last two columns come from Country, so a query using this list must join that
     * table.
     */
    public static final String STR_SELECT_COLUMNS = String.format("%s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s, %s.%s",
            TABLE_NAME, COLUMN_ID, TABLE_NAME, COLUMN_COUNTRY_ID, TABLE_NAME, COLUMN_ICAO, TABLE_NAME, COLUMN_NAME, TABLE_NAME, COLUMN_PRIORITY, CountryDBConstants.TABLE_NAME, CountryDBConstants.COLUMN_ICAO, CountryDBConstants.TABLE_NAME, CountryDBConstants.COLUMN_NAME);
    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s, %s, %s, %s",
            COLUMN_ID, COLUMN_COUNTRY_ID, COLUMN_ICAO, COLUMN_NAME, COLUMN_PRIORITY);
    /**
     * Bind in the order ID, country ID, ICAO, name, priority. A row with an existing AirportID is
     * replaced.
     */
    public static final String STR_INSERT_STATEMENT = String.format(
            "INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?,?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
