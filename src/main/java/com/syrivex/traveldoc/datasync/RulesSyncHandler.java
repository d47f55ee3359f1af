/*
 * Downloads destination rules (visa requirements, constraints and extended country data) from the
 * web service, either for one destination or, when the summary's destination ID is 0, for every
 * destination the service reports as updated. A static one-permit semaphore lets only one rules
 * sync run at a time across all instances. Each rule type asks for changes since its own
 * last-updated time in the local summary table, then stores the current UTC time there. After a
 * sync that ends without an exception, the Rules bit that SyncAdapter sets in the FCMStarted_Flag
 * preference is cleared again.
 */
package com.syrivex.traveldoc.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.gui.dialogs.ConfirmDialogFragment;
import com.syrivex.traveldoc.objects.enums.DestinationRulesType;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.web.WebService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Semaphore;

public class RulesSyncHandler implements ConfirmDialogFragment.IConfirmable{

	private Context mContext = null;
	/**
	 * Built with the database singleton in the constructor and shared by every update call of this
	 * instance.
	 */
	private WebService mWS = null;
	
	/**
	 * Static, so the single permit is shared by every handler instance; a second syncRules call
	 * blocks until the first releases it.
	 */
	public static final Semaphore rulesSyncSemaphore = new Semaphore(1);
	
	/**
	 * Both dialog callbacks ignore the request code and do nothing.
	 */
	@Override
	public void confirm(ConfirmDialogFragment.ConfirmDialogRequestCodes requestCode) { }

	@Override
	public void cancel(ConfirmDialogFragment.ConfirmDialogRequestCodes requestCode) { }

	public RulesSyncHandler(Context context){
		mContext = context;
		mWS =new WebService(mContext, DataBaseHelper.getInstance(mContext));
	}
	
	public void syncRules(DataRuleSummary destination) throws Exception {
		try{	
			// Acquired inside the try so the finally always releases it; the rethrows keep the
			// original message and cause.
			rulesSyncSemaphore.acquireUninterruptibly();
			getRules(destination);
		} catch (IOException ex) {
			throw new IOException(ex.getMessage(), ex);
		} catch (Exception ex) {
			throw new Exception(ex.getMessage(), ex);
		} finally {
			rulesSyncSemaphore.release();
		}
		
		// Runs after the finally and only if no exception left the try, so a failed sync leaves
		// the Rules bit set.
		checkFCMFlag();
	}
	
	private void checkFCMFlag() {
		// Clear the Rules bit of the first-sync flag once the rules sync has finished
		long FCMStartedFlag = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(),0);
		// Bit 2 is the one SyncAdapter.syncData adds before a Rules sync; subtracting only after
		// the test clears just that bit, e.g. 6 becomes 4 and the Lookups bit stays.
		if((FCMStartedFlag & 2) == 2) {
			FCMStartedFlag-= 2;
			SharedPreferences.Editor editor;
			editor = Preferences.getSharedPreferences(mContext).edit();
			editor.putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), FCMStartedFlag);
			editor.commit();
		}
	}

	/**
	 * A destination ID of 0 means every destination returned by checkDestinationUpdates. The same
	 * summary object is reused and its ID and ICAO code overwritten for each entry, so afterwards it
	 * holds the last destination processed.
	 */
	private void getRules(DataRuleSummary destination) throws Exception {
		// The same timestamp is sent to checkDestinationUpdates and later saved as
		// LastUpdateCheck_Rules, so the next check starts exactly where this one began.
		Calendar currentDate = Utils.getCurrentDateTimeUTC();
		List<Integer> destinationList = new ArrayList<>();
		
		if (destination.getDestinationCountryID() == 0){
			destinationList =  mWS.checkDestinationUpdates(currentDate);
			for (Integer destinationCountryID : destinationList) {
				destination.setDestinationCountryID(destinationCountryID);
				Location country = DataBaseHelper.getInstance(mContext).countrySelectByCountryId(destinationCountryID);
				destination.setCountryICAO(country == null ? "" : country.getCountryICAO());
				updateRules(destination);
			}
		} else {
			updateRules(destination);
		}
		
		// Saves the check time only for an all-destinations run: with input ID 0 and an empty list
		// the ID is still 0; with a non-empty list the size test holds; with a given nonzero ID
		// the list stays empty and nothing is saved.
		if(destination.getDestinationCountryID() == 0 || destinationList.size() != 0){
			SharedPreferences pref = Preferences.getSharedPreferences(mContext);
			SharedPreferences.Editor editor = pref.edit();
			editor.putLong(Preferences.PreferencesKeys.LastUpdateCheck_Rules.name(), currentDate.getTimeInMillis());
			editor.commit();
		}	
	}
	
	/**
	 * Runs visa requirements, then constraints, then extended data; the first failure is logged
	 * and rethrown, which skips the remaining types and, in getRules, the remaining destinations.
	 * The destination is logged as updated only after all three succeed.
	 */
	private void updateRules(DataRuleSummary destination) throws Exception {
		DataBaseHelper dbh = DataBaseHelper.getInstance(mContext);
		Calendar currentDate = Utils.getCurrentDateTimeUTC();
		try {
			updateVisaRequirements(destination.getDestinationCountryID(), currentDate, dbh);
			updateConstraints(destination.getDestinationCountryID(), currentDate, dbh);
			updateExtendedCountryData(destination.getDestinationCountryID(), currentDate, destination.getCountryICAO(), dbh);
			Logger.logDestinationUpdated(mContext, destination.getCountryICAO());
		} catch (IOException ex) {
			Logger.logError(mContext, "IO Exception in 'Rules' update, in updateRules()", ex);
			throw new IOException("Error Synchronizing Rules", ex);
		} catch (Exception ex) {
			Logger.logError(mContext, "Exception in 'Rules' update, in updateRules()", ex);
			throw new Exception("Error Synchronizing Rules", ex);
		}
	}

	private void updateConstraints(int DestinationCountryID, Calendar currentDate, DataBaseHelper dbh) throws Exception {
		// Unlike the other two updates this lookup sits outside the try, so its failures reach
		// updateRules without being wrapped here.
		ArrayList<DataRuleSummary> drs = dbh.dataRuleSummarySelectByCountryID(DestinationCountryID);
		Calendar lastUpdate = null;
		
		if(drs.size() > 0) {
			// Only the first summary row is read; lastUpdate stays null when the country has no
			// row yet.
			lastUpdate = drs.get(0).getConstraintsLastUpdated();
		}
		
		try {
			mWS.getConstraintsAction(Preferences.PreferencesKeys.Session_GUID.toString(), currentDate, lastUpdate, DestinationCountryID);
			// Recorded only after the web call returns, so a failed download keeps the old
			// timestamp and the next sync asks from the same point.
			dbh.dataRuleSummaryInsert(DestinationCountryID, DestinationRulesType.Constraints, currentDate);
		} catch (IOException ex) {
			throw new IOException("Error Synchronizing Rules", ex);
		} catch (Exception ex) {
			throw new Exception("An error occurred on updateConstraints.", ex);
		}
	}

	private void updateVisaRequirements(int DestinationCountryID, Calendar currentDate, DataBaseHelper dbh) throws Exception {
		try {
			ArrayList<DataRuleSummary> drs = dbh.dataRuleSummarySelectByCountryID(DestinationCountryID);
			Calendar lastUpdate = null;
			
			if(drs.size() > 0) {
				lastUpdate = drs.get(0).getVisaRequirementsLastUpdated();
			}
			
			mWS.getVisaRequirementsAction(Preferences.PreferencesKeys.Session_GUID.toString(), currentDate, lastUpdate, DestinationCountryID);
			dbh.dataRuleSummaryInsert(DestinationCountryID, DestinationRulesType.VisaRequirements, currentDate);
		} catch (IOException ex) {
			throw new IOException("Error Synchronizing Rules", ex);
		} catch (Exception ex) {
			throw new Exception("An error occurred on updateVsaRequirements.", ex);
		}
	}
	
	/**
	 * Same pattern as the other updates, but also sends the ICAO code, which getRules sets to an
	 * empty string when the country is not in the database.
	 */
	private void updateExtendedCountryData(int DestinationCountryID, Calendar currentDate, String DestinationICAO, DataBaseHelper dbh) throws Exception {
		try {
			ArrayList<DataRuleSummary> drs = dbh.dataRuleSummarySelectByCountryID(DestinationCountryID);
			Calendar lastUpdate = null;
			
			if(drs.size() > 0) {
				lastUpdate = drs.get(0).getExtendedCountryDataLastUpdated();
			}
			
			mWS.getExtendedCountryData(Preferences.PreferencesKeys.Session_GUID.toString(), currentDate, lastUpdate, DestinationCountryID, DestinationICAO);	
			dbh.dataRuleSummaryInsert(DestinationCountryID, DestinationRulesType.ExtendedCountryData, currentDate);
		} catch (IOException ex) {
			throw new IOException("Error Synchronizing Rules", ex);
		} catch (Exception ex) {
			throw new Exception("An error occurred on updateExtendedCountryData.", ex);
		}
	}
	
	/**
	 * Turns the stored millisecond value into a UTC calendar; a missing key yields 0, the epoch.
	 */
	private Calendar getLastUpdate(String preferenceName){
	 	Calendar calLastUpdate = Utils.getCurrentDateTimeUTC();
		calLastUpdate.setTimeInMillis(Preferences.getSharedPreferences(mContext).getLong(preferenceName, 0));
		return calLastUpdate;
	}
	
	public interface ISyncProgressListener {
		void onProgress(int State, int Population);
	}
}
