/*
 * Runs a device registration request on a background thread and reports each stage to a callback,
 * keeping the work alive when the activity is recreated. runAsync builds an inner AsyncTask that
 * shows a progress dialog and calls WebService.register with eight strings. The task puts either
 * the status or the exception into an AsyncRegistrationResult. Because the fragment is retained,
 * onAttach and onDetach rebind or clear the task's callback, so results go only to the activity
 * that is attached at the time.
 */
package com.syrivex.traveldoc.workerfragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment;
import com.syrivex.traveldoc.gui.dialogs.IndeterminateProgressDialogFragment;
import com.syrivex.traveldoc.objects.AsyncRegistrationResult;
import com.syrivex.traveldoc.objects.enums.RegistrationStatus;
import com.syrivex.traveldoc.web.WebService;

public class RegisterWorkerFragment extends Fragment {

    /**
     * Holds the latest task started by runAsync; cancelAsync and the attach/detach rebinding act
     * only on the task stored here.
     */
    RegisterDeviceAsyncTask mTask;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeping the instance keeps mTask through activity recreation, which is what lets
        // onAttach hand a running task to the new activity.
        setRetainInstance(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // A task still running reports to the activity now attached, e.g. the one recreated by a
        // rotation, and not to the one destroyed.
        if (mTask != null) {
            // The attaching context must implement IRegistrationAsyncTaskCallback, or this cast
            // throws ClassCastException.
            mTask.mCallbackHandler = (IRegistrationAsyncTaskCallback) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();

        if (mTask != null) {
            // While the callback is null, the task's UI-thread handlers skip notifying anyone
            // until an activity attaches again.
            mTask.mCallbackHandler = null;
        }
    }

    /**
     * The strings are read back by index in doInBackground, so their order here must match the
     * parameter order of register.
     */
    public void runAsync(IRegistrationAsyncTaskCallback callbackHandler, String email, String password, String firstName, String surname, String company, String airport, String imei, String deviceName) {

        mTask = new RegisterDeviceAsyncTask(callbackHandler);
        // The thread-pool executor lets this run alongside other AsyncTasks instead of waiting
        // behind them on the default serial executor.
        mTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, email, password, firstName, surname, company, airport, imei, deviceName);

    }

    public void cancelAsync() {
        if (mTask != null && mTask.isCancelled() == false) {
            // cancel(true) may interrupt the worker thread; once cancelled, AsyncTask calls
            // onCancelled instead of onPostExecute.
            mTask.cancel(true);
        }
    }

    /*
    We need to interface with the callback activity to tell it that the async task has cancelled
     */
    public interface IRegistrationAsyncTaskCallback {

        void onCancelledRegister();

        /**
         * When result.OK is true, RegistrationStatus holds the answer; when it is false, Exception
         * holds what was thrown.
         */
        void onPostExecuteRegister(AsyncRegistrationResult result);

        void onPreExecuteRegister();

        void onProgressUpdateRegister(int result);

    }


    class RegisterDeviceAsyncTask extends AsyncTask<String, Integer, AsyncRegistrationResult> {

        private IRegistrationAsyncTaskCallback
                mCallbackHandler;

        public RegisterDeviceAsyncTask(IRegistrationAsyncTaskCallback callbackHandler) {
            mCallbackHandler = callbackHandler;
        }

        @Override
        protected AsyncRegistrationResult doInBackground(String... args) {

            WebService ws = new WebService(getActivity(), DataBaseHelper.getInstance(getActivity()));
            AsyncRegistrationResult ars = new AsyncRegistrationResult();

            try {

                // Params: email, password, first name, surname, company, airport, IMEI, device name

                // Call web service to return a valid registration status
                RegistrationStatus rs = ws.register(args[0], args[1], args[2], args[3], args[4], args[5], args[6], args[7]);
                // Set OK flag and return the status
                ars.OK = true;
                ars.RegistrationStatus = rs;

            } catch (Exception ex) {

                // Any failure, including one from register, is stored in the result instead of
                // being thrown, so the callback must check OK.
                ars.OK = false;
                ars.Exception = ex;

            }

            return ars;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

            // Closes the dialog from onPreExecute and shows a warning alert tagged alertDialog,
            // even when no callback is attached.
            IndeterminateProgressDialogFragment.dismissDialog(getActivity().getSupportFragmentManager());

            // Tell the user that the registration request was cancelled

            String title = getResources().getString(R.string.cancel);
            String message = getResources().getString(R.string.registration_request_cancelled);

            AlertDialogFragment ad = new AlertDialogFragment();
            ad.setArguments(title, message, AlertDialogFragment.States.Warning, 0);
            ad.show(getActivity().getSupportFragmentManager(), "alertDialog");

            if (mCallbackHandler != null) {
                mCallbackHandler.onCancelledRegister();
            }

        }

        @Override
        protected void onPostExecute(AsyncRegistrationResult result) {
            if (mCallbackHandler != null) {
                IndeterminateProgressDialogFragment.dismissDialog(getActivity().getSupportFragmentManager());
                mCallbackHandler.onPostExecuteRegister(result);
            }
        }

        @Override
        protected void onPreExecute() {
            // The dialog is shown whether or not a callback is attached, but onPostExecute
            // dismisses it only when one is.
            IndeterminateProgressDialogFragment.showDialog(getActivity().getSupportFragmentManager(), getResources().getString(R.string.requesting_registration));
            if (mCallbackHandler != null) {
                mCallbackHandler.onPreExecuteRegister();
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (mCallbackHandler != null) {
                mCallbackHandler.onProgressUpdateRegister(values[0]);
            }
        }
    }
}
