/*
 * Uploads stored feedback messages to the web service, deletes them locally, then clears bit 1 of
 * the shared FCMStarted_Flag. The static semaphore allows one upload at a time across all
 * instances. If performSync throws, the exception propagates after the permit is released and
 * checkFCMFlag is skipped, leaving the bit set for the boot-time retry.
 */
package com.syrivex.traveldoc.datasync;

import android.content.Context;
import android.content.SharedPreferences;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.models.feedback.FeedbackMessage;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.web.WebService;

import java.util.List;
import java.util.concurrent.Semaphore;

public class FeedbackSyncHandler {

    /**
     * Static, so its single permit is shared by every instance.
     */
    public static final Semaphore feedbackSyncSemaphore = new Semaphore(1);

    private Context mContext;

    public FeedbackSyncHandler(Context context) {
        this.mContext = context;
    }

    public void syncFeedback() throws Exception {

        try {

            feedbackSyncSemaphore.acquireUninterruptibly();
            performSync();

        } finally {

            // release locks etc
            feedbackSyncSemaphore.release();
        }

        // Reached only when performSync returned normally.
        checkFCMFlag();

    }

    private void checkFCMFlag() {

        // Check our FCM Flag for reset
        Long FCMStartedFlag = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), 0);
        if((FCMStartedFlag & 1) == 1) {

            // reset flag for this sync
            FCMStartedFlag = FCMStartedFlag - 1;
            SharedPreferences.Editor edit = Preferences.getSharedPreferences(mContext).edit();
            edit.putLong(Preferences.PreferencesKeys.FCMStarted_Flag.name(), FCMStartedFlag);
            edit.commit();
        }

    }

    private void performSync() throws Exception {

        try {

            DataBaseHelper dbh = DataBaseHelper.getInstance(mContext);

            // upload any stored feedback messages
            long lastCreatedAt = dbh.selectFeedbackLastCreatedAt();
            // A value of 0 or less skips the upload; messages are deleted only after
            // submitFeedback returns, so a failed submission leaves them stored for the next run.
            if (lastCreatedAt > 0) {
                List<FeedbackMessage> feedbackMessages = dbh.selectFeedbackByLastCreatedAt(lastCreatedAt);
                if (feedbackMessages.size() > 0) {
                    WebService ws = new WebService(mContext, dbh);
                    ws.submitFeedback(feedbackMessages);
                    // Remove them from the DB...
                    dbh.deleteFeedbackMessage(feedbackMessages);
                }
            }
        } catch (Exception ex) {
            Logger.logError(mContext, "Error in FeedbackSyncHandler.performSync()", ex);
            throw ex;
        }
    }


}
