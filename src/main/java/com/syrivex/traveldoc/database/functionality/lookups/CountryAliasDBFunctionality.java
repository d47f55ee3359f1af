/*
 * Reads and writes country alias rows, joined to Country, as Location objects in an Android SQLite
 * database. Each public method acquires the caller's Semaphore before touching the database and
 * releases it in finally. The work runs in a transaction that commits only after
 * setTransactionSuccessful, and exceptions are logged through Logger rather than thrown. The
 * selects share cursorToLocation, whose column positions must follow the shared select list.
 * insert and delete take whole lists, so each list is written or removed as one unit.
 */
package com.syrivex.traveldoc.database.functionality.lookups;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.lookups.CountryAliasDBConstants;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.LocationType;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

public class CountryAliasDBFunctionality {
    /**
     * Lists every alias with its country. Aliases without a matching Country row are left out by
     * the inner join. On error the failure is logged and whatever rows were already mapped are
     * returned.
     */
    public static List<Location> selectAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore) {
        List<Location> locations = new ArrayList<>();
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();

            String selectQuery = "SELECT " + CountryAliasDBConstants.STR_SELECT_COLUMNS +
                    " FROM CountryAlias INNER JOIN Country ON CountryAlias.CountryID = Country.CountryID";
            cur = db.rawQuery(selectQuery, null);
            // Each row becomes one Location, and the list stays empty when the cursor has no rows.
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
     * Limits the join to the aliases of one country. The int id is appended directly into the SQL
     * text, and an unknown id gives an empty list.
     */
    public static List<Location> selectByCountryId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int countryId) {
        List<Location> locations = new ArrayList<>();
        Cursor cur = null;
        try {
            dbSemaphore.acquireUninterruptibly();
            db.beginTransaction();

            String selectQuery = "SELECT " + CountryAliasDBConstants.STR_SELECT_COLUMNS +
                    " FROM CountryAlias INNER JOIN Country ON CountryAlias.CountryID = Country.CountryID WHERE CountryAlias.CountryID = " +
                    countryId;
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
            Logger.logError(context, "Error in selectByCountryId(" + countryId + ")", ex);
        } finally {
            // Guarded because endTransaction without a matching beginTransaction fails, which is
            // the case when beginTransaction throws.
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
            // Released after the transaction has ended and the cursor is closed, so the next
            // holder starts with neither open.
            dbSemaphore.release();
        }
        return locations;
    }

    /**
     * Writes the whole list in one transaction. The first failing row makes the method return
     * false, and endTransaction then rolls back every row inserted before it. An empty list
     * returns true.
     */
    public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Location> locations) {
        SQLiteStatement insertStatement = null;
        int locationId = 0;
        try {
            dbSemaphore.acquireUninterruptibly();
            insertStatement = db.compileStatement(CountryAliasDBConstants.STR_INSERT_STATEMENT);
            db.beginTransaction();
            for (Location location : locations) {
                locationId = location.getLocationId();

                insertStatement.clearBindings();
                // The bind order here differs from the airport insert: id, ICAO, description,
                // priority, and country id last. It must match the placeholders of
                // CountryAliasDBConstants.STR_INSERT_STATEMENT. A null ICAO or description makes
                // bindString throw.
                insertStatement.bindLong(1, location.getLocationId());
                insertStatement.bindString(2, location.getLocationICAO());
                insertStatement.bindString(3, location.getLocationDescription());
                insertStatement.bindLong(4, location.getPriority());
                insertStatement.bindLong(5, location.getCountryId());
                insertStatement.execute();
            }
            // Cleared after all rows are in, so a later failure to close the statement does not
            // report a row id as if that row had failed.
            locationId = 0;
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            Logger.logError(context, String.format(Locale.ENGLISH, "Error in insert(locations)\nLocationId:%d", locationId), ex);
            return false;
        } finally {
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
            dbSemaphore.release();
        }
        return true;
    }

    /**
     * Removes aliases by CountryAliasID with a single DELETE. A null or empty id list returns true
     * at once, and the finally block still releases the semaphore.
     */
    public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Integer> locationIds) {
        try {
            dbSemaphore.acquireUninterruptibly();
            if (locationIds == null || locationIds.size() == 0) return true;
            // For example, ids [3, 5] produce (3,5), so the clause reads CountryAliasID IN (3,5).
            // A null element fails unboxing and makes the method return false.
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
            db.delete("CountryAlias", "CountryAliasID IN " + sb.toString(), null);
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
     * Positions 0 to 6 hold alias id, country id, alias ICAO, description, priority, country ICAO
     * and country description, the same layout the airport mapper reads. The subtype is always 0
     * for aliases.
     */
    private static Location cursorToLocation(Cursor cur) {
        Location location = new Location();
        // Location type 2 marks a country alias
        location.setLocationType(LocationType.COUNTRY_ALIAS);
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
