/*
 * Reads, writes and deletes visa requirement rows and their eight child tables in an Android
 * SQLite database. Each public method takes the caller's database and a shared Semaphore, acquires
 * it, works inside a transaction, and releases the semaphore in finally, so calls that share the
 * semaphore run one after another. The read merges nine SELECTs into one ordered result and
 * rebuilds VisaRequirement objects from a type tag in column 0. Insert replaces the child rows of
 * the given ids before writing parents and children, and deletes remove child rows before parent
 * rows. Failures are logged and reported as false, or as a partial list for the read.
 */
package com.syrivex.traveldoc.database.functionality.rules;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.syrivex.traveldoc.database.constants.rules.VRAAirportDBConstants;
import com.syrivex.traveldoc.database.constants.rules.VRAAirportSummaryDBConstants;
import com.syrivex.traveldoc.database.constants.rules.VRDAirportDBConstants;
import com.syrivex.traveldoc.database.constants.rules.VRDAirportSummaryDBConstants;
import com.syrivex.traveldoc.database.constants.rules.VRDCountryDBConstants;
import com.syrivex.traveldoc.database.constants.rules.VRDCountrySummaryDBConstants;
import com.syrivex.traveldoc.database.constants.rules.VRDocumentTypeSummaryDBConstants;
import com.syrivex.traveldoc.database.constants.rules.VRNationalitySummaryDBConstants;
import com.syrivex.traveldoc.database.constants.rules.VisaRequirementDBConstants;
import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.enums.Period;
import com.syrivex.traveldoc.objects.enums.PeriodStart;
import com.syrivex.traveldoc.objects.enums.Required;
import com.syrivex.traveldoc.objects.enums.TicketDirection;
import com.syrivex.traveldoc.objects.enums.TicketRequired;
import com.syrivex.traveldoc.objects.models.rules.IsInclude;
import com.syrivex.traveldoc.objects.models.rules.VisaRequirement;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Semaphore;

/**
 * Has only static methods and no fields, so all state comes from the arguments of each call.
 */
public class VisaRequirementDBFunctionality 
{
	/**
	 * Returns every requirement whose DestinationCountryID matches, each with its child lists
	 * filled. It builds one row stream from the VisaRequirement table and eight joined child
	 * tables, then walks it once. Each row is either a new parent or a child of the parent most
	 * recently created. An id with no rows gives an empty list. If an exception is thrown partway,
	 * it is logged and the objects built so far are returned.
	 */
	public static List<VisaRequirement> selectByDestinationCountryId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int destinationCountryId)
	{
		List<VisaRequirement> visaRequirements = new ArrayList<VisaRequirement>();
		
		VisaRequirement currentVisaRequirement = null;
		Cursor cur = null;
		
		try 
		{
			// Acquired before the try's database work and released in finally, so every path out
			// of this method gives the permit back.
			dbSemaphore.acquireUninterruptibly();
			
			// The read runs inside a transaction. setTransactionSuccessful is only reached without
			// an exception, and endTransaction in finally closes it either way.
			db.beginTransaction();
			
			// In SQL, every branch of a UNION must return the same number of columns, so each
			// column-list constant has to line up with the fixed indexes read by the create
			// helpers (0 to 27). UNION also drops identical rows. The ORDER BY constant has to
			// place each parent row (tag 1) before its child rows, because the loop attaches
			// children to the last parent it saw. The id is an int, so concatenating it adds only
			// digits and an optional minus sign to the query.
			String selectQuery = 
					"SELECT T.* FROM (SELECT " + VisaRequirementDBConstants.STR_VISA_REQUIREMENT_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VisaRequirement WHERE DestinationCountryID = " + destinationCountryId +
							" UNION  SELECT " + VisaRequirementDBConstants.STR_VRA_AIRPORT_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VRAAirport INNER JOIN VisaRequirement ON VRAAirport.VisaRequirementID = VisaRequirement.VisaRequirementID" +
							" WHERE VisaRequirement.DestinationCountryID = " + destinationCountryId +
							" UNION  SELECT " + VisaRequirementDBConstants.STR_VRA_AIRPORT_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VRAAirportSummary INNER JOIN VisaRequirement ON VRAAirportSummary.VisaRequirementID = VisaRequirement.VisaRequirementID" +
							" WHERE VisaRequirement.DestinationCountryID = " + destinationCountryId +
							" UNION  SELECT " + VisaRequirementDBConstants.STR_VRD_AIRPORT_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VRDAirport INNER JOIN VisaRequirement ON VRDAirport.VisaRequirementID = VisaRequirement.VisaRequirementID" +
							" WHERE VisaRequirement.DestinationCountryID = " + destinationCountryId +
							" UNION  SELECT " + VisaRequirementDBConstants.STR_VRD_AIRPORT_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VRDAirportSummary INNER JOIN VisaRequirement ON VRDAirportSummary.VisaRequirementID = VisaRequirement.VisaRequirementID" +
							" WHERE VisaRequirement.DestinationCountryID = " + destinationCountryId +
							" UNION  SELECT " + VisaRequirementDBConstants.STR_VRD_COUNTRY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VRDCountry INNER JOIN VisaRequirement ON VRDCountry.VisaRequirementID = VisaRequirement.VisaRequirementID" +
							" WHERE VisaRequirement.DestinationCountryID = " + destinationCountryId +
							" UNION  SELECT " + VisaRequirementDBConstants.STR_VRD_COUNTRY_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VRDCountrySummary INNER JOIN VisaRequirement ON VRDCountrySummary.VisaRequirementID = VisaRequirement.VisaRequirementID" +
							" WHERE VisaRequirement.DestinationCountryID = " + destinationCountryId +
							" UNION  SELECT " + VisaRequirementDBConstants.STR_VR_DOCUMENT_TYPE_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VisaRequirementDocumentType INNER JOIN VisaRequirement ON VisaRequirementDocumentType.VisaRequirementID = VisaRequirement.VisaRequirementID" +
							" WHERE VisaRequirement.DestinationCountryID = " + destinationCountryId +
							" UNION  SELECT " + VisaRequirementDBConstants.STR_VR_NATIONALITY_SUMMARY_COLUMNS_FOR_SELECT_BY_DESTINATION_COUNTRY_ID +
							" FROM VRNationality INNER JOIN VisaRequirement ON VRNationality.VisaRequirementID = VisaRequirement.VisaRequirementID" +
							" WHERE VisaRequirement.DestinationCountryID = " + destinationCountryId +
							") T  ORDER BY " + VisaRequirementDBConstants.STR_ORDER_BY_FOR_SELECT_BY_DESTINATION_COUNTRY_ID;
			
			cur = db.rawQuery(selectQuery, null);
			
			// An empty result skips the loop and leaves the list empty.
			if (cur.getCount() > 0)
			{
				cur.moveToFirst();
					
				int objectType = 0;
					
				while(!cur.isAfterLast())
				{ 
					// The first column tells which table the row comes from
					objectType = cur.getInt(0);
					
					// Tags 2 to 9 map to the eight child lists in the same order the insert method
					// writes them. For example, a row tagged 4 adds an IsInclude built from
					// columns 20 and 21 to the VRDAirport list.
					switch (objectType)
					{
					case 1:
						// Becomes the target for every following child row until the next row
						// tagged 1 arrives.
						currentVisaRequirement = createVisaRequirement(cur);
						visaRequirements.add(currentVisaRequirement);
						break;
					case 2:
						currentVisaRequirement.getLstVRAAirport().add(VisaRequirementDBFunctionality.createVRAAirport(cur));
						break;
					case 3:
						currentVisaRequirement.getLstVRAAirportSummary().add(VisaRequirementDBFunctionality.createVRAAirportSummary(cur));
						break;
					case 4:
						currentVisaRequirement.getLstVRDAirport().add(VisaRequirementDBFunctionality.createVRDAirport(cur));
						break;
					case 5:
						currentVisaRequirement.getLstVRDAirportSummary().add(VisaRequirementDBFunctionality.createVRDAirportSummary(cur));
						break;
					case 6:
						currentVisaRequirement.getLstVRDCountry().add(VisaRequirementDBFunctionality.createVRDCountry(cur));
						break;
					case 7:
						currentVisaRequirement.getLstVRDCountrySummary().add(VisaRequirementDBFunctionality.createVRDCountrySummary(cur));
						break;
					case 8:
						currentVisaRequirement.getLstVRDocumentTypeSummary().add(VisaRequirementDBFunctionality.createVRDocumentTypeSummary(cur));
						break;
					case 9:
						currentVisaRequirement.getLstVRNationalitySummary().add(VisaRequirementDBFunctionality.createVRNationalitySummary(cur));
						break;
						// A row with any other tag is skipped without changing the current parent.
						default:
							break;
					}			
					cur.moveToNext();
				}
			}
			
			// The transaction is marked successful only when the whole result was read without an
			// exception.
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			Logger.logError(context, "Error in selectByDestinationCountryId()", ex);
		}
		finally
		{
			// The inTransaction check covers an exception thrown before beginTransaction, when
			// there is nothing to end.
			if (db.inTransaction())
			{
				db.endTransaction();
			}
			
			if (cur != null)
			{
				try 
				{
					// Close errors are logged and swallowed, so the semaphore below is still
					// released.
					cur.close();
				}
				catch (Exception ex)
				{
					Logger.logError(context, "Error closing 'cur' in selectByDestinationCountryId()", ex);
				}
			}
			
			dbSemaphore.release();
		}
		
		return visaRequirements;
	}
	
	/**
	 * Writes the given requirements and all their child rows in one transaction. It returns true
	 * on success, or false after logging and rolling back. Existing child rows for the listed ids
	 * are deleted first, so the child tables end up holding exactly the lists passed in. The
	 * parent rows themselves are not deleted here and are written only by the VisaRequirement
	 * insert statement.
	 */
	public static boolean insert(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<VisaRequirement> visaRequirements)
	{	
		SQLiteStatement insertVisaRequirementStatement = null;
		SQLiteStatement insertVRAAirportStatement = null;
		SQLiteStatement insertVRAAirportSummaryStatement = null;
		SQLiteStatement insertVRDAirportStatement = null;
		SQLiteStatement insertVRDAirportSummaryStatement = null;
		SQLiteStatement insertVRDCountryStatement = null;
		SQLiteStatement insertVRDCountrySummaryStatement = null;
		SQLiteStatement insertVRDocumentTypeSummaryStatement = null;
		SQLiteStatement insertVRNationalitySummaryStatement = null;
		
		// These hold the ids being written so the catch block can log where the failure happened.
		// Each child id is reset to 0 after its loop, so a nonzero value in the log names the loop
		// that was running. A log of VisaRequirementId:7 and VRDCountryId:3 with all others 0
		// means the failure was inside the VRDCountry loop for requirement 7.
		int visaRequirementId = 0;
		int vraAirportId = 0;
		int vraAirportSummaryId = 0;
		int vrdAirportId = 0;
		int vrdAirportSummaryId = 0;
		int vrdCountryId = 0;
		int vrdCountrySummaryId = 0;
		int vrDocumentTypeSummaryId = 0;
		int vrNationalitySummaryId = 0;
		
		try
		{
			dbSemaphore.acquireUninterruptibly();
			
			// All nine statements are compiled once, before the loop, and reused for every row. If
			// compiling fails partway, the later ones stay null, which closeStatements allows for.
			insertVisaRequirementStatement = db.compileStatement(VisaRequirementDBConstants.STR_INSERT_STATEMENT);
			insertVRAAirportStatement = db.compileStatement(VRAAirportDBConstants.STR_INSERT_STATEMENT);
			insertVRAAirportSummaryStatement = db.compileStatement(VRAAirportSummaryDBConstants.STR_INSERT_STATEMENT);
			insertVRDAirportStatement = db.compileStatement(VRDAirportDBConstants.STR_INSERT_STATEMENT);
			insertVRDAirportSummaryStatement = db.compileStatement(VRDAirportSummaryDBConstants.STR_INSERT_STATEMENT);
			insertVRDCountryStatement = db.compileStatement(VRDCountryDBConstants.STR_INSERT_STATEMENT);
			insertVRDCountrySummaryStatement = db.compileStatement(VRDCountrySummaryDBConstants.STR_INSERT_STATEMENT);
			insertVRDocumentTypeSummaryStatement = db.compileStatement(VRDocumentTypeSummaryDBConstants.STR_INSERT_STATEMENT);
			insertVRNationalitySummaryStatement = db.compileStatement(VRNationalitySummaryDBConstants.STR_INSERT_STATEMENT);
			
			// Builds a SQL IN list from the requirement ids. For ids 5, 9 and 12 it gives
			// "(5,9,12)". The first-element flag keeps a comma from coming before the first id.
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			boolean bFirst = true;
			for (VisaRequirement visaRequirement : visaRequirements)
			{
				if (bFirst)
				{
					bFirst = false;
				}
				else
				{
					sb.append(",");
				}
				
				sb.append(visaRequirement.getVisaRequirementId());
			}
			sb.append(")");
			
			// The deletes and all inserts share this one transaction, so a failure in any insert
			// also undoes the deletes.
			db.beginTransaction();
			
			// Clears existing child rows for these ids before the new lists are inserted. Without
			// this, rewriting a requirement would keep stale children next to the new ones. The
			// tables VisaRequirementDocumentType and VRNationality hold the document type and
			// nationality summary lists.
			db.delete("VRAAirport", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRAAirportSummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDAirport", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDAirportSummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDCountry", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDCountrySummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VisaRequirementDocumentType", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRNationality", "VisaRequirementID IN " + sb.toString(), null);
			
			for (VisaRequirement visaRequirement : visaRequirements)
			{
				visaRequirementId = visaRequirement.getVisaRequirementId();
				// clearBindings drops the previous row's values before the new values are bound to
				// the reused statement.
				insertVisaRequirementStatement.clearBindings();
				insertVisaRequirementStatement.bindLong(1, visaRequirement.getVisaRequirementId());
				insertVisaRequirementStatement.bindLong(2, visaRequirement.getIssuerCountryId());
				insertVisaRequirementStatement.bindLong(3, visaRequirement.getDestinationCountryId());
				// Enums are stored as their ordinal, and createVisaRequirement turns them back
				// with each enum's valueOf(int). Reordering or inserting enum constants would
				// change the meaning of rows already stored.
				insertVisaRequirementStatement.bindLong(4, visaRequirement.getVisaRequired().ordinal());
				insertVisaRequirementStatement.bindLong(5, visaRequirement.getTransitVisaRequired().ordinal());
				insertVisaRequirementStatement.bindLong(6, visaRequirement.getVisaWaiverPeriod().ordinal());
				insertVisaRequirementStatement.bindLong(7, visaRequirement.getVisaWaiverAmount());
				insertVisaRequirementStatement.bindLong(8, visaRequirement.getValidityStart().ordinal());
				insertVisaRequirementStatement.bindLong(9, visaRequirement.getValidityPeriod().ordinal());
				insertVisaRequirementStatement.bindLong(10, visaRequirement.getValidityAmount());
				insertVisaRequirementStatement.bindLong(11, visaRequirement.getDocumentFormat().ordinal());
				insertVisaRequirementStatement.bindLong(12, visaRequirement.getTicketRequired().ordinal());
				insertVisaRequirementStatement.bindLong(13, visaRequirement.getTicketDirection().ordinal());
				// These three fields are written as plain numbers, and createVisaRequirement reads
				// them back with a cast to byte.
				insertVisaRequirementStatement.bindLong(14, visaRequirement.getLocationAAType());
				insertVisaRequirementStatement.bindLong(15, visaRequirement.getLocationDAType());
				insertVisaRequirementStatement.bindLong(16, visaRequirement.getLocationDCType());
				insertVisaRequirementStatement.execute();
				
				for (IsInclude vraAirport : visaRequirement.getLstVRAAirport())
				{
					vraAirportId = vraAirport.getId();
					insertVRAAirportStatement.clearBindings();
					insertVRAAirportStatement.bindLong(1, visaRequirementId);
					insertVRAAirportStatement.bindLong(2, vraAirport.getId());
					// The include flag is stored as 1 or 0, and createVRAAirport reads back only 1
					// as true.
					insertVRAAirportStatement.bindLong(3, (vraAirport.getInclude() ? 1 : 0));
					insertVRAAirportStatement.execute();
				}
				// Reset so a later failure in another loop is not logged with this airport id.
				vraAirportId = 0;
				
				for(int arrivalAirportId : visaRequirement.getLstVRAAirportSummary())
				{
					vraAirportSummaryId = arrivalAirportId;
					insertVRAAirportSummaryStatement.clearBindings();
					insertVRAAirportSummaryStatement.bindLong(1, visaRequirementId);
					insertVRAAirportSummaryStatement.bindLong(2, arrivalAirportId);
					insertVRAAirportSummaryStatement.execute();
				}
				vraAirportSummaryId = 0;
				
				for (IsInclude vrdAirport : visaRequirement.getLstVRDAirport())
				{
					vrdAirportId = vrdAirport.getId();
					insertVRDAirportStatement.clearBindings();
					insertVRDAirportStatement.bindLong(1, visaRequirementId);
					insertVRDAirportStatement.bindLong(2, vrdAirport.getId());
					insertVRDAirportStatement.bindLong(3, (vrdAirport.getInclude() ? 1 : 0));
					insertVRDAirportStatement.execute();
				}
				vrdAirportId = 0;
				
				for(int departureAirportId : visaRequirement.getLstVRDAirportSummary())
				{
					vrdAirportSummaryId = departureAirportId;
					insertVRDAirportSummaryStatement.clearBindings();
					insertVRDAirportSummaryStatement.bindLong(1, visaRequirementId);
					insertVRDAirportSummaryStatement.bindLong(2, departureAirportId);
					insertVRDAirportSummaryStatement.execute();
				}
				vrdAirportSummaryId = 0;
				
				for (IsInclude vrdCountry : visaRequirement.getLstVRDCountry())
				{
					vrdCountryId = vrdCountry.getId();
					insertVRDCountryStatement.clearBindings();
					insertVRDCountryStatement.bindLong(1, visaRequirementId);
					insertVRDCountryStatement.bindLong(2, vrdCountry.getId());
					insertVRDCountryStatement.bindLong(3, (vrdCountry.getInclude() ? 1 : 0));
					insertVRDCountryStatement.execute();
				}
				vrdCountryId = 0;
				
				for(int departureCountryId : visaRequirement.getLstVRDCountrySummary())
				{
					vrdCountrySummaryId = departureCountryId;
					insertVRDCountrySummaryStatement.clearBindings();
					insertVRDCountrySummaryStatement.bindLong(1, visaRequirementId);
					insertVRDCountrySummaryStatement.bindLong(2, departureCountryId);
					insertVRDCountrySummaryStatement.execute();
				}
				vrdCountrySummaryId = 0;
				
				for(int documentTypeId : visaRequirement.getLstVRDocumentTypeSummary())
				{
					vrDocumentTypeSummaryId = documentTypeId;
					insertVRDocumentTypeSummaryStatement.clearBindings();
					insertVRDocumentTypeSummaryStatement.bindLong(1, visaRequirementId);
					insertVRDocumentTypeSummaryStatement.bindLong(2, documentTypeId);
					insertVRDocumentTypeSummaryStatement.execute();
				}
				vrDocumentTypeSummaryId = 0;
				
				for(int nationalityId : visaRequirement.getLstVRNationalitySummary())
				{
					vrNationalitySummaryId = nationalityId;
					insertVRNationalitySummaryStatement.clearBindings();
					insertVRNationalitySummaryStatement.bindLong(1, visaRequirementId);
					insertVRNationalitySummaryStatement.bindLong(2, nationalityId);
					insertVRNationalitySummaryStatement.execute();
				}
				vrNationalitySummaryId = 0;
			}
			
			// Reset after the last requirement, although the catch below can no longer be reached
			// with it once the loop has finished.
			visaRequirementId = 0;
			
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			// Locale.ENGLISH keeps the %d numbers in ASCII digits whatever the device locale is.
			Logger.logError(context,
					String.format(Locale.ENGLISH,
							"Error in insert(visaRequirements)\nVisaRequirementId:%d\nVRAAirportId:%d\nVRAAirportSummaryId:%d\nVRDAirportId:%d\nVRDAirportSummaryId:%d\nVRDCountryId:%d\nVRDCountrySummaryId:%d\nVRDocumentTypeSummaryId:%d\nVRNationalitySummaryId:%d",
							visaRequirementId,
							vraAirportId,
							vraAirportSummaryId,
							vrdAirportId,
							vrdAirportSummaryId,
							vrdCountryId,
							vrdCountrySummaryId,
							vrDocumentTypeSummaryId,
							vrNationalitySummaryId),
							ex);
			// The finally block still runs after this return, so the transaction is ended without
			// being marked successful and is rolled back.
			return false;
		}
		finally
		{
			if (db.inTransaction())
			{
				db.endTransaction();
			}
			
			// Statements are closed after the transaction ends, including when compile or insert
			// failed partway.
			closeStatements(context,
					insertVisaRequirementStatement,
					insertVRAAirportStatement,
					insertVRAAirportSummaryStatement,
					insertVRDAirportStatement,
					insertVRDAirportSummaryStatement,
					insertVRDCountryStatement,
					insertVRDCountrySummaryStatement,
					insertVRDocumentTypeSummaryStatement,
					insertVRNationalitySummaryStatement);
			
			dbSemaphore.release();
		}

		return true;
	}
	
	/**
	 * Removes the given requirement ids from all eight child tables and then from VisaRequirement,
	 * in one transaction. A null or empty list returns true without touching the database. A
	 * database error is logged and returns false after rollback.
	 */
	public static boolean delete(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<Integer> visaRequirementIds)
	{
		try
		{
			dbSemaphore.acquireUninterruptibly();
			
			// The early return is inside the try, so finally still releases the semaphore. No
			// transaction was begun, so none is ended.
			if (visaRequirementIds == null ||
					visaRequirementIds.size() == 0)
			{
				return true;
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			boolean bFirst = true;
			// Unboxes each Integer into the same comma-separated IN list that insert builds.
			for (int visaRequirementId : visaRequirementIds)
			{
				if (bFirst)
				{
					bFirst = false;
				}
				else
				{
					sb.append(",");
				}
				
				sb.append(visaRequirementId);
			}
			sb.append(")");
			
			db.beginTransaction();
			
			db.delete("VRAAirport", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRAAirportSummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDAirport", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDAirportSummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDCountry", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDCountrySummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VisaRequirementDocumentType", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRNationality", "VisaRequirementID IN " + sb.toString(), null);
			// The parent rows are removed last, after every child table has been cleared.
			db.delete("VisaRequirement", "VisaRequirementID IN " + sb.toString(), null);
			
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			Logger.logError(context, "Error in delete(visaRequirementIds)", ex);
			return false;
		}
		finally
		{
			if (db.inTransaction())
			{
				db.endTransaction();
			}
			
			dbSemaphore.release();
		}
		
		return true;
	}
	
	/**
	 * Closes each non-null statement. A close error is logged, and the loop moves on so the
	 * remaining statements still get closed.
	 */
	private static void closeStatements(Context context, SQLiteStatement ... statements)
	{
		for (SQLiteStatement statement : statements)
		{
			if (statement != null)
			{
				try
				{
					statement.close();
				}
				catch (Exception ex)
				{
					Logger.logError(context, "Error closing SQLStatement in closeStatements(context, statements)", ex);
				}
			}
		}
	}
	
	/**
	 * Reads the parent columns 1 to 16 in the same order insert binds parameters 1 to 16. Column 0
	 * is the type tag, so positions are shifted by one compared with the bind indexes.
	 */
	private static VisaRequirement createVisaRequirement(Cursor cur)
	{
		VisaRequirement visaRequirement = new VisaRequirement();
		visaRequirement.setVisaRequirementId(cur.getInt(1));
		visaRequirement.setIssuerCountryId(cur.getInt(2));
		visaRequirement.setDestinationCountryId(cur.getInt(3));
		visaRequirement.setVisaRequired(Required.valueOf(cur.getInt(4)));
		visaRequirement.setTransitVisaRequired(Required.valueOf(cur.getInt(5)));
		visaRequirement.setVisaWaiverPeriod(Period.valueOf(cur.getInt(6)));
		visaRequirement.setVisaWaiverAmount(cur.getInt(7));
		visaRequirement.setValidityStart(PeriodStart.valueOf(cur.getInt(8)));
		visaRequirement.setValidityPeriod(Period.valueOf(cur.getInt(9)));
		visaRequirement.setValidityAmount(cur.getInt(10));
		visaRequirement.setDocumentFormat(DocumentFormat.valueOf(cur.getInt(11)));
		visaRequirement.setTicketRequired(TicketRequired.valueOf(cur.getInt(12)));
		visaRequirement.setTicketDirection(TicketDirection.valueOf(cur.getInt(13)));
		visaRequirement.setLocationAAType((byte) cur.getInt(14));
		visaRequirement.setLocationDAType((byte) cur.getInt(15));
		visaRequirement.setLocationDCType((byte) cur.getInt(16));
		
		return visaRequirement;
	}
	
	/**
	 * Reads the airport id and include flag from columns 17 and 18. Any stored value other than 1
	 * gives false.
	 */
	private static IsInclude createVRAAirport(Cursor cur)
	{
		IsInclude isInclude = new IsInclude();
		isInclude.setId(cur.getInt(17));
		isInclude.setInclude(cur.getInt(18) == 1);
		
		return isInclude;
	}
	
	/**
	 * The VRAAirportSummary list holds bare ids, so this returns column 19 directly.
	 */
	private static int createVRAAirportSummary(Cursor cur)
	{
		return cur.getInt(19);
	}
	
	/**
	 * Same layout as createVRAAirport, but from columns 20 and 21.
	 */
	private static IsInclude createVRDAirport(Cursor cur)
	{
		IsInclude isInclude = new IsInclude();
		isInclude.setId(cur.getInt(20));
		isInclude.setInclude(cur.getInt(21) == 1);
		
		return isInclude;
	}
	
	/**
	 * Departure airport summary id, from column 22.
	 */
	private static int createVRDAirportSummary(Cursor cur)
	{
		return cur.getInt(22);
	}
	
	/**
	 * Country id and include flag, from columns 23 and 24.
	 */
	private static IsInclude createVRDCountry(Cursor cur)
	{
		IsInclude isInclude = new IsInclude();
		isInclude.setId(cur.getInt(23));
		isInclude.setInclude(cur.getInt(24) == 1);
		
		return isInclude;
	}
	
	/**
	 * Departure country summary id, from column 25.
	 */
	private static int createVRDCountrySummary(Cursor cur)
	{
		return cur.getInt(25);
	}

	/**
	 * Document type id, from column 26, filled from the VisaRequirementDocumentType branch.
	 */
	private static int createVRDocumentTypeSummary(Cursor cur)
	{
		return cur.getInt(26);
	}
	
	/**
	 * Nationality id, from column 27, filled from the VRNationality branch.
	 */
	private static int createVRNationalitySummary(Cursor cur)
	{
		return cur.getInt(27);
	}
	
	/**
	 * Finds the requirements for a destination and deletes them with their children. The two calls
	 * each acquire and release the semaphore on their own, so they run as two separate
	 * transactions. If the read finds nothing, or fails before reading any row, the list is empty
	 * and the result is true.
	 */
	public static boolean deleteByDestinationCountryId(Context context, SQLiteDatabase db, Semaphore dbSemaphore, int destinationCountryId)
	{
		// Loads the full objects only to collect their VisaRequirementIds.
		List<VisaRequirement> visaRequirements = selectByDestinationCountryId(context, db, dbSemaphore, destinationCountryId);
		return deleteByVisaRequirements(context, db, dbSemaphore, visaRequirements);
	}
	
	/**
	 * Clears the eight child tables for the given requirements, then the VisaRequirement rows
	 * themselves. Null or empty input returns true.
	 */
	private static boolean deleteByVisaRequirements(Context context, SQLiteDatabase db, Semaphore dbSemaphore, List<VisaRequirement> vrs)
	{
		try
		{
			// Acquired before the empty check. That return stays inside the try, so the permit is
			// still released in finally.
			dbSemaphore.acquireUninterruptibly();
			
			if (vrs == null ||
					vrs.size() == 0)
			{
				return true;
			}
			
			StringBuilder sb = new StringBuilder();
			sb.append("(");
			boolean bFirst = true;
			for (VisaRequirement vr : vrs)
			{
				if (bFirst)
				{
					bFirst = false;
				}
				else
				{
					sb.append(",");
				}
				
				sb.append(vr.getVisaRequirementId());
			}
			sb.append(")");
			
			db.beginTransaction();
			
			db.delete("VRAAirport", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRAAirportSummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDAirport", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDAirportSummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDCountry", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRDCountrySummary", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VisaRequirementDocumentType", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VRNationality", "VisaRequirementID IN " + sb.toString(), null);
			db.delete("VisaRequirement", "VisaRequirementID IN " + sb.toString(), null);
			
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			Logger.logError(context, "Error in deleteByVisaRequirements(vrs)", ex);
			return false;
		}
		finally
		{
			if (db.inTransaction())
			{
				db.endTransaction();
			}
			
			dbSemaphore.release();
		}
		
		return true;
	}
	
	/**
	 * Empties all nine tables in one transaction. It returns false and rolls back if any delete
	 * fails.
	 */
	public static boolean deleteAll(Context context, SQLiteDatabase db, Semaphore dbSemaphore)
	{
		try
		{
			dbSemaphore.acquireUninterruptibly();
			
			db.beginTransaction();
			
			// A null where-clause makes SQLiteDatabase.delete remove every row. Child tables are
			// cleared before VisaRequirement, as in the other delete methods.
			db.delete("VRAAirport", null, null);
			db.delete("VRAAirportSummary", null, null);
			db.delete("VRDAirport", null, null);
			db.delete("VRDAirportSummary", null, null);
			db.delete("VRDCountry", null, null);
			db.delete("VRDCountrySummary", null, null);
			db.delete("VisaRequirementDocumentType", null, null);
			db.delete("VRNationality", null, null);
			db.delete("VisaRequirement", null, null);
			
			db.setTransactionSuccessful();
		}
		catch (Exception ex)
		{
			Logger.logError(context, "Error in deleteAll()", ex);
			return false;
		}
		finally
		{
			if (db.inTransaction())
			{
				db.endTransaction();
			}
			
			dbSemaphore.release();
		}
		
		return true;
	}
}
