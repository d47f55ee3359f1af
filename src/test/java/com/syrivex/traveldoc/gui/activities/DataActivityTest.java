/*
 * Drives DataActivity, the list of destinations with stored rules, over rules that the app's
 * LookupSyncHandler and RulesSyncHandler stored for destination 1 (GBR) and destination 2 (FRA).
 * Tests click its menu items, confirmation-dialog buttons and per-row delete icons, idling the
 * main looper between steps. They then compare list rows, recorded rules calls, per-table row
 * counts and subscribed messaging topics. Other tests insert rule summaries directly to check how
 * dataRuleSummarySelectAll and dataRuleSummarySelectByCountryID handle a destination whose
 * downloads are incomplete. The helpers lay the activity out at a fixed size so the ListView has
 * child rows, and turn rows, requests and counts into strings.
 */
package com.syrivex.traveldoc.gui.activities;

import android.app.Fragment;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.LookupSyncHandler;
import com.syrivex.traveldoc.datasync.RulesSyncHandler;
import com.syrivex.traveldoc.objects.enums.DestinationRulesType;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.workerfragments.RulesDownloadWorkerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The downloaded-data screen over rules that the app's own sync stored from the stand-in for GBR
 * and FRA, and the summaries of what was downloaded that it and the rules sync read.
 */
@RunWith(RobolectricTestRunner.class)
public class DataActivityTest {

    /**
     * The rule tables that hold a destination id column, counted for one destination by counts().
     */
    private static final String[] RULE_TABLES = {"VisaRequirement", "Constraints", "ExtendedCountryData", "CountryLinks", "DownloadedDestinationRules"};
    /**
     * The rule tables whose total row counts allRows() reports; a delete-all must leave each of
     * them empty.
     */
    private static final String[] ALL_RULE_TABLES = {"VisaRequirement", "VRNationality", "VisaRequirementDocumentType", "VRAAirport", "VRAAirportSummary",
            "VRDAirport", "VRDAirportSummary", "VRDCountry", "VRDCountrySummary", "Constraints", "ConstraintField", "ConstraintNationality", "ConstraintTag",
            "ExtendedCountryData", "CountryLinks", "DownloadedDestinationRules"};

    @Test
    public void listsDeletesOneUpdatesAllAndDeletesAll() throws Exception {
        storeRulesForGbrAndFra();
        DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();
        // The ListView only creates child rows after a measure and layout pass, which layOut
        // forces.
        ListView list = layOut(activity);
        // Rows show the download date as dd/MM/yyyy, and both destinations were downloaded during
        // this test, so it is today's date.
        String today = new SimpleDateFormat("dd/MM/yyyy").format(new Date());
        assertEquals(Arrays.asList("France FRA " + today, "United Kingdom GBR " + today), rows(list));

        WebServiceStandIn.clear();
        shadowOf(activity).clickMenuItem(R.id.item_update_all);
        // Update all runs off the main thread behind a fragment tagged "loading". The test waits
        // for six calls, the three rules types for each of two destinations, and for that fragment
        // to be removed.
        TestDevice.idleUntil("the update", () -> ruleCalls().size() == 6 && activity.getSupportFragmentManager().findFragmentByTag("loading") == null);
        assertEquals(Arrays.asList("GetApp_VisaRequirements 1", "GetApp_Constraints 1", "GetApp_ExtendedCountryData 1",
                "GetApp_VisaRequirements 2", "GetApp_Constraints 2", "GetApp_ExtendedCountryData 2"), ruleCalls());

        // The list is laid out again so its child views match the data after the update.
        list = layOut(activity);
        // Index 1 is the United Kingdom row, destination 1, which comes after France.
        list.getChildAt(1).findViewById(R.id.iv_Delete).performClick();
        // Idling for a second lets the row's removal animation end before the list is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("France FRA " + today), rows(list));
        assertEquals(Arrays.asList("VisaRequirement 0", "Constraints 0", "ExtendedCountryData 0", "CountryLinks 0", "DownloadedDestinationRules 0"), counts(1));
        // These totals are what remains for France alone.
        assertEquals("VisaRequirement 2, VRNationality 2, VisaRequirementDocumentType 2, VRAAirport 1, VRAAirportSummary 1, VRDAirport 1, VRDAirportSummary 1, "
                + "VRDCountry 0, VRDCountrySummary 0, Constraints 2, ConstraintField 2, ConstraintNationality 1, ConstraintTag 2, ExtendedCountryData 1, "
                + "CountryLinks 2, DownloadedDestinationRules 3", allRows());
        // Deleting GBR drops its rules-1 topic, leaving updatelookups and rules-2.
        assertEquals("[updatelookups, rules-2]", FirebaseMessaging.getInstance().getSubscribedTopics().toString());

        shadowOf(activity).clickMenuItem(R.id.item_delete_all);
        shadowOf(Looper.getMainLooper()).idle();
        // The confirmation dialog lives in the framework FragmentManager, while the loading and
        // worker fragments use the support one.
        Fragment confirm = activity.getFragmentManager().findFragmentByTag("confirmDialog");
        confirm.getView().findViewById(R.id.btn_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Delete all removes the list's adapter rather than leaving an empty one.
        assertNull(list.getAdapter());
        // Removing " 0" leaves only the table names exactly when every count is zero.
        assertEquals("every rule table empty", String.join(", ", ALL_RULE_TABLES), allRows().replace(" 0", ""));
        // Topic removal finishes after the click, so the test idles until none are left.
        TestDevice.idleUntil("the topics dropped", () -> FirebaseMessaging.getInstance().getSubscribedTopics().isEmpty());
    }

    @Test
    public void offlineUpdateAllOffersTheSettingsAndACancelledDeleteAllKeepsTheRules() throws Exception {
        storeRulesForGbrAndFra();
        // Row counts before anything is tried, to show that the cancelled delete changed nothing.
        String stored = allRows();
        TestDevice.offline();
        WebServiceStandIn.clear();
        DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();

        shadowOf(activity).clickMenuItem(R.id.item_update_all);
        shadowOf(Looper.getMainLooper()).idle();
        Fragment confirm = activity.getFragmentManager().findFragmentByTag("confirmDialog");
        // Offline, update all asks a question instead of downloading, and its OK opens the
        // settings.
        assertEquals(activity.getString(R.string.no_connectivity_update_message), ((TextView) confirm.getView().findViewById(R.id.tv_message)).getText().toString());
        confirm.getView().findViewById(R.id.btn_ok).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The offline attempt must not send any request.
        assertEquals(0, WebServiceStandIn.requests().size());

        shadowOf(activity).clickMenuItem(R.id.item_delete_all);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().findFragmentByTag("confirmDialog").getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(stored, allRows());
        // Both destinations are still listed after the cancel.
        assertEquals(2, ((ListView) activity.findViewById(R.id.lv_database_destination_rules)).getAdapter().getCount());
    }

    @Test
    public void aDestinationWithoutAConstraintsDownloadHasItsOwnSummary() throws Exception {
        DataBaseHelper dbh = summariesOfGbrAndFraWhoseConstraintsFailed();
        // Both destinations have a summary, although FRA has only a visa-requirements download.
        assertEquals("GBR 1000, FRA 2000", summaries(dbh.dataRuleSummarySelectAll()));

        ListView list = layOut(Robolectric.buildActivity(DataActivity.class).setup().get());
        // FRA is the first row, and its date text is empty.
        assertEquals("FRA ", text(list.getChildAt(0), R.id.tv_CountryICAO) + " " + text(list.getChildAt(0), R.id.tv_ConstCountValue));
        list.getChildAt(0).findViewById(R.id.iv_Delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Deleting FRA's row must remove its partial summary and keep GBR's.
        assertEquals("GBR 1000", summaries(dbh.dataRuleSummarySelectAll()));
    }

    @Test
    public void aDestinationWithoutAVisaRequirementsDownloadHasItsSummary() throws Exception {
        DataBaseHelper dbh = summariesOfGbrAndFraWhoseConstraintsFailed();
        // Destination 8 gets a Constraints download but no visa-requirements one; selecting it
        // must still return its summary, with MCO as the ICAO code and a null visa time.
        dbh.dataRuleSummaryInsert(8, DestinationRulesType.Constraints, at(3000));
        assertEquals("MCO null", summaries(dbh.dataRuleSummarySelectByCountryID(8)));
    }

    /** The lookups; GBR's three rules types downloaded at 1000, FRA's visa requirements at 2000 and then its constraints failed. */
    private static DataBaseHelper summariesOfGbrAndFraWhoseConstraintsFailed() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        new LookupSyncHandler(RuntimeEnvironment.getApplication()).syncLookups(false);
        DataBaseHelper dbh = DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        for (DestinationRulesType type : new DestinationRulesType[]{DestinationRulesType.VisaRequirements, DestinationRulesType.Constraints,
                DestinationRulesType.ExtendedCountryData}) {
            // Summaries are inserted directly with fixed times, so the expected strings can name
            // them.
            dbh.dataRuleSummaryInsert(1, type, at(1000));
        }
        dbh.dataRuleSummaryInsert(2, DestinationRulesType.VisaRequirements, at(2000));
        return dbh;
    }

    private static Calendar at(long millis) {
        // Wraps an epoch-millisecond value in a Calendar, the type dataRuleSummaryInsert takes.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    /** Each summary's ICAO code and visa-requirements download time, e.g. "GBR 1000, FRA 2000". */
    private static String summaries(List<DataRuleSummary> summaries) {
        List<String> texts = new ArrayList<>();
        for (DataRuleSummary summary : summaries) {
            Calendar downloaded = summary.getVisaRequirementsLastUpdated();
            // A missing download time prints as "null", so a summary without one still shows in
            // the string.
            texts.add(summary.getCountryICAO() + " " + (downloaded == null ? null : downloaded.getTimeInMillis()));
        }
        return String.join(", ", texts);
    }

    @Test
    public void aRulesDownloadStartedOfflineLeavesUpdateAllWorking() throws Exception {
        storeRulesForGbrAndFra();
        DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();
        // AsyncTask work is queued on a paused executor, so the test decides when it runs by
        // calling runAll().
        PausedExecutorService background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
        TestDevice.offline();
        RulesDownloadWorkerFragment worker = (RulesDownloadWorkerFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("com.syrivex.traveldoc.gui.activities.DataActivity.RULES_DOWNLOAD_WORKER_FRAGMENT");
        // Runs a rules download for every stored summary while offline, then lets it end on both
        // the background and the main thread.
        worker.runAsync(activity.getApplicationContext(), DataBaseHelper.getInstance(activity).dataRuleSummarySelectAll());
        background.runAll();
        shadowOf(Looper.getMainLooper()).idle();

        // Back online, update all must still start a full download: six calls, three per
        // destination.
        TestDevice.onWifi();
        WebServiceStandIn.clear();
        shadowOf(activity).clickMenuItem(R.id.item_update_all);
        background.runAll();
        assertEquals(6, ruleCalls().size());
    }

    @Test
    public void deletingASecondRowWhileTheFirstFadesOutDeletesEachRowsOwnRules() throws Exception {
        storeRulesForGbrAndFra();
        DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();
        ListView list = layOut(activity);

        // The second click comes while the first row is still being removed; each icon must delete
        // its own destination, so both destinations' rules go.
        list.getChildAt(1).findViewById(R.id.iv_Delete).performClick();
        list.getChildAt(0).findViewById(R.id.iv_Delete).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals("every rule table empty", String.join(", ", ALL_RULE_TABLES), allRows().replace(" 0", ""));
        // Only the lookups topic is left once both destinations are deleted.
        assertEquals("[updatelookups]", FirebaseMessaging.getInstance().getSubscribedTopics().toString());
    }

    @Test
    public void aConfirmQuestionAnswersForItselfWhileAnotherIsPending() throws Exception {
        storeRulesForGbrAndFra();
        String stored = allRows();
        TestDevice.offline();
        DataActivity activity = Robolectric.buildActivity(DataActivity.class).setup().get();

        // Both questions are raised before either is answered. The first dialog found is
        // cancelled, and the one left must still show the offline-update question, with its OK
        // opening the settings.
        shadowOf(activity).clickMenuItem(R.id.item_update_all);
        shadowOf(activity).clickMenuItem(R.id.item_delete_all);
        shadowOf(Looper.getMainLooper()).idle();
        activity.getFragmentManager().findFragmentByTag("confirmDialog").getView().findViewById(R.id.btn_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View updateQuestion = activity.getFragmentManager().findFragmentByTag("confirmDialog").getView();
        assertEquals(activity.getString(R.string.no_connectivity_update_message), ((TextView) updateQuestion.findViewById(R.id.tv_message)).getText().toString());
        updateQuestion.findViewById(R.id.btn_ok).performClick();
        assertEquals(SettingsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Neither answer may delete any rules.
        assertEquals(stored, allRows());
    }

    /** Lookups, then GBR's and FRA's rules, through the app's own sync handlers; each destination's topic as a rules download subscribes it. */
    private static void storeRulesForGbrAndFra() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        // Starts from a fresh instance id before the topics are subscribed.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        FirebaseMessaging.getInstance().subscribeToTopic("updatelookups");
        Context context = RuntimeEnvironment.getApplication();
        // The lookups are downloaded before any rules.
        new LookupSyncHandler(context).syncLookups(false);
        for (int id = 1; id <= 2; id++) {
            DataRuleSummary destination = new DataRuleSummary();
            destination.setDestinationCountryID(id);
            destination.setCountryICAO(id == 1 ? "GBR" : "FRA");
            new RulesSyncHandler(context).syncRules(destination);
            FirebaseMessaging.getInstance().subscribeToTopic("rules-" + id);
        }
    }

    private static ListView layOut(DataActivity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 480x800 measure specs give the list a fixed area in which to create its rows.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return activity.findViewById(R.id.lv_database_destination_rules);
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // substring(0, 10) keeps the dd/MM/yyyy date and drops whatever follows it.
            rows.add(text(row, R.id.tv_CountryName) + " " + text(row, R.id.tv_CountryICAO) + " " + text(row, R.id.tv_ConstCountValue).substring(0, 10));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The rules API calls the stand-in received, as "path destination". */
    private static List<String> ruleCalls() {
        List<String> calls = new ArrayList<>();
        for (String request : WebServiceStandIn.requests()) {
            // Captures the GetApp_ method name and the DestinationCountryID value; requests
            // without that field are skipped.
            Matcher call = Pattern.compile("/(GetApp_\\w+) .*\"DestinationCountryID\":(\\d+)").matcher(request);
            if (call.find()) {
                calls.add(call.group(1) + " " + call.group(2));
            }
        }
        return calls;
    }

    /** Row counts of every rule table, e.g. "VisaRequirement 2, VRNationality 2, ...". */
    private static String allRows() {
        List<String> counts = new ArrayList<>();
        for (String table : ALL_RULE_TABLES) {
            counts.add(table + " " + TestDevice.tableRows(table, null));
        }
        return String.join(", ", counts);
    }

    /** Row counts of the rule tables that hold a destination id, for one destination. */
    private static List<String> counts(int destination) {
        List<String> counts = new ArrayList<>();
        for (String table : RULE_TABLES) {
            // DownloadedDestinationRules keys the destination by CountryID, and the other tables
            // use DestinationCountryID.
            String column = table.equals("DownloadedDestinationRules") ? "CountryID" : "DestinationCountryID";
            counts.add(table + " " + TestDevice.tableRows(table, column + " = ?", String.valueOf(destination)));
        }
        return counts;
    }
}
