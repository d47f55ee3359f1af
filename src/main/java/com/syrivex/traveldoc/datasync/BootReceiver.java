/*
 * After boot, re-requests each sync whose bit is still set in the stored FCMStarted_Flag, but only
 * once a download has started, and then re-registers the periodic sync alarm. The feedback, lookup
 * and log handlers clear their own bit after a successful run, so a set bit marks a sync that was
 * started but had not completed.
 */
package com.syrivex.traveldoc.datasync;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.datasync.syncadapter.DataSyncType;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;
import com.syrivex.traveldoc.util.Logger;

public class BootReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // A broadcast with no action makes getAction() return null and this comparison throw,
            // which the catch logs.
            if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

                // check FCM flag and action all where required.
                if(Preferences.getSharedPreferences(context).getBoolean(Preferences.PreferencesKeys.Download_Started_Flag.name(), false)) {

                    // Each bit selects one sync: 1 feedback, 2 rules, 4 lookups, 8 log entries. A
                    // stored 5 (4 + 1), for example, requests only the feedback and lookup syncs.
                    Long FCMStartedFlag = Preferences.getSharedPreferences(context).getLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), 0);

                    // Bit denotations:
                    // --------------------------------------------------
                    //  empty  |  empty  |   8   |   4   |   2   |   1   |
                    // --------------------------------------------------

                    // Feedback Sync
                    if ((FCMStartedFlag & 1) == 1) {
                        SyncAdapterManager syncAdapterManager = new SyncAdapterManager(context);
                        syncAdapterManager.requestDataSync(DataSyncType.Feedback, null);
                    }

                    // Rule Sync
                    if ((FCMStartedFlag & 2) == 2) {
                        SyncAdapterManager syncAdapterManager = new SyncAdapterManager(context);
                        syncAdapterManager.requestDataSync(DataSyncType.Rules, null);
                    }

                    // Lookup Sync
                    if ((FCMStartedFlag & 4) == 4) {
                        SyncAdapterManager syncAdapterManager = new SyncAdapterManager(context);
                        syncAdapterManager.requestDataSync(DataSyncType.Lookups, null);
                    }

                    // Log Sync
                    if ((FCMStartedFlag & 8) == 8) {
                        SyncAdapterManager syncAdapterManager = new SyncAdapterManager(context);
                        syncAdapterManager.requestDataSync(DataSyncType.LogEntries, null);
                    }
                }

                // Runs on every boot, download started or not; resetExisting true rebuilds the
                // alarm even if a matching PendingIntent is found.
                AlarmSyncReceiver.setAlarm(context, true);
            }
        } catch(Exception ex) {
            Logger.logError(context, "Error in BootReceiver.onReceive.", ex);
        }
    }
}
