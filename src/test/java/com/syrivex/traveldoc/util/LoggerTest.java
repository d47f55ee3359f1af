/*
 * Writes one entry through each of eight Logger calls and waits until nine LogEntry rows exist,
 * the ninth coming from database creation. It then requests and runs a LogEntries sync and reads
 * the JSON body received by WebServiceStandIn. The test checks each uploaded entry's event type,
 * level and message, and checks that the table is empty after the upload.
 */
package com.syrivex.traveldoc.util;

import android.content.Context;

import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.syncadapter.DataSyncType;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;
import com.syrivex.traveldoc.objects.enums.EventType;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;

/** The Logger's entries are stored with their event type and level and uploaded as such. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void entriesAreUploadedWithTheirEventTypeAndLevel() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        Context app = RuntimeEnvironment.getApplication();
        DataBaseHelper.getInstance(app); // logs "Databases created"

        Logger.logError(app, "Could not save", new IllegalStateException("disk full"));
        Logger.logRulesQueried(app, "GBR", "USA", null, "USA", "Passport", "MRZ", null, null);
        Logger.logSettingChanged(app, "WiFi only", true);
        Logger.logFirebaseReceived(app, "Rules");
        Logger.logLookupsUpdated(app, "Tags");
        Logger.logRulesDownloaded(app, "GBR");
        Logger.logWarning(app, "Slow reply", EventType.DeviceWarning);
        Logger.logVerbose(app, "Idle", EventType.DeviceVerbose);
        // Eight calls plus the database-created entry make nine rows.
        TestDevice.idleUntil("nine log entries", () -> logEntries() == 9);

        new SyncAdapterManager(app).requestDataSync(DataSyncType.LogEntries, null);
        // The sync is requested and then run through TestDevice.runSync with the requested extras,
        // so the upload finishes before the assertions.
        TestDevice.runSync(TestDevice.requestedSync());

        // The uploaded logs sit in the first recorded body, under Entries[0].Logs.
        JSONArray logs = new JSONObject(WebServiceStandIn.logEntriesReceived().get(0)).getJSONArray("Entries").getJSONObject(0).getJSONArray("Logs");
        List<String> uploaded = new ArrayList<>();
        for (int i = 0; i < logs.length(); i++) {
            JSONObject log = logs.getJSONObject(i);
            uploaded.add(log.getInt("EventType") + " " + log.getInt("LogLevel") + " " + log.getString("Message"));
        }
        // Sorting removes the order of the background writes. It is a string sort, so "10 ..."
        // comes before "2 ...".
        Collections.sort(uploaded);
        // The error entry's message is the given text and the exception's message joined by a
        // newline. logLookupsUpdated uploads as "Lookups Downloaded".
        assertEquals(Arrays.asList("1 1 Could not save\ndisk full", "10 3 FirebaseReceived", "2 3 Rules Queried",
                "4 3 Lookups Downloaded", "4 3 Rules Downloaded", "6 3 Setting Changed", "7 2 Slow reply",
                "8 3 Databases created", "9 4 Idle"), uploaded);
        // After a successful upload the uploaded rows are gone from the table.
        assertEquals(0, logEntries());
    }

    private static long logEntries() {
        return TestDevice.tableRows("LogEntry", null);
    }
}
