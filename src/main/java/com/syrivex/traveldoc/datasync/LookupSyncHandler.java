/*
 * Downloads reference lookup tables (countries, country aliases, airports, country groups,
 * document types, document groups, tags) from the web service, either as a first download or as an
 * update of only the tables the server reports as changed. Each table has its own last-update
 * preference: each updater sends that stored time with the run's start time, then stores the start
 * time. getLookups fetches only tables whose time is still 0, so a run that failed partway resumes
 * with the missing tables. A static semaphore allows one lookup sync at a time, and bit 4 of
 * FCMStarted_Flag is cleared only after a successful run.
 */
package com.syrivex.traveldoc.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.models.lookups.LocationType;
import com.syrivex.traveldoc.util.Constants;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.web.WebService;

import java.io.IOException;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Semaphore;

public class LookupSyncHandler {

    /**
     * Static, so its single permit guards lookup syncs across every instance.
     */
    public static final Semaphore lookupSyncSemaphore = new Semaphore(1);

    private Context mContext;

    private DataBaseHelper mDataHelper;

    private WebService mWS;

    private String mDeviceGuid;
    private String mSessionGuid;

    public interface ISyncProgressListener {
        void onProgress(int id, int progress);
    }

    public LookupSyncHandler(Context context) {
        this.mContext = context;
        mDataHelper = DataBaseHelper.getInstance(mContext);
        mWS = new WebService(mContext, mDataHelper);
        mDeviceGuid = Preferences.getSharedPreferences(context).getString(Preferences.PreferencesKeys.Device_GUID.name(), Constants.STR_EMPTY_GUID);
        // Both GUIDs fall back to Constants.STR_EMPTY_GUID when nothing is stored; they are read
        // once here, so a session stored after construction is not seen by this instance.
        mSessionGuid = Preferences.getSharedPreferences(context).getString(Preferences.PreferencesKeys.Session_GUID.name(), Constants.STR_EMPTY_GUID);
    }

    /**
     * isUpdate true refreshes only the tables the server lists; false fetches each table that has
     * never been stored.
     */
    public void syncLookups(boolean isUpdate) throws Exception {
        try {

            lookupSyncSemaphore.acquireUninterruptibly();

            // get the entire lookup set
            if (isUpdate) {
                updateLookups();
            } else {
                getLookups();
            }

        } catch (IOException ex) {
            // Rewrapping keeps IOException as its own type, so callers can still tell I/O failures
            // from other errors; the finally releases the permit in every case.
            throw new IOException(ex.getMessage(), ex);
        } catch (Exception ex) {
            throw new Exception(ex.getMessage(), ex);
        } finally {

            // release locks etc
            lookupSyncSemaphore.release();
        }

        // Skipped when the sync threw, so bit 4 stays set and BootReceiver requests the lookup
        // sync again after a reboot.
        checkFCMFlag();

    }

    private void checkFCMFlag() {

        // Check our FCM Flag for reset
        Long FCMStartedFlag = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), 0);
        if((FCMStartedFlag & 4) == 4) {

            // reset flag for this sync
            FCMStartedFlag = FCMStartedFlag - 4;
            SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
            edit.putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), FCMStartedFlag);
            edit.commit();
        }

    }

    /**
     * Update the list of Lookup tables from the server
     *
     * @throws Exception
     */
    private void updateLookups() throws Exception {
        SharedPreferences prefs = Preferences.getSharedPreferences(mContext);
        // Captured once, before any fetch, so every table updated in this run stores the same
        // timestamp.
        Calendar currentDate = Utils.getCurrentDateTimeUTC();

        SharedPreferences.Editor edit = prefs.edit();

        try {

            // The server returns table names; each listed name is refreshed, and a name that
            // matches no case below is ignored.
            List<String> lookupList = mWS.checkLookupUpdates(currentDate);
            for (String lookup : lookupList) {

                switch (lookup) {
                    case "rul.Country":
                        updateCountries(currentDate);
                        break;
                    case "rul.CountryAlias":
                        updateCountryAliases(currentDate);
                        break;
                    case "rul.DocumentGroup":
                        updateDocumentGroups(currentDate);
                        break;
                    case "rul.DocumentType":
                        updateDocumentTypes(currentDate);
                        break;
                    case "rul.CountryGroup":
                        updateCountryGroups(currentDate);
                        break;
                    case "rul.Location":
                        updateAirports(currentDate);
                        break;
                    case "rul.Tag":
                        updateTags(currentDate);
                        break;
                }
            }

            // Tables the server did not list keep their timestamps; the overall check time is
            // written only if every table already has one.
            updateLastUpdateCheck_Lookups(currentDate);

        } catch (Exception ex) {

            // Tables updated before the failure keep the timestamps already committed for them.
            Logger.logError(mContext, "Exception in updateLookups()", ex);
            throw new Exception("Error Synchronizing Lookups", ex);
        }
    }

    /**
     * Initial update of all look up tables from the web service
     *
     * @throws Exception
     */
    private void getLookups() throws Exception {

        SharedPreferences prefs = Preferences.getSharedPreferences(mContext);
        Calendar currentDate = Utils.getCurrentDateTimeUTC();

        try {

            // Update Countries
            if (prefs.getLong(Preferences.PreferencesKeys.LastUpdate_Countries.name(), 0) == 0) {
                updateCountries(currentDate);
            }

            // Update Aliases
            if (prefs.getLong(Preferences.PreferencesKeys.LastUpdate_CountryAliases.name(), 0) == 0) {
                updateCountryAliases(currentDate);
            }

            // Update Airports
            if (prefs.getLong(Preferences.PreferencesKeys.LastUpdate_Airports.name(), 0) == 0) {
                updateAirports(currentDate);
            }

            // Update Country Groups
            if (prefs.getLong(Preferences.PreferencesKeys.LastUpdate_CountryGroups.name(), 0) == 0) {
                updateCountryGroups(currentDate);
            }

            // Update Document Types
            if (prefs.getLong(Preferences.PreferencesKeys.LastUpdate_DocumentTypes.name(), 0) == 0) {
                updateDocumentTypes(currentDate);
            }

            // Update Document Groups
            if (prefs.getLong(Preferences.PreferencesKeys.LastUpdate_DocumentGroups.name(), 0) == 0) {
                updateDocumentGroups(currentDate);
            }

            // Update Tags
            if (prefs.getLong(Preferences.PreferencesKeys.LastUpdate_Tags.name(), 0) == 0) {
                updateTags(currentDate);
            }

            updateLastUpdateCheck_Lookups(currentDate);

        } catch (Exception ex) {

            Logger.logError(mContext, "Exception in updateLookups()", ex);
            throw new Exception("Error Synchronizing Lookups", ex);
        }
    }

    private void updateLastUpdateCheck_Lookups(Calendar currentDate) {

        // Make sure we have everything...
        SharedPreferences prefs = Preferences.getSharedPreferences(mContext);
        // All seven per-table timestamps must be nonzero; with any one still 0,
        // LastUpdateCheck_Lookups keeps its previous value.
        if (prefs.getLong(Preferences.PreferencesKeys.LastUpdate_Countries.name(), 0) != 0 &&
                prefs.getLong(Preferences.PreferencesKeys.LastUpdate_CountryAliases.name(), 0) != 0 &&
                prefs.getLong(Preferences.PreferencesKeys.LastUpdate_Airports.name(), 0) != 0 &&
                prefs.getLong(Preferences.PreferencesKeys.LastUpdate_CountryGroups.name(), 0) != 0 &&
                prefs.getLong(Preferences.PreferencesKeys.LastUpdate_DocumentTypes.name(), 0) != 0 &&
                prefs.getLong(Preferences.PreferencesKeys.LastUpdate_DocumentGroups.name(), 0) != 0 &&
                prefs.getLong(Preferences.PreferencesKeys.LastUpdate_Tags.name(), 0) != 0) {

            // Update the preference with our success...
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong(Preferences.PreferencesKeys.LastUpdateCheck_Lookups.name(), currentDate.getTimeInMillis());
            edit.commit();
        }
    }

    /**
     * Update the list of Country Groups
     *
     * @param currentDate
     */
    private void updateCountryGroups(Calendar currentDate) throws Exception {

        String lastUpdatePreferenceName = Preferences.PreferencesKeys.LastUpdate_CountryGroups.name();

        // Sends the stored last-update time (millisecond 0 when none) with currentDate; the
        // timestamp below is committed only if this call returns without throwing.
        mWS.getCountryGroupsAction(mSessionGuid, currentDate, getLastUpdate(lastUpdatePreferenceName));

        SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
        // Storing the time captured before the fetch, not after it, means the next request starts
        // from a point no later than the start of this one.
        edit.putLong(lastUpdatePreferenceName, currentDate.getTimeInMillis());
        edit.commit();

        Logger.logLookupsUpdated(mContext, "Country Groups");
    }

    /**
     * Update the list of Airports
     *
     * @param currentDate
     */
    private void updateAirports(Calendar currentDate) throws Exception {

        String lastUpdatePreferenceName = Preferences.PreferencesKeys.LastUpdate_Airports.name();

        // Airports, countries and country aliases all come from getLocationsAction, told apart
        // only by the LocationType argument; the server name "rul.Location" maps to this airport
        // updater.
        mWS.getLocationsAction(mSessionGuid, currentDate, getLastUpdate(lastUpdatePreferenceName), LocationType.AIRPORT);

        SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
        edit.putLong(lastUpdatePreferenceName, currentDate.getTimeInMillis());
        edit.commit();

        Logger.logLookupsUpdated(mContext, "Airports");
    }

    /**
     * Update the list of Countries
     *
     * @param currentDate
     */
    private void updateCountries(Calendar currentDate) throws Exception {

        String lastUpdatePreferenceName = Preferences.PreferencesKeys.LastUpdate_Countries.name();

        // Same sequence as the other updaters: fetch from the stored time, then commit currentDate
        // under this table's own preference.
        mWS.getLocationsAction(mSessionGuid, currentDate, getLastUpdate(lastUpdatePreferenceName), LocationType.COUNTRY);

        SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
        edit.putLong(lastUpdatePreferenceName, currentDate.getTimeInMillis());
        edit.commit();

        Logger.logLookupsUpdated(mContext, "Countries");
    }

    /**
     * Update the list of Country Aliases
     *
     * @param currentDate
     */
    private void updateCountryAliases(Calendar currentDate) throws Exception {

        // get most recent update
        String lastUpdatePreferenceName = Preferences.PreferencesKeys.LastUpdate_CountryAliases.name();

        // A failure here leaves LastUpdate_CountryAliases unchanged, so getLookups fetches this
        // table again on the next first-download run.
        mWS.getLocationsAction(mSessionGuid, currentDate, getLastUpdate(lastUpdatePreferenceName), LocationType.COUNTRY_ALIAS);

        SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
        edit.putLong(lastUpdatePreferenceName, currentDate.getTimeInMillis());
        edit.commit();

        Logger.logLookupsUpdated(mContext, "Country Aliases");
    }

    /**
     * Update the list of Document Groups
     *
     * @param currentDate
     */
    private void updateDocumentGroups(Calendar currentDate) throws Exception {

        String lastUpdatePreferenceName = Preferences.PreferencesKeys.LastUpdate_DocumentGroups.name();

        // The commit that follows is what marks document groups as fetched for getLookups and for
        // the completeness check.
        mWS.getDocumentGroupsAction(mSessionGuid, currentDate, getLastUpdate(lastUpdatePreferenceName));

        SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
        edit.putLong(lastUpdatePreferenceName, currentDate.getTimeInMillis());
        edit.commit();

        Logger.logLookupsUpdated(mContext, "Document Groups");
    }

    /**
     * Update the list of Document Types
     *
     * @param currentDate
     */
    private void updateDocumentTypes(Calendar currentDate) throws Exception {

        String lastUpdatePreferenceName = Preferences.PreferencesKeys.LastUpdate_DocumentTypes.name();

        // Document types get their own preference key, independent of document groups, so either
        // can be refreshed alone.
        mWS.getDocumentTypesAction(mSessionGuid, currentDate, getLastUpdate(lastUpdatePreferenceName));

        SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
        edit.putLong(lastUpdatePreferenceName, currentDate.getTimeInMillis());
        edit.commit();

        Logger.logLookupsUpdated(mContext, "Document Types");

    }

    /**
     * Update the list of Tags
     *
     * @param currentDate
     */
    private void updateTags(Calendar currentDate) throws Exception {

        String lastUpdatePreferenceName = Preferences.PreferencesKeys.LastUpdate_Tags.name();

        // Tags are the last table tried by getLookups, so a failure here leaves only this
        // timestamp at 0 when the earlier tables succeeded.
        mWS.getTagsAction(mSessionGuid, currentDate, getLastUpdate(lastUpdatePreferenceName));

        SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
        edit.putLong(lastUpdatePreferenceName, currentDate.getTimeInMillis());
        edit.commit();

        Logger.logLookupsUpdated(mContext, "Tags");
    }

    /**
     * getCurrentDateTimeUTC only supplies the Calendar object; setTimeInMillis then replaces its
     * time with the stored value, so a table never fetched is requested from millisecond 0.
     */
    private Calendar getLastUpdate(String preferenceName) {

        Calendar calLastUpdate = Utils.getCurrentDateTimeUTC();
        calLastUpdate.setTimeInMillis(Preferences.getSharedPreferences(mContext).getLong(preferenceName, 0));

        return calLastUpdate;
    }
}
