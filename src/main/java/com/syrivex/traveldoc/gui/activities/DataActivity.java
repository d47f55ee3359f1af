/*
 * Lists the destination rule summaries stored in the local database, sorted by country name, and
 * offers two menu actions: update all and delete all. Updating hands every stored summary to a
 * download worker fragment, which reports back through the onXxxRulesDownload callbacks; these
 * show, update and dismiss a progress dialog and reload the list at the end. Deleting needs a
 * confirm dialog first; the dialog's answer comes back through confirm() and then clears the rule
 * tables. Both worker fragments are found by tag, or added if not found, so an instance already
 * registered under that tag is reused instead of a second one being added.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.gui.adapters.DataRuleSummaryAdapter;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment;
import com.syrivex.traveldoc.gui.dialogs.ConfirmDialogFragment;
import com.syrivex.traveldoc.gui.dialogs.IndeterminateProgressDialogFragment;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.workerfragments.DeleteRulesWorkerFragment;
import com.syrivex.traveldoc.workerfragments.RulesDownloadWorkerFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class DataActivity extends BaseActivity implements
        RulesDownloadWorkerFragment.IRulesDownloadAsyncTaskCallback,
        ConfirmDialogFragment.IConfirmable,
        DeleteRulesWorkerFragment.IDeleteRulesAsyncTaskCallback {

    /* Constants */
    private static final String STR_RULES_DOWNLOAD_WORKER_FRAGMENT_NAME = "com.syrivex.traveldoc.gui.activities.DataActivity.RULES_DOWNLOAD_WORKER_FRAGMENT";
    /**
     * These tags are the only link between the fields and the fragments registered with the
     * support FragmentManager; lookup and add must use the same string.
     */
    private static final String STR_RULES_DELETE_RULES_FRAGMENT_NAME = "com.syrivex.traveldoc.gui.activities.DataActivity.RULES_DELETE_WORKER_FRAGMENT";

    /* Instance Variables */
    private ListView lvDatabaseDestinationRules;
    /**
     * Set in onCreate before any menu action can run, so updateAllClicked can use it without a
     * null check.
     */
    private RulesDownloadWorkerFragment mRulesDownloadWorkerFragment;
    private DeleteRulesWorkerFragment mDeleteRulesWorkerFragment;

    /* Override Methods */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The worker fragments are attached before the list loads, so download and delete
        // callbacks have a live fragment to come from.
        getDeleteRulesWorkerFragment();
        getRulesDownloadWorkerFragment();
        findViews();
        loadData();
    }

    /**
     * The adapter also gets the ListView itself, together with the country-name TextView id used
     * for each row.
     */
    private void setRulesListAdapter(ArrayList<DataRuleSummary> rules) {

        DataRuleSummaryAdapter adapter = new DataRuleSummaryAdapter(
                getApplicationContext(), R.id.tv_CountryName, rules,lvDatabaseDestinationRules);
        lvDatabaseDestinationRules.setAdapter(adapter);
    }

    private void findViews() {
        lvDatabaseDestinationRules = (ListView) findViewById(R.id.lv_database_destination_rules);
    }

    /**
     * Reuses the download fragment already registered under the tag, if there is one; otherwise it
     * creates one and adds it with no view.
     */
    private void getRulesDownloadWorkerFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mRulesDownloadWorkerFragment = (RulesDownloadWorkerFragment) fm.findFragmentByTag(STR_RULES_DOWNLOAD_WORKER_FRAGMENT_NAME);
        if (mRulesDownloadWorkerFragment == null) {
            mRulesDownloadWorkerFragment = new RulesDownloadWorkerFragment();
            fm.beginTransaction().add(mRulesDownloadWorkerFragment, DataActivity.STR_RULES_DOWNLOAD_WORKER_FRAGMENT_NAME).commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_activity_data, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Defaults to true for the items handled here; only the default branch asks the
        // superclass.
        boolean bReturn = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.item_delete_all:

                // The result comes back asynchronously through confirm() with the DeleteAll code;
                // nothing is deleted here.
                createConfirmDialog(ConfirmDialogFragment.ConfirmDialogRequestCodes.DeleteAll,
                        "Please Confirm",
                        "This will delete all of the rules downloaded onto your device, are you sure you want to continue?",
                        "Ok", "Cancel", 0);

                break;
            case R.id.item_update_all:
                updateAllClicked();
                break;

            default:
                bReturn = super.onOptionsItemSelected(item);
        }
        return bReturn;
    }

    private void createConfirmDialog(ConfirmDialogFragment.ConfirmDialogRequestCodes requestCodes, String title,
                                     String body, String okText, String cancelText, int imageID) {
        // Passes this activity as the IConfirmable that receives confirm or cancel, and shows the
        // dialog with the framework FragmentManager, not the support one.
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setArguments(this, requestCodes, title,
                body, okText, cancelText, imageID);
        confirmDialogFragment.show(getFragmentManager(), "confirmDialog");
    }

    /**
     * With connectivity, queues a download of every summary already in the database; an empty
     * table starts no download. Without connectivity, it shows a dialog whose confirm opens
     * SettingsActivity.
     */
    private void updateAllClicked() {

        if (Utils.hasCorrectConnectivity(DataActivity.this)) {
            List<DataRuleSummary> dataRuleSummaries = DataBaseHelper.getInstance(getApplicationContext()).dataRuleSummarySelectAll();
            if (dataRuleSummaries.size() > 0)
                mRulesDownloadWorkerFragment.runAsync(getApplicationContext(), dataRuleSummaries);

            // Flags the selected destination's rules for refresh through GlobalLookups; this only
            // happens when a destination is selected.
            if (GlobalLookups.getSelectedDestination() != null) {
                GlobalLookups.setRefreshRules(1);
            }
        } else {

            createConfirmDialog(ConfirmDialogFragment.ConfirmDialogRequestCodes.NoConnectivity_OpenSettings,
                    getString(R.string.no_connectivity_title), getString(R.string.no_connectivity_update_message),
                    getString(R.string.action_bar_settings), getString(R.string.cancel), R.drawable.ic_network_wifi);
        }
    }

    /**
     * Same find-or-add pattern as getRulesDownloadWorkerFragment, under the delete tag.
     */
    private void getDeleteRulesWorkerFragment() {
        FragmentManager fm = getSupportFragmentManager();
        mDeleteRulesWorkerFragment = (DeleteRulesWorkerFragment) fm.findFragmentByTag(STR_RULES_DELETE_RULES_FRAGMENT_NAME);
        if (mDeleteRulesWorkerFragment == null) {
            mDeleteRulesWorkerFragment = new DeleteRulesWorkerFragment();
            fm.beginTransaction().add(mDeleteRulesWorkerFragment, DataActivity.STR_RULES_DELETE_RULES_FRAGMENT_NAME).commit();
        }
    }


    /**
     * Clears the constraint, extended country data, visa requirement and summary tables, in that
     * order, on the calling thread. It then deletes the Firebase instance ID and empties the list.
     * Any exception shows a confirm dialog with the Data_DeleteError code, and confirming that
     * dialog runs this method again.
     */
    private void deleteAllClicked() throws IOException {
        try {

            DataBaseHelper dbh = DataBaseHelper.getInstance(getApplicationContext());

            dbh.constraintDeleteAll();
            dbh.extendedCountryDataDeleteAll();
            dbh.visaRequirementDeleteAll();
            dbh.dataRuleSummaryDeleteAll();

            // deleteInstanceId is a blocking network call, so it runs on its own thread; a failure
            // there is only printed and does not undo the table deletes.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        FirebaseInstanceId.getInstance().deleteInstanceId();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }).start();

            Toast.makeText(this,"Rules Deleted",Toast.LENGTH_SHORT).show();

            // A null adapter empties the ListView directly, with no database reload.
            lvDatabaseDestinationRules.setAdapter(null);
        } catch (Exception e) {


            ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
            // The Data_DeleteError code routes the OK button back to deleteAllClicked in
            // confirm(), so OK retries the delete.
            confirmDialogFragment.setArguments(this, ConfirmDialogFragment.ConfirmDialogRequestCodes.Data_DeleteError,
                    getResources().getString(R.string.error_validating_subscription_title),
                    getResources().getString(R.string.error_data_delete_all),
                    getResources().getString(R.string.ok),
                    getResources().getString(R.string.cancel), 0);
            confirmDialogFragment.show(getFragmentManager(), "alertDialog");
        }
    }

    /**
     * Reads all summaries, sorts them and binds them to the list. On any failure it logs the error
     * and shows an error alert, and the list keeps whatever adapter it had before.
     */
    private void loadData() {
        DataBaseHelper dbh = DataBaseHelper.getInstance(getApplicationContext());
        try {
            ArrayList<DataRuleSummary> rules = dbh.dataRuleSummarySelectAll();

            Collections.sort(rules, new Comparator<DataRuleSummary>() {
                @Override
                public int compare(final DataRuleSummary dataRuleSummary1, final DataRuleSummary dataRuleSummary2) {
                    // String.compareTo is case-sensitive, so upper-case letters sort before
                    // lower-case ones: "Zambia" comes before "albania".
                    return dataRuleSummary1.getCountryName().compareTo(dataRuleSummary2.getCountryName());
                }
            });
            setRulesListAdapter(rules);
        } catch (Exception ex) {
            Logger.logError(this, "An error occurred when loading all data in Data Activity", ex);

            final AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
            alertDialogFragment.setArguments(getString(R.string.error_occurred),
                    getResources().getString(R.string.error_getting_rules),
                    AlertDialogFragment.States.Error, R.drawable.rule_type_description_button_constraint_high_normal);
            alertDialogFragment.show(getSupportFragmentManager(), "errordownloadingrules");
        }
    }

    /**
     * Merges three preference string sets of downloaded destination ids into distinct integers.
     * For example, Cons {"3","5"}, Vrs {"5"} and Ext {} give 3 and 5 once each. The list order
     * follows HashSet iteration, not numeric order, and a non-numeric entry makes parseInt throw
     * NumberFormatException.
     */
    private List<Integer> getDestinationIds() {

        Set<String> destinationIdsCons = Preferences.getSharedPreferences(getApplicationContext()).getStringSet(Preferences.PreferencesKeys.Downloaded_Destinations_Cons.name(), new TreeSet<String>());

        Set<String> destinationIdsVrs = Preferences.getSharedPreferences(getApplicationContext()).getStringSet(Preferences.PreferencesKeys.Downloaded_Destinations_Vrs.name(), new TreeSet<String>());

        Set<String> destinationIdsExt = Preferences.getSharedPreferences(getApplicationContext()).getStringSet(Preferences.PreferencesKeys.Downloaded_Destinations_Ext.name(), new TreeSet<String>());

        Set<Integer> destinationIds = new HashSet<>();
        for (String s : destinationIdsCons) {
            destinationIds.add(Integer.parseInt(s));
        }
        for (String s : destinationIdsVrs) {
            destinationIds.add(Integer.parseInt(s));
        }
        for (String s : destinationIdsExt) {
            destinationIds.add(Integer.parseInt(s));
        }

        return new ArrayList<>(destinationIds);
    }

    //region Data Download Callbacks
    @Override
    public void onPreExecuteRulesDownload() {
        IndeterminateProgressDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.loading_destination_rules_from_server));
    }

    @Override
    public void onProgressUpdateRulesDownload(String message) {
        IndeterminateProgressDialogFragment.setMessage(message);
    }

    @Override
    public void onCancelledRulesDownload() {
        IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());
    }

    @Override
    public void onPostExecuteRulesDownload(final RulesDownloadWorkerFragment.RulesDownloadWorkerFragmentClass result) {
        try {

            // The list is reloaded before the progress dialog closes, so updated summaries show
            // even when the result is an error.
            loadData();

            IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());
            // Only an Error result shows an alert; any other result just closes the progress
            // dialog.
            if (result.getRulesDownloadWorkerFragmentResult().equals(RulesDownloadWorkerFragment.RulesDownloadWorkerFragmentResult.Error)) {
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                // An empty error string gives the generic message. Otherwise the string loses its
                // last two characters and is formatted into the per-destination message; "France,
                // Spain, " would become "France, Spain".
                alertDialogFragment.setArguments(getString(R.string.error_occurred),
                        result.getErrorString().equals("") ? getResources().getString(R.string.error_getting_rules) :
                                String.format(getResources().getString(R.string.error_getting_rules_destination),
                                        result.getErrorString().substring(0, result.getErrorString().length() - 2)),
                        AlertDialogFragment.States.Error, R.drawable.rule_type_description_button_constraint_high_normal);
                alertDialogFragment.show(getSupportFragmentManager(), "errordownloadingrules");
            }
        } catch (Exception e) {
        }
    }
    //endregion

    @Override
    public void confirm(ConfirmDialogFragment.ConfirmDialogRequestCodes requestCode) {
        // Both delete codes run the same deletion, NoConnectivity_OpenSettings opens
        // SettingsActivity, and any other code does nothing.
        switch (requestCode) {
            case Data_DeleteError:
                try {
                    deleteAllClicked();
                } catch (IOException e) {
                    Logger.logError(getApplicationContext(), "Error occurred when deleting all data", e);
                }
                break;
            case DeleteAll:
                try {
                    deleteAllClicked();
                } catch (IOException e) {
                    Logger.logError(getApplicationContext(), "Error occurred when deleting all data", e);
                }
                break;
            case NoConnectivity_OpenSettings:

                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
        }
    }

    /**
     * A cancel does nothing, whatever the request code.
     */
    @Override
    public void cancel(ConfirmDialogFragment.ConfirmDialogRequestCodes requestCode) {

    }

    @Override
    public void onCancelledDeleteRules() {

    }

    @Override
    public void onPreExecuteDeleteRules() {

    }

    @Override
    public void onPostExecuteDeleteRules(DeleteRulesWorkerFragment.DeleteRulesWorkerFragmentResult result) {
        // Of the delete callbacks, only this one acts: it closes any progress dialog left showing.
        IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());
    }

    @Override
    public void onProgressUpdateDeleteRules(String... values) {

    }
}
