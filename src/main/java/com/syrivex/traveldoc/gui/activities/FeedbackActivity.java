/*
 * Collects free-text feedback, optionally tied to a Rule passed in as a Parcelable extra under the
 * "Rule" key. On submit it builds a FeedbackMessage, inserts it into the local database, asks the
 * sync adapter for a Feedback sync, and finishes with RESULT_OK. Cancel, back and the up arrow all
 * finish with RESULT_CANCELED, so the calling activity can tell whether feedback was sent.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.syncadapter.DataSyncType;
import com.syrivex.traveldoc.datasync.syncadapter.SyncAdapterManager;
import com.syrivex.traveldoc.helpers.ParametersHelper;
import com.syrivex.traveldoc.objects.models.feedback.FeedbackMessage;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.util.Utils;

public class FeedbackActivity extends BaseActivity {

    /* Constants */
    public static final String STR_RULE_PARCEL = "Rule";

    /* Instance Variables */
    private Rule mRule;

    /* Override Methods */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The rule must be read from the intent before setRuleInGUI, which depends on mRule.
        getRuleFromExtra();
        setRuleInGUI();

    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean bReturn;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackArrow();
                bReturn = true;
                break;
            default:
                bReturn = super.onOptionsItemSelected(item);
                break;
        }

        return bReturn;
    }

    /**
     * Handles the cancel and submit buttons by view id; any other view is ignored.
     */
    public void onButtonClick(final View view) {
        switch (view.getId()) {
            case R.id.btn_cancel:
                Intent returnIntent = new Intent();
                setResult(RESULT_CANCELED, returnIntent);
                finish();
                break;
            case R.id.btn_submit:
                submitClicked(view);
                break;
            default:
                break;

        }


    }

    /**
     * mRule ends up null when there are no extras or the "Rule" key is missing; the rest of the
     * class treats null as feedback with no rule.
     */
    private void getRuleFromExtra() {

        final Bundle extras = getIntent().getExtras();
        if (extras != null && extras.containsKey(STR_RULE_PARCEL))
            mRule = extras.getParcelable(STR_RULE_PARCEL);
        else
            mRule = null;
    }

    private void setRuleInGUI() {

        // Without a rule, the rule-name view is removed from the layout instead of being left
        // blank.
        if (mRule != null) {
            ((TextView) findViewById(R.id.tv_rule_name)).setText(mRule.getRuleID());
        } else
            findViewById(R.id.tv_rule_name).setVisibility(View.GONE);

    }

    private void submitClicked(final View view) {

        // The sync is requested only after the row has been stored, so it always has the new
        // message to send.
        if (saveFeedback()) {
            SyncAdapterManager syncAdapterManager = new SyncAdapterManager(getApplicationContext());
            syncAdapterManager.requestDataSync(DataSyncType.Feedback, null);
            ((EditText) (findViewById(R.id.et_feedback))).setText("");
            Intent returnIntent = new Intent();
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            // On failure, the activity stays open and the typed text is kept, so the user can try
            // again.
            Snackbar.make(view, "Error submitting feedback.", Snackbar.LENGTH_LONG)
                    .setAction("Action", null)
                    .setActionTextColor(Color.RED)
                    .show();
        }
    }

    /**
     * Returns the database insert's own result, or false if building or inserting the message
     * throws.
     */
    private boolean saveFeedback() {
        try {
            final FeedbackMessage feedbackMessage = createFeedbackMessage();

            final DataBaseHelper dbh = DataBaseHelper.getInstance(getApplicationContext());

            return dbh.insertFeedbackMessage(feedbackMessage);
        } catch (Exception ex) {
        }

        return false;
    }

    private FeedbackMessage createFeedbackMessage() {

        // If no session id has been stored, a fixed default string is used as the session
        // reference.
        final String sessionReference = Preferences.getSharedPreferences(getApplicationContext()).getString(Preferences.PreferencesKeys.Session_GUID.name(),
                "00000000-0000-0000-0000-000000000000");

        FeedbackMessage feedbackMessage = new FeedbackMessage();
        feedbackMessage.setSessionReference(sessionReference);
        feedbackMessage.setRule(mRule);
        feedbackMessage.setMessage(((EditText) findViewById(R.id.et_feedback)).getText().toString());
        // Each message also carries the JSON parameters string from ParametersHelper and a
        // creation time in epoch milliseconds.
        feedbackMessage.setParameters(ParametersHelper.getParametersJSONString());
        feedbackMessage.setCreatedAt(Utils.getCurrentDateTimeUTC().getTimeInMillis());

        return feedbackMessage;
    }

    /**
     * This only calls super, so BaseActivity's fade transition still plays.
     */
    @Override
    public void finish() {
        super.finish();

    }

    /**
     * Back, like the up arrow and the cancel button, returns RESULT_CANCELED with an empty intent.
     */
    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

    public void onBackArrow() {
        Intent returnIntent = new Intent();
        setResult(RESULT_CANCELED, returnIntent);
        finish();
    }

}
