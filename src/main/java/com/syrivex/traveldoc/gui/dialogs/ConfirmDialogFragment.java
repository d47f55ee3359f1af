/*
 * Shows a borderless two-button confirmation built on the framework DialogFragment. Title,
 * message, button labels and an optional image are set through setArguments. Each button first
 * reports the dialog's request code to the IConfirmable callback, confirm for OK and cancel for
 * Cancel, and then dismisses the dialog, so one callback can tell which question was answered. The
 * constructor makes the dialog non-cancelable, and the instance is retained across configuration
 * changes so its stored arguments can rebuild the view.
 */
package com.syrivex.traveldoc.gui.dialogs;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.ViewCrawler;

public class ConfirmDialogFragment extends DialogFragment
{
    /**
     * Tags handed back to IConfirmable; this class never acts on them and only returns the one
     * given to setArguments.
     */
    public enum ConfirmDialogRequestCodes
    {
        None,
        ApplicationExit,
        Authentication,
        AuthenticationNoConnectivity,
        RetryDownloadInitialData,
        MoveDevice,
        ProcessingPassengers,
        VacuumDB,
        CancelPassenger,
        BackFromSwipeScreen,
        DeleteDocument,
        LoadFlights,
        ConnectToInternet,
        ConfirmReadPhoneRequest,
        Data_DeleteError,
        NoConnectivity_OpenSettings,
        DeleteAll
    }

    private View mView;
    private String mTitle = "";
    private String mMessage = "";
    private String mOkText = "";
    private String mCancelText = "";
    private int mImageDrawableResId = 0;

    /**
     * Each dialog keeps its own code: None from construction until its setArguments sets it.
     */
    private ConfirmDialogRequestCodes mRequestCode;
    private IConfirmable mConfirmable;

    private boolean bCanBeDismissed;

    public ConfirmDialogFragment()
    {
        mRequestCode = ConfirmDialogRequestCodes.None;
        mConfirmable = null;
        // With cancelable off, the back key does not close the dialog, so the user has to pick a
        // button.
        setCancelable(false);
    }

    /**
     * Implemented by the caller; one of the two methods runs per button press, with the request
     * code from setArguments.
     */
    public interface IConfirmable
    {
        public void confirm(ConfirmDialogRequestCodes requestCode);
        public void cancel(ConfirmDialogRequestCodes requestCode);
    }

    /**
     * Must run before the dialog is shown, since onCreateView reads these fields. A null
     * confirmable is accepted and only skips the callbacks.
     */
    public void setArguments(IConfirmable confirmable, ConfirmDialogRequestCodes requestCode, String title, String message, String okText, String cancelText, int imageDrawableResId)
    {
        mConfirmable = confirmable;
        mRequestCode = requestCode;
        mTitle = title;
        mMessage = message;
        mOkText = okText;
        mCancelText = cancelText;
        mImageDrawableResId = imageDrawableResId;
        bCanBeDismissed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.dialog_confirm, container, false);
        setButtonListeners(mView);
        setValues();
        LinearLayout root = (LinearLayout) mView.findViewById(R.id.ll_indeterminate_progress_dialog);
        ViewCrawler.setFontToAll(root, CustomTypeface.getInstance(getActivity()));
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        // Shares the borderless style and the no-title, no-outside-touch setup of the alert
        // dialog.
        Dialog dialog = new Dialog(getActivity(), R.style.default_dialog_no_border);

        setRetainInstance(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT)); //Need to set this for the outer layer not to show

        return dialog;
    }

    /**
     * Needs mView, so it only works after onCreateView has inflated the layout. A zero image id
     * hides the title image.
     */
    public void setValues()
    {
        ((TextView) mView.findViewById(R.id.tv_title)).setText(mTitle);
        ((TextView) mView.findViewById(R.id.tv_message)).setText(mMessage);
        ((Button) mView.findViewById(R.id.btn_ok)).setText(mOkText);
        ((Button) mView.findViewById(R.id.btn_cancel)).setText(mCancelText);

        if (mImageDrawableResId != 0)
        {
            mView.findViewById(R.id.iv_title).setVisibility(View.VISIBLE);
            ((ImageView) mView.findViewById(R.id.iv_title)).setImageDrawable(ResourcesCompat.getDrawable(getResources(), mImageDrawableResId, null));
        }
        else
        {
            mView.findViewById(R.id.iv_title).setVisibility(View.GONE);
        }
    }

    private void setButtonListeners(View view) {
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);
        Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // The callback runs before dismiss, while the dialog is still showing.
                if (mConfirmable != null)
                {
                    mConfirmable.confirm(mRequestCode);
                }
                dismiss();
            }
        });

        btnCancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                if (mConfirmable != null)
                {
                    mConfirmable.cancel(mRequestCode);
                }
                dismiss();
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
    	if (bCanBeDismissed){
    		super.onDismiss(dialog);
    	}
    }
}
