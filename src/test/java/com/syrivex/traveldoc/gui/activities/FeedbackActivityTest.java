/*
 * Tests FeedbackActivity as it is reached from a RuleDetailsActivity's feedback button. Submit
 * must store a FeedbackMessage, finish with RESULT_OK and request a Feedback sync whose run
 * uploads the message and leaves none stored. Cancel, back and up must each finish with
 * RESULT_CANCELED, store nothing and request no sync. Two more tests check that submitting still
 * works after a database version upgrade, and that two messages with the same creation time are
 * both kept. openFeedbackOn launches the activity with the intent the details screen produced, so
 * the extras under test are the ones that screen writes.
 */
package com.syrivex.traveldoc.gui.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcelable;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.syncadapter.DataSyncType;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;
import com.syrivex.traveldoc.objects.enums.RuleCategory;
import com.syrivex.traveldoc.objects.models.feedback.FeedbackMessage;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.LocationType;
import com.syrivex.traveldoc.objects.models.rules.Rule;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Feedback on a rule: RuleDetailsActivity's feedback button opens FeedbackActivity; Submit stores
 * the message and asks for a Feedback sync, which sends it to the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    @Test
    public void submitStoresTheFeedbackAndItsSyncSendsIt() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        // The selected destination is global state that the activity reads; it becomes the
        // "Destination" parameter "GBR - United Kingdom" checked below.
        GlobalLookups.setSelectedDestination(new Location(LocationType.COUNTRY, 7, 1, "GBR", "United Kingdom", 1, "GBR", "United Kingdom", 1));
        FeedbackActivity feedback = openFeedbackOn(new Rule("VR2", RuleCategory.VisaWaiver, "A visa is required.", 1)).get();
        // The screen shows the rule id it was opened on.
        assertEquals("VR2", ((TextView) feedback.findViewById(R.id.tv_rule_name)).getText().toString());

        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("Out of date");
        // Submit with text entered must finish the activity with RESULT_OK.
        feedback.findViewById(R.id.btn_submit).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertTrue(feedback.isFinishing());
        // With Long.MAX_VALUE as the bound, exactly one stored message must come back.
        List<FeedbackMessage> stored = DataBaseHelper.getInstance(feedback).selectFeedbackByLastCreatedAt(Long.MAX_VALUE);
        assertEquals(1, stored.size());
        // Session reference, rule id and message are compared as one string.
        assertEquals("00000000-0000-0000-0000-000000000000 VR2 Out of date",
                stored.get(0).getSessionReference() + " " + stored.get(0).getRule().getRuleID() + " " + stored.get(0).getMessage());
        // Parameters are stored as a JSON string and parsed to read Destination.
        assertEquals("GBR - United Kingdom", new JSONObject(stored.get(0).getParameters()).getString("Destination"));

        assertEquals(DataSyncType.Feedback.ordinal(), TestDevice.requestedSync().getInt(SyncAdapterManager.STR_DATA_SYNC_TYPE));
        // Runs the requested sync, which must send the message and its parameters.
        TestDevice.runSync(TestDevice.requestedSync());
        assertEquals(1, WebServiceStandIn.feedbackReceived().size());
        JSONObject sent = new JSONObject(WebServiceStandIn.feedbackReceived().get(0)).getJSONArray("Feedback").getJSONObject(0);
        assertEquals("VR2 Out of date", sent.getJSONObject("Rule").getString("RuleID") + " " + sent.getString("Message"));
        assertEquals("GBR - United Kingdom", new JSONObject(sent.getString("Parameters")).getString("Destination"));
        // 0 here, as in the cancel test, means no feedback is left stored.
        assertEquals(0, DataBaseHelper.getInstance(feedback).selectFeedbackLastCreatedAt());
    }

    @Test
    public void cancelBackAndUpCloseWithoutSaving() throws Exception {
        TestDevice.fresh();
        FeedbackActivity cancelled = openFeedbackOn(new Rule("C1")).get();
        ((EditText) cancelled.findViewById(R.id.et_feedback)).setText("Never sent");
        // Cancel, back and up are each tried on a separate activity with the same rule.
        cancelled.findViewById(R.id.btn_cancel).performClick();
        FeedbackActivity backed = openFeedbackOn(new Rule("C1")).get();
        backed.onBackPressed();
        FeedbackActivity upped = openFeedbackOn(new Rule("C1")).get();
        shadowOf(upped).clickMenuItem(android.R.id.home);

        // Each of the three ways must cancel and finish.
        for (FeedbackActivity feedback : new FeedbackActivity[]{cancelled, backed, upped}) {
            assertEquals(Activity.RESULT_CANCELED, shadowOf(feedback).getResultCode());
            assertTrue(feedback.isFinishing());
        }
        assertEquals(0, DataBaseHelper.getInstance(backed).selectFeedbackLastCreatedAt());
        // No sync is requested, since nothing was saved.
        assertNull(TestDevice.requestedSync());
    }

    @Test
    public void feedbackIsStillSavedAfterADatabaseUpgrade() throws Exception {
        TestDevice.fresh();
        Context app = RuntimeEnvironment.getApplication();
        // A session GUID set before the upgrade, which must not end up on feedback stored
        // afterwards.
        Preferences.getSharedPreferences(app).edit().putString(Preferences.PreferencesKeys.Session_GUID.name(), "9b2c0000-0000-0000-0000-000000000001").commit();
        // Creates the database file with an older version number, so getInstance runs the upgrade.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("TDocRules.db"), null);
        old.setVersion(3000001);
        old.close();
        DataBaseHelper.getInstance(app); // upgrades the database, which starts a fresh session

        FeedbackActivity feedback = openFeedbackOn(new Rule("C1")).get();
        ((EditText) feedback.findViewById(R.id.et_feedback)).setText("After the upgrade");
        feedback.findViewById(R.id.btn_submit).performClick();

        // Submitting must still succeed on the upgraded database and request a Feedback sync.
        assertEquals(Activity.RESULT_OK, shadowOf(feedback).getResultCode());
        assertEquals("00000000-0000-0000-0000-000000000000",
                DataBaseHelper.getInstance(app).selectFeedbackByLastCreatedAt(Long.MAX_VALUE).get(0).getSessionReference());
        assertEquals(DataSyncType.Feedback.ordinal(), TestDevice.requestedSync().getInt(SyncAdapterManager.STR_DATA_SYNC_TYPE));
    }

    @Test
    public void twoMessagesStoredInOneMillisecondAreBothKept() {
        TestDevice.fresh();
        DataBaseHelper dbh = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (String text : new String[]{"First", "Second"}) {
            FeedbackMessage message = new FeedbackMessage();
            message.setSessionReference("00000000-0000-0000-0000-000000000000");
            message.setRule(new Rule("C1"));
            message.setMessage(text);
            message.setParameters("{}");
            // Both messages share one creation time; each insert must report success, and both
            // must be returned.
            message.setCreatedAt(1750000000000L);
            assertTrue(dbh.insertFeedbackMessage(message));
        }
        assertEquals(2, dbh.selectFeedbackByLastCreatedAt(Long.MAX_VALUE).size());
    }

    /** Opens the rule's details and clicks their feedback button, then starts what it asked for. */
    private static ActivityController<FeedbackActivity> openFeedbackOn(Rule rule) {
        // RuleDetailsActivity reads the rule from the "Rule" extra, and the cast selects the
        // Parcelable overload of putExtra.
        RuleDetailsActivity details = Robolectric.buildActivity(RuleDetailsActivity.class,
                new Intent().putExtra("Rule", (Parcelable) rule)).setup().get();
        details.findViewById(R.id.fab_feedback).performClick();
        // The feedback button must start FeedbackActivity, and the intent it started is used to
        // build that activity.
        Intent started = shadowOf(details).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(FeedbackActivity.class, started).setup();
    }
}
