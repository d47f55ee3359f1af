/*
 * Reads, writes and deletes rows of the Tag table on an SQLite database that the caller passes in.
 * Each public method acquires the caller's semaphore, begins a transaction, runs its query or
 * statement, and marks the transaction successful. Its finally block then ends the transaction,
 * closes any cursor or statement, and releases the semaphore. Rows become Tag objects through the
 * private cursor helper, which reads columns by position. Failures are logged through Logger and
 * become an empty or partial list, null or false rather than an exception.
 */
package com.syrivex.traveldoc.database.functionality.lookups;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.lookups.TagDBConstants;
import com.syrivex.traveldoc.objects.models.lookups.Tag;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * All methods are static and hold no state; the semaphore only serialises database work if every
 * caller passes the same Semaphore instance.
 */
public class TagDBFunctionality {
    /**
     * This method selects all data from the Tag table
     */
    public static List<Tag> selectAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore) {
        List<Tag> tags = new ArrayList<Tag>();

        Cursor cur = null;

        try {

            // The semaphore is acquired inside the try, so finally releases it on every path,
            // including the return in catch; acquireUninterruptibly waits without throwing
            // InterruptedException.
            dbSemaphore.acquireUninterruptibly();

            db.beginTransaction();

            cur = db.query(
                    "Tag",
                    TagDBConstants.STR_ARRAY_SELECT_COLUMNS,
                    null,
                    null,
                    null,
                    null,
                    null);

            // An empty table gives a count of 0, so the loop is skipped and an empty list is
            // returned.
            if (cur.getCount() > 0) {
                cur.moveToFirst();

                while (!cur.isAfterLast()) {
                    // cursorToTag reads by column position, so this relies on the column order in
                    // STR_ARRAY_SELECT_COLUMNS.
                    tags.add(cursorToTag(cur));
                    cur.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in selectAll()"),
                    ex);
            // Returns whatever tags were added before the failure, possibly none; finally still
            // ends the transaction and releases the semaphore.
            return tags;
        } finally {
            // The inTransaction check avoids ending a transaction that beginTransaction never
            // started.
            if (db.inTransaction()) {
                db.endTransaction();
            }

            // cur stays null if the query threw, and then there is nothing to close.
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'cur' in selectAll()"),
                            ex);
                }
            }
            dbSemaphore.release();
        }
        return tags;
    }

    /**
     * This method selects the Tag with the provided name from the database
     */
    public static Tag selectByTagName(Context context, SQLiteDatabase db, Semaphore dbSemaphore, String tagName) {
        Tag tag = null;
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();

            db.beginTransaction();

            // The name is bound to the ? placeholder instead of being written into the WHERE text.
            cur = db.query("Tag",
                    TagDBConstants.STR_ARRAY_SELECT_COLUMNS,
                    "Name = ?",
                    new String[]{String.valueOf(tagName)},
                    null,
                    null,
                    null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();

                // Only the first row the cursor returns is mapped, and any other rows with the
                // same name are ignored; no match leaves tag null.
                if (!cur.isAfterLast()) {
                    tag = cursorToTag(cur);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in selectByTagName(tagName)"),
                    e);
            // This is null unless a row had already been mapped before the failure.
            return tag;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }

            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'cur' in selectByTagName(tagName)"),
                            ex);
                }
            }
            dbSemaphore.release();
        }
        return tag;
    }

    /**
     * This method selects the Tag with the provided id from the database
     */
    public static Tag selectByTagId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int tagId) {
        Tag tag = null;
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();

            db.beginTransaction();

            // The int id is appended to the WHERE text, so for example tagId 12 gives "TagID =
            // 12".
            cur = db.query("Tag",
                    TagDBConstants.STR_ARRAY_SELECT_COLUMNS,
                    "TagID = " + tagId,
                    null,
                    null,
                    null,
                    null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();

                if (!cur.isAfterLast()) {
                    // Only the first row is used; an id with no row returns null.
                    tag = cursorToTag(cur);
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in selectByTagId(tagId)"),
                    e);
            return tag;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }

            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'cur' in selectByTagId(tagId)"),
                            ex);
                }
            }
            dbSemaphore.release();
        }
        return tag;
    }

    /**
     * This method inserts the given tags in the database
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Tag> tags) {
        SQLiteStatement insertStatement = null;

        // This holds the id of the tag being written so the error log can name it, and it stays 0
        // if the failure comes before the first tag.
        int tagId = 0;
        try {
            dbSemaphore.acquireUninterruptibly();

            //compile the insert statement
            insertStatement = db.compileStatement(TagDBConstants.STR_INSERT_STATEMENT);

            // All inserts share one transaction, so a failure on any tag also rolls back the tags
            // written before it.
            db.beginTransaction();

            for (Tag tag : tags) {
                tagId = tag.getId();

                // Clearing the bindings stops values from the previous tag carrying over into this
                // row.
                insertStatement.clearBindings();

                //bind the tag values
                insertStatement.bindLong(1, tag.getId());
                // bindString throws on a null value, which sends the method to catch and rolls
                // back the whole batch.
                insertStatement.bindString(2, tag.getName());
                insertStatement.bindString(3, tag.getDescription());

                //execute the statement
                insertStatement.execute();
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in insert(tags)\nTagId:%d", tagId),
                    ex);
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }

            if (insertStatement != null) {
                try {
                    insertStatement.close();
                } catch (Exception ex) {
                    Logger.logError(
                            context,
                            String.format(Locale.ENGLISH, "Error closing 'insertStatement' in insert(tags)\nTagId:%d", tagId),
                            ex);
                }
            }

            dbSemaphore.release();
        }
        // This is reached only when catch did not run; an empty list also returns true, with
        // nothing written.
        return true;
    }

    /**
     * This method deletes the tags with the given ids
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Integer> tagIds) {
        StringBuilder sbListOfTagIds = new StringBuilder();

        try {
            // The semaphore is taken before the null and empty checks, and their early returns
            // still release it through finally.
            dbSemaphore.acquireUninterruptibly();

            if (tagIds == null) {
                return true;
            }

            // A null or empty list counts as nothing to delete and reports success.
            if (tagIds.size() == 0) {
                return true;
            }

            boolean bFirst = true;
            // This builds a bracketed list: for example, ids [4, 7] give "(4,7)", and the WHERE
            // clause becomes "TagID IN (4,7)".
            sbListOfTagIds.append("(");
            for (int tagId : tagIds) {
                if (bFirst) {
                    bFirst = false;
                } else {
                    sbListOfTagIds.append(",");
                }
                sbListOfTagIds.append(tagId);
            }

            sbListOfTagIds.append(")");

            db.beginTransaction();

            db.delete(
                    "Tag",
                    "TagID IN " + sbListOfTagIds.toString(),
                    null);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(
                    context,
                    String.format(Locale.ENGLISH, "Error in delete(tagIds)"),
                    ex);
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            dbSemaphore.release();
        }
        // Ids that match no row are not an error; the method returns true either way.
        return true;
    }

    /**
     * This is a helper method that creates a Tag object from a cursor
     */
    private static Tag cursorToTag(Cursor cur) {
        // Id, name and description come from columns 0, 1 and 2, so the cursor must be built from
        // STR_ARRAY_SELECT_COLUMNS in that order.
        Tag tag = new Tag();

        tag.setId(cur.getInt(0));
        tag.setName(cur.getString(1));
        tag.setDescription(cur.getString(2));

        return tag;
    }
}
