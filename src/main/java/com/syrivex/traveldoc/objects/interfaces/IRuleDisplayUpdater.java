/*
 * Reports selected tags as integers, redraws, and handles a filter checkbox toggle.
 */
package com.syrivex.traveldoc.objects.interfaces;

import android.widget.CheckBox;

import java.util.List;

public interface IRuleDisplayUpdater {
    List<Integer> SelectedTag();
    void UpdateDisplay();
    void onFilterSelected(CheckBox chkFilter, boolean bActivate);
}
