/*
 * An image view that adds one custom drawable state (error, warning or information) to its state
 * set, so that a state-list drawable can pick an image for each alert kind. setState clears the
 * three flags, sets the one matching the given value and calls refreshDrawableState. That call
 * makes the framework run onCreateDrawableState, which merges the matching attribute into the
 * view's state.
 */
package com.syrivex.traveldoc.gui.fragments;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment;

public class AlertStateImageView extends AppCompatImageView {
    public AlertStateImageView(Context context) {
        super(context);
    }

    public AlertStateImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AlertStateImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Single-entry attribute arrays; mergeDrawableStates appends one of them to the view's state
     * so a selector can match it.
     */
    private static final int[] STATE_ERROR = { R.attr.state_error };
    private static final int[] STATE_WARNING = { R.attr.state_warning };
    private static final int[] STATE_INFORMATION = { R.attr.state_information };

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // Asks the superclass for spare slots beyond extraSpace, which gives room for the single
        // state merged below.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
        // Checked in the order error, warning, information, so error would win if several flags
        // were set; setState leaves at most one set.
        if (mIsError) {
            mergeDrawableStates(drawableState, STATE_ERROR);
        } else if (mIsWarning) {
            mergeDrawableStates(drawableState, STATE_WARNING);
        } else if (mIsInformation) {
            mergeDrawableStates(drawableState, STATE_INFORMATION);
        }

        return drawableState;
    }

    /**
     * After setState, at most one of these is true; all false adds no alert state.
     */
    private boolean mIsError;
    private boolean mIsWarning;
    private boolean mIsInformation;

    public void setState(AlertDialogFragment.States states) {
        // Clearing first means a change from Warning to Error leaves only Error set; a value that
        // no case matches leaves all three false.
        setAllFalse();

        switch (states) {
            case Error:
                mIsError = true;
                break;
            case Warning:
                mIsWarning = true;
                break;
            case Information:
                mIsInformation = true;
                break;
        }
        // A view already shown takes the new state at once.
        refreshDrawableState();
    }

    private void setAllFalse() {
        mIsError = false;
        mIsWarning = false;
        mIsInformation = false;
    }
}
