package com.syrivex.traveldoc.database.functionality.lookups;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.lookups.DocumentTypeDBConstants;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Provides the interface to the document type DB functionality
 */
public class DocumentTypeDBFunctionality {
    /**
     * This method is used for returning all document types
     *
     * @param context     Application context
     * @param db          Database object
     * @param dbSemaphore Semaphore for the database object
     * @return The list of document types
     */
    public static List<DocumentType> selectAll(Context context, SQLiteDatabase db,
                                          Semaphore dbSemaphore) {
        // Returns all types ordered by description. On error it returns the types read so far, so
        // the caller cannot tell a failure from a short list.
        final List<DocumentType> documentTypes = new ArrayList<>();

        Cursor cur = null;

        try {
            // The permit is released in the finally block on every path, including the return from
            // the catch block.
            dbSemaphore.acquireUninterruptibly();

            // Begins the transaction
            db.beginTransaction();

            cur = db.query("DocumentType", DocumentTypeDBConstants.STR_ARRAY_SELECT_COLUMNS,
                    null, null,
                    null, null, "Description");

            if (cur.getCount() > 0) {
                cur.moveToFirst();

                while(!cur.isAfterLast()) {
                    documentTypes.add(cursorToDocumentType(cur));
                    cur.moveToNext();
                }
            }

            // Transaction is successful and all the records have been read.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            Logger.logError(context, "Error in selectAll()", ex);
            return documentTypes;
        } finally {
            if (db.inTransaction())
                db.endTransaction();

            if(cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur' in selectAll()", ex);
                }
            }

            dbSemaphore.release();
        }

        return documentTypes;
    }

    /**
     * This method is used for returning the document type, which corresponds to the given document type name
     *
     * @param context          Application context
     * @param db               Database object
     * @param dbSemaphore      Semaphore for the database object
     * @param documentTypeName    Name of the document type
     *
     * @return document type object
     */
    public static DocumentType selectByDocumentTypeName(Context context, SQLiteDatabase db,
                                    Semaphore dbSemaphore, String documentTypeName){

        // Returns null when no type has this name or on error. If several rows match, only the
        // first is used.
        DocumentType documentType = null;

        Cursor cur = null;

        try {
            dbSemaphore.acquireUninterruptibly();

            // Begins the transaction
            db.beginTransaction();

            // A null name becomes the text "null" through String.valueOf, so it is matched as that
            // literal name, not as a missing value.
            cur = db.query("DocumentType", DocumentTypeDBConstants.STR_ARRAY_SELECT_COLUMNS,
                    "Name = ?", new String[]{String.valueOf(documentTypeName)},
                    null, null, null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();

                if (!cur.isAfterLast()) {
                    documentType = cursorToDocumentType(cur);
                }
            }

            // Transaction is successful and all the records have been read.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            Logger.logError(context, "", ex);
            return documentType;
        } finally {
            if (db.inTransaction())
                db.endTransaction();

            if(cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "", ex);
                }
            }

            dbSemaphore.release();
        }

        return documentType;
    }

    /**
     * This method is used for returning the document type, which corresponds to the given document type id
     *
     * @param context               Application context
     * @param db                    Database object
     * @param dbSemaphore           Semaphore for the database object
     * @param documentTypeId        Id of the document type
     *
     * @return document type object
     */
    public static DocumentType selectByDocumentTypeId(Context context, SQLiteDatabase db,
                                 Semaphore dbSemaphore, int documentTypeId){

        // Returns null when no type has this id or on error. If several rows match, only the first
        // is used.
        DocumentType documentType = null;

        Cursor cur = null;

        try {
            dbSemaphore.acquireUninterruptibly();

            // Begins the transaction
            db.beginTransaction();

            cur = db.query("DocumentType", DocumentTypeDBConstants.STR_ARRAY_SELECT_COLUMNS,
                    "DocumentTypeID = " + documentTypeId, null,
                    null, null, null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();

                if (!cur.isAfterLast()) {
                    documentType = cursorToDocumentType(cur);
                }
            }

            // Transaction is successful and all the records have been read.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            Logger.logError(context, "", ex);
            return documentType;
        } finally {
            if (db.inTransaction())
                db.endTransaction();

            if(cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "", ex);
                }
            }

            dbSemaphore.release();
        }

        return documentType;
    }

    /**
     * This method is used to insert list of items
     *
     * @param context        Application context
     * @param db             Database object
     * @param dbSemaphore    Semaphore for the database object
     * @param documentTypes  List of items
     * @return Indicates if the operation was successful
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore,
                                 List<DocumentType> documentTypes) {
        // All types are written in one transaction, so a failure on any row rolls back the whole
        // list and false is returned.
        SQLiteStatement insertStatement = null;
        // Used only to name the failing type in the error message.
        int documentTypeId = 0;
        try {
            dbSemaphore.acquireUninterruptibly();

            insertStatement = db.compileStatement(DocumentTypeDBConstants.STR_INSERT_STATEMENT);

            // Begins the transaction
            db.beginTransaction();

            for(DocumentType documentType : documentTypes) {
                documentTypeId = documentType.getId();

                insertStatement.clearBindings();

                // Bind the attributes of the row.
                insertStatement.bindLong(1, documentType.getId());
                insertStatement.bindString(2, documentType.getName());
                // bindString throws on a null name or description, which aborts the whole list and
                // rolls it back.
                insertStatement.bindString(3, documentType.getDescription());

                insertStatement.execute();
            }

            // Transaction is successful.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            Logger.logError(context, String.format(Locale.ENGLISH, "Error in insert(documentTypes)" +
                    "\nDocumentTypeId:%d" , documentTypeId), ex);
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();

            if(insertStatement != null) {
                try {
                    insertStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context, String.format(Locale.ENGLISH, "Error closing 'insertStatement' in insert(documentGroups)" +
                            "\nDocumentTypeId:%d", documentTypeId), ex);
                }
            }

            dbSemaphore.release();
        }

        return true;
    }

    /**
     * This method is used to delete list of items
     *
     * @param context           Application context
     * @param db                Database object
     * @param dbSemaphore       Semaphore for the database object
     * @param documentTypeIds   List of document type ids to be deleted
     * @return Indicates if the operation was successful
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore,
                                 List<Integer> documentTypeIds){
        try {
            dbSemaphore.acquireUninterruptibly();

            // A null or empty list counts as success. The early return still passes through the
            // finally block, which releases the permit.
            if (documentTypeIds == null || documentTypeIds.size() == 0) {
                return true;
            }

            // Builds the SQL list from the ids; for example, [2, 5] gives "(2,5)". A null element
            // fails on unboxing, and the method returns false.
            StringBuilder sb = new StringBuilder();
            sb.append("(");

            boolean bFirst = true;
            for (int documentTypeId : documentTypeIds) {
                if (bFirst) {
                    bFirst = false;
                }
                else {
                    sb.append(",");
                }

                sb.append(documentTypeId);
            }

            sb.append(")");

            // Begins the transaction
            db.beginTransaction();

            // Group links to these types are removed first, in the same transaction, so no group
            // keeps a link to a deleted type.
            db.delete("DocumentGroupType", "DocumentTypeID IN " + sb.toString(), null);

            db.delete("DocumentType", "DocumentTypeID IN " + sb.toString(), null);

            // Transaction is successful.
            db.setTransactionSuccessful();
        } catch(Exception ex) {
            Logger.logError(context, "Error in delete(documentTypeIds)", ex);
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();

            dbSemaphore.release();
        }

        return true;
    }

    /**
     * The method is used for converting a DB cursor to a document type object
     * @param cur           main cursor
     *
     * @return      document type object
     */
    private static DocumentType cursorToDocumentType(Cursor cur) {
        // Column 0 must be the id, 1 the name and 2 the description, matching the order in
        // STR_ARRAY_SELECT_COLUMNS.
        DocumentType doc = new DocumentType();

        // Retrieve the attributes from the document type record, which the cursor line is pointing towards.
        doc.setId(cur.getInt(0));
        doc.setName(cur.getString(1));
        doc.setDescription(cur.getString(2));

        return doc;
    }
}
