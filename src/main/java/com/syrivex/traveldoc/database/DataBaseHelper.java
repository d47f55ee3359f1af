/*
 * Gives the app one shared gateway to its local SQLite rules database. A single lazily built
 * instance opens the database through an inner SQLiteOpenHelper subclass, and each public method
 * forwards to a static method of a matching DBFunctionality class. Every call passes the same
 * context, database handle and single-permit semaphore. The inner adapter defines the whole schema
 * when the file is first created. When the version rises it drops a fixed set of tables, records
 * the upgrade and resets session values in shared preferences, then rebuilds the schema. Building
 * the schema also clears the lookup download flags and timestamps, so those lookups are fetched
 * again.
 */
package com.syrivex.traveldoc.database;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.database.functionality.LogEntryDBFunctionality;
import com.syrivex.traveldoc.database.functionality.feedback.FeedbackMessageDBFunctionality;
import com.syrivex.traveldoc.database.functionality.lookups.AirportDBFunctionality;
import com.syrivex.traveldoc.database.functionality.lookups.CountryAliasDBFunctionality;
import com.syrivex.traveldoc.database.functionality.lookups.CountryDBFunctionality;
import com.syrivex.traveldoc.database.functionality.lookups.CountryGroupDBFunctionality;
import com.syrivex.traveldoc.database.functionality.lookups.DocumentGroupDBFunctionality;
import com.syrivex.traveldoc.database.functionality.lookups.DocumentTypeDBFunctionality;
import com.syrivex.traveldoc.database.functionality.lookups.TagDBFunctionality;
import com.syrivex.traveldoc.database.functionality.rules.ConstraintDBFunctionality;
import com.syrivex.traveldoc.database.functionality.rules.DownloadedDestinationRulesDBFunctionality;
import com.syrivex.traveldoc.database.functionality.rules.ExtendedCountryDataDBFunctionality;
import com.syrivex.traveldoc.database.functionality.rules.VisaRequirementDBFunctionality;
import com.syrivex.traveldoc.objects.enums.DestinationRulesType;
import com.syrivex.traveldoc.objects.enums.EventType;
import com.syrivex.traveldoc.objects.models.LogEntry;
import com.syrivex.traveldoc.objects.models.feedback.FeedbackMessage;
import com.syrivex.traveldoc.objects.models.lookups.CountryGroup;
import com.syrivex.traveldoc.objects.models.lookups.CountrySubType;
import com.syrivex.traveldoc.objects.models.lookups.DocumentGroup;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.Tag;
import com.syrivex.traveldoc.objects.models.rules.Constraint;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.objects.models.rules.ExtendedCountryData;
import com.syrivex.traveldoc.objects.models.rules.VisaRequirement;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Semaphore;

public class DataBaseHelper
{
	// ////////////////////////////////////////////////
	// TABLE NAMES
	// ////////////////////////////////////////////////
	public static final String TABLE_LOCATION = "Location";
	/**
	 * In this file these names are used only to build the DROP statements below, though they are
	 * public and can be read elsewhere.
	 */
	public static final String TABLE_DESTINATION_RULES = "DestinationRules";
	public static final String TABLE_DOCUMENT_TYPES = "DocumentTypes";
	public static final String TABLE_LOG_ENTRY = "LogEntry";
	public static final String TABLE_FEEDBACK_MESSAGE = "FeedbackMessage";
	// ////////////////////////////////////////////////
	// TABLE DROP STATMENTS
	// ////////////////////////////////////////////////
	public static final String TABLE_LOCATION_DROP = "DROP TABLE IF EXISTS " + TABLE_LOCATION;
	/**
	 * Each statement carries IF EXISTS, so running it when that table is absent does nothing
	 * instead of throwing; upgradeToVersion_30000002 executes all five in sequence.
	 */
	public static final String TABLE_RULES_DROP = "DROP TABLE IF EXISTS " + TABLE_DESTINATION_RULES;
	public static final String TABLE_DOCUMENT_TYPES_DROP = "DROP TABLE IF EXISTS " + TABLE_DOCUMENT_TYPES;
	public static final String TABLE_LOG_ENTRY_DROP = "DROP TABLE IF EXISTS " + TABLE_LOG_ENTRY;
	public static final String TABLE_FEEDBACK_MESSAGE_DROP = "DROP TABLE IF EXISTS " + TABLE_FEEDBACK_MESSAGE;

	// ////////////////////////////////////////////////
	// DATABASE VERSION
	// ////////////////////////////////////////////////
	private static final int DATABASE_VERSION = 3000002;
	/**
	 * SQLiteOpenHelper stores DATABASE_VERSION inside this file. On a later open, a stored number
	 * lower than DATABASE_VERSION sends control to onUpgrade, so raising the constant is what
	 * triggers the drop-and-rebuild path.
	 */
	private static final String DATABASE_NAME = "TDocRules.db";
	/**
	 * Writable handle fetched once in the constructor and handed to every delegate; if opening
	 * failed it stays null and the delegates receive null.
	 */
	private SQLiteDatabase mDB;
	/**
	 * The context from the first getInstance call, kept for the life of the singleton and passed
	 * to every delegate and logger call.
	 */
	private Context mContext;
	/**
	 * Set once by getInstance and never cleared in this file, so every caller shares this one
	 * instance.
	 */
	private static DataBaseHelper mDataBaseHelper;
	/**
	 * Static and created with one permit; every delegate receives this same object, so they all
	 * coordinate on one shared lock rather than one per table.
	 */
	private static Semaphore mDBSemaphore;
	private static String EncryptionKeySeedForDB;

	/**
	 * Owns the open connection behind mDB; finalize closes it.
	 */
	TravelDocDBAdapter mTravelDocDBAdapter;

	// ////////////////////////////////////////////////
	// LOCATION DATA FUNCTIONALITY
	// ////////////////////////////////////////////////
	public List<Location> airportsSelectAll()
	{
		// Pure forwarding: the result, its empty or null cases and any locking all come from
		// AirportDBFunctionality; the methods below follow the same pattern for their own tables.
		return AirportDBFunctionality.selectAll(mContext, mDB, mDBSemaphore);
	}

	public List<Location> airportsSelectByCountryId(final int countryId)
	{
		return AirportDBFunctionality.selectByCountryId(mContext, mDB, mDBSemaphore, countryId);
	}

	public Location airportSelectByAirportId(final int airportId)
	{
		// Returns a single Location rather than a list, because AirportID is the primary key of
		// the Airport table.
		return AirportDBFunctionality.selectByAirportId(mContext, mDB, mDBSemaphore, airportId);
	}

	public boolean airportsInsert(final List<Location> locations)
	{
		return AirportDBFunctionality.insert(mContext, mDB, mDBSemaphore, locations);
	}

	public boolean airportsDelete(final List<Integer> locationIds)
	{
		return AirportDBFunctionality.delete(mContext, mDB, mDBSemaphore, locationIds);
	}

	public List<Location> countryAliasSelectAll()
	{
		return CountryAliasDBFunctionality.selectAll(mContext, mDB, mDBSemaphore);
	}

	public List<Location> countryAliasSelectByCountryId(final int countryId)
	{
		return CountryAliasDBFunctionality.selectByCountryId(mContext, mDB, mDBSemaphore, countryId);
	}

	public boolean countryAliasInsert(final List<Location> locations)
	{
		return CountryAliasDBFunctionality.insert(mContext, mDB, mDBSemaphore, locations);
	}

	public boolean countryAliasDelete(final List<Integer> locationIds)
	{
		return CountryAliasDBFunctionality.delete(mContext, mDB, mDBSemaphore, locationIds);
	}

	public List<Location> countrySelectAll()
	{
		return CountryDBFunctionality.selectAll(mContext, mDB, mDBSemaphore);
	}

	public Location countrySelectByCountryId(final int countryId)
	{
		// CountryID is the Country primary key, so at most one row can match; ICAO, used in the
		// next method, carries no unique constraint in the schema.
		return CountryDBFunctionality.selectByCountryId(mContext, mDB, mDBSemaphore, countryId);
	}

	public Location countrySelectByCountryICAO(final String countryICAO)
	{
		return CountryDBFunctionality.selectByCountryICAO(mContext, mDB, mDBSemaphore, countryICAO);
	}

	public List<Location> countrySelectByCountryType(final int subType)
	{
		return CountryDBFunctionality.selectByCountryType(mContext, mDB, mDBSemaphore, subType);
	}

	/**
	 * Builds one combined list of destination choices: the countries of the DESTINATION subtype,
	 * then every airport.
	 */
	public List<Location> locationsSelectDestinations()
	{
		final List<Location> loc = countrySelectByCountryType(CountrySubType.DESTINATION);
		// Sorting happens before airports are appended, so Utils.sortLocations reorders only the
		// countries; airports keep the order their delegate returns and always come after all
		// countries.
		Utils.sortLocations(loc);
		// addAll writes into the list the country delegate returned, so that list must be
		// modifiable or this call throws.
		loc.addAll(airportsSelectAll());
		return loc;
	}

	public boolean countryInsert(final List<Location> locations)
	{
		return CountryDBFunctionality.insert(mContext, mDB, mDBSemaphore, locations);
	}

	public boolean countryDelete(final List<Integer> locationIds)
	{
		return CountryDBFunctionality.delete(mContext, mDB, mDBSemaphore, locationIds);
	}

	public List<CountryGroup> countryGroupSelectAll()
	{
		return CountryGroupDBFunctionality.selectAll(mContext, mDB, mDBSemaphore);
	}

	public CountryGroup countryGroupSelectByCountryGroupId(final int countryGroupId)
	{
		return CountryGroupDBFunctionality.selectByCountryGroupId(mContext, mDB, mDBSemaphore, countryGroupId);
	}

	public List<CountryGroup> countryGroupSelectByCountryId(final int countryId)
	{
		// A country can belong to several groups through the CountryGroupCountry join table, which
		// is why this lookup returns a list.
		return CountryGroupDBFunctionality.selectByCountryId(mContext, mDB, mDBSemaphore, countryId);
	}

	public CountryGroup countryGroupSelectByCountryGroupName(final String countryGroupName)
	{
		return CountryGroupDBFunctionality.selectByCountryGroupName(mContext, mDB, mDBSemaphore, countryGroupName);
	}

	public boolean countryGroupInsert(final List<CountryGroup> countryGroups)
	{
		return CountryGroupDBFunctionality.insert(mContext, mDB, mDBSemaphore, countryGroups);
	}

	public boolean countryGroupDelete(final List<Integer> countryGroupIds)
	{
		return CountryGroupDBFunctionality.delete(mContext, mDB, mDBSemaphore, countryGroupIds);
	}

	public List<DocumentGroup> documentGroupSelectAll()
	{
		return DocumentGroupDBFunctionality.selectAll(mContext, mDB, mDBSemaphore);
	}

	public DocumentGroup documentGroupSelectByDocumentGroupId(final int documentGroupId)
	{
		return DocumentGroupDBFunctionality.selectByDocumentGroupId(mContext, mDB, mDBSemaphore, documentGroupId);
	}

	public List<DocumentGroup> documentGroupSelectByTypeId(final int typeId)
	{
		// DocumentGroupType links groups and types many-to-many, so one type id can yield several
		// groups.
		return DocumentGroupDBFunctionality.selectByTypeId(mContext, mDB, mDBSemaphore, typeId);
	}

	public boolean documentGroupInsert(final List<DocumentGroup> documentGroups)
	{
		return DocumentGroupDBFunctionality.insert(mContext, mDB, mDBSemaphore, documentGroups);
	}

	public boolean documentGroupDelete(final List<Integer> documentGroupIds)
	{
		return DocumentGroupDBFunctionality.delete(mContext, mDB, mDBSemaphore, documentGroupIds);
	}

	public List<DocumentType> documentTypeSelectAll()
	{
		return DocumentTypeDBFunctionality.selectAll(mContext, mDB, mDBSemaphore);
	}

	public DocumentType documentTypeSelectByDocumentTypeName(final String documentTypeName)
	{
		return DocumentTypeDBFunctionality.selectByDocumentTypeName(mContext, mDB, mDBSemaphore, documentTypeName);
	}

	public DocumentType documentTypeSelectByDocumentTypeId(final int documentTypeId)
	{
		return DocumentTypeDBFunctionality.selectByDocumentTypeId(mContext, mDB, mDBSemaphore, documentTypeId);
	}

	public boolean documentTypeInsert(final List<DocumentType> documentTypes)
	{
		return DocumentTypeDBFunctionality.insert(mContext, mDB, mDBSemaphore, documentTypes);
	}

	public boolean documentTypeDelete(final List<Integer> documentTypeIds)
	{
		return DocumentTypeDBFunctionality.delete(mContext, mDB, mDBSemaphore, documentTypeIds);
	}

	public List<Tag> tagSelectAll()
	{
		return TagDBFunctionality.selectAll(mContext, mDB, mDBSemaphore);
	}

	public Tag tagSelectByTagName(final String tagName)
	{
		return TagDBFunctionality.selectByTagName(mContext, mDB, mDBSemaphore, tagName);
	}

	public Tag tagSelectByTagId(final int tagId)
	{
		return TagDBFunctionality.selectByTagId(mContext, mDB, mDBSemaphore, tagId);
	}

	public boolean tagInsert(final List<Tag> tags)
	{
		return TagDBFunctionality.insert(mContext, mDB, mDBSemaphore, tags);
	}

	public boolean tagDelete(final List<Integer> tagIds)
	{
		return TagDBFunctionality.delete(mContext, mDB, mDBSemaphore, tagIds);
	}

	// ////////////////////////////////////////////////
	// RULES DATA FUNCTIONALITY
	// ////////////////////////////////////////////////
	public List<Constraint> constraintSelectByDestinationCountryId(final int destinationCountryId)
	{
		return ConstraintDBFunctionality.selectByDestinationCountryId(mContext, mDB, mDBSemaphore, destinationCountryId);
	}

	public boolean constraintInsert(final List<Constraint> constraints)
	{
		return ConstraintDBFunctionality.insert(mContext, mDB, mDBSemaphore, constraints);
	}

	public boolean constraintDelete(final List<Integer> constraintIds)
	{
		return ConstraintDBFunctionality.delete(mContext, mDB, mDBSemaphore, constraintIds);
	}

	public boolean constraintDeleteByDestinationCountryId(final int destinationCountryId)
	{
		// Deletion takes two separate delegate calls: the constraints for the destination are read
		// first, and the delete then acts on those objects rather than on the country id directly.
		// If the list comes back empty, the delete receives an empty list.
		final List<Constraint> constraints = ConstraintDBFunctionality.selectByDestinationCountryId(mContext, mDB, mDBSemaphore,
				destinationCountryId);
		return ConstraintDBFunctionality.deleteByConstraints(mContext, mDB, mDBSemaphore, constraints);
	}

	public boolean constraintDeleteAll()
	{
		return ConstraintDBFunctionality.deleteAll(mContext, mDB, mDBSemaphore);
	}

	public ExtendedCountryData extendedCountryDataSelectByDestinationCountryId(final int destinationCountryId)
	{
		// ExtendedCountryData is keyed by DestinationCountryID alone, so a destination has at most
		// one row and a single object is returned.
		return ExtendedCountryDataDBFunctionality.selectByDestinationCountryId(mContext, mDB, mDBSemaphore, destinationCountryId);
	}

	public boolean extendedCountryDataInsert(final ExtendedCountryData extendedCountryData)
	{
		return ExtendedCountryDataDBFunctionality.insert(mContext, mDB, mDBSemaphore, extendedCountryData);
	}

	public boolean extendedCountryDataDelete(final List<Integer> destinationCountryIds)
	{
		return ExtendedCountryDataDBFunctionality.delete(mContext, mDB, mDBSemaphore, destinationCountryIds);
	}

	public boolean extendedCountryDataDeleteByDestinationCountryId(final int destinationCountryId)
	{
		return ExtendedCountryDataDBFunctionality.deleteByDestinationCountryId(mContext, mDB, mDBSemaphore, destinationCountryId);
	}

	public boolean extendedCountryDataDeleteAll()
	{
		return ExtendedCountryDataDBFunctionality.deleteAll(mContext, mDB, mDBSemaphore);
	}

	public List<VisaRequirement> visaRequirementSelectByDestinationCountryId(final int destinationCountryId)
	{
		// VisaRequirement rows also link to the VR* include, summary, document type and
		// nationality tables keyed by VisaRequirementID; how those are read or cleared is up to
		// the delegate.
		return VisaRequirementDBFunctionality.selectByDestinationCountryId(mContext, mDB, mDBSemaphore, destinationCountryId);
	}

	public boolean visaRequirementInsert(final List<VisaRequirement> visaRequirements)
	{
		return VisaRequirementDBFunctionality.insert(mContext, mDB, mDBSemaphore, visaRequirements);
	}

	public boolean visaRequirementDelete(final List<Integer> visaRequirementIds)
	{
		return VisaRequirementDBFunctionality.delete(mContext, mDB, mDBSemaphore, visaRequirementIds);
	}

	public boolean visaRequirementDeleteByDestinationCountryId(final int destinationCountryId)
	{
		return VisaRequirementDBFunctionality.deleteByDestinationCountryId(mContext, mDB, mDBSemaphore, destinationCountryId);
	}

	public boolean visaRequirementDeleteAll()
	{
		return VisaRequirementDBFunctionality.deleteAll(mContext, mDB, mDBSemaphore);
	}

	// ////////////////////////////////////////////////
	// FEEDBACK MESSAGE FUNCTIONALITY
	// ////////////////////////////////////////////////
	public long selectFeedbackLastCreatedAt()
	{
		// CreatedAt is an INTEGER column, so feedback times travel as long values; the value
		// returned here can be fed to selectFeedbackByLastCreatedAt below.
		return FeedbackMessageDBFunctionality.selectLastCreatedAt(mContext, mDB, mDBSemaphore);
	}

	public List<FeedbackMessage> selectFeedbackByLastCreatedAt(final long lastCreatedAt)
	{
		return FeedbackMessageDBFunctionality.selectByLastCreatedAt(mContext, mDB, mDBSemaphore, lastCreatedAt);
	}

	public boolean insertFeedbackMessage(final FeedbackMessage feedbackMessage)
	{
		return FeedbackMessageDBFunctionality.insert(mContext, mDB, mDBSemaphore, feedbackMessage);
	}

	public boolean deleteFeedbackMessage(final List<FeedbackMessage> feedbackMessages)
	{

		return FeedbackMessageDBFunctionality.delete(mContext, mDB, mDBSemaphore, feedbackMessages);
	}

	public boolean deleteFeedbackByCreatedAt(final long createdAt)
	{
		// The FeedbackMessage table has no declared primary key, so identical rows may coexist;
		// CreatedAt is one of the few columns available to pick rows out by.
		return FeedbackMessageDBFunctionality.deleteByCreatedAt(mContext, mDB, mDBSemaphore, createdAt);
	}

	// ////////////////////////////////////////////////
	// DEBUG
	// ////////////////////////////////////////////////
	public List<LogEntry> logEntrySelectLogEntriesToLogDateTime(final long logDateTime, final int batchSize)
	{
		// Passes both the time bound and batchSize straight through; LogEntry has an index on
		// LogDateTime, the column this bound refers to.
		return LogEntryDBFunctionality.selectLogEntriesToLogDateTime(mContext, mDB, mDBSemaphore, logDateTime, batchSize);
	}

	public long logEntrySelectLogEntryLastLogDateTime()
	{
		return LogEntryDBFunctionality.selectLogEntryLastLogDateTime(mContext, mDB, mDBSemaphore);
	}

	public boolean logEntryInsert(final LogEntry logEntry)
	{
		// Unlike the other delegates, the two log calls receive no Context, only the database
		// handle and semaphore.
		return LogEntryDBFunctionality.insertLogEntry(mDB, mDBSemaphore, logEntry);
	}

	public boolean logEntryDelete(final List<LogEntry> logEntries)
	{
		return LogEntryDBFunctionality.deleteLogEntries(mDB, mDBSemaphore, logEntries);
	}

	// ////////////////////////////////////////////////
	// DOWNLOADED DESTINATION RULES
	// ////////////////////////////////////////////////
	public ArrayList<DataRuleSummary> dataRuleSummarySelectAll()
	{
		// Reads DownloadedDestinationRules, whose key is CountryID plus RulesType, so each country
		// has at most one row per rules type.
		return DownloadedDestinationRulesDBFunctionality.selectAll(mContext, mDB, mDBSemaphore);
	}

	public ArrayList<DataRuleSummary> dataRuleSummarySelectByCountryID(final int countryId)
	{
		return DownloadedDestinationRulesDBFunctionality.selectByCountryID(mContext, mDB, mDBSemaphore, countryId);
	}

	public Calendar dataRuleSummarySelectLastUpdated(final int countryId, final DestinationRulesType destinationRulesType)
	{
		// LastDownloaded is stored as an INTEGER column and returned here as a Calendar, so the
		// delegate converts between the two.
		return DownloadedDestinationRulesDBFunctionality.selectLastUpdated(mContext, mDB, mDBSemaphore, countryId, destinationRulesType);
	}

	public boolean dataRuleSummaryInsert(final int countryId, final DestinationRulesType destinationRulesType, final Calendar lastUpdated)
	{
		return DownloadedDestinationRulesDBFunctionality.insert(mContext, mDB, mDBSemaphore, countryId, destinationRulesType, lastUpdated);
	}

	public boolean dataRuleSummaryDelete(final int countryId)
	{
		// Takes only a country id, so it covers every rules type downloaded for that country,
		// unlike the lookup above, which needs both values.
		return DownloadedDestinationRulesDBFunctionality.delete(mContext, mDB, mDBSemaphore, countryId);
	}

	public boolean dataRuleSummaryDeleteAll()
	{
		return DownloadedDestinationRulesDBFunctionality.deleteAll(mContext, mDB, mDBSemaphore);
	}

	// ////////////////////////////////////////////////
	// INTERNAL FUNCTIONALITY
	// ////////////////////////////////////////////////
	private DataBaseHelper(final Context context)
	{
		// Everything that can fail here runs inside this try, so construction itself never throws.
		try
		{
			// ///////////////////////////////////////
			// INITIALIZE THE DATABASE SEMAPHORE
			// ///////////////////////////////////////
			if (mDBSemaphore == null)
			{
				// The null check means the shared semaphore is created once and then kept even if
				// another instance is built later.
				mDBSemaphore = new Semaphore(1);
			}
			mContext = context;
			// Building the helper does not touch the file; the next call opens or creates it.
			mTravelDocDBAdapter = new TravelDocDBAdapter(mContext);
			// getWritableDatabase runs onCreate for a new file or onUpgrade for an older version
			// before returning, so all schema work happens inside this call, on the thread that
			// first calls getInstance.
			mDB = mTravelDocDBAdapter.getWritableDatabase();
		}
		catch (final Exception e)
		{
			// Failures are logged with an empty message and swallowed: the partly built object
			// still becomes the singleton, with mDB left null.
			Logger.logError(mContext, "", e);
		}
	}

	@Override
	protected void finalize() throws Throwable
	{
		// The superclass finalizer runs first, then the helper is closed, which releases its
		// database connection.
		super.finalize();
		if (mTravelDocDBAdapter != null)
		{
			mTravelDocDBAdapter.close();
		}
	}

	/**
	 * Synchronized on the class, so two threads cannot both see null and build two instances. Only
	 * the first caller's context is used; later context arguments are ignored.
	 */
	public static synchronized DataBaseHelper getInstance(final Context context)
	{
		if (mDataBaseHelper == null)
		{
			mDataBaseHelper = new DataBaseHelper(context);
		}
		return mDataBaseHelper;
	}

	/**
	 * A non-static inner class, so it reads the outer DATABASE_NAME and DATABASE_VERSION; its own
	 * mContext shadows the outer field.
	 */
	public class TravelDocDBAdapter extends SQLiteOpenHelper
	{
		private Context mContext;

		public TravelDocDBAdapter(final Context context)
		{
			// A null cursor factory selects the default cursor; DATABASE_VERSION is compared with
			// the version stored in the file to choose between onCreate and onUpgrade.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(final SQLiteDatabase db)
		{
			// SQLite applies auto_vacuum only if it is set before the first table exists, hence it
			// runs first. FULL mode returns freed pages to the file system at each commit. Being
			// outside the try, a failure here escapes onCreate.
			db.execSQL("PRAGMA auto_vacuum = FULL");

			// One try covers all schema statements: the first failure skips every later statement,
			// is only logged, and the logging and preference reset below still run.
			try
			{
				// ////////////////////////////////////
				// LOCATIONS
				// ////////////////////////////////////
				db.execSQL("CREATE TABLE IF NOT EXISTS Country (" + "CountryID INTEGER NOT NULL, " + "Name TEXT NOT NULL, "
						+ "ICAO TEXT NOT NULL, " + "CountryType INTEGER NOT NULL," + "Priority INTEGER, PRIMARY KEY (CountryID))");
				// Airport and CountryAlias each point at Country through CountryID, and that
				// column is indexed below for both tables.
				db.execSQL("CREATE TABLE IF NOT EXISTS Airport (" + "AirportID INTEGER NOT NULL, " + "CountryID INTEGER NOT NULL, "
						+ "ICAO TEXT NOT NULL, " + "Name TEXT NOT NULL, " + "Priority INTEGER, "
						+ "PRIMARY KEY (AirportID), FOREIGN KEY(CountryID) REFERENCES Country(CountryID))");
				db.execSQL("CREATE TABLE IF NOT EXISTS CountryAlias (" + "CountryAliasID INTEGER NOT NULL, "
						+ "CountryID INTEGER NOT NULL, " + "ICAO TEXT NOT NULL, " + "Name TEXT NOT NULL, " + "Priority INTEGER NOT NULL, "
						+ "PRIMARY KEY (CountryAliasID), FOREIGN KEY(CountryID) REFERENCES Country(CountryID))");
				db.execSQL("CREATE TABLE IF NOT EXISTS CountryGroup ("
						+ "CountryGroupID INTEGER NOT NULL, " + "Name TEXT NOT NULL, " + "Description TEXT NOT NULL, "
						+ "PRIMARY KEY (CountryGroupID))");
				// Join table with a composite key: a country can sit in many groups, but only once
				// in each group.
				db.execSQL("CREATE TABLE IF NOT EXISTS CountryGroupCountry ("
						+ "CountryGroupID INTEGER NOT NULL, " + "CountryID INTEGER NOT NULL, "
						+ "PRIMARY KEY(CountryGroupID, CountryID), FOREIGN KEY(CountryID) REFERENCES Country(CountryID), "
						+ "FOREIGN KEY(CountryGroupID) REFERENCES CountryGroup(CountryGroupID))");
				// DocumentGroupType below links groups to types in the same many-to-many way as
				// CountryGroupCountry.
				db.execSQL("CREATE TABLE IF NOT EXISTS DocumentGroup (DocumentGroupID INTEGER NOT NULL, " + "Name TEXT NOT NULL,"
						+ "PRIMARY KEY (DocumentGroupID)) ");
				db.execSQL("CREATE TABLE IF NOT EXISTS DocumentType (" + "DocumentTypeID INTEGER NOT NULL, " + "Name TEXT NOT NULL, "
						+ "Description TEXT NOT NULL, " + "PRIMARY KEY (DocumentTypeID))");
				db.execSQL("CREATE TABLE IF NOT EXISTS DocumentGroupType ("
						+ "DocumentGroupID INTEGER NOT NULL, " + "DocumentTypeID INTEGER NOT NULL, "
						+ "PRIMARY KEY(DocumentGroupID, DocumentTypeID), "
						+ "FOREIGN KEY(DocumentGroupID)  REFERENCES DocumentGroup(DocumentGroupID), "
						+ "FOREIGN KEY(DocumentTypeID) REFERENCES DocumentType(DocumentTypeID))");
				db.execSQL("CREATE TABLE IF NOT EXISTS Tag (TagID INTEGER NOT NULL, " + "Name TEXT NOT NULL, "
						+ "Description TEXT NOT NULL," + "PRIMARY KEY (TagID))");
				// Create Indexes
				db.execSQL("CREATE INDEX IF NOT EXISTS IDX_COUNTRY_COUNTRY_TYPE ON Country (CountryType);");
				// These indexes cover country type, airport and alias country id, document type
				// name and tag name, the same columns the select-by methods above are named after.
				db.execSQL("CREATE INDEX IF NOT EXISTS IDX_AIRPORT_COUNTRY_ID ON Airport (CountryID);");
				db.execSQL("CREATE INDEX IF NOT EXISTS IDX_COUNTRY_ALIAS_COUNTRY_ID ON CountryAlias (CountryID);");
				db.execSQL("CREATE INDEX IF NOT EXISTS IDX_DOCUMENT_TYPE_NAME ON DocumentType (Name);");
				db.execSQL("CREATE INDEX IF NOT EXISTS IDX_TAG_NAME ON Tag (Name);");
				// ////////////////////////////////////
				// RULES
				// ////////////////////////////////////
				db.execSQL("CREATE TABLE IF NOT EXISTS Constraints (" + "ConstraintID INTEGER NOT NULL, " + "Name TEXT NOT NULL, "
						+ "DestinationCountryID INTEGER NOT NULL, " + "DefaultMessage TEXT NOT NULL, " + "Priority INTEGER NOT NULL, "
						+ "Ordinal INTEGER NOT NULL, " + "OverrideAcceptedDocuments INTEGER NOT NULL, "
						+ "NationalityOperator INTEGER NOT NULL, " + "Enabled INTEGER NOT NULL, " + "PRIMARY KEY (ConstraintID), "
						+ "FOREIGN KEY(DestinationCountryID) REFERENCES Country(CountryID))");
				// The key spans all four columns, so one constraint may list the same field
				// several times as long as the operator or value differs.
				db.execSQL("CREATE TABLE IF NOT EXISTS ConstraintField ("
						+ "FieldID INTEGER NOT NULL, " + "ConstraintID INTEGER NOT NULL, " + "FieldOperator INTEGER NOT NULL, "
						+ "FieldValueID INTEGER NOT NULL, "
						+ "PRIMARY KEY (ConstraintID,FieldValueID,FieldOperator,FieldID), "
						+ "FOREIGN KEY(ConstraintID) REFERENCES Constraints(ConstraintID))");
				// IsCountryGroup is part of the key, so the same ICAO code may be listed once as a
				// country and once as a group for a single constraint.
				db.execSQL("CREATE TABLE IF NOT EXISTS ConstraintNationality ("
						+ "ConstraintID INTEGER NOT NULL, " + "NationalityICAO TEXT NOT NULL, " + "IsCountryGroup INTEGER NOT NULL, "
						+ "PRIMARY KEY (ConstraintID,NationalityICAO,IsCountryGroup), "
						+ "FOREIGN KEY(ConstraintID) REFERENCES Constraints(ConstraintID))");
				db.execSQL("CREATE TABLE IF NOT EXISTS ConstraintTag (ConstraintID INTEGER NOT NULL, "
						+ "TagID INTEGER NOT NULL, " + "PRIMARY KEY (ConstraintID,TagID), "
						+ "FOREIGN KEY(ConstraintID) REFERENCES Constraints(ConstraintID), "
						+ "FOREIGN KEY(TagID) REFERENCES Tag(TagID))");
				// Each rule names both an issuer and a destination country, and both are foreign
				// keys to Country.
				db.execSQL("CREATE TABLE IF NOT EXISTS VisaRequirement ("
						+ "VisaRequirementID INTEGER NOT NULL, " + "IssuerCountryID INTEGER NOT NULL, "
						+ "DestinationCountryID INTEGER NOT NULL, " + "VisaRequired INTEGER NOT NULL, "
						+ "TransitVisaRequired INTEGER NOT NULL, " + "VisaWaiverPeriod INTEGER NOT NULL, "
						+ "VisaWaiverAmount INTEGER NOT NULL, " + "ValidityStart INTEGER NOT NULL, "
						+ "ValidityPeriod INTEGER NOT NULL, " + "ValidityAmount INTEGER NOT NULL, "
						+ "DocumentFormat INTEGER NOT NULL, " + "TicketRequired INTEGER NOT NULL, "
						+ "TicketDirection INTEGER NOT NULL, " + "LocationAAType INTEGER NOT NULL, "
						+ "LocationDAType INTEGER NOT NULL, " + "LocationDCType INTEGER NOT NULL, "
						+ "PRIMARY KEY(VisaRequirementID), FOREIGN KEY(IssuerCountryID) REFERENCES Country(CountryID), "
						+ "FOREIGN KEY(DestinationCountryID) REFERENCES Country(CountryID));");
				// The VRA, VRD and VRDCountry tables attach airports or countries to a requirement
				// with an IsInclude flag. Each Summary table has the same key without that flag,
				// so it holds at most one plain row per pair.
				db.execSQL("CREATE TABLE IF NOT EXISTS VRAAirport (VisaRequirementID INTEGER NOT NULL, "
						+ "ArrivalAirportID INTEGER NOT NULL, " + "IsInclude INTEGER NOT NULL,"
						+ "PRIMARY KEY(VisaRequirementID, ArrivalAirportID), "
						+ "FOREIGN KEY(VisaRequirementID) REFERENCES VisaRequirement(VisaRequirementID), "
						+ "FOREIGN KEY(ArrivalAirportID) REFERENCES Airport(AirportID));");
				db.execSQL("CREATE TABLE IF NOT EXISTS VRAAirportSummary (VisaRequirementID INTEGER NOT NULL, "
						+ "ArrivalAirportID INTEGER NOT NULL, " + "PRIMARY KEY(VisaRequirementID, ArrivalAirportID), "
						+ "FOREIGN KEY(VisaRequirementID) REFERENCES VisaRequirement(VisaRequirementID), "
						+ "FOREIGN KEY(ArrivalAirportID) REFERENCES Airport(AirportID));");
				db.execSQL("CREATE TABLE IF NOT EXISTS VRDAirport (VisaRequirementID INTEGER NOT NULL, "
						+ "DepartureAirportID INTEGER NOT NULL, " + "IsInclude INTEGER NOT NULL,"
						+ "PRIMARY KEY(VisaRequirementID, DepartureAirportID), "
						+ "FOREIGN KEY(VisaRequirementID) REFERENCES VisaRequirement(VisaRequirementID), "
						+ "FOREIGN KEY(DepartureAirportID) REFERENCES Airport(AirportID));");
				db.execSQL("CREATE TABLE IF NOT EXISTS VRDAirportSummary (VisaRequirementID INTEGER NOT NULL, "
						+ "DepartureAirportID INTEGER NOT NULL, " + "PRIMARY KEY(VisaRequirementID, DepartureAirportID), "
						+ "FOREIGN KEY(VisaRequirementID) REFERENCES VisaRequirement(VisaRequirementID), "
						+ "FOREIGN KEY(DepartureAirportID) REFERENCES Airport(AirportID));");
				db.execSQL("CREATE TABLE IF NOT EXISTS VRDCountry (VisaRequirementID INTEGER NOT NULL, "
						+ "DepartureCountryID INTEGER NOT NULL, " + "IsInclude INTEGER NOT NULL,"
						+ "PRIMARY KEY(VisaRequirementID, DepartureCountryID), "
						+ "FOREIGN KEY(VisaRequirementID) REFERENCES VisaRequirement(VisaRequirementID), "
						+ "FOREIGN KEY(DepartureCountryID) REFERENCES Country(CountryID));");
				db.execSQL("CREATE TABLE IF NOT EXISTS VRDCountrySummary (VisaRequirementID INTEGER NOT NULL, "
						+ "DepartureCountryID INTEGER NOT NULL, " + "PRIMARY KEY(VisaRequirementID, DepartureCountryID), "
						+ "FOREIGN KEY(VisaRequirementID) REFERENCES VisaRequirement(VisaRequirementID), "
						+ "FOREIGN KEY(DepartureCountryID) REFERENCES Country(CountryID));");
				// Pairs each requirement with the document types it accepts; the composite key
				// stops a type being listed twice for one requirement.
				db.execSQL("CREATE TABLE IF NOT EXISTS VisaRequirementDocumentType (VisaRequirementID INTEGER NOT NULL, "
						+ "DocumentTypeID INTEGER NOT NULL, " + "PRIMARY KEY(VisaRequirementID, DocumentTypeID), "
						+ "FOREIGN KEY(VisaRequirementID) REFERENCES VisaRequirement(VisaRequirementID), "
						+ "FOREIGN KEY(DocumentTypeID) REFERENCES DocumentType(DocumentTypeID));");
				// NationalityID is checked against Country, so nationalities reuse country ids.
				db.execSQL("CREATE TABLE IF NOT EXISTS VRNationality (VisaRequirementID INTEGER NOT NULL, "
						+ "NationalityID INTEGER NOT NULL, " + "PRIMARY KEY(VisaRequirementID, NationalityID), "
						+ "FOREIGN KEY(VisaRequirementID) REFERENCES VisaRequirement(VisaRequirementID), "
						+ "FOREIGN KEY(NationalityID) REFERENCES Country(CountryID));");
				// One row per destination, holding customs and health text as HTML strings;
				// neither column accepts null.
				db.execSQL("CREATE TABLE IF NOT EXISTS ExtendedCountryData ("
						+ "DestinationCountryID INTEGER NOT NULL, " + "CustomsHTML TEXT NOT NULL, " + "HealthHTML TEXT NOT NULL, "
						+ "PRIMARY KEY (DestinationCountryID), " + "FOREIGN KEY(DestinationCountryID) REFERENCES Country(CountryID))");
				// Keyed by destination and URL, so a given URL can appear only once per
				// destination, and it also needs a category.
				db.execSQL("CREATE TABLE IF NOT EXISTS CountryLinks (" + "DestinationCountryID INTEGER NOT NULL, "
						+ "URL TEXT NOT NULL, " + "Description TEXT NOT NULL, " + "Category INTEGER NOT NULL, "
						+ "PRIMARY KEY (DestinationCountryID,URL), " + "FOREIGN KEY(DestinationCountryID) REFERENCES Country(CountryID))");
				// ////////////////////////////////////
				// DEBUGGING
				// ////////////////////////////////////
				db.execSQL("CREATE TABLE IF NOT EXISTS LogEntry (ID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, "
						+ "LogDateTime INTEGER NOT NULL, " + "EventType INTEGER NOT NULL, " + "LogLevel INTEGER NOT NULL, "
						+ "Message TEXT NOT NULL, " + "LogData TEXT NULL);");
				// LogEntry uses AUTOINCREMENT, so ids only grow and are never reused after
				// deletes; LogData is its only nullable column.
				db.execSQL("CREATE INDEX IF NOT EXISTS IDX_LOG_ENTRY_LOGGED_DATE_TIME ON LogEntry (LogDateTime);");
				// ////////////////////////////////////
				// FEEDBACK MESSAGE
				// ////////////////////////////////////
				db.execSQL("CREATE TABLE IF NOT EXISTS FeedbackMessage (" + "SessionReference TEXT NOT NULL, " + "Rule TEXT NOT NULL, "
						+ "Message TEXT NULL, " + "Parameters TEXT NULL, " + "CreatedAt INTEGER NOT NULL)");
				// ////////////////////////////////////
				// DOWNLOADED DESTINATION RULES
				// ////////////////////////////////////
				db.execSQL("CREATE TABLE IF NOT EXISTS DownloadedDestinationRules ("
						+ "CountryID INTEGER NOT NULL, " + "RulesType INTEGER NOT NULL, " + "RulesCount INTEGER NOT NULL, "
						+ "LastDownloaded INTEGER NOT NULL, " + "PRIMARY KEY (CountryID, RulesType), "
						+ "FOREIGN KEY(CountryID) REFERENCES Country(CountryID))");
			}
			catch (final Exception ex)
			{
				// Logged and swallowed; SQLiteOpenHelper then treats creation as successful and
				// records the new version.
				Logger.logError(mContext, "Error occurred in DataBaseHelper.TravelDocDBAdapter.onCreate()", ex);
			}

			// Runs even when the try failed, so this entry does not prove that every table exists.
			Logger.logInformation(mContext, "Databases created", EventType.DeviceInformation);

			// Clearing the download state last means a new or rebuilt database refetches lookups
			// into its empty tables.
			resetPreferences();
		}

		@Override
		public void onUpgrade(final SQLiteDatabase db, final int oldVersion, final int newVersion)
		{
			// SQLiteOpenHelper runs this inside a transaction, so the drops and the rebuild commit
			// together.
			upgradeDB(db, oldVersion, newVersion);
		}

		private void upgradeDB(final SQLiteDatabase db, final int oldVersion, final int newVersion)
		{
			// SQLiteOpenHelper calls onUpgrade only when the stored version is below the requested
			// one, and the requested one is DATABASE_VERSION, so this test passes on every
			// upgrade. For example, a file at 3000001 opened with 3000002 is rebuilt. Downgrades
			// go to onDowngrade, not here.
			if (oldVersion < DATABASE_VERSION)
			{
				upgradeToVersion_30000002(db);
			}
		}

		private void upgradeToVersion_30000002(final SQLiteDatabase db)
		{
			try
			{
				// Delete / recreate tables
				db.execSQL(TABLE_LOCATION_DROP);
				// Only the tables named by these five constants are dropped. Any other table
				// survives with its rows and old structure, because onCreate below skips tables
				// that already exist.
				db.execSQL(TABLE_DOCUMENT_TYPES_DROP);
				db.execSQL(TABLE_RULES_DROP);
				db.execSQL(TABLE_LOG_ENTRY_DROP);
				db.execSQL(TABLE_FEEDBACK_MESSAGE_DROP);
			}
			catch (final Exception ex)
			{
				// A failed drop is logged and the remaining drops are skipped, but the finally
				// block still runs.
				Logger.logError(mContext, "Error occurred in DataBaseHelper.upgradeFromVersion_200027()", ex);
			}
			finally
			{
				// In finally, so the preference updates and schema rebuild happen whether or not
				// the drops succeeded.
				final SharedPreferences.Editor editor = Preferences.getSharedPreferences(mContext).edit();
				// Set the upgrade preference to true...
				editor.putBoolean(Preferences.PreferencesKeys.IsUpgrade.name(), true);
				// Overwrites the stored session GUID with a fixed value, and the next line sets
				// the expiry to zero.
				editor.putString(Preferences.PreferencesKeys.Session_GUID.name(), "00000000-0000-0000-0000-000000000000");
				editor.putLong(Preferences.PreferencesKeys.SessionExpiry.name(), 0);
				// commit writes synchronously; its boolean result is not checked.
				editor.commit();

				// onCreate recreates the dropped tables and calls resetPreferences, so every
				// upgrade also clears the lookup download state.
				onCreate(db);
				Logger.logInformation(mContext, "Database upgraded", EventType.DeviceInformation);
			}
		}

		private void upgradeFromVersion_30000(final SQLiteDatabase db)
		{
		}

		/**
		 * Resets the lookup download flags and timestamps so the lookups are downloaded again
		 */
		private void resetPreferences()
		{
			// These keys are literal strings here rather than PreferencesKeys names, so any code
			// that reads them must use the same spellings.
			final SharedPreferences.Editor editor = Preferences.getSharedPreferences(mContext).edit();
			// Clearing LookupsDownloaded and setting each LastUpdate timestamp to zero marks every
			// lookup table as never downloaded.
			editor.putBoolean("LookupsDownloaded", false);
			editor.putLong("LastUpdate_Airports", 0);
			editor.putLong("LastUpdate_Countries", 0);
			editor.putLong("LastUpdate_CountryAliases", 0);
			editor.putLong("LastUpdate_CountryGroups", 0);
			editor.putLong("LastUpdate_DocumentGroups", 0);
			editor.putLong("LastUpdate_DocumentTypes", 0);
			editor.putLong("LastUpdate_Tags", 0);
			// Written with commit, so the reset is on disk before onCreate returns; the result is
			// ignored.
			editor.commit();
		}
	}
}
