/*
 * Runs device authentication off the UI thread inside a retained fragment, so the running task
 * survives the activity being recreated. A caller passes an IMEI to runAsync; the inner AsyncTask
 * calls the web service and saves the returned details, and each stage is forwarded to the hosting
 * activity. The activity must implement IAuthenticateAsyncTaskCallback, or the cast in each
 * callback throws ClassCastException. After cancelAsync, AsyncTask delivers
 * onCancelledAuthenticate instead of onPostExecuteAuthenticate.
 */
package com.syrivex.traveldoc.workerfragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.models.user.AuthenticationResult;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.web.WebService;

public class AuthenticateWorkerFragment extends Fragment
{
    /**
     * Set by each runAsync call and then read on the background thread for the connectivity check,
     * logging and the web service.
     */
    private Context             mContext;
    private AuthenticateAsyncTask mTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps mTask and mContext when the activity is recreated, instead
        // of losing the running task with the old fragment.
        setRetainInstance(true);
    }

    public void runAsync(Context context, String strIMEI){
        mContext = context;

        mTask = new AuthenticateAsyncTask();
        try {
            // The thread pool executor lets this task run in parallel with other AsyncTasks rather
            // than waiting behind them on the default serial executor.
            mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, strIMEI);
        }
        catch (Exception ex){
            // A failed start is only logged, so the activity never receives
            // onPostExecuteAuthenticate for this call.
            Logger.logError(mContext,"An error occurred on AuthenticateWorkerFragment.runAsync.executeOnExecutor",ex);
        }

    }

    public void cancelAsync(){
        if ( (mTask!=null) && (!mTask.isCancelled() ) ) {
            // Passing true interrupts the background thread if it is already running; a task that
            // is already cancelled is skipped by the check above.
            mTask.cancel(true);
        }
    }

    public interface IAuthenticateAsyncTaskCallback{
        public void onPreExecuteAuthenticate();
        public void onProgressUpdateAuthenticate(String... strings);
        public void onPostExecuteAuthenticate(AuthenticationResult authenticationResult);
        public void onCancelledAuthenticate();
    }

    class AuthenticateAsyncTask extends AsyncTask<String,String,AuthenticationResult> {

        public AuthenticateAsyncTask() {
            super();
        }

        @Override
        protected AuthenticationResult doInBackground(String... parameters) {
            // Stays null when no IMEI is passed or when there is no connectivity, so
            // onPostExecuteAuthenticate can receive null and must handle it.
            AuthenticationResult ar = null;
            try {

                if (parameters.length>0){
                    String strIMEI = parameters[0];
                    if (Utils.hasConnectivity(mContext)){
                        try {
                            ar = this.authenticate(mContext,strIMEI);
                        }
                        catch (Exception ex){
                            // A failed call becomes a result flagged as an error rather than null,
                            // which lets the activity tell a failure apart from the offline case.
                            Logger.logError(mContext,"Error in doInBackground of AuthenticateFragment, authenticate()",ex);
                            ar = new AuthenticationResult(mContext);
                            ar.setError(true);
                        }
                    }
                }
            }
            catch (Exception ex){
                Logger.logError(mContext,"Error in doInBackground of AuthenticateFragment",ex);
                ar = new AuthenticationResult(mContext);
                ar.setError(true);
            }
            return ar;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            IAuthenticateAsyncTaskCallback parent = (IAuthenticateAsyncTaskCallback)getActivity();
            // getActivity returns null while the fragment is detached, and in that case the
            // callback is skipped rather than crashing.
            if (parent!=null){
                parent.onCancelledAuthenticate();
            }
        }

        @Override
        protected void onPostExecute(AuthenticationResult result) {
            IAuthenticateAsyncTaskCallback parent = (IAuthenticateAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onPostExecuteAuthenticate(result);
            }
        }

        @Override
        protected void onPreExecute() {
            IAuthenticateAsyncTaskCallback parent = (IAuthenticateAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onPreExecuteAuthenticate();
            }
        }

        @Override
        protected void onProgressUpdate(String... values) {
            IAuthenticateAsyncTaskCallback parent = (IAuthenticateAsyncTaskCallback)getActivity();
            if (parent!=null){
                parent.onProgressUpdateAuthenticate(values);
            }
        }

        /**
         * Authenticates the device through the web service and saves the returned details.
         */
        public AuthenticationResult authenticate(Context context,String strIMEI)
                throws Exception{

            // A new WebService is built for each call. Details are saved only after authenticate
            // returns, so if it throws, nothing is saved.
            WebService ws = new WebService(context,DataBaseHelper.getInstance(context));
            AuthenticationResult ar =  ws.authenticate(strIMEI);
            Utils.saveAuthenticationDetails(ar,context);

            return ar;
        }
    }


}
