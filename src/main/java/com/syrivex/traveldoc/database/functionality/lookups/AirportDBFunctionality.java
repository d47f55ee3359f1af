/*
 * Reads and writes airport lookup rows in an Android SQLite database and turns each joined Airport
 * and Country row into a Location. Every public method acquires the caller's Semaphore before any
 * database work and releases it in its finally block, so calls that share one semaphore run one at
 * a time. Reads and writes both run inside a transaction that commits only after
 * setTransactionSuccessful. Exceptions are logged through Logger instead of thrown, so callers see
 * an empty or partial result, or a false return. All reads map rows through cursorToLocation,
 * which depends on the column order of the shared select list.
 */
package com.syrivex.traveldoc.database.functionality.lookups;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.lookups.AirportDBConstants;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.LocationType;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class AirportDBFunctionality {
    /**
     * Returns every airport together with its country. Airports whose CountryID has no Country row
     * are dropped by the inner join. An empty table gives an empty list, and if a read fails
     * midway the rows mapped before the failure are still returned.
     */
    public static List<Location> selectAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore) {
        List<Location> locations = new ArrayList<>();
        Cursor cur = null;
        try {
            // The finally block releases this permit on every exit from the method, so one call
            // holds it for its whole run.
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();

            String selectQuery = "SELECT " + AirportDBConstants.STR_SELECT_COLUMNS + " FROM Airport INNER JOIN Country ON Airport.CountryID = Country.CountryID";
            cur = db.rawQuery(selectQuery, null);

            // moveToFirst runs only once rows exist. The loop then walks the cursor until it
            // passes the last row, building one Location per row.
            if (cur.getCount() > 0) {
                cur.moveToFirst();
                Location location;
                while (cur.isAfterLast() == false) {
                    location = cursorToLocation(cur);
                    locations.add(location);
                    cur.moveToNext();
                }
            }
            // An exception skips this line, so endTransaction rolls back. On the normal path
            // endTransaction commits, which for a pure read changes nothing.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectAll()", ex);
        } finally {
            // endTransaction is only valid after beginTransaction. This check covers a failure in
            // beginTransaction itself, before any transaction has begun.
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
            // Released last, after the transaction has ended and the cursor is closed, so the next
            // holder starts with neither still open.
            dbSemaphore.release();
        }
        return locations;
    }

    /**
     * Uses the same join as selectAll, limited to one country. The int id is appended to the SQL
     * text as a number, and an unknown id yields an empty list.
     */
    public static List<Location> selectByCountryId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int countryId) {
        List<Location> locations = new ArrayList<>();
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();

            String selectQuery = "SELECT " + AirportDBConstants.STR_SELECT_COLUMNS + " FROM Airport INNER JOIN Country ON Airport.CountryID = Country.CountryID WHERE Airport.CountryID = " + countryId;
            cur = db.rawQuery(selectQuery, null);

            if (cur.getCount() > 0) {
                cur.moveToFirst();
                Location location;
                while (cur.isAfterLast() == false) {
                    location = cursorToLocation(cur);
                    locations.add(location);
                    cur.moveToNext();
                }
            }
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, "Error in selectByCountryId(" + countryId + ")", ex);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing cursor in selectByCountryId(" + countryId + ")", ex);
                }
            }
            dbSemaphore.release();
        }
        return locations;
    }

    /**
     * Returns a new, empty Location rather than null when no airport matches or the query fails,
     * so callers must inspect its fields rather than test for null. If several rows share the id,
     * the loop keeps the last one.
     */
    public static Location selectByAirportId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int airportId) {
        Location location = new Location();
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();

            String selectQuery = "SELECT " + AirportDBConstants.STR_SELECT_COLUMNS + " FROM Airport INNER JOIN Country ON Airport.CountryID = Country.CountryID WHERE Airport.AirportID = " + airportId;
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
            Logger.logError(context, "Error in selectByAirportId(" + airportId + ")", ex);
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (cur != null) {
                try {
                    cur.close();
                } catch (Exception ex) {
                    Logger.logError(context, "Error closing cursor in selectByAirportId(" + airportId + ")", ex);
                }
            }
            dbSemaphore.release();
        }
        return location;
    }

    /**
     * Inserts every Location in one transaction. If any row fails, the catch returns false before
     * setTransactionSuccessful has run, so endTransaction rolls back the whole batch. An empty
     * list commits nothing and returns true, while a null list throws inside the try and returns
     * false.
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Location> locations) {
        SQLiteStatement insertStatement = null;
        // Holds the id of the row being bound so the error log names the failing row. For example,
        // a failure on a location with id 42 logs LocationId:42.
        int locationId = 0;
        try {
            dbSemaphore.acquireUninterruptibly();
            // Compiled once and reused for every row, with each row's values bound again.
            insertStatement = db.compileStatement(AirportDBConstants.STR_INSERT_STATEMENT);
            db.beginTransaction();

            for (Location location : locations) {
                locationId = location.getLocationId();

                // Clearing first means no value from the previous row can carry into this one.
                insertStatement.clearBindings();
                // Positions 1 to 5 must match the placeholder order of
                // AirportDBConstants.STR_INSERT_STATEMENT: id, country id, ICAO, description,
                // priority. bindString throws on a null string, which fails the call and rolls
                // back the batch.
                insertStatement.bindLong(1, location.getLocationId());
                insertStatement.bindLong(2, location.getCountryId());
                insertStatement.bindString(3, location.getLocationICAO());
                insertStatement.bindString(4, location.getLocationDescription());
                insertStatement.bindLong(5, location.getPriority());
                insertStatement.execute();
            }
            // Reset once every row is in, so on the success path a failure to close the statement
            // logs 0 rather than the last row's id.
            locationId = 0;
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, String.format(Locale.ENGLISH, "Error in insertLocations(locations).\nLocationId:%d", locationId), ex);
            // Returning here still runs the finally block, which rolls back, closes the statement
            // and releases the semaphore.
            return false;
        } finally {
            if (db.inTransaction()) {
                db.endTransaction();
            }
            if (insertStatement != null) {
                try {
                    insertStatement.close();
                } catch (Exception ex) {
                    Logger.logError(context, String.format(Locale.ENGLISH, "Error closing 'insertStatement' in insertLocations(locations).\nLocationId:%d", locationId), ex);
                }
            }
            dbSemaphore.release();
        }
        return true;
    }

    /**
     * Deletes the Airport rows whose AirportID appears in locationIds, using a single DELETE
     * inside a transaction. A null or empty list returns true without touching the database, and
     * the finally block still releases the semaphore.
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Integer> locationIds) {
        try {
            dbSemaphore.acquireUninterruptibly();
            if (locationIds == null || locationIds.size() == 0) return true;
            // Builds an SQL list from the ids. For example, [4, 7, 9] becomes (4,7,9), giving the
            // clause AirportID IN (4,7,9). A null element fails when unboxed to int, so the method
            // logs the error and returns false.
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
            // The where-args are null because the ids are already written into the clause text.
            db.delete("Airport", "AirportID IN " + sb.toString(), null);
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
     * Reads by column position, so the select list must supply, in this order: airport id, country
     * id, airport ICAO, description, priority, then the joined country ICAO and country
     * description. The subtype is fixed at 0 for every airport.
     */
    private static Location cursorToLocation(Cursor cur) {
        Location location = new Location();
        // Location type 3 marks an airport
        location.setLocationType(LocationType.AIRPORT);
        location.setSubType(0);
        location.setLocationId(cur.getInt(0));
        location.setCountryId(cur.getInt(1));
        location.setLocationICAO(cur.getString(2));
        location.setLocationDescription(cur.getString(3));
        location.setPriority(cur.getInt(4));
        location.setCountryICAO(cur.getString(5));
        location.setCountryDescription(cur.getString(6));
        return location;
    }
}
