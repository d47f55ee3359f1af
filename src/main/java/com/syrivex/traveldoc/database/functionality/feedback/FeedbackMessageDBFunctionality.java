package com.syrivex.traveldoc.database.functionality.feedback;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.feedback.FeedbackMessageDBConstants;
import com.syrivex.traveldoc.objects.models.feedback.FeedbackMessage;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * Static helpers for the FeedbackMessage table. Rows are deleted by CreatedAt, so messages that
 * share a creation time are always removed together.
 */
public class FeedbackMessageDBFunctionality
{
    /**
     * Returns the latest CreatedAt. The result is 0 for an empty table, where MAX yields a single
     * NULL row, and 0 on error.
     */
    public static long selectLastCreatedAt( Context context, SQLiteDatabase db, Semaphore dbSemaphore)
    {
        long createdAt = 0;
        Cursor cur = null;

        try {
            // Get the database lock to ensure no other thread is trying to speak with the db
            dbSemaphore.acquireUninterruptibly();

            // Begin database transaction
            db.beginTransaction();

            cur = db.rawQuery("SELECT MAX(CreatedAt) FROM FeedbackMessage", null);

            cur.moveToPosition(0);
            if (cur.getCount() > 0) {
                // we'll only get one value in a cursor
                createdAt = cur.getLong(0);
            }

            // finalize the transaction
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            Logger.logError(context, "Error in selectLastCreatedAt()", ex);
        } finally {
            db.endTransaction();

            try {
                cur.close();
            } catch (Exception ex) {
                Logger.logError(context, "Error closing cursor in selectLastCreatedAt()", ex);
            }

            dbSemaphore.release();
        }

        return createdAt;
    }

    /**
     * Returns every message with CreatedAt at or before lastCreatedAt. There is no ORDER BY, so
     * row order is unspecified. The result is never null and may be partial after an error.
     */
    public static List<FeedbackMessage> selectByLastCreatedAt(Context context, SQLiteDatabase db, Semaphore dbSemaphore, long lastCreatedAt)
    {
        // Declare here the list which we'll return.  This ensures we always return
        // SOME list even if what we're gonna return is empty.
        List<FeedbackMessage> feedbackMessages = new ArrayList<>();

        Cursor cur = null;

        try {
            // Get the database lock to ensure no other thread is trying to speak with the db
            dbSemaphore.acquireUninterruptibly();

            // Begin database transaction
            db.beginTransaction();

            // lastCreatedAt is a long, so it is concatenated as a plain numeric literal. The
            // column order must match the indexes read in cursorToFeedbackMessage.
            String selectQuery = "SELECT " + FeedbackMessageDBConstants.STR_SELECT_COLUMNS
                    + " FROM FeedbackMessage WHERE CreatedAt <= " + lastCreatedAt;

            // Issue the select
            cur = db.rawQuery(selectQuery, null);

            // Attempt to extract feedback messages
            if (cur.getCount() > 0) {

                cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    FeedbackMessage feedbackMessage = cursorToFeedbackMessage(cur);
                    feedbackMessages.add(feedbackMessage);
                    cur.moveToNext();
                }
            }

            // finalize the transaction
            db.setTransactionSuccessful();

        } catch (Exception ex) {
            Logger.logError(context, "Error in selectByLastCreatedAt(" + lastCreatedAt + ")", ex);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }

            try {
                if (cur != null) {
                    cur.close();
                }
            } catch (Exception ex) {
                Logger.logError(context, "Error closing cursor in selectByLastCreatedAt(" + lastCreatedAt + ")", ex);
            }

            dbSemaphore.release();
        }

        return feedbackMessages;
    }

    /**
     * Bind indexes 1 to 5 must follow the placeholder order of STR_INSERT_STATEMENT. A null rule
     * or a null string field throws, is logged, and makes this return false.
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, FeedbackMessage feedbackMessage)
    {
        boolean success = true;
        SQLiteStatement insertStatement = null;

        long createdAt = 0;
        try
        {
            dbSemaphore.acquireUninterruptibly();
            insertStatement = db.compileStatement(FeedbackMessageDBConstants.STR_INSERT_STATEMENT);
            db.beginTransaction();

            // The value is captured before binding so the error log can show which message failed.
            createdAt = feedbackMessage.getCreatedAt();  //useful for exception message

            insertStatement.clearBindings();

            insertStatement.bindString(1, feedbackMessage.getSessionReference());
            insertStatement.bindString(2, feedbackMessage.getRule().toJSON().toString());
            insertStatement.bindString(3, feedbackMessage.getMessage());
            insertStatement.bindString(4, feedbackMessage.getParameters());
            insertStatement.bindLong(5, feedbackMessage.getCreatedAt());

            insertStatement.execute();

            // After a successful execute the value is reset to 0. A nonzero CreatedAt in a log
            // therefore means execute was not completed.
            createdAt = 0; //reset

            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Logger.logError(context, String.format(Locale.ENGLISH, "Error in insert(feedbackMessages).\nCreatedAt:%d", createdAt), ex);
            success=false;
        }
        finally
        {
            if (db.inTransaction()) db.endTransaction();

            // Close the insert statement object to prevent an sqlite leak
            if (insertStatement!=null)
            {
                try
                {
                    insertStatement.close();
                }
                catch (Exception ex)
                {
                    Logger.logError(context, String.format(Locale.ENGLISH, "Error closing 'insertStatement' in insert(feedbackMessages).\nCreatedAt:%d", createdAt), ex);
                }
            }

            dbSemaphore.release();
        }

        return success;
    }

    /**
     * Deletes by each message's CreatedAt, so it also removes any other row sharing those times.
     * For example, 1000 and 2000 give "CreatedAt IN (1000,2000)". A null or empty list is a no-op
     * that returns true.
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<FeedbackMessage> feedbackMessages)
    {
        boolean success = true;

        try
        {
            // Get the database lock to ensure no other thread is trying to speak with the db
            dbSemaphore.acquireUninterruptibly();

            if (feedbackMessages != null && feedbackMessages.size() > 0)
            {
                // Create the where clause values for CreatedAt in (...) statement
                StringBuilder sb = new StringBuilder();
                sb.append("(");
                boolean bFirst = true;
                for (FeedbackMessage feedbackMessage : feedbackMessages )
                {
                    if (bFirst)
                    {
                        bFirst = false;
                    }
                    else
                    {
                        sb.append(",");
                    }
                    sb.append(feedbackMessage.getCreatedAt());
                }
                sb.append(")");

                // Begin database transaction
                db.beginTransaction();

                // Attempt to delete all the feedback messages with the supplied creation times
                db.delete(
                        "FeedbackMessage",
                        "CreatedAt IN " + sb.toString(),
                        null
                );

                db.setTransactionSuccessful();
            }
        }
        catch (Exception ex)
        {
            Logger.logError(context, "Error in delete(feedbackMessages)", ex);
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
     * Removes all rows with exactly this CreatedAt. It returns true even when no row matched.
     */
    public static boolean deleteByCreatedAt(Context context, SQLiteDatabase db, Semaphore dbSemaphore, long createdAt)
    {
        boolean success = true;
        try
        {
            // Get the database lock to ensure no other thread is trying to speak with the db
            dbSemaphore.acquireUninterruptibly();

            // Begin database transaction
            db.beginTransaction();

            // Attempt to delete the feedback messages with the supplied creation time
            db.delete(
                    "FeedbackMessage",
                    "CreatedAt = " + createdAt,
                    null
            );

            db.setTransactionSuccessful();
        }
        catch (Exception ex)
        {
            Logger.logError(context, "Error in delete(feedbackMessages)", ex);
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
     * The rule column holds JSON. If the value is missing or unparsable, the message gets a null
     * rule instead of failing the whole read.
     */
    private static FeedbackMessage cursorToFeedbackMessage(Cursor cur)
    {
        FeedbackMessage feedbackMessage = new FeedbackMessage();

        // the order of columns read here MUST be the same as the order
        // of columns in FeedbackMessageDBConstants.STR_SELECT_COLUMNS
        feedbackMessage.setSessionReference(cur.getString(0));
        try
        {
            Rule rule = new Rule();
            rule.fromJSON(new JSONObject(cur.getString(1)));
            feedbackMessage.setRule(rule);
        }
        catch (Exception ex)
        {
            feedbackMessage.setRule(null);
        }

        feedbackMessage.setMessage(cur.getString(2));
        feedbackMessage.setParameters(cur.getString(3));
        feedbackMessage.setCreatedAt(cur.getLong(4));

        return feedbackMessage;
    }
}
