/*
 * Writes app events to the database as LogEntry rows, each write done on a background thread.
 * Event methods build a JSON-like event-data string and call logEntry, which starts a thread that
 * runs logEntryToDB; several public methods start their own thread first, so one call can start
 * two threads. logEntryToDB holds mSemaphoreLogEntry so inserts run one at a time, takes a
 * LogEntry from a small reusable stack, fills it, inserts it through DataBaseHelper and returns it
 * to the stack. Level methods first compare against a threshold read once from preferences and
 * then cached. Most failures are caught and ignored.
 */
package com.syrivex.traveldoc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CheckBox;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.enums.EventType;
import com.syrivex.traveldoc.objects.enums.LogLevel;
import com.syrivex.traveldoc.objects.models.LogEntry;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;

import java.util.List;
import java.util.Stack;
import java.util.concurrent.Semaphore;

public class Logger {
	/**
	 * One-permit semaphore used as the lock for every read or change of mLogEntryStack in
	 * popLogEntry and pushLogEntry.
	 */
	private static Semaphore mSemaphoreLogEntryStack = new Semaphore(1);
	/**
	 * Held for the whole of logEntryToDB, so across all worker threads only one entry is filled
	 * and inserted at a time.
	 */
	private static Semaphore mSemaphoreLogEntry = new Semaphore(1);
	/**
	 * Spare LogEntry objects for reuse; pushLogEntry keeps it no larger than
	 * intLogEntryStackMaxSize.
	 */
	private static Stack<LogEntry> mLogEntryStack = new Stack<>();

	/**
	 * Null until getLogLevelThreshold first reads the preference; after that the cached value is
	 * used.
	 */
	private static LogLevel enLogLevelThreshold = null;
	
	/*
	 * Logger uses a background stack to manage LogEntry objects  
	 */

	
	
	private static LogEntry popLogEntry() {
		// Hands out a stored entry when there is one, otherwise a new one; any failure also yields
		// a new entry, so callers always get a non-null object, and finally releases the permit on
		// every path.
		try {
			mSemaphoreLogEntryStack.acquireUninterruptibly();

			if (!mLogEntryStack.isEmpty()) {
				//pop an item from the pool
				return mLogEntryStack.pop();
			} else {
				return new LogEntry();
			}
		} catch(Exception ex) {
			return new LogEntry();
		} finally {
			mSemaphoreLogEntryStack.release();
		}
	}
	/**
	 * The default of 1 keeps at most one spare entry; 0 or a negative value turns recycling off,
	 * because pushLogEntry then stores nothing.
	 */
	private static int intLogEntryStackMaxSize = 1;
	public static void setLogEntryStackMaxSize(int maxSize){
		intLogEntryStackMaxSize = maxSize;
	}

	private static void pushLogEntry(LogEntry logEntry)
	{
		try {
			mSemaphoreLogEntryStack.acquireUninterruptibly();

			// An entry offered while the stack is full is simply dropped. Example: with a maximum
			// of 1 and one entry stored, a second push is discarded.
			if (intLogEntryStackMaxSize > 0){
				if (mLogEntryStack.size() < intLogEntryStackMaxSize){
					if(logEntry!=null){
						//reset and push back to pool
						logEntry.reset();
						mLogEntryStack.push(logEntry);
					}
				}
			}
		} catch(Exception ignored) {

		} finally {
			mSemaphoreLogEntryStack.release();
		}
	}
	
	/**
	 * Returns the text of index 5 of the current thread's stack trace, capped at the last index so
	 * a short trace cannot overflow; with 4 frames, index 3 is used.
	 */
	private static synchronized String getLogEntrySource(){
		StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
		// A logger that runs on its own thread has fewer frames, so the deepest one stands in.
		return stackTrace[Math.min(5, stackTrace.length - 1)].toString();
	}

	private static void logEntry(final Context context, final EventType eventType, final LogLevel logLevel, 
			final String message, final String eventData, final String ex){
		getLogEntrySource();

		try {
			// The database write runs on a new thread so the caller returns at once; since the
			// semaphore is not fair, waiting writes may reach the database in a different order
			// than the calls were made.
			final Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						logEntryToDB(context,eventType,logLevel,message,eventData,ex);
					} catch (Exception ignored) {

					}
				}
			});
			t.start();
		} catch (Exception ignored) {

		}
	}
	private static void logEntryToDB(Context context, EventType eventType, LogLevel logLevel, 
			String message, String eventData, String exception) {

		try {
			mSemaphoreLogEntry.acquireUninterruptibly();

				LogEntry logEntry = null;

				try {
					// Taken before DataBaseHelper is looked up, so the entry still reaches the
					// push in finally if the helper or insert fails.
					logEntry = popLogEntry();
					DataBaseHelper dh = DataBaseHelper.getInstance(context);

					// The timestamp is taken on the worker thread after the semaphore is acquired,
					// not when the public log method was called.
					logEntry.setCreationDate(Utils.getCurrentDateTimeUTC());
					logEntry.setEventType(eventType);
					logEntry.setLogLevel(logLevel);
					logEntry.setMessage( (message==null)?"":message );
					logEntry.setEventData(eventData);

					// Exception text replaces any eventData set just above.
					if (exception != null) {
						// Each run of CR and LF characters becomes one two-character backslash-n
						// sequence, so "a\r\n\r\nb" is stored as a, backslash, n, b on a single
						// line.
						logEntry.setEventData(exception.replaceAll("(\\r|\\n|\\r\\n)+", "\\\\n"));
					}

					dh.logEntryInsert(logEntry);
				} catch (Exception ignored) {

				} finally {
					// Runs whether or not the insert succeeded, so the entry goes back to the pool
					// in both cases.
					pushLogEntry(logEntry);
				}

		} catch (Exception ignored) {

		} finally {
			mSemaphoreLogEntry.release();
		}
	}


	/**
	 * The event data, including each tag's checked state, is built on the worker thread when it
	 * runs, not at call time.
	 */
	public static void logRulesQueried(final Context context, final String destination, final String nationality, final String departure, final String issuingCountry,
                                       final String documentType, final String documentFormat, final List<CheckBox> tags, final String search){
		try {
			final Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					Logger.logEntry(context, EventType.RulesQueried, LogLevel.Information,  "Rules Queried",
							    Logger.getEventDataRulesQueried(destination, nationality, departure, issuingCountry, 
							    		documentType, documentFormat, tags, search), null);
				}
			});
			t.start();
		} catch (Exception ignored) {

		}
	}

	public static void LogRuleFiltered(final Context context, final List<CheckBox> tags, final String search){
		// Filters are read on the calling thread before the worker starts, so the checkbox states
		// recorded are those at call time.
		final String filtersString = parseFilters(tags, search);

		try {
			final Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// The filtered-rule count is read when the worker runs; with filters "A" and
					// three rules the text is {"Rules.Filtered":{"Filters":{"Filter":["A"]},
					// "Number.of.Rules": "3"}}.
					final String ruleFiltered = String.format(
							"{\"Rules.Filtered\":{\"Filters\":{\"Filter\":[%s]}, \"Number.of.Rules\": \"%s\"}}",
							filtersString, Integer.toString(GlobalDestinationRules.getFilteredRules().size()));

					Logger.logEntry(context, EventType.RulesFiltered, LogLevel.Information, "Rules Filtered", ruleFiltered, null);
				}

			});
			t.start();
		} catch(Exception ignored) { }

	}

	public static void logSettingChanged(final Context context, final String settingName, final boolean result) {
		try {
			final Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					// Example: settingName "Theme" and result true give
					// {"Settings.Changed":{"SettingName":"[Theme]", "Result":"[true]"}}.
					final String settingChanged = String.format(
							"{\"Settings.Changed\":{\"SettingName\":\"[%s]\", \"Result\":\"[%s]\"}}",
								settingName, result
					);

					Logger.logEntry(context, EventType.SettingChanged, LogLevel.Information, "Setting Changed", settingChanged, null);
				}

			});
			t.start();
		} catch (Exception ignored) {

		}
	}


	public static void logFirebaseReceived(final Context context, final String messageType) {
		try {
			final Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					final String firebaseReceived = String.format (
							"{\"Firebase.Received\":{\"FirebaseType\":\"%s\"}}",
							messageType
					);

					Logger.logEntry(context, EventType.FirebaseReceived, LogLevel.Information, "FirebaseReceived", firebaseReceived, null);
				}

			});
			t.start();
		} catch (Exception ignored) {
		}
	}

	/**
	 * The country code is wrapped in square brackets inside the quoted value, as in
	 * logRulesDownloaded.
	 */
	public static void logDestinationUpdated(final Context context, final String countryICAO) {
		try {
			final Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					final String destinationUpdated = String.format (
							"{\"Rules.Updated\":{\"CountryICAO\":\"[%s]\"}}",
							countryICAO
					);

					Logger.logEntry(context, EventType.SettingChanged, LogLevel.Information, "Destination changed, or update all clicked", destinationUpdated, null);
				}

			});
			t.start();
		} catch (Exception ignored) {
		}
	}

	private static String getEventDataRulesQueried(String destination, String nationality, String departure, String issuingCountry, 
                                                   String documentType, String documentFormat, List<CheckBox> tags, String search) {
		// Stays empty, and is returned as "", if building the string throws.
		String eventData = "";
				
		try {
			String filterStrings = parseFilters(tags, search);

			// Four nullable values are mapped to the text null explicitly; destination and
			// documentFormat go straight in, and String.format also prints a null argument as
			// null.
			eventData = String.format("{\"Rules.Queried\":{\"Destination\":\"%s\",\"Nationality\":\"%s\",\"Departure\":\"%s\", \"IssuingCountry\":\"%s\",\"DocumentType\":\"%s\",\"DocumentFormat\":\"%s\",\"Filters\":{\"Filter\":[%s]}} }", 
					destination, 
					(nationality==null)?"null":nationality,
					(departure==null)?"null":departure,
					(issuingCountry==null)?"null":issuingCountry, 
					(documentType==null)?"null":documentType,
					documentFormat,
					filterStrings
					)
			;

		} catch(Exception ignored) {}

		return eventData;		
	}

	/**
	 * Builds the inside of a JSON array: quoted texts of checked tags, then the search object.
	 * Example: A checked, B unchecked, C checked and search "visa" give "A","C",{"Search":
	 * "visa"}; no tags and no search give "".
	 */
	private static String parseFilters(List<CheckBox> tags, String search){
		StringBuilder sb = new StringBuilder();
        boolean bFirst = true;
        /* Add UI Filters */
        if(tags != null && tags.size() > 0) {
		    for (CheckBox filter : tags) {
                if (filter.isChecked()) {
                    if (bFirst) {
                        bFirst = false;
                    } else {
                        sb.append(",");
                    }
                    sb.append("\"");
                    sb.append(filter.getText());
                    sb.append("\"");
                }
		    }
        }

        /* Add search string */
        if(search != null && !search.isEmpty()) {
        	// A comma is needed only when at least one checked tag was written before the search
        	// object.
        	if (!bFirst) {
        		sb.append(",");
        	}
        	sb.append(String.format("{\"Search\": \"%s\"}", search));
        }

        return sb.toString();
	}

	/**
	 * Reads the stored level as an int and converts it with LogLevel.valueOf, using Verbose's int
	 * when the key is absent; the result is cached in enLogLevelThreshold for all later calls.
	 */
	public static LogLevel getLogLevelThreshold(Context context){
		if (enLogLevelThreshold==null){
			final SharedPreferences pref = Preferences.getSharedPreferences(context);
			enLogLevelThreshold = LogLevel.valueOf(pref.getInt(Preferences.PreferencesKeys.DeviceLogLevel.name(), LogLevel.getInt(LogLevel.Verbose)) );
		}
  
		return enLogLevelThreshold;
	}

	/**
	 * Only replaces the cached value; the preference is not written, so a new process reads the
	 * stored level again.
	 */
	public static void setLogLevelThreshold(Context context, LogLevel logLevelThreshold){
		enLogLevelThreshold = logLevelThreshold;
	}
	
	public static void logError(Context context, String message, Exception ex){  
		// An entry is written when the threshold's ordinal is at least Error's, so the declaration
		// order of LogLevel decides which levels pass.
		if (getLogLevelThreshold(context).ordinal() >= LogLevel.Error.ordinal()){
			StringBuilder sb = new StringBuilder();
			sb.append(message);

			if (ex != null) {
				sb.append("\n");
				sb.append(ex.getMessage());
			}

			// When ex is null, getEventDataDeviceError fails inside its try and returns "", so the
			// stored event data is empty.
			String parsedException = getEventDataDeviceError(ex);
			logEntry(context, EventType.DeviceError, LogLevel.Error, sb.toString(), null, parsedException);
		}
	}
	public static void logRulesDownloaded(final Context context, final String countryICAO){
		// The event text is built on the calling thread before the worker starts.
		final String rulesDownloaded = String.format(
				"{\"Rules.Downloaded\":{\"CountryICAO\":\"[%s]\"}}",
				countryICAO);
		try {
			final Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					Logger.logEntry(context, EventType.RulesDownloaded , LogLevel.Information,  "Rules Downloaded", rulesDownloaded, null);
				}
			});
			t.start();
		} catch (Exception ignored) {

		}
	}
	public static void logLookupsUpdated(final Context context, final String lookupType){
		final String lookupsDownloaded = String.format(
				"{\"Lookups.Updated\":{\"LookupType\":\"[%s]\"}}",
				lookupType);
		try {
			final Thread t = new Thread(new Runnable() {

				@Override
				public void run() {
					Logger.logEntry(context, EventType.RulesDownloaded , LogLevel.Information,  "Lookups Downloaded", lookupsDownloaded, null);
				}
			});
			t.start();
		} catch (Exception ignored) {

		}
	}


	/**
	 * Builds nested JSON for an exception and its cause chain by recursion: each cause that is an
	 * Exception becomes the InnerException object of its parent; the last level holds a quoted
	 * string instead. Example: an exception with one cause yields Exception, then InnerException
	 * with Exception, then the quoted string.
	 */
	private static String getEventDataDeviceError(Exception exception) {
		String eventData = "";

		try {
			//A little recursive function that is called for the inner exception
			String strInnerException = "";

			if (exception.getCause() != null && (exception.getCause() instanceof Exception)) {
				strInnerException += getEventDataDeviceError((Exception) exception.getCause());
			} else {
				// The quoted string keeps its leading space, so the value is " No Inner Exception"
				// in quotes.
				strInnerException += "\" No Inner Exception\"";
			}

			//Format stack trace
			StringBuilder sb = new StringBuilder();
			// Each frame is written as "File: F,  Line: N,  Method: M;" plus a line break;
			// logEntryToDB later turns those line breaks into backslash-n.
			for (StackTraceElement element : exception.getStackTrace()) {
				sb.append("File: ");
				sb.append(element.getFileName());
				sb.append(", ");
				sb.append(" Line: ");
				sb.append(element.getLineNumber());
				sb.append(", ");
				sb.append(" Method: ");
				sb.append(element.getMethodName());
				sb.append(";\n");
			}

			// Only double quotes in the message are escaped; a null message is written as null.
			eventData = String.format("{\"Exception\":{" +
							"\"Message\":\"%s\"," +
							"\"Stacktrace\":\"%s\"," +
							"\"InnerException\":%s" +
							"}}"
					, String.valueOf(exception.getMessage()).replace("\"", "\\\"")
					, sb.toString()
					, strInnerException);


		} catch (Exception ignored) {}

		return eventData;
	}
	public static void logWarning(Context context, String message, EventType eventType){
		if (getLogLevelThreshold(context).ordinal() >= LogLevel.Warning.ordinal()){
			logEntry(context, EventType.DeviceWarning, LogLevel.Warning, message, null, null);
		}
	}
	public static void logInformation(Context context, String message, EventType eventType){
		if (getLogLevelThreshold(context).ordinal() >= LogLevel.Information.ordinal()){
			// A null eventType falls back to DeviceInformation.
			logEntry(context, (eventType==null)?EventType.DeviceInformation:eventType , LogLevel.Information, message, null, null);
		}
	}

	public static void logVerbose(Context context, String message, EventType eventType){
		if (getLogLevelThreshold(context).ordinal() >= LogLevel.Verbose.ordinal()){
			logEntry(context, EventType.DeviceVerbose, LogLevel.Verbose, message, null, null);
		}
	}

	
}
