/*
 * Shows a borderless alert with a title, a message, either a state icon or an optional image, and
 * a single OK button. setArguments must run before the view is created, because onCreateView calls
 * setValues to copy those fields into the inflated layout. The instance is retained across
 * configuration changes, so the stored fields rebuild the view. OK marks the dialog as confirmed
 * and dismisses it, and onDismiss then passes the dismissal to the registered listener.
 */
package com.syrivex.traveldoc.gui.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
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
import com.syrivex.traveldoc.gui.fragments.AlertStateImageView;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.ViewCrawler;

public class AlertDialogFragment extends DialogFragment
{
    public enum States
    {
        None,
        Error,
        Warning,
        Information
    }

    private String mTitle = "";
    private String mMessage = "";
    /**
     * Zero means no image; it is only read when the state is None.
     */
    private int mImageDrawableResId = 0;
    private States mState = States.None;
    private View mView;
    private OnDismissListener mOnDismissListener;

    /**
     * Set only by the OK button; onDismiss calls the dismiss listener only after it.
     */
    private boolean bCanBeDismissed;

    /**
     * Any state other than None shows the state icon and hides the plain image, whatever image id
     * was given. With None, the plain image shows only for a nonzero resource id.
     */
    private void setValues()
    {
        AlertStateImageView ivTitleStates = (AlertStateImageView) mView.findViewById(R.id.iv_title_state);
        ImageView ivTitle = (ImageView) mView.findViewById(R.id.iv_title);
        ((TextView) mView.findViewById(R.id.tv_title)).setText(mTitle);
        ((TextView) mView.findViewById(R.id.tv_message)).setText(mMessage);

        if (mState == States.None)
        {
            ivTitleStates.setVisibility(View.GONE);
            if (mImageDrawableResId != 0)
            {
                ivTitle.setVisibility(View.VISIBLE);
                ivTitle.setImageDrawable(ResourcesCompat.getDrawable(getResources(), mImageDrawableResId, null));
            }
            else
            {
                ivTitle.setVisibility(View.GONE);
            }
        } else {
            ivTitle.setVisibility(View.GONE);
            ivTitleStates.setVisibility(View.VISIBLE);
            ivTitleStates.setState(mState);
        }
    }

    public void setArguments(String title, String message, States state, int imageDrawableResId)
    {
        mTitle = title;
        mMessage = message;
        mState = state;
        mImageDrawableResId = imageDrawableResId;
        // Reset so that a reused instance calls the dismiss listener only after a fresh OK press.
        bCanBeDismissed = false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mView = inflater.inflate(R.layout.dialog_alert, container, false);
        setButtonListeners(mView);
        setValues();

        LinearLayout root = (LinearLayout) mView.findViewById(R.id.ll_alert_dialog);
        ViewCrawler.setFontToAll(root, CustomTypeface.getInstance(getActivity()));
        return mView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        Dialog dialog = new Dialog(getActivity(), R.style.default_dialog_no_border);

        // Retaining the instance keeps the stored title, message and state, so the view can be
        // rebuilt after a configuration change such as rotation.
        setRetainInstance(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Touching outside the dialog does not close it.
        dialog.setCanceledOnTouchOutside(false);

        return dialog;
    }

    public void setOnDismissListener(OnDismissListener onDismissListener)
    {
        mOnDismissListener = onDismissListener;
    }

    @Override
    public void onDismiss(DialogInterface dialog)
    {
        // The base handling removes the fragment however the dialog closed. The listener needs
        // both conditions: it runs only after OK.
        super.onDismiss(dialog);
        if (mOnDismissListener != null && bCanBeDismissed)
        {
            mOnDismissListener.onDismiss(dialog);
        }
    }

    private void setButtonListeners(View view)
    {
        // The only button; its click is the one path that sets bCanBeDismissed.
        Button btnOk = (Button) view.findViewById(R.id.btn_ok);

        btnOk.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                bCanBeDismissed = true;
                dismiss();
            }
        });
    }

    public interface OnDismissListener
    {
        void onDismiss(DialogInterface dialog);
    }
}
