package com.syrivex.traveldoc.database.functionality.rules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.rules.CountryLinksDBConstants;
import com.syrivex.traveldoc.database.constants.rules.ExtendedCountryDataDBConstants;
import com.syrivex.traveldoc.objects.models.rules.CountryLink;
import com.syrivex.traveldoc.objects.models.rules.ExtendedCountryData;
import com.syrivex.traveldoc.util.Logger;

import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * This class contains the actual queries and logic for operations on the 'ExtendedCountryData' table<br>
 * All database operations happen in the context of a transaction<br>
 * </p><p>
 * <h1>Public Methods</h1>
 * <ul>
 *   <li>selectByDestinationCountryId(destinationCountryId)</li>
 *   <li>insert(extendedCountryData)</li>
 *   <li>delete(destinationCountryIdList)</li>
 *   <li>deleteByDestinationCountryId(destinationCountryId)</li>
 *   <li>deleteAll()</li>
 * </ul>
 */
public class ExtendedCountryDataDBFunctionality {

    /**
     * Select the extended country data and its country links for a given destination country.
     *
     * SQL Statements:

                  SELECT (extended country data columns)
                    FROM ExtendedCountryData
                   WHERE DestinationCountryID = destinationCountryId
                   UNION
                  SELECT (country links columns)
                    FROM CountryLinks
                   WHERE CountryLinks.DestinationCountryID = destinationCountryId

     *
     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     * @param destinationCountryId The destination country ID to filter results by.
     *
     * @return 'extendedCountryData' The extended country data for the destination country.
     */
    public static ExtendedCountryData selectByDestinationCountryId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int destinationCountryId) {
        // Returned unchanged when nothing matches or the query fails, so callers get an empty
        // object and never null.
        ExtendedCountryData extendedCountryData = new ExtendedCountryData();

        // combine two select results by UNION
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            // UNION requires both column lists to have the same number of columns. The first
            // column tells the two row kinds apart, and the helpers read indexes 1 to 3 from data
            // rows and 1 and 4 to 6 from link rows, so both lists must keep those positions. UNION
            // also drops duplicate rows, so two identical links come back only once.
            String selectQuery = "SELECT " + ExtendedCountryDataDBConstants.STR_EXTENDED_COUNTRY_DATA_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
                                  " FROM ExtendedCountryData WHERE DestinationCountryID = " + destinationCountryId +
                              " UNION " +
                                  " SELECT " + ExtendedCountryDataDBConstants.STR_COUNTRY_LINKS_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
                                  " FROM CountryLinks" +
                                  " WHERE CountryLinks.DestinationCountryID = " + destinationCountryId;
            db.beginTransaction();
            cur = db.rawQuery(selectQuery, null);
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                while (!cur.isAfterLast()) {
                    // 1 = extended country data row, 2 = country link row
                    switch (cur.getInt(0)) {
                        case 1:
                            // A data row replaces the object built so far, including any links
                            // already added to it.
                            extendedCountryData = createExtendedCountryData(cur);
                            break;
                        case 2:
                            // Links are added to whichever object is current, so links found
                            // without a data row are returned on an otherwise empty object.
                            extendedCountryData.getCountryLinks().add(createCountryLink(cur));
                            break;
                        default:
                            break;
                    }
                    cur.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectByDestinationCountryId()", ex);
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur' in selectByDestinationCountryId()", ex);
                }
            }
            dbSemaphore.release();
        }

        return extendedCountryData;
    }

    /**
     * Insert Extended Country Data into the 'ExtendedCountryData' table for a specific destination country ID.
     * The Country Data is about CustomsHTML and HealthHTML against the 'ExtendedCountryData' table,
     *               and the country links list is about the 'CountryLinks' table.
     * Existing country links for the destination country are deleted first.
     *
     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     * @param extendedCountryData The ExtendedCountryData to write into the tables.
     *
     * @return 'boolean' The success or failure at inserting the records.
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, ExtendedCountryData extendedCountryData) {
        // Deleting the old links and inserting the data row and new links share one transaction,
        // so if any step fails the previous links stay in place.
        SQLiteStatement insertExtendedCountryDataStatement = null;
        SQLiteStatement insertCountryLinkStatement = null;
        // destinationCountryId and countryLinkURL only feed the error messages. They hold the row
        // being written when a failure occurs and are reset after the loop, so a later close error
        // logs 0 and an empty URL.
        int destinationCountryId = 0;
        String countryLinkURL = "";
        try {
            dbSemaphore.acquireUninterruptibly();

            insertExtendedCountryDataStatement = db.compileStatement(ExtendedCountryDataDBConstants.STR_INSERT_STATEMENT);
            insertCountryLinkStatement = db.compileStatement(CountryLinksDBConstants.STR_INSERT_STATEMENT);

            // Wraps the single ID as an IN list; for example, 42 becomes "(42)", the same form
            // delete builds for several IDs.
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            sb.append(extendedCountryData.getDestinationCountryID());
            sb.append(")");

            // Old links are removed first, so the inserted list replaces the stored set instead of
            // adding to it.
            db.beginTransaction();

            //Delete to CountryLinks tables
            db.delete("CountryLinks", "DestinationCountryID IN " + sb.toString(), null);

            destinationCountryId = extendedCountryData.getDestinationCountryID();

            // bindString rejects null, so a null CustomsHTML or HealthHTML throws, rolls back the
            // link delete and makes the method return false.
            insertExtendedCountryDataStatement.clearBindings();

            // Binds DestinationCountryID
            insertExtendedCountryDataStatement.bindLong(1, extendedCountryData.getDestinationCountryID());

            // Binds CustomsHTML
            insertExtendedCountryDataStatement.bindString(2, extendedCountryData.getCustomsHTML());

            // Binds HealthHTML
            insertExtendedCountryDataStatement.bindString(3, extendedCountryData.getHealthHTML());

            // Execute
            insertExtendedCountryDataStatement.execute();

            //insert new records to CountryLinks table
            List<CountryLink> countryLinks = extendedCountryData.getCountryLinks();
            // An empty link list leaves the destination with no links, because the delete above
            // has already run.
            for (CountryLink countryLink : countryLinks) {
                countryLinkURL = countryLink.getUrl();

                // A null URL or description throws here, undoing every row written so far in this
                // call.
                insertCountryLinkStatement.clearBindings();

                // Binds DestinationCountryID
                insertCountryLinkStatement.bindLong(1, destinationCountryId);

                // Binds URL
                insertCountryLinkStatement.bindString(2, countryLink.getUrl());

                // Binds Description
                insertCountryLinkStatement.bindString(3, countryLink.getDescription());

                // Binds Category
                insertCountryLinkStatement.bindLong(4, countryLink.getCategory());

                // Execute
                insertCountryLinkStatement.execute();
            }
            countryLinkURL = "";
            destinationCountryId = 0;

            db.setTransactionSuccessful();

        } catch (Exception ex) {
            Logger.logError(context, String.format(Locale.ENGLISH, "Error in insert(extendedCountryDataList)\nDestinationCountryId:%d\nCountryLinkURL:%s", destinationCountryId, countryLinkURL), ex);
            // The finally block runs before false is returned, so the transaction is ended and the
            // permit released.
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            if (insertExtendedCountryDataStatement != null) {
                try {
                    insertExtendedCountryDataStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context,
                            String.format(Locale.ENGLISH, "Error closing 'insertExtendedCountryDataStatement' in insert(extendedCountryDataList)\nDestinationCountryId:%d\nCountryLinkURL:%s", destinationCountryId, countryLinkURL),
                            ex);
                }
            }
            if (insertCountryLinkStatement != null) {
                try {
                    insertCountryLinkStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context,
                            String.format(Locale.ENGLISH, "Error closing 'insertCountryLinkStatement' in insert(extendedCountryDataList)\nDestinationCountryId:%d\nCountryLinkURL:%s", destinationCountryId, countryLinkURL),
                            ex);
                }
            }
            dbSemaphore.release();
        }

        return true;
    }

    /**
     * Delete all extended country data associated with a list of destination country IDs.
     * The Country Links in the 'CountryLinks' table are deleted before the
     * Country Data in the 'ExtendedCountryData' table.
     *
     * DeleteStatement:

                      DELETE FROM CountryLinks WHERE DestinationCountryID IN (destinationCountryIdList);
                      DELETE FROM ExtendedCountryData WHERE DestinationCountryID IN (destinationCountryIdList);


     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     * @param destinationCountryIdList The list of destination country IDs that should be deleted from the table.
     *
     * @return 'boolean' The success or failure at deleting from the table.
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Integer> destinationCountryIdList) {
        try {
            dbSemaphore.acquireUninterruptibly();

            // A null or empty list returns true without opening a transaction. The check comes
            // after acquire, so the finally block still releases the permit.
            if (destinationCountryIdList == null || destinationCountryIdList.size() == 0) {
                return true;
            }

            // Convert list of destinationCountryIDs to comma separated list
            StringBuilder sb = new StringBuilder();
            // Builds an SQL IN list: for example, [3, 7, 12] becomes "(3,7,12)". The IDs are ints,
            // so no quoting is involved.
            sb.append("(");
            boolean bFirst = true;
            for (int destinationCountryId : destinationCountryIdList) {
                if (bFirst) {
                    bFirst = false;
                } else {
                    sb.append(",");
                }
                sb.append(destinationCountryId);
            }
            sb.append(")");

            // Links are deleted before data rows, and both deletes commit or roll back together.
            db.beginTransaction();

            // Clear out CountryLinks associated with destinationCountryIDs
            db.delete("CountryLinks", "DestinationCountryID IN " + sb.toString(), null);

            // Clear out ExtendedCountryData associated with destinationCountryIDs
            db.delete("ExtendedCountryData", "DestinationCountryID IN " + sb.toString(), null);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in delete(destinationCountryIds)", ex);
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            dbSemaphore.release();
        }

        return true;
    }

    /**
     * Delete all extended country data associated with a destination country ID.
     * Delete the Country Links associated with the destination country ID in the
     * 'CountryLinks' table.
     * Delete the Country Data associated with a destination country ID in the
     * 'ExtendedCountryData' table.
     *
     * SQL Statements:

                      DELETE FROM CountryLinks WHERE DestinationCountryID = destinationCountryId;
                      DELETE FROM ExtendedCountryData WHERE DestinationCountryID = destinationCountryId;

     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     * @param destinationCountryId The destination country ID for extended country data to delete.
     *
     * @return 'boolean' The success or failure at deleting from the table.
     */
    public static boolean deleteByDestinationCountryId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int destinationCountryId) {
        // Same effect as delete with a one-element list. A destination with no rows still returns
        // true.
        try {
            dbSemaphore.acquireUninterruptibly();

            // Clear out CountryLinks associated with destinationCountryIDs
            String sqlQueryCountryLinks = "DELETE FROM CountryLinks WHERE DestinationCountryID = " + destinationCountryId + ";";

            // Clear out ExtendedCountryData associated with destinationCountryIDs
            String sqlQueryExtendedCountryData = "DELETE FROM ExtendedCountryData WHERE DestinationCountryID = " + destinationCountryId + ";";

            // Both statements run in one transaction, so a failure in the second also undoes the
            // first.
            db.beginTransaction();
            // execSQL runs a single statement only
            db.execSQL(sqlQueryCountryLinks);
            db.execSQL(sqlQueryExtendedCountryData);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in deleteByDestinationCountryId(destinationCountryId)", ex);
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            dbSemaphore.release();
        }

        return true;
    }

    /**
     * Delete all the extended country data from the 'ExtendedCountryData' table and the 'CountryLinks' table.<br/>
     * The extended country data refers to the Country Data as well as the Country Links.<br/>
     * One use of this method is to reset the contents when cleaning out the database entries and starting fresh.<br/>
     *
     * SQL Statement:

                      DELETE FROM CountryLinks;
                      DELETE FROM ExtendedCountryData;

     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     *
     * @return 'boolean' The success or failure at deleting all extended country data.
     */
    public static boolean deleteAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore) {
        try {
            dbSemaphore.acquireUninterruptibly();

            // Links are cleared before data rows, in the same order the other deletes use.
            db.beginTransaction();

            // Delete all extended country data records
            // Delete all Country Links for all destination countries
            db.delete("CountryLinks", null, null);
            // Delete all Customs HTML and Health HTML for all destination countries
            db.delete("ExtendedCountryData", null, null);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in deleteAll()", ex);
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            dbSemaphore.release();
        }

        return true;
    }

    private static ExtendedCountryData createExtendedCountryData(Cursor cur) {
        // Reads indexes 1 to 3 of a data row: the destination ID, CustomsHTML and HealthHTML.
        ExtendedCountryData extendedCountryData = new ExtendedCountryData();
        extendedCountryData.setDestinationCountryID(cur.getInt(1));
        extendedCountryData.setCustomsHTML(cur.getString(2));
        extendedCountryData.setHealthHTML(cur.getString(3));
        return extendedCountryData;
    }

    private static CountryLink createCountryLink(Cursor cur) {
        // Reads indexes 1 and 4 to 6 of a link row. Category is read as an int.
        CountryLink countryLink = new CountryLink();
        countryLink.setDestinationCountryID(cur.getInt(1));
        countryLink.setUrl(cur.getString(4));
        countryLink.setDescription(cur.getString(5));
        countryLink.setCategory(cur.getInt(6));
        return countryLink;
    }
}
