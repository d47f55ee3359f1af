/*
 * Stores, reads and removes rows of the LogEntry table in an SQLite database. Each database method
 * takes the shared semaphore before doing anything and releases it in its finally block, so
 * callers on different threads take turns on the database. Each one also wraps its work in a
 * transaction that is ended only if it was begun. Reads log errors and return a default value,
 * while writes return false. Rows are read by column position, so cursorToLogEntry depends on the
 * order in getSelectColumns, and inserts bind by the order in getInsertColumnsString.
 */
package com.syrivex.traveldoc.database.functionality;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.objects.enums.EventType;
import com.syrivex.traveldoc.objects.enums.LogLevel;
import com.syrivex.traveldoc.objects.models.LogEntry;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Semaphore;

public class LogEntryDBFunctionality
{
    /**
     * Returns entries whose LogDateTime in epoch milliseconds is at or below logDateTime, oldest
     * first. A positive batchSize becomes the query LIMIT, for example 50 returns at most the 50
     * oldest matches, while zero or a negative value returns every match. On failure the error is
     * logged and the entries gathered so far are returned, which is an empty list if the query
     * itself failed.
     */
    public static List<LogEntry> selectLogEntriesToLogDateTime( Context context, SQLiteDatabase db, Semaphore dbSemaphore, long logDateTime, int batchSize)
    {
        // Declare here the list which we'll return.  This ensures we always return
        // SOME list even if what we're gonna return is empty.
        ArrayList<LogEntry> logEntries = new ArrayList<> ();

        Cursor cur = null;
        try
        {
            // The permit is given back in the finally block, which runs even when the query
            // throws, so every call acquires and releases exactly one permit.
            dbSemaphore.acquireUninterruptibly();
            String []whereArgs = { String.valueOf(logDateTime) };
            String order = "LogDateTime ASC";
            db.beginTransaction();

            if (batchSize > 0)
            {
                cur = db.query(
                        "LogEntry",
                        getSelectColumns(),
                        "LogDateTime<=?",
                        whereArgs,
                        null,
                        null,
                        order, // order
                        String.valueOf(batchSize)  //fetch size
                );
            }
            else
            {
                cur = db.query(
                        "LogEntry",                                   // The table to query
                        getSelectColumns(),                           // The columns to return
                        "LogDateTime<=?",                             // The columns for the WHERE clause
                        whereArgs,                                    // Values for the WHERE clause
                        null,                                         // don't group the rows
                        null,                                         // don't filter by row groups
                        order                                         // The sort order
                );
            }

            // An empty result skips the loop and leaves the list empty.
            if (cur.getCount() > 0)
            {
                cur.moveToFirst();

                while (!cur.isAfterLast())
                {
                    logEntries.add(cursorToLogEntry(cur));
                    cur.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Logger.logError(context, "Error in selectLogEntriesToLogDateTime(logDateTime)", ex);
        }
        finally
        {
            // The check avoids calling endTransaction when beginTransaction was never reached, for
            // example when an exception occurred before it.
            if (db.inTransaction()) {
                db.endTransaction();
            }

            try
            {
                if (cur != null)
                {
                    cur.close();
                }
            }
            catch(Exception ex)
            {
                Logger.logError(context, "Error closing cursor in selectAirportsById(logDateTime)", ex);
            }

            dbSemaphore.release();
        }

        return logEntries;
    }

    /**
     * Returns the largest stored LogDateTime, or 0 if the query fails. An aggregate query without
     * GROUP BY yields a single row, so only column 0 of that row is read.
     */
    public static long selectLogEntryLastLogDateTime( Context context, SQLiteDatabase db, Semaphore dbSemaphore )
    {
        long loggedAt = 0;

        Cursor cur = null;
        try
        {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();
            cur = db.rawQuery("SELECT MAX(LogDateTime) FROM LogEntry", null);

            cur.moveToPosition(0);
            if (cur.getCount() > 0)
            {
                // we'll only get one value in a cursor
                loggedAt = cur.getLong(0);
            }

            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Logger.logError(context, "Error in selectLastLogDateTime()", ex);
        }
        finally
        {
            if (db.inTransaction()) {
                db.endTransaction();
            }

            try
            {
                if (cur != null)
                {
                    cur.close();
                }
            }
            catch(Exception ex)
            {
                Logger.logError(context, "Error closing cursor in selectLastLogDateTime()", ex);
            }

            dbSemaphore.release();
        }

        return loggedAt;
    }

    /**
     * Inserts one row from logEntry and returns true on success. Any exception, such as a null
     * message passed to bindString, makes it return false without logging, since no Context is
     * passed in. The statement is compiled before the transaction begins and is closed in finally.
     */
    public static boolean insertLogEntry( SQLiteDatabase db, Semaphore dbSemaphore, LogEntry logEntry )
    {
        boolean success = true;
        SQLiteStatement insertLogEntry = null;

        try
        {
            dbSemaphore.acquireUninterruptibly();

            insertLogEntry = db.compileStatement(getLogEntryInsertStatement());

            db.beginTransaction();

            // Binding order follows getInsertColumnsString(): LogDateTime, LogLevel, EventType, Message, LogData
            insertLogEntry.clearBindings();
            // Stored as epoch milliseconds; cursorToLogEntry turns this value back into a
            // Calendar.
            insertLogEntry.bindLong(1, logEntry.getCreationDate().getTimeInMillis());
            insertLogEntry.bindLong(2, LogLevel.getInt(logEntry.getLogLevel()));
            insertLogEntry.bindLong(3, EventType.getInt(logEntry.getEventType()));
            insertLogEntry.bindString(4, logEntry.getMessage());
            // After clearBindings an unbound parameter is NULL, so a missing event data value is
            // stored as NULL in LogData.
            if (logEntry.getEventData() != null)
            {
                insertLogEntry.bindString(5, logEntry.getEventData());
            }

            insertLogEntry.execute();

            db.setTransactionSuccessful();
        }
        catch (Exception e)
        {
            success = false;
        }
        finally
        {

            if (db.inTransaction()) {
                db.endTransaction();
            }

            if (insertLogEntry != null)
            {
                try
                {
                    insertLogEntry.close();
                }
                catch (Exception ex)
                {
                }
            }

            dbSemaphore.release();
        }

        return success;

    }

    /**
     * Deletes every row whose ID matches an entry in the list, all in one statement and one
     * transaction. IDs 3, 7 and 9 produce the clause "ID IN (3,7,9)". A null or empty list starts
     * no transaction and returns true. IDs already gone are ignored by SQL and do not cause
     * failure.
     */
    public static boolean deleteLogEntries(SQLiteDatabase db, Semaphore dbSemaphore, List<LogEntry> logEntries)
    {
        boolean success = true;
        try
        {
            // Get the database lock to ensure no other thread is trying to speak with the db
            dbSemaphore.acquireUninterruptibly();

            if (logEntries != null && logEntries.size() > 0)
            {
                // Create the where clause values for Id in (...) statement
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                boolean bFirst = true;
                // The flag puts a comma before every ID except the first, so the list has no
                // leading or trailing comma.
                for (LogEntry logEntry : logEntries )
                {
                    if (bFirst)
                    {
                        bFirst = false;
                    }
                    else
                    {
                        sb.append(",");
                    }
                    sb.append(logEntry.getLogEntryId());
                }
                sb.append(")");

                // Begin database transaction
                db.beginTransaction();

                // Attempt to delete all the log entries with the supplied Id's
                db.delete(
                        "LogEntry",
                        "ID IN " + sb.toString(),
                        null
                );

                db.setTransactionSuccessful();
            }
        }
        catch (Exception ex)
        {
            // The exception is not logged, so a false return is the only sign of the failure.
            success = false;
        }
        finally
        {
            if (db.inTransaction())
            {
                db.endTransaction();
            }

            dbSemaphore.release();
        }

        return success;
    }

    /**
     * The position of each name here is the index that cursorToLogEntry reads, from ID at 0 to
     * LogData at 5.
     */
    public static String[] getSelectColumns()
    {
        return new String[] {
                "ID",
                "LogDateTime",
                "EventType",
                "LogLevel",
                "Message",
                "LogData"
        };
    }

    /**
     * Builds a LogEntry from the cursor's current row and does not move the cursor. The Calendar
     * comes from Utils and has its instant replaced by the stored milliseconds. Index 2 is read as
     * EventType and index 3 as LogLevel, matching getSelectColumns. The insert order is the
     * reverse.
     */
    public static LogEntry cursorToLogEntry(Cursor cur)
    {
        LogEntry logEntry = new LogEntry();

        logEntry.setLogEntryId(cur.getLong(0));
        Calendar calLogDateTime = Utils.getCurrentDateTimeUTC();
        calLogDateTime.setTimeInMillis(cur.getLong(1));  //is already in UTC milliseconds
        logEntry.setCreationDate(calLogDateTime);
        logEntry.setEventType(EventType.valueOf(cur.getInt(2)));
        logEntry.setLogLevel(LogLevel.valueOf(cur.getInt(3)));
        logEntry.setMessage(cur.getString(4));
        logEntry.setEventData(cur.getString(5));

        return logEntry;
    }

    /**
     * This order fixes the parameter indexes used in insertLogEntry: LogLevel is bound at 2 and
     * EventType at 3, the reverse of their positions in getSelectColumns.
     */
    public static String getInsertColumnsString()
    {
        return String.format("%s, %s, %s, %s, %s",
                "LogDateTime",
                "LogLevel",
                "EventType",
                "Message",
                "LogData"
        );
    }

    /**
     * Produces "Insert into LogEntry (LogDateTime, LogLevel, EventType, Message, LogData)
     * values(?,?,?,?,?)", with one placeholder for each of the five columns.
     */
    private static String getLogEntryInsertStatement()
    {
        return String.format("Insert into %s (%s) values(?,?,?,?,?)", "LogEntry", getInsertColumnsString());
    }
}
