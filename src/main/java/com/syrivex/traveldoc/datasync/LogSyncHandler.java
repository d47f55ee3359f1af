/*
 * Uploads stored log entries in batches of 50, deleting each batch locally once it has been sent,
 * then clears bit 8 of the shared FCMStarted_Flag. A static semaphore keeps one upload running at
 * a time across instances. An exception from performSync is logged, rethrown after the permit is
 * released, and leaves the bit set so BootReceiver requests the log sync again.
 */
package com.syrivex.traveldoc.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.models.LogEntry;
import com.syrivex.traveldoc.objects.models.user.SessionLog;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.web.WebService;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

public class LogSyncHandler {

    public static final Semaphore logSyncSemaphore = new Semaphore(1);

    private Context mContext;

    public LogSyncHandler(Context context) {
        this.mContext = context;
    }

    public void syncLog() throws Exception {

        try {

            logSyncSemaphore.acquireUninterruptibly();
            performSync();

        } finally {

            // release locks etc
            logSyncSemaphore.release();
        }

        checkFCMFlag();

    }

    private void checkFCMFlag() {

        // Check our FCM Flag for reset
        Long FCMStartedFlag = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), 0);
        // Subtracting 8 only after the bit test clears that bit alone: 12 (8 + 4) becomes 4.
        if((FCMStartedFlag & 8) == 8) {

            // reset flag for this sync
            FCMStartedFlag = FCMStartedFlag - 8;
            SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
            edit.putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), FCMStartedFlag);
            edit.commit();
        }

    }

    private void performSync() throws Exception {

        try {

            DataBaseHelper dbh = DataBaseHelper.getInstance(mContext);

            // upload any messages created
            long lastCreatedAt = dbh.logEntrySelectLogEntryLastLogDateTime();
            if (lastCreatedAt > 0) {

                // Empty string when no session GUID is stored; every batch goes up under this one
                // GUID.
                String sessionGuid = Preferences.getSharedPreferences(mContext).getString(Preferences.PreferencesKeys.Session_GUID.name(), "");

                int batchSize = 50;
                // The same lastCreatedAt is passed to this selection and to every reselection in
                // the loop.
                List<LogEntry> logMessages = dbh.logEntrySelectLogEntriesToLogDateTime(lastCreatedAt, batchSize);

                // Upload in batches of 50
                while (logMessages.size() > 0) {

                    List<SessionLog> sessionLogs = new ArrayList<>();
                    sessionLogs.add(new SessionLog(sessionGuid, logMessages));

                    WebService ws = new WebService(mContext, dbh);
                    ws.uploadLogEntries(sessionGuid, sessionLogs);

                    // Deleting the sent batch before reselecting keeps it from being uploaded
                    // again; if uploadLogEntries throws, this line is not reached and that batch
                    // stays stored.
                    dbh.logEntryDelete(logMessages);

                    logMessages = dbh.logEntrySelectLogEntriesToLogDateTime(lastCreatedAt, batchSize);
                }
            }
        } catch (Exception ex) {
            Logger.logError(mContext, "Error in LogSyncHandler.performSync()", ex);
            throw ex;
        }
    }
}
