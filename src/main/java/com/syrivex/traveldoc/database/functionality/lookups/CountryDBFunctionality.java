/*
 * Reads and writes Country rows as Location objects, with each country filling both the location
 * fields and the country fields. Every public method holds the caller's Semaphore for its whole
 * run and releases it in finally. Its work is wrapped in a transaction that commits only after
 * setTransactionSuccessful, and failures are logged through Logger rather than thrown. Lookups
 * return either a list or a single Location, and the single Location is null when nothing matches.
 * All row mapping goes through cursorToLocation, which reads columns by position, and insert and
 * delete each handle a whole batch in one transaction.
 */
package com.syrivex.traveldoc.database.functionality.lookups;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.lookups.CountryDBConstants;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.LocationType;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class CountryDBFunctionality {
    /**
     * Returns all countries, with no join. An empty table gives an empty list, and a failure
     * partway through returns the rows mapped before it.
     */
    public static List<Location> selectAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore) {
        List<Location> locations = new ArrayList<>();
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();
            String selectQuery = "SELECT " + CountryDBConstants.STR_SELECT_COLUMNS + " FROM Country";
            cur = db.rawQuery(selectQuery, null);
            if (cur.getCount() > 0) {
                Location location;
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    location = cursorToLocation(cur);
                    locations.add(location);
                    cur.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectAll()", ex);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing cursor in selectAll()", ex);
                }
            }
            dbSemaphore.release();
        }
        return locations;
    }

    /**
     * Selects countries whose CountryType has every bit of subType set, since SQLite applies &
     * before =. For example, subType 6 (binary 110) matches CountryType 7 (7 & 6 = 6) but not 2 (2
     * & 6 = 2). subType 0 matches every row, because x & 0 is always 0.
     */
    public static List<Location> selectByCountryType(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int subType) {
        List<Location> locations = new ArrayList<>();
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();
            String selectQuery = "SELECT " + CountryDBConstants.STR_SELECT_COLUMNS + " FROM Country WHERE CountryType & " + subType + " = " + subType;
            cur = db.rawQuery(selectQuery, null);
            // Each matching row becomes one Location, and no match leaves the list empty.
            if (cur.getCount() > 0) {
                Location location;
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    location = cursorToLocation(cur);
                    locations.add(location);
                    cur.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectByCountryType()", ex);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing cursor in selectByCountryType()", ex);
                }
            }
            dbSemaphore.release();
        }
        return locations;
    }

    /**
     * Returns null when no country has the id or the query fails, unlike the airport lookup, which
     * returns an empty Location. Callers must therefore check for null. If several rows match, the
     * last one is kept.
     */
    public static Location selectByCountryId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int countryId) {
        Location location = null;
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();
            String selectQuery = "SELECT " + CountryDBConstants.STR_SELECT_COLUMNS + " FROM Country WHERE CountryID = " + countryId;
            cur = db.rawQuery(selectQuery, null);
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    location = cursorToLocation(cur);
                    cur.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectByCountryType()", ex);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing cursor in selectByCountryType()", ex);
                }
            }
            dbSemaphore.release();
        }
        return location;
    }

    /**
     * The ICAO code is passed as a bound argument rather than spliced into the SQL. String.valueOf
     * turns a null countryICAO into the text null, so a null argument searches for that text.
     */
    public static Location selectByCountryICAO(Context context, SQLiteDatabase db, Semaphore dbSemaphore, String countryICAO) {
        Location location = null;
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();
            String selectQuery = "SELECT " + CountryDBConstants.STR_SELECT_COLUMNS + " FROM Country WHERE ICAO = ?";
            cur = db.rawQuery(selectQuery, new String[]{String.valueOf(countryICAO)});
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                while (cur.isAfterLast() == false) {
                    location = cursorToLocation(cur);
                    cur.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectByCountryType()", ex);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing cursor in selectByCountryType()", ex);
                }
            }
            dbSemaphore.release();
        }
        return location;
    }

    /**
     * Inserts the batch in one transaction. Any failure returns false and rolls back all rows, and
     * an empty list returns true.
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Location> locations) {
        SQLiteStatement insertStatement = null;
        int locationId = 0;
        try {
            dbSemaphore.acquireUninterruptibly();
            insertStatement = db.compileStatement(CountryDBConstants.STR_INSERT_STATEMENT);
            db.beginTransaction();
            for (Location location : locations) {
                // Error messages name the row by its country id, not its location id.
                // cursorToLocation sets both from column 0, so Locations read by this class carry
                // matching ids.
                locationId = location.getCountryId();

                insertStatement.clearBindings();
                // Bind order is id, ICAO, description, subtype, priority, and it must match the
                // placeholders of CountryDBConstants.STR_INSERT_STATEMENT. Both strings come from
                // the country fields, and a null in either makes bindString throw.
                insertStatement.bindLong(1, location.getCountryId());
                insertStatement.bindString(2, location.getCountryICAO());
                insertStatement.bindString(3, location.getCountryDescription());
                insertStatement.bindLong(4, location.getSubType());
                insertStatement.bindLong(5, location.getPriority());
                insertStatement.execute();
            }
            // Zeroed once all rows are in, so a later failure to close the statement is not logged
            // against the last row.
            locationId = 0;
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, String.format(Locale.ENGLISH, "Error in insert(locations)\nLocationId:%d", locationId), ex);
            return false;
        } finally {
            // endTransaction is skipped when compileStatement failed before
            // beginTransaction ran.
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (insertStatement != null) {
                try {
                    insertStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context, String.format(Locale.ENGLISH, "Error closing 'insertStatement' in insert(locations)\nLocationId:%d", locationId), ex);
                }
            }
            // Released only after the transaction has ended and the statement is closed.
            dbSemaphore.release();
        }
        return true;
    }

    /**
     * Deletes countries by CountryID with a single IN clause. Null or empty input returns true
     * without opening a transaction. This method leaves any alias or airport rows that refer to
     * these ids untouched.
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Integer> locationIds) {
        try {
            dbSemaphore.acquireUninterruptibly();
            if (locationIds == null || locationIds.size() == 0) return true;
            // For example, ids [1, 2] become (1,2), giving CountryID IN (1,2). A null element
            // fails unboxing and the method returns false.
            StringBuilder sb = new StringBuilder();
            sb.append("(");
            boolean bFirst = true;
            for (int locationId : locationIds) {
                if (bFirst) {
                    bFirst = false;
                } else {
                    sb.append(",");
                }
                sb.append(locationId);
            }
            sb.append(")");
            db.beginTransaction();
            db.delete("Country", "CountryID IN " + sb.toString(), null);
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in delete(locations)", ex);
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            dbSemaphore.release();
        }
        return true;
    }

    /**
     * Reads five columns by position: 0 is the id, 1 the ICAO code, 2 the description, 3 the
     * country type, and 4 the priority. The country type becomes the subtype, which is the value
     * selectByCountryType filters on and insert writes back.
     */
    private static Location cursorToLocation(Cursor cur) {
        Location location = new Location();
        // Location type 1 marks a country; the country fields mirror the location fields
        location.setLocationType(LocationType.COUNTRY);
        location.setLocationId(cur.getInt(0));
        location.setCountryId(cur.getInt(0));
        location.setLocationICAO(cur.getString(1));
        location.setCountryICAO(cur.getString(1));
        location.setLocationDescription(cur.getString(2));
        location.setCountryDescription(cur.getString(2));
        location.setSubType(cur.getInt(3));
        location.setPriority(cur.getInt(4));
        return location;
    }
}
