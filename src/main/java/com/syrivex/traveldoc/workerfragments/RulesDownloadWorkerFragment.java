/*
 * Downloads rule data for a list of rule summaries on a background thread, one item at a time, and
 * reports progress and the outcome to the host activity. runAsync will not start while a run is
 * busy. Otherwise it stores the context and passes the list to an inner AsyncTask. That task
 * checks connectivity, syncs each summary through RulesSyncHandler and folds any failures into a
 * result of OK, NoConnectivity or Error. Each UI-thread handler looks up the host activity again
 * and casts it to IRulesDownloadAsyncTaskCallback, so events are dropped while the fragment is
 * detached.
 */
package com.syrivex.traveldoc.workerfragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrivex.traveldoc.datasync.RulesSyncHandler;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.ConnectivityInfoProvider;
import com.syrivex.traveldoc.util.Logger;

import java.io.IOException;
import java.util.List;

public class RulesDownloadWorkerFragment extends Fragment {

    /**
     * Set by runAsync and cleared in onDetach; clearing it does not cancel the task, which keeps
     * running.
     */
    private RulesDownloadAsyncTask mTask;
    private String strMessage;
    /**
     * Set under busySync in runAsync and cleared in the finally block of doInBackground on the
     * worker thread. busySync is static, so every instance does its check-and-set on the same
     * monitor.
     */
    private boolean isBusy;
    /**
     * The context the background task uses for connectivity checks, logging and RulesSyncHandler;
     * both onAttach and runAsync overwrite it.
     */
    private Context mContext;
    private static final Object busySync = new Object();

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        mContext = context;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps this instance, and so isBusy and mContext, through activity recreation.
        setRetainInstance(true);
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mTask = null;
    }

    /**
     * Returns without starting anything while isBusy is set. Only the first list in params is
     * read. isBusy is cleared when doInBackground ends, on every path out of it.
     */
    public void runAsync(final Context context, List<DataRuleSummary>... params) {

        try {
            synchronized (busySync) {
                // Checking and setting the flag under one lock stops two callers from both getting
                // past this point.
                if (isBusy) return;

                isBusy = true;
            }

            // Set before the task starts, because doInBackground reads mContext instead of the
            // context argument.
            mContext = context;

            mTask = new RulesDownloadAsyncTask();

            try {

                mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);

            } catch (Exception ex) {
                Logger.logError(context, "RulesDownloadWorkerFragmentResult.runAsync.executeOnExecutor", ex);
            }

        } catch (Exception ex) {

            Logger.logError(context, "RulesDownloadWorkerFragmentResult.runAsync", ex);

        }
    }

    /**
     * OK means every item synced. NoConnectivity means there was no network at the start or an
     * item failed while the network was down. Error means some items failed with the network up,
     * or an unexpected exception occurred.
     */
    public enum RulesDownloadWorkerFragmentResult {
        OK,
        NoConnectivity,
        Error,
    }

    public interface IRulesDownloadAsyncTaskCallback {
        void onCancelledRulesDownload();

        void onPostExecuteRulesDownload(RulesDownloadWorkerFragmentClass result);

        void onPreExecuteRulesDownload();

        void onProgressUpdateRulesDownload(String progressMessage);
    }

    /**
     * Result passed to onPostExecuteRulesDownload. The no-argument constructor gives OK with an
     * empty ErrorString. For Error from the item loop, ErrorString lists the failed country ICAO
     * codes, each followed by ", ", for example "AB, CD, ".
     */
    public class RulesDownloadWorkerFragmentClass {
        private static final String STR_ERRORSTRING = "ErrorString";
        private static final String STR_RESULTTYPE = "RulesDownloadWorkerFragmentResult";
        private RulesDownloadWorkerFragmentResult rulesDownloadWorkerFragmentResult;
        private String ErrorString;


        public RulesDownloadWorkerFragmentResult getRulesDownloadWorkerFragmentResult() {
            return rulesDownloadWorkerFragmentResult;
        }

        public void setRulesDownloadWorkerFragmentResult(RulesDownloadWorkerFragmentResult rulesDownloadWorkerFragmentResult) {
            this.rulesDownloadWorkerFragmentResult = rulesDownloadWorkerFragmentResult;
        }

        public String getErrorString() {
            return ErrorString;
        }

        public void setErrorString(String errorString) {
            ErrorString = errorString;
        }

        public RulesDownloadWorkerFragmentClass() {
            rulesDownloadWorkerFragmentResult = RulesDownloadWorkerFragmentResult.OK;
            ErrorString = "";
        }

        public RulesDownloadWorkerFragmentClass(RulesDownloadWorkerFragmentResult rulesDownloadWorkerFragmentResult) {
            this.rulesDownloadWorkerFragmentResult = rulesDownloadWorkerFragmentResult;
            this.ErrorString = "";

        }

        public RulesDownloadWorkerFragmentClass(RulesDownloadWorkerFragmentResult rulesDownloadWorkerFragmentResult, String errorString) {
            this.rulesDownloadWorkerFragmentResult = rulesDownloadWorkerFragmentResult;
            this.ErrorString = errorString;
        }

    }

    class RulesDownloadAsyncTask extends AsyncTask<List<DataRuleSummary>, String, RulesDownloadWorkerFragmentClass> {

        public RulesDownloadAsyncTask() {

        }

        @Override
        protected RulesDownloadWorkerFragmentClass doInBackground(List<DataRuleSummary>... params) {
            try {
                //Check we have a connection.
                if (ConnectivityInfoProvider.hasNetworkConnection(mContext)) {
                    String errorString = "";
                    List<DataRuleSummary> listDataRuleSummary = params[0];
                    //Set the total Calls expected
                    int totalExpectedCalls = listDataRuleSummary.size();
                    int currentCall = 0;

                    //Loop through each of the rules that need updating.
                    for (DataRuleSummary dataRuleSummary : listDataRuleSummary) {
                        // Published before each sync, so the message names the item about to be
                        // processed.
                        publishProgress(constructProgressMessage(totalExpectedCalls, currentCall, dataRuleSummary));
                        try {
                            RulesDownloadOfData(dataRuleSummary);
                        } catch (IOException ex) {
                            Logger.logError(mContext, ex.getMessage(), ex);
                            // An IOException ends the whole run at once, and the remaining items
                            // are not attempted.
                            return new RulesDownloadWorkerFragmentClass(RulesDownloadWorkerFragmentResult.NoConnectivity);
                        } catch (Exception ex) {
                            // For other failures, the network is checked again. If it is gone, the
                            // run ends as NoConnectivity. If it is up, the item's code is recorded
                            // and the loop goes on. For example, with three items where only the
                            // second fails, the result is Error with that one code.
                            Logger.logError(mContext, ex.getMessage(), ex);
                            //Then check we have connection
                            if (!ConnectivityInfoProvider.hasNetworkConnection(mContext)) {
                                //No connection!
                                return new RulesDownloadWorkerFragmentClass(RulesDownloadWorkerFragmentResult.NoConnectivity);
                            }
                            //In this case there was some other error
                            errorString += dataRuleSummary.getCountryICAO() + ", ";
                        }
                        currentCall++;
                    }
                    // An empty errorString means no item failed with the network up.
                    return errorString.equals("") ?
                            new RulesDownloadWorkerFragmentClass(RulesDownloadWorkerFragmentResult.OK) :
                            new RulesDownloadWorkerFragmentClass(RulesDownloadWorkerFragmentResult.Error, errorString);
                } else {
                    return new RulesDownloadWorkerFragmentClass(RulesDownloadWorkerFragmentResult.NoConnectivity);
                }
            } catch (Exception e) {
                Logger.logError(mContext, "An error occured in RuelsDownloadWorkerFragment.doInBackground", e);
                return new RulesDownloadWorkerFragmentClass(RulesDownloadWorkerFragmentResult.Error);
            } finally {
                // Clears the flag on every return path, including the early NoConnectivity
                // returns, so a new runAsync can start before onPostExecute has delivered this
                // result.
                isBusy = false;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Get reference of parent activity
            IRulesDownloadAsyncTaskCallback parent = (IRulesDownloadAsyncTaskCallback) RulesDownloadWorkerFragment.this.getActivity();
            if (parent != null) {
                parent.onCancelledRulesDownload();
            }

        }

        @Override
        protected void onPostExecute(RulesDownloadWorkerFragmentClass rulesDownloadWorkerFragmentResult) {
            // Get reference of parent activity
            IRulesDownloadAsyncTaskCallback parent = (IRulesDownloadAsyncTaskCallback) RulesDownloadWorkerFragment.this.getActivity();
            if (parent != null) {
                parent.onPostExecuteRulesDownload(rulesDownloadWorkerFragmentResult);
            }

        }

        @Override
        protected void onPreExecute() {
            //Get reference of parent activity
            IRulesDownloadAsyncTaskCallback parent = (IRulesDownloadAsyncTaskCallback) RulesDownloadWorkerFragment.this.getActivity();
            if (parent != null) {
                parent.onPreExecuteRulesDownload();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            // Get reference of parent activity
            IRulesDownloadAsyncTaskCallback parent = (IRulesDownloadAsyncTaskCallback) RulesDownloadWorkerFragment.this.getActivity();

            // Only the first message is forwarded, and only when there is one.
            if (parent != null && values.length > 0) {
                parent.onProgressUpdateRulesDownload(values[0]);
            }
        }

        /**
         * Uses a new RulesSyncHandler for each item. Any exception is rethrown as a plain
         * Exception with the same message and the original as its cause, so the caller's catch
         * sees the type Exception.
         */
        private void RulesDownloadOfData(DataRuleSummary dataRuleSummary) throws Exception {

            RulesSyncHandler ruh = new RulesSyncHandler(mContext);

            try {
                ruh.syncRules(dataRuleSummary);
            } catch (Exception ex) {
                throw new Exception(ex.getMessage(), ex);
            }

        }

        private String constructProgressMessage(int totalExpectedCalls, int currentCall, DataRuleSummary dataRuleSummary) {
            // Produces, for example, "Updating Rules for XX... " with a trailing space; the total
            // and current counts are passed in but not used in the text.
            return String.format("Updating Rules for %s... ", dataRuleSummary.getCountryICAO());
        }
    }
}
