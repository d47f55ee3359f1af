/*
 * Runs each DataSyncType through SyncAdapterManager.requestDataSync and then TestDevice.runSync on
 * the requested extras, as the framework would start the adapter. The outcome is checked through
 * the requests WebServiceStandIn recorded, database rows and preferences. The Lookups and Rules
 * syncs are judged by the incremental calls their last-update timestamps lead to, LogEntries by
 * its upload batch sizes, and a sync on a disallowed network by its IO-exception count.
 * libraryCalls condenses each recorded library request into a short string, so a whole call
 * sequence is compared in one assertion.
 */
package com.syrivex.traveldoc.datasync.syncadapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SyncResult;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.LookupSyncHandler;
import com.syrivex.traveldoc.datasync.RulesSyncHandler;
import com.syrivex.traveldoc.objects.enums.EventType;
import com.syrivex.traveldoc.objects.enums.LogLevel;
import com.syrivex.traveldoc.objects.models.LogEntry;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.Logger;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The sync adapter, run through its service as the framework runs it, for each sync type the app
 * requests, against the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SyncAdapterTest {

    /**
     * Epoch-millisecond marks stored as last-update times; the requests carry them in the
     * /Date(ms)/ form the expected calls show.
     */
    private static final long FEB_2025 = 1738368000000L;
    private static final long APR_2025 = 1743465600000L;

    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void lookupsSyncFetchesTheTablesTheServerLists() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        DataBaseHelper.getInstance(app);
        SharedPreferences.Editor prefs = Preferences.getSharedPreferences(app).edit();
        // Each lookup table has its own LastUpdate_ key set to FEB_2025, and GetApp_Tags is
        // expected to send that mark. Airport is not in this list, so its locations are asked for
        // from /Date(0)/.
        for (String table : new String[]{"Countries", "CountryAliases", "CountryGroups", "DocumentTypes", "DocumentGroups", "Tags"}) {
            prefs.putLong("LastUpdate_" + table, FEB_2025);
        }
        // The same mark is set as the last lookup check, which CheckLookupUpdates must send.
        prefs.putLong(Preferences.PreferencesKeys.LastUpdateCheck_Lookups.name(), FEB_2025).commit();

        assertFalse(sync(DataSyncType.Lookups).hasError());

        // Airport 9 and tag 4 were deleted on 2025-03-01; the airports were never downloaded.
        assertEquals(Arrays.asList("CheckLookupUpdates /Date(" + FEB_2025 + ")/",
                "GetApp_Locations 3 /Date(0)/", "GetApp_Tags /Date(" + FEB_2025 + ")/"), libraryCalls());
        assertEquals(8, TestDevice.tableRows("Airport", null));
        // The check time must be moved forward to a time after APR_2025 by the sync itself.
        assertTrue(Preferences.getSharedPreferences(app).getLong(Preferences.PreferencesKeys.LastUpdateCheck_Lookups.name(), 0) > APR_2025);
        // Reading with a -1 default means the assertion also fails if the started flag is missing;
        // it must be present and zero after the sync.
        assertEquals(0, Preferences.getSharedPreferences(app).getLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), -1));
    }

    @Test
    public void rulesSyncUpdatesTheStoredDestinationsTheServerLists() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        // The lookups and both destinations' rules, downloaded as the home screen downloads them.
        new LookupSyncHandler(app).syncLookups(false);
        // Rules for destinations 1 and 2 are stored first, so the rules sync has stored
        // destinations to ask about in CheckDestinationUpdates.
        for (int destination : new int[]{1, 2}) {
            DataRuleSummary summary = new DataRuleSummary();
            summary.setDestinationCountryID(destination);
            new RulesSyncHandler(app).syncRules(summary);
        }
        // APR_2025 becomes the last rules check, the mark the expected CheckDestinationUpdates
        // call carries.
        Preferences.getSharedPreferences(app).edit().putLong(Preferences.PreferencesKeys.LastUpdateCheck_Rules.name(), APR_2025).commit();
        // Clearing the recorded requests leaves only the sync's own calls for libraryCalls.
        WebServiceStandIn.clear();

        assertFalse(sync(DataSyncType.Rules).hasError());

        // Only France's rules changed after April 2025.
        assertEquals(Arrays.asList("CheckDestinationUpdates /Date(" + APR_2025 + ")/ [1,2]",
                "GetApp_VisaRequirements 2", "GetApp_Constraints 2", "GetApp_ExtendedCountryData 2 FRA"), libraryCalls());
        // As with lookups, the rules check time must advance past the mark it was given.
        assertTrue(Preferences.getSharedPreferences(app).getLong(Preferences.PreferencesKeys.LastUpdateCheck_Rules.name(), 0) > APR_2025);
    }

    @Test
    public void logEntriesSyncUploadsTheStoredEntriesInBatchesAndDeletesThem() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        Logger.setLogLevelThreshold(app, LogLevel.None); // keeps the app's own entries, such as "Databases created", out
        DataBaseHelper dbh = DataBaseHelper.getInstance(app);
        // 55 entries need two uploads, and the expected batch sizes are 50 then 5.
        for (int i = 0; i < 55; i++) {
            LogEntry entry = new LogEntry();
            entry.setEventType(EventType.DeviceInformation);
            entry.setLogLevel(LogLevel.Information);
            entry.setMessage("entry " + i);
            dbh.logEntryInsert(entry);
        }

        assertFalse(sync(DataSyncType.LogEntries).hasError());

        List<Integer> batches = new ArrayList<>();
        for (String body : WebServiceStandIn.logEntriesReceived()) {
            // Each upload body holds its entries under Entries[0].Logs, so that array's length is
            // the batch size.
            batches.add(new JSONObject(body).getJSONArray("Entries").getJSONObject(0).getJSONArray("Logs").length());
        }
        assertEquals(Arrays.asList(50, 5), batches);
        // Uploaded entries must be deleted from the LogEntry table.
        assertEquals(0, TestDevice.tableRows("LogEntry", null));
    }

    @Test
    public void withoutTheConnectivityTheSettingsAllowItDoesNothing() throws Exception {
        TestDevice.fresh();
        // Robolectric's network is mobile data, and the app allows Wi-Fi only by default.
        SyncResult result = sync(DataSyncType.Lookups);
        // With mobile data not allowed, the sync reports one IO exception and makes no request at
        // all.
        assertEquals(1, result.stats.numIoExceptions);
        assertEquals(0, WebServiceStandIn.requests().size());

        // Allowing mobile data lets the same sync reach the server; only its first call is
        // checked, and it starts from /Date(0)/ because nothing was downloaded before.
        Preferences.getSharedPreferences(app).edit().putBoolean(Preferences.PreferencesKeys.DataUsage_Wifi_Only.name(), false).commit();
        sync(DataSyncType.Lookups);
        assertEquals(Arrays.asList("CheckLookupUpdates /Date(0)/"), libraryCalls().subList(0, 1));
    }

    /**
     * Requests the sync as the app does, checks that the request carries the type's ordinal under
     * STR_DATA_SYNC_TYPE, then runs the adapter on that request and returns the SyncResult it
     * filled.
     */
    private SyncResult sync(DataSyncType type) throws Exception {
        new SyncAdapterManager(app).requestDataSync(type, null);
        assertEquals(type.ordinal(), TestDevice.requestedSync().getInt(SyncAdapterManager.STR_DATA_SYNC_TYPE));
        return TestDevice.runSync(TestDevice.requestedSync());
    }


    /** The library calls: the method, then its destination, or its LocationType, LastDownloaded and destinations asked about. */
    private static List<String> libraryCalls() throws Exception {
        List<String> calls = new ArrayList<>();
        // Each recorded request is a path, a space and a JSON body; only LibraryAppService
        // requests are kept.
        for (String request : WebServiceStandIn.requests()) {
            if (request.startsWith("/LibraryAppService.svc/")) {
                JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
                // substring(23) drops the 23-character "/LibraryAppService.svc/" prefix, leaving
                // the method name. If the body has DestinationCountryID, that follows the name.
                // Otherwise the optional LocationType, LastDownloaded and the optional
                // DestinationCountryIds follow it. DestinationCountryICAO is appended in either
                // case, so a body with destination 2 and ICAO FRA gives
                // "GetApp_ExtendedCountryData 2 FRA".
                calls.add(request.substring(23, request.indexOf(' ')) + " " + (body.has("DestinationCountryID") ? body.get("DestinationCountryID")
                        : (body.has("LocationType") ? body.get("LocationType") + " " : "") + body.getString("LastDownloaded")
                        + (body.has("DestinationCountryIds") ? " " + body.get("DestinationCountryIds") : ""))
                        + (body.has("DestinationCountryICAO") ? " " + body.get("DestinationCountryICAO") : ""));
            }
        }
        return calls;
    }
}
