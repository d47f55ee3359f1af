/*
 * Shows one rule in detail: its ID as the toolbar title, its HTML message with tappable links, the
 * nationality codes it applies to or excludes, and its tag descriptions. A floating button hands
 * the rule on to FeedbackActivity. The rule is held in the public Rule field of a view-less
 * FragmentRuleDetailsWorker, which is found or added by tag. onCreate must create that worker
 * first, then set its Rule from the "Rule" intent extra or a new Rule, and only then find and fill
 * the views, since every fill method reads that field. Every exit path goes through finish, which
 * adds a fade transition.
 */
package com.syrivex.traveldoc.gui.activities;

import android.app.ActionBar;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.enums.CodeOperator;
import com.syrivex.traveldoc.objects.models.lookups.Tag;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.workerfragments.FragmentRuleDetailsWorker;

/**
 * Shows details about a rule from the countries document requirements page. This page uses a fragment called FragmentRuleDetailsWorker to retain the rule data.
 */
public class RuleDetailsActivity extends BaseActivity {

    /**
     * Fragment tag; it must stay the same across recreations so findFragmentByTag finds the worker
     * added earlier.
     */
    private static final String STR_WORKER_FRAGMENT_NAME = "FragmentRuleDetailsWorker";

    /**
     * Framework action bar from getActionBar, separate from the support toolbar that carries the
     * title.
     */
    private ActionBar mActionBar;

    private TextView tvRuleDetailsMessage;
    private TextView tvRuleDetailsMessageLabel;

    private LinearLayout llRuleDetailsFieldMessages;

    private LinearLayout llRuleDetailsTags;

    private TextView tvRuleName;

    private TextView tvRuleNationalitiesLabel;
    private TextView tvRuleNationalities;

    private TextView tvRuleFieldMessages;

    private ImageView ivRuleType;

    private TextView tvRuleTags;

    /**
     * Holder of the displayed rule; its Rule field is the only data source for the fill methods.
     */
    private FragmentRuleDetailsWorker mFragmentRuleDetailsWorker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rule_details);

        // Must run before the lines below, which write into the worker's Rule field.
        createFragmentRuleDetailsWorker();

        // Get the data from the previous activity from intent extras
        Bundle extras = getIntent().getExtras();
        // Runs on every onCreate, including recreation, so the Rule is reset from the intent extra
        // each time.
        if (extras != null && extras.containsKey("Rule")) {
            // Get the Rule from intent extra
            mFragmentRuleDetailsWorker.Rule = extras.getParcelable("Rule");
        } else {
            // No rule was passed, use an empty one
            mFragmentRuleDetailsWorker.Rule = new Rule();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        //Initialize the widgets
        findViews();

        // Initialize custom actionbar
        setActionBar();

        // Fill the views with the retained rule data
        loadRetainedData();

        setupFeedbackActionButton();
    }

    /**
     * We have a floating action button which should bring you to feedbackpage
     */
    private void setupFeedbackActionButton() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_feedback);

        // Create instance of the activityj so we can access it in nested listener
        final RuleDetailsActivity activity = this;

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Go to the feedback activity
                Intent intent = new Intent(activity, FeedbackActivity.class);
                try {
                    // The cast picks the Parcelable overload of putExtra; a failure while packing
                    // the extra or starting the activity is only logged.
                    intent.putExtra("Rule", (Parcelable)mFragmentRuleDetailsWorker.Rule);
                    startActivity(intent);
                } catch (Exception ex) {
                    Logger.logError(RuleDetailsActivity.this, "Error occurred on RuleDetailsActivity.setupFeedbackAction go to Feedbackactivity", ex);
                }
            }
        });
    }

    //animation
    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the fade animations replace the default exit transition;
        // back, the back arrow and the up button all reach it.
        overridePendingTransition(R.anim.activity_transition_fade_in, R.anim.activity_transition_fade_out);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Public with a View parameter so a layout onClick attribute can call it.
     */
    public void onBackArrow(View view) {
        finish();
    }

    /**
     * Create the fragment which stores the data temporarily
     */
    private void createFragmentRuleDetailsWorker() {
        // Create a fragment which will be used to hold on to the rule data.
        FragmentManager fm = getSupportFragmentManager();

        // After recreation, the FragmentManager returns the worker it restored, so no second one
        // is added.
        mFragmentRuleDetailsWorker = (FragmentRuleDetailsWorker) fm.findFragmentByTag(STR_WORKER_FRAGMENT_NAME);

        if (mFragmentRuleDetailsWorker == null) {
            mFragmentRuleDetailsWorker = new FragmentRuleDetailsWorker();
            // Added without a container, so the fragment has no view. The commit runs later, but
            // the field already points at the new instance and can be used right away.
            fm.beginTransaction().add(mFragmentRuleDetailsWorker, STR_WORKER_FRAGMENT_NAME).commit();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here
        switch (item.getItemId()) {

            case android.R.id.home:
                // Return to previous activity
                finish();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Find the controls
     */
    private void findViews() {
        mActionBar = getActionBar();
        llRuleDetailsTags = (LinearLayout) findViewById(R.id.ll_rule_details_tags);
        tvRuleDetailsMessage = (TextView) findViewById(R.id.tv_rule_details_message);
        tvRuleNationalitiesLabel = (TextView) findViewById(R.id.tv_rule_details_nationalities_label);
        tvRuleDetailsMessageLabel = (TextView) findViewById(R.id.tv_rule_details_message_label);
        tvRuleNationalities = (TextView) findViewById(R.id.tv_rule_details_nationalities);
        tvRuleTags = (TextView) findViewById(R.id.tv_rule_details_tags);
    }

    /**
     * Sets up the toolbar with the up button and the rule ID as title
     */
    private void setActionBar() {
        try{
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The up arrow's click arrives as android.R.id.home in onOptionsItemSelected, which
            // finishes.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            // Any exception while setting up the toolbar is logged and the activity keeps running.
            getSupportActionBar().setTitle(mFragmentRuleDetailsWorker.Rule.getRuleID());
        } catch (Exception ex) {
            Logger.logError(this, "An Error occurred on RuleDetailsActivity.setActionBar()", ex);
        }
    }

    private void loadRetainedData(){
        // Each step reads the worker's Rule on its own and fills different views, so their order
        // does not matter.
        loadRuleMessage(mFragmentRuleDetailsWorker.Rule.getMessage());
        setNationalitiesMessage();
        setTagsMessages();
    }

    /**
     * Load the message belonging to the rules
     * @param message
     */
    private void loadRuleMessage(String message) {
        try{
            // Without LinkMovementMethod, links in the message would be shown but would not
            // respond to taps.
            tvRuleDetailsMessage.setMovementMethod(LinkMovementMethod.getInstance());
            // The message is wrapped in an HTML page before conversion; for example, a message of
            // <b>Visa</b> ends up as the head with the stylesheet link followed by
            // <body><b>Visa</b></body>.
            tvRuleDetailsMessage.setText(Html.fromHtml(String.format("%s%s%s",
                    "<html><head><link rel='stylesheet' type='text/css' href='css/styles.css' /></head><body>",
                    message,
                    "</body></html>")));
        } catch (Exception ex) {
            Logger.logError(this, "An Error occurred on RuleDetailsActivity.loadRuleMessage", ex);
        }
    }

    /**
     * Set the nationalities message, which shows which nationalities this rule apply too
     */
    private void setNationalitiesMessage() {
        // Example: codes NL and BE give "NL, BE." under rule_details_applies_to when the operator
        // is In, and under rule_details_except_to for any other operator.
        if(mFragmentRuleDetailsWorker.Rule.getNationalityCodes().size() > 0){
            tvRuleNationalitiesLabel.setVisibility(View.VISIBLE);
            tvRuleNationalities.setVisibility(View.VISIBLE);
            if(mFragmentRuleDetailsWorker.Rule.getNationalityOperator() == CodeOperator.In){
                tvRuleNationalitiesLabel.setText(R.string.rule_details_applies_to);
            } else {
                tvRuleNationalitiesLabel.setText(R.string.rule_details_except_to);
            }
            StringBuilder sb = new StringBuilder();
            // bFirst puts ", " before every code except the first, and a period closes the list.
            boolean bFirst = true;
            for (String nationalityCode : mFragmentRuleDetailsWorker.Rule.getNationalityCodes()) {
                if(bFirst){
                    bFirst = false;
                } else {
                    sb.append(", ");
                }
                sb.append(nationalityCode);
            }
            sb.append(".");
            tvRuleNationalities.setText(sb.toString());
        } else {
            // With no codes, the label and the list are both hidden rather than left empty.
            tvRuleNationalitiesLabel.setVisibility(View.GONE);
            tvRuleNationalities.setVisibility(View.GONE);
        }
    }

    /**
     * Set the rule tags message, which shows which tags this rule have.
     */
    private void setTagsMessages() {
        // Same joining as for nationalities, using each Tag's description; a single tag described
        // as Visa gives "Visa.".
        if(mFragmentRuleDetailsWorker.Rule.getTags().size() > 0){
            llRuleDetailsTags.setVisibility(View.VISIBLE);
            StringBuilder sb = new StringBuilder();
            boolean bFirst = true;
            for (Tag tag : mFragmentRuleDetailsWorker.Rule.getTags()) {
                if(bFirst){
                    bFirst = false;
                } else {
                    sb.append(", ");
                }
                sb.append(tag.getDescription());
            }
            sb.append(".");
            tvRuleTags.setText(sb.toString());
        } else {
            // With no tags, the whole tag container is hidden.
            llRuleDetailsTags.setVisibility(View.GONE);
        }
    }

    /**
     * Gets the logo for the current rule based on the Category/Priority of the rule.
     *
     * @return Drawable
     */
    private Drawable getRuleCategoryImage() {
        // Returns null for a Constraint rule whose priority is neither 1 nor 2, and for any
        // category not listed; DocumentRequired and VisaWaiver share one drawable.
        Drawable drawable = null;
        switch (mFragmentRuleDetailsWorker.Rule.getCategory()){
            case AcceptedDocuments:
                drawable = ContextCompat.getDrawable(this, R.drawable.rule_type_description_button_accepted_documents_normal);
                break;
            case Constraint:
                switch (mFragmentRuleDetailsWorker.Rule.getPriority()) {
                    case 1:
                        drawable = ContextCompat.getDrawable(this, R.drawable.rule_type_description_button_constraint_medium_normal);
                        break;
                    case 2:
                        drawable = ContextCompat.getDrawable(this, R.drawable.rule_type_description_button_constraint_high_normal);
                        break;
                }
                break;
            case DocumentRequired:
                drawable = ContextCompat.getDrawable(this, R.drawable.rule_type_description_button_visa_requirement_normal);
                break;
            case PassportValidity:
                drawable = ContextCompat.getDrawable(this, R.drawable.rule_type_description_button_validity_normal);
                break;
            case VisaWaiver:
                drawable = ContextCompat.getDrawable(this, R.drawable.rule_type_description_button_visa_requirement_normal);
                break;
        }
        return drawable;
    }
}
