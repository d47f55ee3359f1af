/*
 * Reads and writes country groups and their member countries across two SQLite tables,
 * CountryGroup and CountryGroupCountry. Every public method takes the shared semaphore, does its
 * work inside one transaction, and in finally ends the transaction, closes cursors or statements
 * and releases the semaphore. Readers load group rows first, then load link rows and add each
 * member country ID to its group's country list, either by a sorted merge or by one query per
 * found group. Writers replace a group's links by deleting them and inserting them again, and
 * delete removes links before groups. Errors are logged through Logger; readers then return what
 * they had gathered, and writers return false.
 */
package com.syrivex.traveldoc.database.functionality.lookups;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.lookups.CountryGroupCountryDBConstants;
import com.syrivex.traveldoc.database.constants.lookups.CountryGroupDBConstants;
import com.syrivex.traveldoc.objects.models.lookups.CountryGroup;
import com.syrivex.traveldoc.objects.models.lookups.CountryGroupCountry;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * CountryGroup DB functionality
 */
public class CountryGroupDBFunctionality
{
	/**
	 * Select all CountryGroups
	 * 
	 * @param ctx Context of application
	 * @param db
	 * @param dbSemaphore
	 * @return List<CountryGroup> countryGroups
	 */
	public static List<CountryGroup> selectAll(Context ctx, SQLiteDatabase db, Semaphore dbSemaphore)
	{
		// Groups are collected here first, and all link rows go into a separate list so the two
		// can be merged after both cursors are closed.
		List<CountryGroup> countryGroups = new ArrayList<CountryGroup>();
		List<CountryGroupCountry> countryGroupCountries = new ArrayList<CountryGroupCountry>();
		Cursor cur = null;
		Cursor cur2 = null;

		try
		{
			// The semaphore is taken before the transaction begins and is only released after the
			// transaction ends and the cursors close, so other code using the same semaphore
			// cannot interleave with this read.
			dbSemaphore.acquireUninterruptibly();

			db.beginTransaction();
			// Sorting by CountryGroupID is required by the merge further down, which assumes
			// ascending group IDs.
			String selectQuery = "SELECT " + CountryGroupDBConstants.STR_SELECT_COLUMNS +
					" FROM CountryGroup" +
					" ORDER BY CountryGroup.CountryGroupID";

			cur = db.rawQuery(selectQuery, null);

			CountryGroup entry = null;

			// With no rows the loop is skipped and the list stays empty, which is then returned as
			// is.
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				while (!cur.isAfterLast())
				{
					entry = cursorToCountryGroup(cur);
					countryGroups.add(entry);
					cur.moveToNext();
				}
			}

			try
			{
				// Any exception from this close is logged and rethrown, so the outer catch logs it
				// again and the transaction is not marked successful.
				if (!cur.isClosed()) cur.close();
			}
			catch (Exception e) { Logger.logError(ctx, "Error closing cursor 'cur' in selectAll()", e); throw e; }

			// SELECT CountryGroupCountry table...

			selectQuery = "SELECT " + CountryGroupCountryDBConstants.STR_SELECT_COLUMNS +
					" FROM CountryGroupCountry" +
					" ORDER BY CountryGroupCountry.CountryGroupID, " +
									"CountryGroupCountry.CountryID";

			// Sorting by group ID and then by country ID lets the merge walk links in group order,
			// and it makes each group's country list come out in ascending country order.
			cur2 = db.rawQuery(selectQuery, null);

			CountryGroupCountry countryGroupCountry = null;

			if (cur2.getCount() > 0)
			{
				cur2.moveToFirst();
				while (!cur2.isAfterLast())
				{
					countryGroupCountry = cursorToCountryGroupCountry(cur2);
					countryGroupCountries.add(countryGroupCountry);
					cur2.moveToNext();
				}
			}

			try
			{
				if (!cur2.isClosed()) cur2.close();
			}
			catch (Exception e) { Logger.logError(ctx, "Error closing cursor 'cur2' in selectAll()", e); throw e; }


			// Merge trace, with group IDs [1,3] and links (1,10),(1,12),(2,5),(3,7): 1 matches and
			// takes 10 and 12; at (2,5) 1<2, so the group index moves to 3; 3>2, so the link index
			// moves past (2,5); 3 takes 7. Result is 1:[10,12] and 3:[7]. Links with no matching
			// group are skipped, and the loop stops when either list runs out.
			int iCountryGroupsCounter = 0;
			int iCountriesGroupCountryCounter = 0;

			// Both lists are sorted by CountryGroupID, so merge them in a single pass
			while (iCountryGroupsCounter < countryGroups.size() &&
				   iCountriesGroupCountryCounter < countryGroupCountries.size())
			{
				if (countryGroups.get(iCountryGroupsCounter).getId() == countryGroupCountries.get(iCountriesGroupCountryCounter).getCountryGroupID())
				{
					countryGroups.get(iCountryGroupsCounter).getCountries().add(countryGroupCountries.get(iCountriesGroupCountryCounter).getCountryID());
					iCountriesGroupCountryCounter++;
				}
				else if (countryGroups.get(iCountryGroupsCounter).getId() < countryGroupCountries.get(iCountriesGroupCountryCounter).getCountryGroupID())
				{
					iCountryGroupsCounter++;
				}
				else
				{
					iCountriesGroupCountryCounter++;
				}
			}

			// The commit is marked only after both reads and the merge have finished; any earlier
			// exception skips it.
			db.setTransactionSuccessful();
		}
		catch (Exception e) { Logger.logError(ctx, "Error in selectAll()", e); }
		finally
		{
			// The inTransaction check skips endTransaction when an exception came before
			// beginTransaction. Without the success mark the transaction rolls back, which changes
			// no data for a read.
			if (db.inTransaction()) db.endTransaction();

			// On the normal path both cursors are already closed; these closes cover the case
			// where an exception left one open.
			if (cur != null)
			{
				try { cur.close(); } catch (Exception e) { Logger.logError(ctx, "Error closing 'cur' in selectAll()", e); }
			}
			if (cur2 != null)
			{
				try { cur2.close(); } catch (Exception e) { Logger.logError(ctx, "Error closing 'cur2' in selectAll()", e); }
			}

			dbSemaphore.release();
		}

		// After an error this may be empty or only partly filled, because the catch logs and does
		// not rethrow.
		return countryGroups;
	}

	/**
	 * Select CountryGroup by CountryGroupID
	 * 
	 * @param ctx Context of application
	 * @param db
	 * @param dbSemaphore
	 * @param countryGroupID
	 * @return CountryGroup
	 */
	public static CountryGroup selectByCountryGroupId(Context ctx, SQLiteDatabase db, Semaphore dbSemaphore, int countryGroupID)
	{
		CountryGroup countryGroup = null;
		Cursor cur = null;
		Cursor cur2 = null;

		try
		{
			dbSemaphore.acquireUninterruptibly();

			db.beginTransaction();
			// The int ID is concatenated straight into the SQL text; no bound argument is used
			// here.
			String selectQuery = "SELECT " + CountryGroupDBConstants.STR_SELECT_COLUMNS +
					" FROM CountryGroup" +
					" WHERE CountryGroup.CountryGroupID = " + countryGroupID;

			cur = db.rawQuery(selectQuery, null);

			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				// If more than one row came back, only the last one is kept, because each pass
				// overwrites countryGroup.
				while (!cur.isAfterLast())
				{
					countryGroup = cursorToCountryGroup(cur);
					cur.moveToNext();
				}
			}

			try
			{
				if (!cur.isClosed()) cur.close();
			}
			catch (Exception e) { Logger.logError(ctx, "Error closing cursor 'cur' in selectByCountryGroupId()", e); throw e; }


			// Links are queried only when the group exists; otherwise null is returned, and null
			// is also returned when an error occurs before the group is read.
			if (countryGroup != null)
			{
				// With a single group, ordering by CountryID is enough, and rows can be added
				// directly to the group's list without a merge.
				selectQuery = "SELECT " + CountryGroupCountryDBConstants.STR_SELECT_COLUMNS +
						" FROM CountryGroupCountry" +
						" WHERE CountryGroupCountry.CountryGroupID = " + countryGroupID +
						" ORDER BY CountryGroupCountry.CountryID";

				cur2 = db.rawQuery(selectQuery, null);

				if (cur2.getCount() > 0)
				{
					cur2.moveToFirst();
					while (!cur2.isAfterLast())
					{
						CountryGroupCountry countryGroupCountry = cursorToCountryGroupCountry(cur2);
						countryGroup.getCountries().add(countryGroupCountry.getCountryID());
						cur2.moveToNext();
					}
				}

				try
				{
					if (!cur2.isClosed()) cur2.close();
				}
				catch (Exception e) { Logger.logError(ctx, "Error closing cursor 'cur2' in selectByCountryGroupId()", e); throw e; }
			}

			db.setTransactionSuccessful();
		}
		catch (Exception e) { Logger.logError(ctx, "Error in selectByCountryGroupId()", e); }
		finally
		{
			if (db.inTransaction()) db.endTransaction();

			if (cur != null)
			{
				try { cur.close(); } catch (Exception e) { Logger.logError(ctx, "Error closing 'cur' in selectByCountryGroupId()", e); }
			}
			if (cur2 != null)
			{
				try { cur2.close(); } catch (Exception e) { Logger.logError(ctx, "Error closing 'cur2' in selectByCountryGroupId()", e); }
			}

			dbSemaphore.release();
		}

		return countryGroup;
	}

	/**
	 * Select CountryGroup by Name
	 * 
	 * @param ctx
	 * @param db
	 * @param dbSemaphore
	 * @param countryGroupName
	 * @return CountryGroup
	 */
	public static CountryGroup selectByCountryGroupName(Context ctx, SQLiteDatabase db, Semaphore dbSemaphore, String countryGroupName)
	{
		CountryGroup countryGroup = null;
		Cursor cur = null;
		Cursor cur2 = null;

		try
		{
			dbSemaphore.acquireUninterruptibly();

			db.beginTransaction();
			String selectQuery = "SELECT " + CountryGroupDBConstants.STR_SELECT_COLUMNS +
					" FROM CountryGroup" +
					" WHERE CountryGroup.Name = ?";

			// The name is passed as a bound argument. String.valueOf turns a null name into the
			// text "null", so a null argument searches for that literal name.
			cur = db.rawQuery(selectQuery, new String[] { String.valueOf(countryGroupName) });

			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				while (!cur.isAfterLast())
				{
					// If several groups share the name, the last row the cursor yields is the one
					// kept.
					countryGroup = cursorToCountryGroup(cur);
					cur.moveToNext();
				}
			}

			try
			{
				if (!cur.isClosed()) cur.close();
			}
			catch (Exception e) { Logger.logError(ctx, "Error closing cursor 'cur' in selectByCountryGroupId()", e); throw e; }


			if (countryGroup != null)
			{
				// The links are selected by the ID of the group that was found, not by the name.
				selectQuery = "SELECT " + CountryGroupCountryDBConstants.STR_SELECT_COLUMNS +
						" FROM CountryGroupCountry" +
						" WHERE CountryGroupCountry.CountryGroupID = " + countryGroup.getId() +
						" ORDER BY CountryGroupCountry.CountryID";

				cur2 = db.rawQuery(selectQuery, null);

				if (cur2.getCount() > 0)
				{
					cur2.moveToFirst();
					while (!cur2.isAfterLast())
					{
						CountryGroupCountry countryGroupCountry = cursorToCountryGroupCountry(cur2);
						countryGroup.getCountries().add(countryGroupCountry.getCountryID());
						cur2.moveToNext();
					}
				}

				try
				{
					if (!cur2.isClosed()) cur2.close();
				}
				catch (Exception e) { Logger.logError(ctx, "Error closing cursor 'cur2' in selectByCountryGroupId()", e); throw e; }
			}

			db.setTransactionSuccessful();
		}
		catch (Exception e) { Logger.logError(ctx, "Error in selectByCountryGroupId()", e); }
		finally
		{
			if (db.inTransaction()) db.endTransaction();

			if (cur != null)
			{
				try { cur.close(); } catch (Exception e) { Logger.logError(ctx, "Error closing 'cur' in selectByCountryGroupId()", e); }
			}
			if (cur2 != null)
			{
				try { cur2.close(); } catch (Exception e) { Logger.logError(ctx, "Error closing 'cur2' in selectByCountryGroupId()", e); }
			}

			dbSemaphore.release();
		}

		return countryGroup;
	}

	/**
	 * Select every CountryGroup that the specified Country belongs to
	 * 
	 * @param ctx Context of application
	 * @param db
	 * @param dbSemaphore
	 * @param countryID
	 * @return List<CountryGroup> countryGroups
	 */
	public static List<CountryGroup> selectByCountryId(Context ctx, SQLiteDatabase db, Semaphore dbSemaphore, int countryID)
	{
		List<CountryGroup> countryGroups = new ArrayList<CountryGroup>();
		List<CountryGroupCountry> countryGroupCountries = new ArrayList<CountryGroupCountry>();
		Cursor cur = null;
		Cursor cur2 = null;

		try
		{
			dbSemaphore.acquireUninterruptibly();

			db.beginTransaction();

			// The join keeps only groups that have a link row for countryID, and ORDER BY keeps
			// their IDs ascending for the merge below.
			String selectQuery = "SELECT " + CountryGroupDBConstants.STR_SELECT_COLUMNS +
					" FROM CountryGroup" +
					" INNER JOIN CountryGroupCountry ON CountryGroup.CountryGroupID = CountryGroupCountry.CountryGroupID" +
					" WHERE CountryGroupCountry.CountryID = " + countryID +
					" ORDER BY CountryGroup.CountryGroupID";

			cur = db.rawQuery(selectQuery, null);

			CountryGroup entry = null;

			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
				while (!cur.isAfterLast())
				{
					entry = cursorToCountryGroup(cur);
					countryGroups.add(entry);
					cur.moveToNext();
				}
			}

			try
			{
				if (!cur.isClosed()) cur.close();
			}
			catch (Exception e) { Logger.logError(ctx, "Error closing cursor 'cur' in selectByCountryId()", e); throw e; }

			// SELECT CountryGroupCountry table...

			selectQuery = "SELECT " + CountryGroupCountryDBConstants.STR_SELECT_COLUMNS +
					" FROM CountryGroupCountry" +
					" WHERE CountryGroupCountry.CountryGroupID IN (SELECT CountryGroupID FROM CountryGroupCountry WHERE CountryID = ?)" +
					" ORDER BY CountryGroupCountry.CountryGroupID, CountryGroupCountry.CountryID";

			cur2 = db.rawQuery(selectQuery, new String[] { String.valueOf(countryID) });
			CountryGroupCountry countryGroupCountry = null;

			if (cur2.getCount() > 0)
			{
				cur2.moveToFirst();
				while (!cur2.isAfterLast())
				{
					countryGroupCountry = cursorToCountryGroupCountry(cur2);
					countryGroupCountries.add(countryGroupCountry);
					cur2.moveToNext();
				}
			}

			try
			{
				if (!cur2.isClosed()) cur2.close();
			}
			catch (Exception e) { Logger.logError(ctx, "Error closing cursor 'cur2' in selectByCountryId()", e); throw e; }

			// This is the same single-pass merge as in selectAll. Both lists are limited to the
			// same groups here, so normally every link row finds its group.
			int iCountryGroupsCounter = 0;
			int iCountriesGroupCountryCounter = 0;

			// Both lists are sorted by CountryGroupID, so merge them in a single pass
			while (iCountryGroupsCounter < countryGroups.size() &&
				   iCountriesGroupCountryCounter < countryGroupCountries.size())
			{
				if (countryGroups.get(iCountryGroupsCounter).getId() == countryGroupCountries.get(iCountriesGroupCountryCounter).getCountryGroupID())
				{
					countryGroups.get(iCountryGroupsCounter).getCountries().add(countryGroupCountries.get(iCountriesGroupCountryCounter).getCountryID());
					iCountriesGroupCountryCounter++;
				}
				else if (countryGroups.get(iCountryGroupsCounter).getId() < countryGroupCountries.get(iCountriesGroupCountryCounter).getCountryGroupID())
				{
					iCountryGroupsCounter++;
				}
				else
				{
					iCountriesGroupCountryCounter++;
				}
			}

			db.setTransactionSuccessful();
		}
		catch (Exception e) { Logger.logError(ctx, "Error in selectByCountryId()", e); }
		finally
		{
			if (db.inTransaction()) db.endTransaction();

			if (cur != null)
			{
				try { cur.close(); } catch (Exception e) { Logger.logError(ctx, "Error closing 'cur' in selectByCountryId()", e); }
			}
			if (cur2 != null)
			{
				try { cur2.close(); } catch (Exception e) { Logger.logError(ctx, "Error closing 'cur2' in selectByCountryId()", e); }
			}

			dbSemaphore.release();
		}

		return countryGroups;
	}

	/**
	 * Insert/update a CountryGroup table entry
	 * 
	 * @param ctx Context of application
	 * @param db
	 * @param dbSemaphore
	 * @param countryGroups
	 * @return boolean success
	 */
	public static boolean insert(Context ctx, SQLiteDatabase db, Semaphore dbSemaphore, List<CountryGroup> countryGroups)
	{
		SQLiteStatement insertCountryGroupStatement = null;
		SQLiteStatement insertCountryGroupCountryStatement = null;
		SQLiteStatement deleteCountryGroupCountryStatement = null;

		int countryGroupID = 0;
		int countryID = 0;

		try
		{
			dbSemaphore.acquireUninterruptibly();

			// Each statement is compiled once before the loop and rebound for every group and
			// every country.
			insertCountryGroupStatement = db.compileStatement(CountryGroupDBConstants.STR_INSERT_STATEMENT);
			insertCountryGroupCountryStatement = db.compileStatement(CountryGroupCountryDBConstants.STR_INSERT_STATEMENT);
			deleteCountryGroupCountryStatement = db.compileStatement(CountryGroupCountryDBConstants.STR_DELETE_BY_COUNTRY_GROUP_ID_STATEMENT);

			// All groups are written in one transaction, so either the whole list is committed or,
			// after any failure, none of it is.
			db.beginTransaction();

			for (CountryGroup entry : countryGroups)
			{
				countryGroupID = entry.getId();

				insertCountryGroupStatement.clearBindings();
				// Old bindings are cleared so no value from the previous group carries over.
				deleteCountryGroupCountryStatement.clearBindings();

				// This group's existing links are deleted before the new ones are inserted, so the
				// stored country list is replaced rather than added to.
				deleteCountryGroupCountryStatement.bindLong(1, countryGroupID);
				deleteCountryGroupCountryStatement.execute();

				// INSERT

				insertCountryGroupStatement.bindLong(1, entry.getId());
				insertCountryGroupStatement.bindString(2, entry.getName());
				insertCountryGroupStatement.bindString(3, entry.getDescription());

				insertCountryGroupStatement.execute();

				// Each Integer is unboxed when it is assigned to countryID, so a null entry
				// throws; the catch then logs it and returns false.
				for (Integer memberCountryID : entry.getCountries())
				{
					countryID = memberCountryID;

					insertCountryGroupCountryStatement.clearBindings();

					insertCountryGroupCountryStatement.bindLong(1, countryGroupID);
					insertCountryGroupCountryStatement.bindLong(2, countryID);

					insertCountryGroupCountryStatement.execute();
				}

				// dont knoe the country ID anymore
				countryID = 0;
			}

			// This is cleared after the loop, so errors raised in finally while closing the
			// statements log zeros rather than the last group processed.
			countryGroupID = 0;
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			// The log names the group and country being written when the failure happened, or 0
			// where none was set.
			Logger.logError(ctx, String.format(Locale.ENGLISH, "Error in insert(countryGroups)\nCountryGroupId:%d\nCountryId:%d", countryGroupID, countryID), e);
			// Returning here still runs finally, which rolls back because setTransactionSuccessful
			// was never reached. An empty list commits nothing and returns true.
			return false;
		}
		finally
		{
			if (db.inTransaction()) db.endTransaction();

			if (insertCountryGroupStatement != null)
			{
				try { insertCountryGroupStatement.close(); } catch (Exception e) { Logger.logError(ctx, String.format(Locale.ENGLISH, "Error closing 'insertCountryGroupStatement' in insert(countryGroups)\nCountryGroupId:%d\nCountryId:%d", countryGroupID, countryID), e); }
			}
			if (insertCountryGroupCountryStatement != null)
			{
				try { insertCountryGroupCountryStatement.close(); } catch (Exception e) { Logger.logError(ctx, String.format(Locale.ENGLISH, "Error closing 'insertCountryGroupCountryStatement' in insert(countryGroups)\nCountryGroupId:%d\nCountryId:%d", countryGroupID, countryID), e); }
			}
			if (deleteCountryGroupCountryStatement != null)
			{
				try { deleteCountryGroupCountryStatement.close(); } catch (Exception e) { Logger.logError(ctx, String.format(Locale.ENGLISH, "Error closing 'deleteCountryGroupCountryStatement' in insert(countryGroups)\nCountryGroupId:%d\nCountryId:%d", countryGroupID, countryID), e); }
			}

			dbSemaphore.release();
		}

		return true;
	}

	/**
	 * Delete CountryGroup table entry/entries
	 * 
	 * @param ctx Context of application
	 * @param db
	 * @param dbSemaphore
	 * @param countryGroupIDs
	 * @return boolean success
	 */
	public static boolean delete(Context ctx, SQLiteDatabase db, Semaphore dbSemaphore, List<Integer> countryGroupIDs)
	{
		try
		{
			dbSemaphore.acquireUninterruptibly();

			// This early return still goes through finally, which releases the semaphore; no
			// transaction has begun, so endTransaction is skipped.
			if (countryGroupIDs == null || countryGroupIDs.size() == 0) return true;

			// Set up delimited string of IDs
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			boolean bFirst = true;
			for (int entryID : countryGroupIDs)
			{
				if (bFirst) bFirst = false;
				else sb.append(",");
				sb.append(entryID);
			}
			sb.append(")");

			db.beginTransaction();
			// Links are deleted before their groups, inside the same transaction, so both deletes
			// commit together or roll back together.
			db.delete("CountryGroupCountry", "CountryGroupID IN " + sb.toString(), null);
			db.delete("CountryGroup", "CountryGroupID IN " + sb.toString(), null);
			db.setTransactionSuccessful();
		}
		catch (Exception e)
		{
			Logger.logError(ctx, "Error in delete(countryGroupIds)", e);
			return false;
		}
		finally
		{
			if (db.inTransaction()) db.endTransaction();

			dbSemaphore.release();
		}

		return true;
	}

	/**
	 * Get CountryGroup object from row in CountryGroup cursor
	 * 
	 * @param cur
	 * @return CountryGroup
	 */
	private static CountryGroup cursorToCountryGroup(Cursor cur)
	{
		CountryGroup entry = new CountryGroup();

		// Column positions follow the order of CountryGroupDBConstants.STR_SELECT_COLUMNS: ID at
		// 0, name at 1, description at 2. The join query in selectByCountryId relies on the same
		// order.
		entry.setId(cur.getInt(0));
		entry.setName(cur.getString(1));
		entry.setDescription(cur.getString(2));

		return entry;
	}

	/**
	 * Get CountryGroupCountry object from row in CountryGroupCountry cursor
	 * 
	 * @param cur
	 * @return CountryGroupCountry
	 */
	private static CountryGroupCountry cursorToCountryGroupCountry(Cursor cur)
	{
		CountryGroupCountry entry = new CountryGroupCountry();

		// Column 0 is read as the group ID and column 1 as the country ID, matching the order of
		// CountryGroupCountryDBConstants.STR_SELECT_COLUMNS.
		entry.setCountryGroupID(cur.getInt(0));
		entry.setCountryID(cur.getInt(1));

		return entry;
	}
}
