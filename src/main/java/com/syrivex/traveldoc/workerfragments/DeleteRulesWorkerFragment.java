/*
 * Deletes the stored rule data for one destination country on a background thread, inside a
 * retained fragment so the work outlives activity recreation. runAsync hands the rule summaries to
 * the inner AsyncTask, which shows a progress dialog and removes constraints, visa requirements
 * and extended country data for the first summary's destination country ID, then removes its
 * summary row. The outcome is reported as OK or Error, and every stage is relayed to the hosting
 * activity through IDeleteRulesAsyncTaskCallback.
 */
package com.syrivex.traveldoc.workerfragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.gui.dialogs.IndeterminateProgressDialogFragment;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.Logger;

public class DeleteRulesWorkerFragment extends Fragment
{
    private Context                  mContext;
    private DeleteRulesAsyncTask     mTask;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    /**
     * Only the first summary is ever read; any extra summaries are ignored.
     */
    public void runAsync(Context context, DataRuleSummary ... ruleSummaries){
        mContext = context;

        mTask = new DeleteRulesAsyncTask();
        try {
            // Runs on the thread pool so the deletion does not wait behind other AsyncTasks on the
            // serial executor.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ruleSummaries);
        }
        catch (Exception ex){
            Logger.logError(mContext,"An error occurred on AuthenticateWorkerFragment.runAsync.executeOnExecutor",ex);
        }

    }

    public void cancelAsync(){
        if ( (mTask!=null) && (!mTask.isCancelled() ) ) {
            // Passing true interrupts the deletion if it is in progress, so any deletes not yet
            // run are skipped.
            mTask.cancel(true);
        }
    }

    /**
     * These two values are the only outcomes passed to onPostExecuteDeleteRules.
     */
    public enum DeleteRulesWorkerFragmentResult {
        OK,
        Error
    }

    public interface IDeleteRulesAsyncTaskCallback {
        public void onPreExecuteDeleteRules();
        public void onProgressUpdateDeleteRules(String ... strings);
        public void onPostExecuteDeleteRules(DeleteRulesWorkerFragmentResult result);
        public void onCancelledDeleteRules();
    }

    class DeleteRulesAsyncTask extends AsyncTask<DataRuleSummary,String,DeleteRulesWorkerFragmentResult> {

        public DeleteRulesAsyncTask() {
            super();
        }

        @Override
        protected DeleteRulesWorkerFragmentResult doInBackground(DataRuleSummary... dataRuleSummary) {
            // The result starts as OK; the catch below logs and turns it into Error.
            DeleteRulesWorkerFragmentResult result = DeleteRulesWorkerFragmentResult.OK;

            try {

                IndeterminateProgressDialogFragment.showDialog(getFragmentManager(),"Deleting Rules");

                DataBaseHelper dbh = DataBaseHelper.getInstance(mContext);

                // The country's child data is deleted before its summary row. If any step throws,
                // the later steps are skipped, so an Error result can leave some tables already
                // cleared while the summary row remains.
                dbh.constraintDeleteByDestinationCountryId(dataRuleSummary[0].getDestinationCountryID());
                dbh.visaRequirementDeleteByDestinationCountryId(dataRuleSummary[0].getDestinationCountryID());
                dbh.extendedCountryDataDeleteByDestinationCountryId(dataRuleSummary[0].getDestinationCountryID());
                dbh.dataRuleSummaryDelete(dataRuleSummary[0].getDestinationCountryID());

            }
            catch (Exception ex){
                result = DeleteRulesWorkerFragmentResult.Error;
                // This nested try guards the detailed log message, which reads dataRuleSummary[0]
                // again. With an empty array, that read throws here just as it did above, so the
                // plain message is logged instead and the result stays Error.
                try {
                    Logger.logError(mContext, String.format("An error occurred in DeleteRulesWorkerFragment.doInBackground %s",dataRuleSummary[0].getDestinationCountryID()),ex);
                }
                catch (Exception ex2){
                    Logger.logError(mContext, "An error occurred in DeleteRulesWorkerFragment.doInBackground",ex2);
                }
            }

            return result;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            IDeleteRulesAsyncTaskCallback parent = (IDeleteRulesAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onCancelledDeleteRules();
            }
        }

        @Override
        protected void onPostExecute(DeleteRulesWorkerFragmentResult result) {
            // A null activity means the fragment is detached right now; the result is then dropped
            // and not delivered later.
            IDeleteRulesAsyncTaskCallback parent = (IDeleteRulesAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onPostExecuteDeleteRules(result);
            }
        }

        @Override
        protected void onPreExecute() {
            IDeleteRulesAsyncTaskCallback parent = (IDeleteRulesAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onPreExecuteDeleteRules();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            IDeleteRulesAsyncTaskCallback parent = (IDeleteRulesAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onProgressUpdateDeleteRules(values);
            }
        }

    }


}
