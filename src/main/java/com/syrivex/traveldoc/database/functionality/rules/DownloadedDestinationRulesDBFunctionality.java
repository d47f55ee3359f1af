package com.syrivex.traveldoc.database.functionality.rules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.rules.DownloadedDestinationRulesDBConstants;
import com.syrivex.traveldoc.objects.enums.DestinationRulesType;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.Semaphore;

/**
 * This class contains the actual queries and logic for operations on the 'DownloadedDestinationRules' table<br>
 * All database operations happen in the context of a transaction<br>
 * </p><p>
 * <h1>Public Methods</h1>
 * <ul>
 *   <li>selectAll()</li>
 *   <li>selectByCountryID(countryID)</li>
 *   <li>selectLastUpdated(countryID, rulesType)</li>
 *   <li>insert(countryID, rulesType, lastUpdated)</li>
 *   <li>delete(countryID)</li>
 *   <li>deleteAll()</li>
 * </ul>
 */
public class DownloadedDestinationRulesDBFunctionality {

    /**
     * Select last downloaded dates for all downloaded rules.
     *
     * SQL Statement:

                  SELECT RulesType, Country.CountryID, ICAO, Name, RulesCount, LastDownloaded
                    FROM Country
              INNER JOIN DownloadedDestinationRules
                      ON Country.CountryID = DownloadedDestinationRules.CountryID
                ORDER BY Country.CountryID, RulesType

     *
     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     *
     * @return 'dataRuleSummaries'  The list of 'DataRuleSummary'.
     */
    public static ArrayList<DataRuleSummary> selectAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore) {
        // An error outside the per-row handlers stops the loop. The summaries built so far are
        // still returned, so callers get an empty or partial list instead of an exception.
        ArrayList<DataRuleSummary> dataRuleSummaries = new ArrayList<DataRuleSummary>();

        Cursor cur = null;
        // Declared outside the loop because a country's later rows add to the summary its first
        // row created, so it has to survive from one iteration to the next.
        DataRuleSummary dataRuleSummary = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            String selectQuery = "SELECT RulesType, Country.CountryID, ICAO, Name, RulesCount, LastDownloaded " +
                                  "FROM Country " +
                            "INNER JOIN DownloadedDestinationRules " +
                                 "ON Country.CountryID = DownloadedDestinationRules.CountryID " +
                             "ORDER BY Country.CountryID, RulesType"; // We get the records for all countries, sorted by CountryID

            db.beginTransaction();
            cur = db.rawQuery(selectQuery, null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                // Loop through all rows and make summaries with downloaded dates ad counts for each type of rules
                // Make a new summary only for the first entry of country records
                while (!cur.isAfterLast()) {
                    // A country's first row, whatever its rules type, creates and stores its
                    // summary. This relies on the ORDER BY keeping each country's rows together.
                    if (dataRuleSummary == null || dataRuleSummary.getDestinationCountryID() != cur.getInt(1)) {
                        dataRuleSummary = createDataRuleSummary(cur);
                        dataRuleSummaries.add(dataRuleSummary);
                    }
                    // 1 = Constraints, 2 = ExtendedCountryData, 3 = VisaRequirements
                    switch (cur.getInt(0)) {
                        case 1:
                            // Each row is read in its own try, so a failure on one row is
                            // swallowed and the loop still moves on to the next row.
                            try {
                              dataRuleSummary.setConstraintsCount(cur.getInt(4));
                              dataRuleSummary.setConstraintsLastUpdated(getDate(cur));
                            } catch (Exception ignoredException) {}
                            break;
                        case 2:
                            try {
                              dataRuleSummary.setExtendedCountryDataCount(cur.getInt(4));
                              dataRuleSummary.setExtendedCountryDataLastUpdated(getDate(cur));
                            } catch (Exception ignoredException) {}
                            break;
                        case 3:
                            try {
                              dataRuleSummary.setVisaRequirementsCount(cur.getInt(4));
                              dataRuleSummary.setVisaRequirementsLastUpdated(getDate(cur));
                            } catch (Exception ignoredException) {}
                            break;
                        default:
                            break;
                    }
                    // Has to run on every path, including skipped rows; otherwise the loop never
                    // reaches isAfterLast.
                    cur.moveToNext();
                }
            }

            // Nothing is written here; marking success lets endTransaction commit instead of
            // rolling back, and a read returns the same rows either way.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectAll()", ex);
        } finally {
            // An exception thrown before beginTransaction leaves no transaction open, and
            // endTransaction would then throw.
            if (db.inTransaction())
                db.endTransaction();
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur' in selectAll()", ex);
                }
            }
            // Released in finally so the permit shared with the other database classes is returned
            // on every path, including after a logged error.
            try {
                dbSemaphore.release();
            } catch (Exception semEx) {
                Logger.logError(context, "Error occurres on releaseing dbSemaphote in DownloadedDestinationRulesDBFunctionality.SlectAll()", semEx);
            }
        }

        return dataRuleSummaries;
    }

    /**
     * Select last downloaded dates for downloaded rules for given countryID.
     *
     * SQL Statement:

                  SELECT RulesType, Country.CountryID, ICAO, Name, RulesCount, LastDownloaded
                    FROM Country
              INNER JOIN DownloadedDestinationRules
                      ON Country.CountryID = DownloadedDestinationRules.CountryID
                   WHERE DownloadedDestinationRules.CountryID = countryID
                ORDER BY Country.CountryID, RulesType

     *
     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     * @param countryID The country ID to filter results by.
     *
     * @return 'dataRuleSummaries'  The list of 'DataRuleSummary'.
     */
    public static ArrayList<DataRuleSummary> selectByCountryID(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int countryID) {
        // Holds at most one summary, because every row belongs to the given country.
        ArrayList<DataRuleSummary> dataRuleSummaries = new ArrayList<DataRuleSummary>();

        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            // countryID is an int concatenated straight into the SQL. An ID with no rows returns
            // an empty list.
            String selectQuery = "SELECT RulesType, Country.CountryID, ICAO, Name, RulesCount, LastDownloaded " +
                                  "FROM Country " +
                            "INNER JOIN DownloadedDestinationRules " +
                                 "ON Country.CountryID = DownloadedDestinationRules.CountryID " +
                                 "WHERE DownloadedDestinationRules.CountryID = " + countryID +
                             " ORDER BY Country.CountryID, RulesType"; // We get the records for the given country, sorted by RulesType

            db.beginTransaction();
            cur = db.rawQuery(selectQuery, null);

            // Whichever rules type is read first creates the summary with the country fields, so
            // the summary carries the country's ID, ICAO code and name whichever type is read
            // first.
            DataRuleSummary dataRuleSummary = null;
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                // Loop through all rows and make summaries with downloaded date and count for each type of rules
                // Make a new summary only for the first entry of country records
                while (!cur.isAfterLast()) {
                    // 1 = Constraints, 2 = ExtendedCountryData, 3 = VisaRequirements
                    switch (cur.getInt(0)) {
                        case 1:
                            if (dataRuleSummary == null) {
                              dataRuleSummary = createDataRuleSummary(cur);
                            }
                            dataRuleSummary.setConstraintsCount(cur.getInt(4));
                            dataRuleSummary.setConstraintsLastUpdated(getDate(cur));
                            break;
                        case 2:
                            if (dataRuleSummary == null) {
                              dataRuleSummary = createDataRuleSummary(cur);
                            }
                            dataRuleSummary.setExtendedCountryDataCount(cur.getInt(4));
                            dataRuleSummary.setExtendedCountryDataLastUpdated(getDate(cur));
                            break;
                        case 3:
                            if (dataRuleSummary == null) {
                              dataRuleSummary = createDataRuleSummary(cur);
                            }
                            dataRuleSummary.setVisaRequirementsCount(cur.getInt(4));
                            dataRuleSummary.setVisaRequirementsLastUpdated(getDate(cur));
                            break;
                        default:
                            break;
                    }
                    cur.moveToNext();
                }
            }
            // The summary is stored whichever rules types the country has.
            if (dataRuleSummary != null) {
                dataRuleSummaries.add(dataRuleSummary);
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectByCountryID(countryId)", ex);
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur' in selectByCountryID(countryId)", ex);
                }
            }
            try {
                dbSemaphore.release();
            } catch (Exception semEx) {}
        }

        return dataRuleSummaries;
    }

    /**
     * Select last downloaded date for a given countryID and DestinationRulesType.
     *
     * SQL Statement:

                  SELECT LastDownloaded
                    FROM DownloadedDestinationRules
                   WHERE DownloadedDestinationRules.CountryID = countryID AND
                         DownloadedDestinationRules.RulesType = destinationRulesType

     *
     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     * @param countryID The country ID to filter results by.
     * @param destinationRulesType The rule type to filter results by.
     *
     * @return 'lastDownloaded'  The date and time of the last download.
     */
    public static Calendar selectLastUpdated(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int countryID, DestinationRulesType destinationRulesType) {
        // Starts at epoch time 0 in UTC. The caller receives this value when no row matches or the
        // query fails.
        Calendar cal = Utils.getCurrentDateTimeUTC();
        cal.setTimeInMillis(0L);
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            // RulesType is matched against the enum ordinal, the same value insert stores. The
            // summary queries read these values as 1, 2 and 3, so reordering DestinationRulesType
            // changes which stored rows match. A null type throws here, after acquire, and the
            // method returns the epoch-0 value.
            String selectQuery = "SELECT LastDownloaded " +
                                  "FROM DownloadedDestinationRules " +
                                  "WHERE DownloadedDestinationRules.CountryID = " + countryID + " AND " +
                                        "DownloadedDestinationRules.RulesType = " + destinationRulesType.ordinal();

            db.beginTransaction();
            cur = db.rawQuery(selectQuery, null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                // If several rows match, the value from the last row read is returned.
                while (!cur.isAfterLast()) {
                    cal.setTimeInMillis(cur.getLong(0));
                    cur.moveToNext();
                }
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectLastUpdated(countryId, destinationRulesType)", ex);
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'cur' in selectLastUpdated(countryId, destinationRulesType)", ex);
                }
            }
            try {
                dbSemaphore.release();
            } catch (Exception semEx) {
                Logger.logError(context, "Error releasing 'dbSemaphore' in selectLastUpdated(countryId, destinationRulesType)", semEx);
            }
        }

        // Return last downloaded date, or 0 if no entry in table
        return cal;
    }

    /**
     * Insert the record for a DownloadedDestinationRules that has been downloaded.
     * Log the 'countryID', 'rulesType' and 'lastDownloaded' for downloaded rules that have been downloaded from the server.
     * The insert statement used depends on the rules type.
     *
     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     * @param countryID The related country ID.
     * @param destinationRulesType The related rule type.
     * @param lastUpdated The date and time of the last download.
     *
     * @return 'boolean' The success or failure at inserting the record.
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int countryID, DestinationRulesType destinationRulesType, Calendar lastUpdated) {
        // Returns false for any failure, including a rules type outside the three cases, which
        // throws before the transaction is opened.
        SQLiteStatement insertStatement = null;
        boolean success = true;
        try {
            dbSemaphore.acquireUninterruptibly();
            // Each rules type has its own statement, and all three are bound with the same four
            // parameters in the same order.
            switch (destinationRulesType) {
                case Constraints:
                    insertStatement = db.compileStatement(DownloadedDestinationRulesDBConstants.STR_INSERT_STATEMENT_CONSTRAINTS_COUNT);
                    break;
                case ExtendedCountryData:
                    insertStatement = db.compileStatement(DownloadedDestinationRulesDBConstants.STR_INSERT_STATEMENT_EXTENDED_COUNTRY_DATA_COUNT);
                    break;
                case VisaRequirements:
                    insertStatement = db.compileStatement(DownloadedDestinationRulesDBConstants.STR_INSERT_STATEMENT_VISA_REQUIREMENTS_COUNT);
                    break;
                default:
                    throw new IllegalArgumentException("'None' is not a valid 'DestinationRulesType' for insert.");
            }

            // Binding happens inside the transaction. LastDownloaded is stored as epoch
            // milliseconds, which selectLastUpdated and getDate read back with getLong.
            db.beginTransaction();

            // Binds CountryID
            insertStatement.bindLong(1, countryID);

            // Binds RulesType
            insertStatement.bindLong(2, destinationRulesType.ordinal());

            // Binds CountryID
            insertStatement.bindLong(3, countryID);

            // Binds LastDownloaded
            insertStatement.bindLong(4, lastUpdated.getTimeInMillis());

            // Execute
            insertStatement.execute();

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in insert(countryId, destinationRulesType, lastUpdated)", ex);
            success = false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            if (insertStatement != null) {
                try {
                    insertStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing 'insertStatement' in insert(countryId, destinationRulesType, lastUpdated)", ex);
                }
            }
            dbSemaphore.release();
        }

        return success;
    }

    /**
     * Delete a rule from the 'DownloadedDestinationRules' table for a given country.<br/>
     *
     * SQL Statement:

                      DELETE FROM DownloadedDestinationRules WHERE CountryID = countryID;

     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     * @param countryID The related country ID.
     *
     * @return 'boolean' The success or failure at deleting the records.
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int countryID) {
        // Removes every rules type for the country in one statement. A country with no rows still
        // counts as success.
        try {
            dbSemaphore.acquireUninterruptibly();

            db.beginTransaction();

            // Delete all rules for the selected destination country ID
            db.delete("DownloadedDestinationRules", "CountryID = " + countryID, null);

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in delete(countryId)", ex);
            // The finally block still ends the transaction and releases the permit before false is
            // returned.
            return false;
        } finally {
            if (db.inTransaction())
                db.endTransaction();
            dbSemaphore.release();
        }

        return true;
    }

    /**
     * Delete all rules from the 'DownloadedDestinationRules' table, meaning all the last download times are being reset.<br/>
     * One use of this method is to reset the download times when cleaning out the database entries and starting fresh.<br/>
     *
     * SQL Statement:

                      DELETE FROM DownloadedDestinationRules;

     * @param context The application context.
     * @param db The 'SQLiteDatabase' instance.
     * @param dbSemaphore The 'Semaphore' instance shared between all DB Interaction Singleton classes.
     *
     * @return 'boolean' The success or failure at deleting the records.
     */
    public static boolean deleteAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore) {
        // Afterwards selectLastUpdated returns epoch 0 for every country and rules type.
        try {
            dbSemaphore.acquireUninterruptibly();

            db.beginTransaction();

            // Delete all rules
            db.delete("DownloadedDestinationRules", null, null);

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

    /**
     * Creates a summary with the country ID, ICAO code and name of the current cursor row.
     *
     * @param cur The cursor positioned on the row to read.
     * @return The new 'DataRuleSummary'.
     */
    private static DataRuleSummary createDataRuleSummary(Cursor cur) {
        // Indexes 1 to 3 follow the SELECT order CountryID, ICAO, Name, which both summary queries
        // share.
        DataRuleSummary dataRuleSummary = new DataRuleSummary();
        dataRuleSummary.setDestinationCountryID(cur.getInt(1));
        dataRuleSummary.setCountryICAO(cur.getString(2));
        dataRuleSummary.setCountryName(cur.getString(3));
        return dataRuleSummary;
    }

    /**
     * Reads the 'LastDownloaded' column of the current cursor row.
     *
     * @param cur The cursor positioned on the row to read.
     * @return The last downloaded date as a UTC 'Calendar'.
     */
    private static Calendar getDate(Cursor cur) {
        Calendar cal = Utils.getCurrentDateTimeUTC();
        // Column 5 is LastDownloaded in epoch milliseconds. The Calendar keeps the zone from
        // Utils, and only its instant is replaced.
        cal.setTimeInMillis(cur.getLong(5));
        return cal;
    }
}
