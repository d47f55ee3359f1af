/*
 * Checks the sync alarm under Robolectric. setAlarm must leave one repeating wakeup alarm however
 * often it is called. Firing that alarm, or sending the receiver any broadcast, must end in two
 * sync requests on the app's sync account. A boot broadcast must re-arm the alarm and request the
 * syncs that preferences mark as started but unfinished. Each test begins from TestDevice.fresh(),
 * and sync requests are counted from ShadowContentResolver's status for the account and authority
 * that SyncAdapterManager defines.
 */
package com.syrivex.traveldoc.datasync;

import android.accounts.Account;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.datasync.syncadapter.DataSyncType;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowBroadcastPendingResult;
import org.robolectric.shadows.ShadowContentResolver;

import java.util.List;
import java.util.concurrent.Future;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The repeating sync alarm, what it requests when it fires, and its re-arming after boot. */
@RunWith(RobolectricTestRunner.class)
public class AlarmSyncReceiverTest {

    /**
     * Shadow of the real AlarmManager service: setAlarm writes to its scheduled-alarm list, and
     * fireAlarm triggers an entry from it.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));

    @Test
    public void theAlarmRequestsTheLogAndFeedbackSyncs() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        // Calling setAlarm twice checks that it replaces the alarm rather than adding one, since
        // exactly one alarm is expected below.
        AlarmSyncReceiver.setAlarm(app, false);
        AlarmSyncReceiver.setAlarm(app, false);
        List<ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
        assertEquals(1, scheduled.size());
        assertEquals(AlarmManager.ELAPSED_REALTIME_WAKEUP, scheduled.get(0).getType());
        // 30 * 60 * 1000 ms is a thirty-minute repeat interval.
        assertEquals(30 * 60 * 1000, scheduled.get(0).getIntervalMs());

        alarms.fireAlarm(scheduled.get(0));
        // The requests are made after fireAlarm returns, so the test idles until the count reaches
        // two rather than asserting at once; requestedSync then reports the Feedback one.
        TestDevice.idleUntil("two sync requests", () -> syncRequests() == 2);
        assertEquals(DataSyncType.Feedback.ordinal(), TestDevice.requestedSync().getInt(SyncAdapterManager.STR_DATA_SYNC_TYPE));
        // The session had expired, so the receiver renewed it first.
        assertTrue(WebServiceStandIn.requests().get(0).startsWith("/AppUserService.svc/JSON/Authenticate "));
    }

    @Test
    public void theAlarmHoldsItsBroadcastUntilItsSyncRequestsAreMade() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        AlarmSyncReceiver receiver = new AlarmSyncReceiver();
        // Registering the receiver directly under a test-only action gives the test the instance,
        // which it needs to reach its pending result.
        app.registerReceiver(receiver, new IntentFilter("com.syrivex.traveldoc.test.ALARM"));

        app.sendBroadcast(new Intent("com.syrivex.traveldoc.test.ALARM"));
        shadowOf(app.getMainLooper()).idle();
        // wentAsync shows that onReceive called goAsync(), so the broadcast stays open after
        // onReceive returns.
        assertTrue(shadowOf(receiver).wentAsync());
        // This future completes when the receiver finishes its pending result, and the count is
        // read only after that, so both requests must already be made by then.
        Future<?> finished = ((ShadowBroadcastPendingResult) Shadow.extract(shadowOf(receiver).getOriginalPendingResult())).getFuture();
        TestDevice.idleUntil("the broadcast finished", finished::isDone);
        assertEquals(2, syncRequests());
    }

    @Test
    public void bootReArmsTheAlarmAndRerunsTheUnfinishedSyncs() throws Exception {
        TestDevice.fresh();
        // Feedback (1) and Lookups (4) syncs were started but never finished.
        Preferences.getSharedPreferences(app).edit().putBoolean(Preferences.PreferencesKeys.Download_Started_Flag.name(), true)
                .putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), 5).commit();

        // The started flag set above is 5, the sum of the Feedback and Lookups values named in the
        // comment, so both syncs count as unfinished when the boot broadcast arrives.
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(app.getMainLooper()).idle();

        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(2, syncRequests());
        // Of the two re-run syncs, requestedSync reports Lookups.
        assertEquals(DataSyncType.Lookups.ordinal(), TestDevice.requestedSync().getInt(SyncAdapterManager.STR_DATA_SYNC_TYPE));
    }

    /**
     * The third argument makes getStatus create the status if none exists, so no requests yields 0
     * rather than a null status.
     */
    private static int syncRequests() {
        return ShadowContentResolver.getStatus(new Account(SyncAdapterManager.ACCOUNT, SyncAdapterManager.ACCOUNT_TYPE),
                SyncAdapterManager.AUTHORITY, true).syncRequests;
    }
}
