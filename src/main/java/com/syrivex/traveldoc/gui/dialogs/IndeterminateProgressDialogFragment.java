/*
 * Keeps one app-wide progress dialog with a message, tracked under the fragment tag loading. All
 * of its state is static, so every call acts on the most recently shown instance. showDialog
 * removes any existing dialog before showing a new one, and dismissDialog permits the next
 * dismissal and then removes the dialog. When a dismissal is not permitted, which happens when
 * bCanDismiss is false and dismissDialog did not start it, onDismiss brings the dialog back with
 * the same message.
 */
package com.syrivex.traveldoc.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.ViewCrawler;

public class IndeterminateProgressDialogFragment extends DialogFragment
{
    private static View mView;
    private static String mMessage;
    private static boolean bAllowDismiss;
    private static OnDismissListener mOnDismissListener;
    private static IndeterminateProgressDialogFragment loading;

    /**
     * Default for whether a dismissal is permitted; it is copied into bAllowDismiss after each
     * show and each dismissal.
     */
    public static boolean bCanDismiss;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.dialog_indeterminate_progress, container, false);
        LinearLayout root = (LinearLayout) mView.findViewById(R.id.ll_indeterminate_progress_dialog);
        ViewCrawler.setFontToAll(root, CustomTypeface.getInstance(getContext()));

        TextView tv = (TextView) mView.findViewById(R.id.tv_loading);
        tv.setText(mMessage);

        ViewCrawler.setFontToAll(container, CustomTypeface.getInstance(getActivity()));
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.default_dialog_no_border);

        setRetainInstance(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    @Override
    public void onDestroyView()
    {
        // Clearing the dismiss message keeps the dialog's teardown, during the view destruction of
        // a retained fragment as on rotation, from being delivered to onDismiss.
        if (getDialog() != null && getRetainInstance()) {
            getDialog().setDismissMessage(null);
        }

        super.onDestroyView();
    }

    public static void showDialog(FragmentManager fragmentManager, String message) {
        dismissDialog(fragmentManager);
        loading = new IndeterminateProgressDialogFragment();
        mMessage = message;
        loading.show(fragmentManager, "loading");
        // Restored after the show, because the dismissDialog call above left it true.
        bAllowDismiss = bCanDismiss;
    }

    /**
     * Stores the text for the next created view and updates the current view. If no view exists
     * yet, the lookup throws and the error is only logged.
     */
    public static void setMessage(String message)
    {
        mMessage = message;

        try {
            TextView tv = (TextView) mView.findViewById(R.id.tv_loading);
            tv.setText(mMessage);
        }
        catch(Exception ex)
        {
            if (mView != null)
                Logger.logError(mView.getContext(), "Error setting message.", ex );
            else
                Logger.logError(null, "Error setting message.", ex );
        }
    }

    public static void dismissDialog(FragmentManager fragman) {
        // Set first so the dialog removed here is allowed to go instead of being re-shown by
        // onDismiss.
        bAllowDismiss = true;

        FragmentTransaction tr = fragman.beginTransaction();
        Fragment frag = fragman.findFragmentByTag("loading");
        if (frag != null) {
            tr.remove(frag);
        }

        // Allowing state loss, the dialog also goes when the activity state is already saved,
        // for example when a task ends while the screen is paused.
        try {
            tr.commitAllowingStateLoss();
        } catch (Exception e) {
            // Commit failures are ignored.
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        if (bAllowDismiss)
        {
            super.onDismiss(dialog);
            if (mOnDismissListener != null)
            {
                mOnDismissListener.onDismiss(dialog);
            }
        }
        else
        {
            // Rebuilds the dialog through showDialog and keeps the current message.
            showDialog(getActivity().getSupportFragmentManager(), mMessage);
        }
        // Resetting here means one dismissDialog call permits only one dismissal.
        bAllowDismiss = bCanDismiss;
    }

    public static void setOnDismissListener(OnDismissListener onDismissListener)
    {
        mOnDismissListener = onDismissListener;
    }

    public interface OnDismissListener
    {
        void onDismiss(DialogInterface dialog);
    }
}
