/*
 * Text-search overlay embedded in the rules screen. Each time its view is created, the box is
 * filled from the search text stored in GlobalDestinationRules. Its button stores the new text
 * there, asks the parent fragment to re-filter through IRuleDisplayUpdater, closes the overlay
 * through ICloseListener, and logs the tags and search text used. With no parent fragment, the
 * re-filter and close calls are skipped.
 */
package com.syrivex.traveldoc.gui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.interfaces.ICloseListener;
import com.syrivex.traveldoc.objects.interfaces.IRuleDisplayUpdater;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.ViewCrawler;

public class SearchTextFragment  extends Fragment{

    /**
     * Inflated once and reused on later onCreateView calls.
     */
    private View mview;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflate the view only once and reuse it afterwards
        if(mview == null) {
            mview = inflater.inflate(R.layout.fragment_searchtext, container, false);
        }

        EditText editText = (EditText) mview.findViewById(R.id.edt_searchtext);
        // Refilled on every onCreateView, so the box shows the search that was last applied.
        editText.setText(GlobalDestinationRules.getSearch());
        mview.findViewById(R.id.btn_searchtext).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EditText editText = (EditText) mview.findViewById(R.id.edt_searchtext);
                GlobalDestinationRules.setSearch(editText.getText().toString());

                // Casting a parent that does not implement the interface throws
                // ClassCastException.
                IRuleDisplayUpdater irdu = (IRuleDisplayUpdater)getParentFragment();
                if(irdu != null)
                    irdu.UpdateDisplay();

                // The overlay is closed before the filter is logged.
                SearchTextClose();
            Logger.LogRuleFiltered(getActivity(), GlobalDestinationRules.getDisplayTags(), GlobalDestinationRules.getSearch());
            }

        });

        ViewCrawler.setFontToAll((ViewGroup) mview, CustomTypeface.getInstance(getActivity()));
        return mview;
    }

    public void SearchTextClose(){
        ICloseListener Icl = (ICloseListener)getParentFragment();
        if(Icl != null)
            Icl.onCloseSearchText();
    }

}
