/*
 * Defines the Country table, which the foreign keys in the airport, alias and country-group tables
 * point to. Also holds an index on CountryType and the shared select and insert column lists.
 */
package com.syrivex.traveldoc.database.constants.lookups;

public class CountryDBConstants {

    public static final String TABLE_NAME = "Country";

    public static final String COLUMN_ID = "CountryID";
    public static final String COLUMN_NAME = "Name";
    public static final String COLUMN_ICAO = "ICAO";
    public static final String COLUMN_COUNTRY_TYPE = "CountryType";
    public static final String COLUMN_PRIORITY = "Priority";

    /**
     * Priority may be null. Every other column is required.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER NOT NULL, "
            + COLUMN_NAME + " TEXT NOT NULL, "
            + COLUMN_ICAO + " TEXT NOT NULL, "
            + COLUMN_COUNTRY_TYPE + " INTEGER NOT NULL," + COLUMN_PRIORITY + " INTEGER, " + "PRIMARY KEY (" + COLUMN_ID + "))";


    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public static final String INDEX_COUNTRY_COUNTRY_TYPE_CREATE = "CREATE INDEX IF NOT EXISTS IDX_COUNTRY_COUNTRY_TYPE ON " + TABLE_NAME + " (" + COLUMN_COUNTRY_TYPE + ");";

    /**
     * Select and insert both list the columns as ID, ICAO, name, type, priority, which differs
     * from the table order, so cursor indexes and bind positions follow this order. On insert, a
     * row with an existing CountryID is replaced.
     */
    public static final String STR_SELECT_COLUMNS = String.format("%s, %s, %s, %s, %s",
            COLUMN_ID, COLUMN_ICAO, COLUMN_NAME, COLUMN_COUNTRY_TYPE, COLUMN_PRIORITY);
    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s, %s, %s, %s",
            COLUMN_ID, COLUMN_ICAO, COLUMN_NAME, COLUMN_COUNTRY_TYPE, COLUMN_PRIORITY);
    public static final String STR_INSERT_STATEMENT = String.format(
            "INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?,?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
