/*
 * A filter panel whose submit button applies the chosen tag filter and closes the panel, both
 * through the parent fragment. The parent is cast to IRuleDisplayUpdater to redraw the rules and
 * to ICloseListener to close the panel, so it must implement both. After closing, the current
 * display tags and search text from GlobalDestinationRules are logged.
 */
package com.syrivex.traveldoc.gui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.interfaces.ICloseListener;
import com.syrivex.traveldoc.objects.interfaces.IRuleDisplayUpdater;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.ViewCrawler;

public class FilterTagsFragment extends Fragment{
    /**
     * Root view, inflated on the first onCreateView and then reused; the click listener and fonts
     * are set again on each call, and the new listener replaces the old one.
     */
    private View mview;

    public FilterTagsFragment() {
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
            if (mview == null) {
                mview = inflater.inflate(R.layout.fragment_filtertags, container, false);
            }
            try {
                View submit = mview.findViewById(R.id.btn_submit_filtertags);
                submit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // getParentFragment returns null when the fragment is not nested in
                        // another fragment; the null check skips the update in that case.
                        IRuleDisplayUpdater irdu = (IRuleDisplayUpdater) getParentFragment();
                        if (irdu != null) {
                            irdu.UpdateDisplay();
                        }
                        // Runs in this order: the rules display is refreshed, the panel is closed,
                        // then the applied filter is logged.
                        FilterTagsClose();
                        Logger.LogRuleFiltered(getActivity(), GlobalDestinationRules.getDisplayTags(), GlobalDestinationRules.getSearch() );
                    }
                });
                // Applies fonts to this fragment's own root, which is cast to ViewGroup, so the
                // layout's root element must be a ViewGroup.
                ViewCrawler.setFontToAll((ViewGroup) mview, CustomTypeface.getInstance(getActivity()));
            }catch(Exception e){
                Logger.logError(getActivity(), "An error occurred on FilterTagsFragment.onCreateView.", e);
            }

        return mview;
    }

    /**
     * Asks the parent fragment to close the filter panel; does nothing when there is no parent
     * fragment.
     */
    public void FilterTagsClose(){
        ICloseListener Icl = (ICloseListener) getParentFragment();
        if (Icl!= null){
            Icl.onCloseFilter();
        }
    }

}
