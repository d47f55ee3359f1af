/*
 * Defines the FeedbackMessage table and the SQL strings to create, drop, read and fill it. Every
 * column string lists the columns in one order: session reference, rule, message, parameters,
 * creation time.
 */
package com.syrivex.traveldoc.database.constants.feedback;

public class FeedbackMessageDBConstants {

    public static final String TABLE_NAME = "FeedbackMessage";
    public static final String COLUMN_SESSION_REFERENCE = "SessionReference";
    public static final String COLUMN_RULE = "Rule";
    public static final String COLUMN_MESSAGE = "Message";
    public static final String COLUMN_PARAMETERS = "Parameters";
    public static final String COLUMN_CREATED_AT = "CreatedAt";

    /**
     * No primary key: two messages with the same timestamp are both kept.
     */
    public static final String TABLE_CREATE =
            "CREATE TABLE IF NOT EXISTS " + TABLE_NAME + " (" +
                    COLUMN_SESSION_REFERENCE + " TEXT NOT NULL, " +
                    COLUMN_RULE + " TEXT NOT NULL, " +
                    COLUMN_MESSAGE + " TEXT NULL, " +
                    COLUMN_PARAMETERS + " TEXT NULL, " +
                    COLUMN_CREATED_AT + " INTEGER NOT NULL" +
                    ")";


    public static final String TABLE_DROP = "DROP TABLE IF EXISTS " + TABLE_NAME;
    /**
     * Column list for a SELECT. Cursor indexes 0 to 4 follow this order.
     */
    public static final String STR_SELECT_COLUMNS = String.format("%s, %s, %s, %s, %s",
            COLUMN_SESSION_REFERENCE, COLUMN_RULE, COLUMN_MESSAGE, COLUMN_PARAMETERS, COLUMN_CREATED_AT);
    private static final String STR_INSERT_STATEMENT_COLUMNS = String.format("%s, %s, %s, %s, %s",
            COLUMN_SESSION_REFERENCE, COLUMN_RULE, COLUMN_MESSAGE, COLUMN_PARAMETERS, COLUMN_CREATED_AT);
    /**
     * Takes five placeholders, bound in the column order above. The table has no primary key or
     * unique constraint, so OR REPLACE never finds a conflict and each execution adds a row.
     */
    public static final String STR_INSERT_STATEMENT = String.format(
            "INSERT OR REPLACE INTO %s (%s) VALUES(?,?,?,?,?)", TABLE_NAME, STR_INSERT_STATEMENT_COLUMNS);
}
