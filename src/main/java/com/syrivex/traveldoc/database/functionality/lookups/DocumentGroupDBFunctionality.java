/*
 * Reads and writes document groups and their links to document types in SQLite. Every public
 * method takes the shared semaphore, works inside a transaction, and in its finally block ends the
 * transaction, closes any cursors or statements and releases the semaphore, so all callers
 * touching this database must pass the same semaphore. The select methods first load group rows,
 * then load link rows from DocumentGroupType, and add each linked type id to its group's type
 * list. Insert replaces each group's links, and delete removes links before groups. Failures are
 * logged rather than thrown: selects return what was read so far, and writes return false.
 */
package com.syrivex.traveldoc.database.functionality.lookups;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.lookups.DocumentGroupDBConstants;
import com.syrivex.traveldoc.database.constants.lookups.DocumentGroupTypeDBConstants;
import com.syrivex.traveldoc.objects.models.lookups.DocumentGroup;
import com.syrivex.traveldoc.objects.models.lookups.DocumentGroupType;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Provides the interface to the document group DB functionality
 */
public class DocumentGroupDBFunctionality {
    /**
     * This method is used for returning all document groups
     *
     * @param context     Application context
     * @param db          Database object
     * @param dbSemaphore Semaphore for the database object
     * @return The list of document groups
     */
    public static List<DocumentGroup> selectAll(Context context, SQLiteDatabase db,
                                                    Semaphore dbSemaphore) {
        // This is the list returned. On failure it is still returned, holding whatever groups were
        // read before the error.
        final List<DocumentGroup> documentGroups = new ArrayList<>();
        // Holds the link rows only until they are merged into the groups below.
        final List<DocumentGroupType> documentGroupTypes = new ArrayList<>();

        // Both cursors start as null so the finally block can tell which queries actually ran.
        Cursor cur = null;
        Cursor cur2 = null;
        try {
            // Blocks until a permit is free. The finally block releases it on every exit path,
            // including the early return in the catch.
            dbSemaphore.acquireUninterruptibly();

            // Begins the transaction
            db.beginTransaction();

            // The ordering by DocumentGroupID is required by the single-pass merge below, which
            // assumes ascending group ids.
            String selectQuery = "SELECT " + DocumentGroupDBConstants.STR_SELECT_COLUMNS
                    + " FROM DocumentGroup ORDER BY DocumentGroup.DocumentGroupID";

            cur = db.rawQuery(selectQuery, null);

            // An empty table skips the loop and leaves the list empty, which is a normal,
            // successful result.
            if (cur.getCount() > 0) {
                cur.moveToFirst();

                while(!cur.isAfterLast()) {
                    documentGroups.add(cursorToDocumentGroup(cur));
                    cur.moveToNext();
                }
            }

            try {
                // Closing the cursor here frees it before the second query runs. A close failure
                // is rethrown so that the outer catch logs it and the transaction is never marked
                // successful.
                if (!cur.isClosed()) cur.close();
            } catch (Exception ex) {
                Logger.logError(context, "Error closing cursor 'cur' in selectAll()", ex);
                throw ex;
            }

            // Sorted by group id for the merge, then by type id, so each group's types are added
            // in ascending order.
            selectQuery = "SELECT " + DocumentGroupTypeDBConstants.STR_SELECT_COLUMNS
                    + " FROM DocumentGroupType ORDER BY DocumentGroupType.DocumentGroupID, DocumentGroupType.DocumentTypeID";

            cur2 = db.rawQuery(selectQuery, null);

            if (cur2.getCount() > 0) {
                cur2.moveToFirst();

                while(!cur2.isAfterLast()) {
                    documentGroupTypes.add(cursorToDocumentGroupType(cur2));
                    cur2.moveToNext();
                }
            }

            try {
                if (!cur2.isClosed()) cur2.close();
            } catch (Exception ex) {
                Logger.logError(context, "Error closing cursor 'cur2' in selectAll()", ex);
                throw ex;
            }

            // Both lists are sorted by group id, so the types are merged into their groups in one pass
            for (int i=0, j=0; i<documentGroups.size() && j<documentGroupTypes.size();) {
                // Example: groups [1,2,4] and links (1,10),(1,11),(3,5),(4,7). Group 1 takes 10
                // and 11. Then i moves past groups 1 and 2 because 3 is larger. The link (3,5) is
                // skipped because 4 > 3. Finally, group 4 takes 7. Links with no matching group
                // are dropped, and groups with no links keep an empty type list.
                if (documentGroups.get(i).getId() == documentGroupTypes.get(j).getDocumentGroupID()){
                    documentGroups.get(i).getDocumentTypes().add(documentGroupTypes.get(j).getDocumentTypeID());
                    j++;
                    continue;
                }
                // The current group id is smaller, so no remaining link belongs to it, and the
                // loop moves to the next group.
                if (documentGroups.get(i).getId() < documentGroupTypes.get(j).getDocumentGroupID()) {
                    i++;
                    continue;
                }
                else {
                    // The link's group id is below the current group, so no group in the list
                    // matches it, and the link is skipped.
                    j++;
                }
            }

            // Transaction is successful and all the records have been read.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            // The finally block still runs before this return. It ends the transaction without
            // marking success and releases the semaphore.
            Logger.logError(context, "Error in selectAll()", ex);
            return documentGroups;
        } finally {
            // The check matters when the failure happened before beginTransaction was reached,
            // because then there is no transaction to end.
            if (db.inTransaction())
                db.endTransaction();

            // This runs even when the cursor was already closed in the try. Errors here are only
            // logged, so cleanup of the second cursor and the semaphore release still happen.
            if(cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur' in selectAll()", ex);
                }
            }
            if(cur2 != null) {
                try {
                    cur2.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur2' in selectAll()", ex);
                }
            }

            // Pairs with the acquire at the start. Skipping it would leave a permit taken and
            // block later callers.
            dbSemaphore.release();
        }

        return documentGroups;
    }

    /**
     * This method is used for returning the documentGroup, which corresponds to the given object id
     *
     * @param context           Application context
     * @param db                Database object
     * @param dbSemaphore       Semaphore for the database object
     * @param documentGroupId    Document group id
     * @return The documentGroup
     */
    public static DocumentGroup selectByDocumentGroupId(Context context, SQLiteDatabase db,
                                                  Semaphore dbSemaphore, int documentGroupId) {
        // Stays null when no row has this id or when the group query fails.
        DocumentGroup documentGroup = null;

        Cursor cur = null;
        Cursor cur2 = null;

        try {
            dbSemaphore.acquireUninterruptibly();

            // Begins the transaction
            db.beginTransaction();

            // The int id is appended directly to the SQL text, so no bind arguments are passed to
            // rawQuery.
            String selectQuery = "SELECT " + DocumentGroupDBConstants.STR_SELECT_COLUMNS
                    + " FROM DocumentGroup WHERE DocumentGroup.DocumentGroupID = " + documentGroupId;

            cur = db.rawQuery(selectQuery, null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();

                // If several rows matched, the last one read is the one kept.
                while(!cur.isAfterLast()) {
                    documentGroup = cursorToDocumentGroup(cur);
                    cur.moveToNext();
                }
            }

            try {
                if (!cur.isClosed()) cur.close();
            } catch (Exception ex) {
                Logger.logError(context, "Error closing cursor 'cur' in selectByDocumentGroupId()", ex);
                throw ex;
            }

            // The link query runs only for a found group. Otherwise cur2 stays null and the
            // finally block skips it.
            if (documentGroup != null) {

                // Every row belongs to this one group, so the type ids are appended directly with
                // no merge step, in ascending order.
                selectQuery = "SELECT " + DocumentGroupTypeDBConstants.STR_SELECT_COLUMNS
                        + " FROM DocumentGroupType WHERE DocumentGroupType.DocumentGroupID = " + documentGroupId
                        + " ORDER BY DocumentGroupType.DocumentTypeID";

                cur2 = db.rawQuery(selectQuery, null);

                if (cur2.getCount() > 0) {
                    cur2.moveToFirst();

                    while(!cur2.isAfterLast()) {
                        DocumentGroupType documentGroupType = cursorToDocumentGroupType(cur2);
                        documentGroup.getDocumentTypes().add(documentGroupType.getDocumentTypeID());

                        cur2.moveToNext();
                    }
                }

                try {
                    if (!cur2.isClosed()) cur2.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing cursor 'cur2' in selectByDocumentGroupId()", ex);
                    throw ex;
                }
            }

            // Transaction is successful and all the records have been read.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            // Returns null, or the group with a partially filled type list, depending on where the
            // failure occurred.
            Logger.logError(context, "Error in selectByDocumentGroupId()", ex);
            return documentGroup;
        } finally {
            if (db.inTransaction())
                db.endTransaction();

            if(cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur' in selectByDocumentGroupId()", ex);
                }
            }

            if(cur2 != null) {
                try {
                    cur2.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur2' in selectByDocumentGroupId()", ex);
                }
            }

            dbSemaphore.release();
        }

        return documentGroup;
    }

    /**
     * This method is used for returning all document groups, which has the given type
     *
     * @param context           Application context
     * @param db                Database object
     * @param dbSemaphore       Semaphore for the database object
     * @param typeId            Id of the document type
     * @return The list of document groups
     */
    public static List<DocumentGroup> selectByTypeId(Context context, SQLiteDatabase db,
                                                     Semaphore dbSemaphore, int typeId) {
        // Groups are returned in ascending id order. Only groups that have at least one link row
        // for typeId appear, because of the inner join below.
        final List<DocumentGroup> documentGroups = new ArrayList<>();
        final List<DocumentGroupType> documentGroupsType = new ArrayList<>();

        Cursor cur = null;
        Cursor cur2 = null;

        try {
            dbSemaphore.acquireUninterruptibly();

            // Begins the transaction
            db.beginTransaction();

            // The join only filters rows, while the selected columns come from DocumentGroup. This
            // keeps the column positions that cursorToDocumentGroup expects.
            String selectQuery = "SELECT " + DocumentGroupDBConstants.STR_SELECT_COLUMNS
                    + " FROM DocumentGroup INNER JOIN DocumentGroupType ON DocumentGroup.DocumentGroupID = DocumentGroupType.DocumentGroupID WHERE DocumentGroupType.DocumentTypeID = "
                    + typeId + " ORDER BY DocumentGroup.DocumentGroupID";

            cur = db.rawQuery(selectQuery, null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();

                while(!cur.isAfterLast()) {
                    documentGroups.add(cursorToDocumentGroup(cur));
                    cur.moveToNext();
                }
            }

            try {
                if (!cur.isClosed()) cur.close();
            } catch (Exception ex) {
                Logger.logError(context, "Error closing cursor 'cur' in selectByTypeId()", ex);
                throw ex;
            }

            // Only links with this type id are fetched. As a result, each returned group's type
            // list is filled with typeId entries, not with its other types.
            selectQuery = "SELECT " + DocumentGroupTypeDBConstants.STR_SELECT_COLUMNS
                    + " FROM DocumentGroupType WHERE DocumentGroupType.DocumentTypeID = " + typeId
                    + " ORDER BY DocumentGroupType.DocumentGroupID, DocumentGroupType.DocumentTypeID";

            cur2 = db.rawQuery(selectQuery, null);

            if (cur2.getCount() > 0) {
                cur2.moveToFirst();

                while(!cur2.isAfterLast()) {
                    documentGroupsType.add(cursorToDocumentGroupType(cur2));
                    cur2.moveToNext();
                }
            }

            try {
                if (!cur2.isClosed()) cur2.close();
            } catch (Exception ex) {
                Logger.logError(context, "Error closing cursor 'cur2' in selectByTypeId()", ex);
                throw ex;
            }

            // Both lists are sorted by group id, so the types are merged into their groups in one pass
            for (int i=0, j=0; i<documentGroups.size() && j<documentGroupsType.size();) {
                // This is the same merge as in selectAll. For example, groups [2,5] with links
                // (2,typeId),(5,typeId) each receive one typeId entry.
                if (documentGroups.get(i).getId() == documentGroupsType.get(j).getDocumentGroupID()){
                    documentGroups.get(i).getDocumentTypes().add(documentGroupsType.get(j).getDocumentTypeID());
                    j++;
                    continue;
                }
                if (documentGroups.get(i).getId() < documentGroupsType.get(j).getDocumentGroupID()) {
                    i++;
                    continue;
                }
                else {
                    j++;
                }
            }

            // Transaction is successful and all the records have been read.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            // Returns the groups read so far. Their type lists may be empty if the failure came
            // before or during the merge.
            Logger.logError(context, "Error in selectByTypeId()", ex);
            return documentGroups;
        } finally {
            if (db.inTransaction())
                db.endTransaction();

            if(cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur' in selectByTypeId()", ex);
                }
            }

            if(cur2 != null) {
                try {
                    cur2.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur2' in selectByTypeId()", ex);
                }
            }

            dbSemaphore.release();
        }

        return documentGroups;
    }

    /**
     * This method is used to insert list of items
     *
     * @param context           Application context
     * @param db                Database object
     * @param dbSemaphore       Semaphore for the database object
     * @param documentGroups    List of items
     * @return Indicates if the operation was successful
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore,
                                 List<DocumentGroup> documentGroups) {
        // The three statements start as null so the finally block closes only those that were
        // compiled.
        SQLiteStatement insertDocumentGroupStatement = null;
        SQLiteStatement insertDocumentGroupTypeStatement = null;
        SQLiteStatement deleteDocumentGroupTypeStatement = null;

        // These two ids track the row being written, only for the error messages. They are reset
        // to 0 once their loops finish.
        int documentGroupId = 0;
        int documentGroupTypeId = 0;

        try {
            dbSemaphore.acquireUninterruptibly();

            // The statements are compiled while the semaphore is held but before the transaction
            // starts. A compile failure goes to the catch and returns false.
            insertDocumentGroupStatement = db.compileStatement(DocumentGroupDBConstants.STR_INSERT_STATEMENT);
            deleteDocumentGroupTypeStatement = db.compileStatement(DocumentGroupTypeDBConstants.STR_DELETE_BY_DOCUMENT_GROUP_ID_STATEMENT);
            insertDocumentGroupTypeStatement = db.compileStatement(DocumentGroupTypeDBConstants.STR_INSERT_STATEMENT);

            // Begins the transaction
            db.beginTransaction();

            // The whole list is written in one transaction. A failure on any group rolls back
            // every group written before it.
            for(DocumentGroup documentGroup : documentGroups) {
                documentGroupId = documentGroup.getId();

                insertDocumentGroupStatement.clearBindings();
                deleteDocumentGroupTypeStatement.clearBindings();

                // Removing this group's existing links before re-inserting them makes the stored
                // link set equal to getDocumentTypes(). An empty type list therefore leaves the
                // group with no links.
                deleteDocumentGroupTypeStatement.bindLong(1, documentGroupId);

                deleteDocumentGroupTypeStatement.execute();

                // Binding: parameter 1 is the id and parameter 2 is the name. A null name makes
                // bindString throw, which sends control to the catch and rolls back the batch.
                insertDocumentGroupStatement.bindLong(1, documentGroup.getId());
                insertDocumentGroupStatement.bindString(2, documentGroup.getName());
                insertDocumentGroupStatement.execute();

                // Each type id is unboxed, so a null element throws and the batch is rolled back.
                for (int documentTypeId : documentGroup.getDocumentTypes()) {
                    documentGroupTypeId = documentTypeId;

                    insertDocumentGroupTypeStatement.clearBindings();

                    // Bind the attributes of the row.
                    insertDocumentGroupTypeStatement.bindLong(1, documentGroupId);
                    // Parameter 1 is the group id and parameter 2 is the type id, matching the
                    // column order of the link insert statement.
                    insertDocumentGroupTypeStatement.bindLong(2, documentTypeId);
                    insertDocumentGroupTypeStatement.execute();
                }

                // The type id is cleared between groups, so an error on the next group's delete or
                // insert logs 0 instead of a stale type id.
                documentGroupTypeId = 0;
            }

            documentGroupId = 0;

            // Transaction is successful.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            // Logs the group and type ids that were being written when the failure occurred. The
            // finally block then ends the transaction without success, which undoes all writes.
            Logger.logError(context, String.format(Locale.ENGLISH,
                    "Error in insertDocumentGroups(documentGroups)" +
                            "\nDocumentGroupId:%d" +
                            "\nDocumentGroupTypeId:%d", documentGroupId, documentGroupTypeId), ex);
            return false;
        } finally {
            // The transaction is ended before the statements are closed. Each close is wrapped on
            // its own so that one failure does not stop the others.
            if (db.inTransaction())
                db.endTransaction();

            if (insertDocumentGroupStatement != null) {
                try {
                    insertDocumentGroupStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context, String.format(Locale.ENGLISH, "Error closing 'insertDocumentGroupStatement' in insert(documentGroups)" +
                                    "\nDocumentGroupId:%d" +
                                    "\nDocumentGroupTypeId:%d",
                            documentGroupId, documentGroupTypeId), ex);
                }
            }

            if (insertDocumentGroupTypeStatement != null) {
                try {
                    insertDocumentGroupTypeStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context, String.format(Locale.ENGLISH,
                            "Error closing 'insertDocumentGroupTypeStatement' in insert(documentGroups)" +
                            "\nDocumentGroupId:%d" +
                            "\nDocumentGroupTypeId:%d",
                            documentGroupId, documentGroupTypeId), ex);
                }
            }

            if (deleteDocumentGroupTypeStatement != null) {
                try {
                    deleteDocumentGroupTypeStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context, String.format(Locale.ENGLISH,
                            "Error closing 'deleteDocumentGroupTypeStatement' in insert(documentGroups)" +
                                    "\nDocumentGroupId:%d" +
                                    "\nDocumentGroupTypeId:%d",
                            documentGroupId, documentGroupTypeId), ex);
                }
            }

            // Released after all statements are closed, so no other caller uses the database while
            // they are being finalized.
            dbSemaphore.release();
        }

        // Reached only when every group and link was written and the transaction was committed.
        return true;
    }

    /**
     * This method is used to delete list of items
     *
     * @param context           Application context
     * @param db                Database object
     * @param dbSemaphore       Semaphore for the database object
     * @param documentGroupIds  List of document group ids to be deleted
     * @return Indicates if the operation was successful
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore,
                                 List<Integer> documentGroupIds){
        // The semaphore is acquired before the empty check. The finally block releases it even on
        // the early return.
        try {
            dbSemaphore.acquireUninterruptibly();

            // A null or empty list counts as success and touches nothing. No transaction was
            // started, so inTransaction is false in the finally block.
            if (documentGroupIds == null || documentGroupIds.size() == 0) {
                return true;
            }

            // Builds an SQL id list. For example, [3,7,9] becomes "(3,7,9)": the comma is added
            // before every element except the first.
            StringBuilder sb = new StringBuilder();
            sb.append("(");

            boolean bFirst = true;
            for (int documentGroupId : documentGroupIds) {
                if (bFirst) {
                    bFirst = false;
                }
                else {
                    sb.append(",");
                }

                // Each Integer is unboxed, so a null id throws and the method returns false before
                // any delete runs.
                sb.append(documentGroupId);
            }

            sb.append(")");

            // Begins the transaction
            db.beginTransaction();

            // Links are deleted before groups, in the same transaction, so either both deletes
            // commit or neither does.
            db.delete("DocumentGroupType", "DocumentGroupID IN " + sb.toString(), null);

            db.delete("DocumentGroup", "DocumentGroupID IN " + sb.toString(), null);

            // Transaction is successful.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            // Any failure is logged and reported as false. The finally block rolls back the
            // transaction if one was open.
            Logger.logError(context, "Error in delete(documentGroups)", ex);
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();

            dbSemaphore.release();
        }

        return true;
    }

    /**
     * The method is used for converting a DB cursor to a document group class
     * @param cur   main cursor
     * @return      document group instance
     */
    private static DocumentGroup cursorToDocumentGroup(Cursor cur) {
        // Reads by column position: 0 is the id and 1 is the name. The column list used by the
        // select queries must put these columns first, and the cursor must be on a row. The type
        // list is left to the callers to fill.
        DocumentGroup documentGroup = new DocumentGroup();

        // Retrieve the attributes from the document group record, which the cursor line is pointing towards.
        documentGroup.setId(cur.getInt(0));
        documentGroup.setName(cur.getString(1));

        return documentGroup;
    }

    /**
     * The method is used for converting a DB cursor to a document group type class
     * @param cur   main cursor
     * @return      document group type instance
     */
    private static DocumentGroupType cursorToDocumentGroupType(Cursor cur) {
        // Reads by column position: 0 is the group id and 1 is the type id. The three select
        // methods rely on this order when they build their link lists.
        DocumentGroupType documentGroupType = new DocumentGroupType();

        // Retrieve the attributes from the document group type record, which the cursor line is pointing towards.
        documentGroupType.setDocumentGroupID(cur.getInt(0));
        documentGroupType.setDocumentTypeID(cur.getInt(1));

        return documentGroupType;
    }
}
