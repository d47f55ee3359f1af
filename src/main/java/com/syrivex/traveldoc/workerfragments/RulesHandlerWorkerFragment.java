/*
 * Computes a list of rules with RulesHandler on a background thread and hands it to this
 * fragment's parent fragment. runAsync returns at once while isBusy is set. Otherwise it sets the
 * flag, stores the context and starts an inner AsyncTask. The task's result, or a single error
 * rule, goes to the parent's onPostExecuteRulesHandler.
 */
package com.syrivex.traveldoc.workerfragments;

import android.content.Context;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.syrivex.traveldoc.helpers.RulesHandler;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RulesHandlerWorkerFragment extends Fragment {

    private boolean isBusy;
    private Context mContext;
    private static final Object busySync = new Object();

    /**
     * params is not read; only the context is passed on to the task, through mContext.
     */
    public void runAsync(Context context, List<DataRuleSummary>... params) {
        synchronized (busySync) {
            // The check and the set share one lock on the static busySync, so two callers cannot
            // both start a task.
            if (isBusy) return;

            isBusy = true;
        }

        mContext = context;

        RulesHandlerAsyncTask rulesHandlerAsyncTask = new RulesHandlerWorkerFragment.RulesHandlerAsyncTask();
        try {
            // The empty Integer array only satisfies the executor call, because doInBackground
            // ignores its parameters.
            rulesHandlerAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Integer[0]);
        } catch (Exception ex) {
            Logger.logError(context, "RulesDownloadWorkerFragmentResult.runAsync.executeOnExecutor", ex);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        mContext = context;
    }

    public interface IRulesHandlerWorkerFragment {
        void onCancelledLookupDownload();

        void onPostExecuteRulesHandler(List<Rule> rules);

        void onPreExecuteRulesHandler();

        void onProgressUpdateLookupDownload(String progressMessage);
    }

    class RulesHandlerAsyncTask extends AsyncTask<Integer, Void, List<Rule>> {

        public RulesHandlerAsyncTask() {
        }

        @Override
        protected List<Rule> doInBackground(Integer... params) {
            // Starting with an empty list means that, when calculateRules throws, rules is still
            // that empty list. The catch then always adds the single "Error occurred" rule, so the
            // parent receives one placeholder rule instead of an empty list.
            List<Rule> rules = new ArrayList<Rule>();
            try {
                rules = calculateRules();
            } catch (Exception ex) {
                Logger.logError(getContext(), "An error occurred in CalculateRules in RulesHandlerWorkerFragment", ex);
                if (rules.size() == 0) {
                    rules.add(new Rule("Error occurred"));
                }
            }
            return rules;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(List<Rule> rules) {
            super.onPostExecute(rules);

            // This fragment must be a child of a fragment that implements
            // IRulesHandlerWorkerFragment; the result goes there and not to the activity.
            IRulesHandlerWorkerFragment parent = (IRulesHandlerWorkerFragment) RulesHandlerWorkerFragment.this.getParentFragment();
            parent.onPostExecuteRulesHandler(rules);
        }

        @Override
        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);

        }

        private List<Rule> calculateRules() throws Exception {
            // A new RulesHandler is built for each run with the context stored by runAsync or
            // onAttach.
            RulesHandler rh = new RulesHandler(mContext);
            return rh.calculateRules();

        }
    }
}
