package com.syrivex.traveldoc.database.constants;

public class LogEntryDBConstants {

    public static final String TABLE_NAME = "LogEntry";

    public static final String COLUMN_ID = "ID";
    public static final String COLUMN_LOG_DATE_TIME = "LogDateTime";
    public static final String COLUMN_EVENT_TYPE = "EventType";
    public static final String COLUMN_LOG_LEVEL = "LogLevel";
    public static final String COLUMN_MESSAGE = "Message";
    public static final String COLUMN_LOG_DATA = "LogData";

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

    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;

    /**
     * Lets queries that filter or order by log time use an index instead of scanning the table.
     */
    public static final String INDEX_LOG_ENTRY_LOGGED_DATE_TIME_CREATE = "CREATE INDEX IF NOT EXISTS IDX_LOG_ENTRY_LOGGED_DATE_TIME ON " + TABLE_NAME + " (" + COLUMN_LOG_DATE_TIME + ");";
}
