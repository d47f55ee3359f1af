/*
 * Schedules a repeating wakeup alarm that broadcasts to this receiver; each broadcast
 * re-authenticates if the stored session has expired and then requests the log-entry and feedback
 * syncs. setAlarm, cancelAlarm and isSet all build the same broadcast PendingIntent (same receiver
 * class and request code), so each of them addresses the alarm that setAlarm scheduled. A static
 * semaphore makes setAlarm's check-then-set and cancelAlarm run one at a time.
 */
package com.syrivex.traveldoc.datasync;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.datasync.syncadapter.DataSyncType;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;

import java.util.concurrent.Semaphore;

public class AlarmSyncReceiver extends BroadcastReceiver {

    /**
     * Shared by every PendingIntent built here; cancelAlarm and isSet only match the scheduled
     * alarm while this equals the value setAlarm used.
     */
    private static final int INT_REQUEST_CODE = 1;
    /**
     * 1000*60*30 = 1,800,000 ms, thirty minutes, used as both the first delay and the repeat
     * interval.
     */
    private static final long LNG_ALARM_INTERVAL = (1000*60*30);
    private static final int SHORT_ALARM_INTERVAL = (1000*60*10);

    /**
     * Written on every broadcast and read by the worker thread, so a later broadcast replaces the
     * context that an earlier, still-running thread uses.
     */
    private static Context mContext;

    private static final Semaphore mSemaphore = new Semaphore(1);

        @Override
    public void onReceive(Context context, Intent intent) {

            mContext = context;

            // The work runs on its own thread so that onReceive returns without waiting on
            // authentication or the sync requests; goAsync keeps the broadcast, and so the
            // process, alive until the thread finishes it.
            final PendingResult pendingResult = goAsync();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        // Only perform sync if we have internet...
                        if(Utils.hasCorrectConnectivity(mContext)) {

                            // ensure we are still authenticated
                            Long sessionExpiry = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.SessionExpiry.name(), 0);
                            // A stored expiry of 0, the default when none was saved, is always in
                            // the past, so a device that never authenticated authenticates here.
                            if (sessionExpiry < Utils.getCurrentDateTimeUTC().getTimeInMillis()) {
                                if (Utils.hasCorrectConnectivity(mContext)) {
                                    Utils.authenticate(mContext, Utils.getAndroidId(mContext));
                                }
                            }

                            SyncAdapterManager syncAdapterManager = new SyncAdapterManager(mContext);
                            syncAdapterManager.requestDataSync(DataSyncType.LogEntries, null);
                            syncAdapterManager.requestDataSync(DataSyncType.Feedback, null);
                        }

                    } catch (Exception e) {
                        Logger.logError(mContext, "Error in the alarm's background sync.", e);
                    } finally {
                        pendingResult.finish();
                    }
                }
            }).start();
    }

    public static void setAlarm(Context context, boolean resetExisting) {
        try {

            // Acquired inside the try, so the finally releases it even when the catch returns
            // early.
            mSemaphore.acquireUninterruptibly();

            // only set the alarm if it isn't already set, unless a reset is requested
            if (resetExisting || !isSet(context)) {
                AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                Intent intent = new Intent(context, AlarmSyncReceiver.class);
                // FLAG_CANCEL_CURRENT cancels any existing matching PendingIntent before creating
                // a new one, so a reset replaces it.
                PendingIntent alarmIntent = PendingIntent.getBroadcast(context, INT_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);

                // Repeat the task every 30 minutes.
                alarmMgr.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP,
                        SystemClock.elapsedRealtime() +
                                LNG_ALARM_INTERVAL, LNG_ALARM_INTERVAL, alarmIntent);
            }
        } catch (Exception ex) {
            Logger.logError(context, "Error setting Sync Alarm.", ex);
            return;
        } finally {
            mSemaphore.release();
        }
    }

    public static void cancelAlarm(Context context) {
        try {

            mSemaphore.acquireUninterruptibly();

            AlarmManager alarmMgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Intent intent = new Intent(context, AlarmSyncReceiver.class);
            PendingIntent alarmIntent = PendingIntent.getBroadcast(context, INT_REQUEST_CODE, intent, PendingIntent.FLAG_CANCEL_CURRENT);
            if(alarmMgr != null) {
                alarmMgr.cancel(alarmIntent);
                // Cancelling the PendingIntent itself makes the FLAG_NO_CREATE lookup in isSet
                // return null afterwards.
                alarmIntent.cancel();
            }

        } catch (Exception ex) {
            Logger.logError(context, "Error cancelling Sync Alarm.", ex);
            return;
        } finally {
            mSemaphore.release();
        }
    }

    private static boolean isSet(Context context) {
        try {
            Intent intent = new Intent(context, AlarmSyncReceiver.class);
            // FLAG_NO_CREATE returns null rather than creating a PendingIntent when none matches;
            // any exception also counts as not set.
            PendingIntent sender = PendingIntent.getBroadcast(context, INT_REQUEST_CODE, intent, PendingIntent.FLAG_NO_CREATE);
            return (sender != null);
        } catch (Exception ex) {
            return false;
        }
    }
}
