/*
 * Feeds FCMMessagingService.onMessageReceived RemoteMessages whose "payload" data holds JSON with
 * an action_type. It checks which sync type is requested, read from the sync extras under
 * SyncAdapterManager.STR_DATA_SYNC_TYPE, and which log entries are written. Logger writes on
 * background threads, so loggedEntries polls the LogEntry table until the expected number of rows
 * exists. A payload that is not JSON must request no sync and log one exception entry.
 */
package com.syrivex.traveldoc.services;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.firebase.messaging.RemoteMessage;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.syncadapter.DataSyncType;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** A push message turns into the sync its action type names, and is logged. */
@RunWith(RobolectricTestRunner.class)
public class FCMMessagingServiceTest {

    @Test
    public void aPushRequestsTheSyncOfItsActionType() throws Exception {
        TestDevice.fresh();
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        DataBaseHelper.getInstance(service);

        service.onMessageReceived(push("{\"action_type\":4}"));
        // action_type 4 is expected to request a Rules sync and 3 a Lookups sync, compared by enum
        // ordinal.
        assertEquals(DataSyncType.Rules.ordinal(), TestDevice.requestedSync().getInt(SyncAdapterManager.STR_DATA_SYNC_TYPE));
        service.onMessageReceived(push("{\"action_type\":3}"));
        assertEquals(DataSyncType.Lookups.ordinal(), TestDevice.requestedSync().getInt(SyncAdapterManager.STR_DATA_SYNC_TYPE));

        // The two entries are picked by EventType 10, the type LoggerTest expects for
        // Firebase-received entries. They are sorted because background writes may land in either
        // order.
        List<String> logged = loggedEntries(service, 2, "EventType = ?", "10");
        Collections.sort(logged);
        assertEquals("[{\"Firebase.Received\":{\"FirebaseType\":\"Lookups\"}}, {\"Firebase.Received\":{\"FirebaseType\":\"Rules\"}}]", logged.toString());
    }

    @Test
    public void aPayloadThatIsNotJsonIsLoggedAndRequestsNothing() throws Exception {
        TestDevice.fresh();
        FCMMessagingService service = Robolectric.buildService(FCMMessagingService.class).create().get();
        DataBaseHelper.getInstance(service);

        service.onMessageReceived(push("update everything"));

        // A null result means no sync was requested at all.
        assertNull(TestDevice.requestedSync());
        // The trailing % makes LIKE match any message that starts with this prefix.
        assertEquals(1, loggedEntries(service, 1, "Message LIKE ?", "An Exception occurred on FCMMessagingService.onMessageReceived()%").size());
    }

    private static RemoteMessage push(String payload) {
        return new RemoteMessage(Collections.singletonMap("payload", payload));
    }

    /** Waits for the Logger's threads to write the expected entries, picked by where with its ? arguments, and returns their data. */
    private static List<String> loggedEntries(FCMMessagingService service, int expected, String where, String... args) throws Exception {
        List<String> data = new ArrayList<>();
        // Each poll clears data first, so rows from an earlier pass are not counted twice. The
        // list is returned only after a pass finds exactly the expected count.
        TestDevice.idleUntil("the log entries", () -> {
            data.clear();
            // The database is opened read-only on every pass and closed again, along with its
            // cursor, so each pass sees the rows the Logger threads have committed since the last
            // one.
            SQLiteDatabase db = SQLiteDatabase.openDatabase(service.getDatabasePath("TDocRules.db").getPath(), null, SQLiteDatabase.OPEN_READONLY);
            // where is joined into the SQL as given, while args bind its ? placeholders.
            Cursor rows = db.rawQuery("SELECT LogData FROM LogEntry WHERE " + where, args);
            while (rows.moveToNext()) {
                data.add(rows.getString(0));
            }
            rows.close();
            db.close();
            return data.size() == expected;
        });
        return data;
    }
}
