/*
 * Downloads lookup data in the background by running a lookup sync, inside a retained fragment so
 * the task outlives activity recreation. runAsync refuses to start while a download is already
 * running, using the isBusy flag, and the background task clears that flag when it finishes. The
 * result is OK, NoConnectivity or Error. Progress strings are gathered into one growing message
 * that is passed to the activity through ILookupDownloadAsyncTaskCallback.
 */
package com.syrivex.traveldoc.workerfragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrivex.traveldoc.datasync.LookupSyncHandler;
import com.syrivex.traveldoc.util.ConnectivityInfoProvider;
import com.syrivex.traveldoc.util.Logger;

public class LookupDownloadWorkerFragment extends Fragment
{
    private Context                       mContext;
    private LookupDownloadAsyncTask       mTask;
    /**
     * busySync is static, so one lock object is shared by every instance, while isBusy belongs to
     * each instance.
     */
    private static final Object busySync = new Object();
    private boolean isBusy;


    /**
     * Collects progress lines across updates, joined by newlines, and is never cleared between
     * runs.
     */
    private String strMessage;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Refreshed on every attach, so after recreation the retained fragment uses the new
        // activity's context.
        mContext = context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

    @Override
    public void onDetach()
    {
        super.onDetach();
        // Drops the fragment's reference to the task on detach; this does not cancel the task,
        // which keeps running.
        mTask = null;
    }

    public void runAsync(Context context, String ... strings){
        // The check and the set happen in one synchronized block, so two quick calls cannot both
        // get past. A call made while busy returns silently, and no callback fires.
        synchronized (busySync) {
            if (isBusy) {
                return;
            }
            isBusy = true;
        }
        mContext = context;

        mTask = new LookupDownloadAsyncTask();
        try {
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strings);
        }
        catch (Exception e){
            Logger.logError(context,"LookupDownloadWorkerFragmentResult.runAsync.executeOnExecutor",e);
        }
    }

    public enum LookupDownloadWorkerFragmentResult{
        OK,
        NoConnectivity,
        Error
    }

    public interface ILookupDownloadAsyncTaskCallback{
        public void onPreExecuteLookupDownload(boolean showProgress);
        public void onProgressUpdateLookupDownload(String strMessage);
        public void onPostExecuteLookupDownload(LookupDownloadWorkerFragmentResult result);
        public void onCancelledLookupDownload();
    }

    class LookupDownloadAsyncTask extends AsyncTask<String,String,LookupDownloadWorkerFragmentResult> {

        public LookupDownloadAsyncTask() {
            super();
        }

        @Override
        protected LookupDownloadWorkerFragmentResult doInBackground(String... strings) {
            LookupDownloadWorkerFragmentResult result = LookupDownloadWorkerFragmentResult.OK;

            try {

                if (!ConnectivityInfoProvider.hasNetworkConnection(mContext)) {
                    result = LookupDownloadWorkerFragmentResult.NoConnectivity;
                }
                else {
                    Lookup_DownloadData();
                }
            }
            catch (Exception ex) {
                result = LookupDownloadWorkerFragmentResult.Error;
                Logger.logError(mContext, ex.getMessage(), ex);
                // After a failure, connectivity is checked again. For example, a sync that throws
                // because the network dropped midway reports NoConnectivity rather than Error.
                if (!ConnectivityInfoProvider.hasNetworkConnection(mContext)){
                    result = LookupDownloadWorkerFragmentResult.NoConnectivity;
                }
            }
            finally {
                // The finally block clears the flag on every exit from doInBackground, including
                // errors, so a later runAsync can start again.
                isBusy = false;
            }
            return result;

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            ILookupDownloadAsyncTaskCallback parent = (ILookupDownloadAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onCancelledLookupDownload();
            }
        }

        @Override
        protected void onPostExecute(LookupDownloadWorkerFragmentResult result) {
            ILookupDownloadAsyncTaskCallback parent = (ILookupDownloadAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onPostExecuteLookupDownload(result);
            }
        }

        @Override
        protected void onPreExecute() {
            ILookupDownloadAsyncTaskCallback parent = (ILookupDownloadAsyncTaskCallback)getActivity();
            if (parent!=null){
                // This always asks the activity to show a progress indicator.
                parent.onPreExecuteLookupDownload(true);
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            ILookupDownloadAsyncTaskCallback parent = (ILookupDownloadAsyncTaskCallback)getActivity();
            if (parent!=null){
                // Only values[0] is used. After a message "A", a later "B" makes the text "A\nB",
                // and the whole accumulated text is sent each time. Updates that arrive while no
                // activity is attached are neither appended nor delivered.
                if (values.length>0) {
                    if ((strMessage != null) && (!strMessage.isEmpty())) {
                        strMessage += "\n";
                    }
                    strMessage += values[0];
                }
                parent.onProgressUpdateLookupDownload(strMessage);
            }
        }

        private void Lookup_DownloadData() throws Exception
        {
            // Any exception from the sync propagates to the catch in doInBackground.
            new LookupSyncHandler(mContext).syncLookups(false);
        }
    }


}
