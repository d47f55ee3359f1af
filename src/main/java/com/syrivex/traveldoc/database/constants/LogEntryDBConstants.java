package com.syrivex.traveldoc.database.constants;

/**
 * Static constants data table structure, table name and column names.
 *
 */

public class LogEntryDBConstants {

    public static final String TABLE_NAME = "LogEntry";

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_LOG_DATE_TIME = "LogDateTime";
    public static final String COLUMN_EVENT_TYPE = "EventType";
    public static final String COLUMN_LOG_LEVEL = "LogLevel";
    public static final String COLUMN_MESSAGE = "Message";
    public static final String COLUMN_LOG_DATA = "LogData";
    public static final String COLUMN_LEVEL = "Level";
    public static final String COLUMN_SOURCE = "Source";
    public static final String COLUMN_STACK_TRACE = "StackTrace";

    /**
     * Timestamp, event type and level are stored as integers; only LogData may be null.
     */
    public static final String TABLE_CREATE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + COLUMN_LOG_DATE_TIME + " INTEGER NOT NULL, "
            + COLUMN_EVENT_TYPE + " INTEGER NOT NULL, "
            + COLUMN_LOG_LEVEL + " INTEGER NOT NULL, "
            + COLUMN_MESSAGE + " TEXT NOT NULL, "
            + COLUMN_LOG_DATA + " TEXT NULL);";

    /**
     * A second schema for the same table and index names, with Level, Source and StackTrace
     * columns; IF NOT EXISTS keeps whichever schema was created first.
     */
    public static final String TABLE_CREATE_WITH_SOURCE_AND_STACK_TRACE = "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " ("
            + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
            + COLUMN_LOG_DATE_TIME + " INTEGER NOT NULL, "
            + COLUMN_LEVEL + " INTEGER NOT NULL, "
            + COLUMN_SOURCE + " TEXT NOT NULL, "
            + COLUMN_MESSAGE + " TEXT NOT NULL, "
            + COLUMN_STACK_TRACE + " TEXT NULL);";

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Lets queries that filter or order by log time use an index instead of scanning the table.
     * Both schemas use this same index name, so only the first CREATE INDEX takes effect.
     */
    public static final String INDEX_LOG_ENTRY_LOGGED_DATE_TIME_CREATE = "CREATE INDEX IF NOT EXISTS IDX_LOG_ENTRY_LOGGED_DATE_TIME ON " + TABLE_NAME + " (" + COLUMN_LOG_DATE_TIME + ");";
}
