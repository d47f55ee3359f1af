/*
 * Shows the current destination's country links as a list. The layout is inflated once and kept in
 * mRootView, so later onCreateView calls return the same view with its adapter already set. The
 * links are copied from the shared GlobalDestinationRules data into a new list for a
 * CountryLinkAdapter. newInstance puts a section number in the arguments bundle, which the
 * framework keeps when it recreates the fragment.
 */
package com.syrivex.traveldoc.gui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.adapters.CountryLinkAdapter;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.objects.models.rules.CountryLink;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.ViewCrawler;

import java.util.ArrayList;

public class CountryLinksFragment extends Fragment {
    /**
     * Bundle key used by newInstance for the section number.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";
    private View mRootView;

    public static CountryLinksFragment newInstance(int sectionNumber) {
        CountryLinksFragment fragment = new CountryLinksFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework needs a public no-argument constructor to recreate the fragment; callers use
     * newInstance to attach arguments.
     */
    public CountryLinksFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Later calls skip this block and return the cached view with the list built on the first
        // call.
        if (this.mRootView == null) {
            this.mRootView = inflater.inflate(R.layout.fragment_countrylinks, container, false);

            try {
                ListView lv = (ListView) this.mRootView.findViewById(R.id.lv_countrylinks);
                // If the layout has no such list, the view is returned without an adapter and no
                // error is raised.
                if (lv != null) {
                    lv.setVisibility(View.VISIBLE);

                    // Copies the links into a new ArrayList, so the adapter works on its own list
                    // rather than on the collection returned by getCountryLinks.
                    ArrayList<CountryLink> countryLinks = new ArrayList<CountryLink>(GlobalDestinationRules.getExtendedCountryData().getCountryLinks());

                    CountryLinkAdapter countryLinkAdapter = new CountryLinkAdapter(getContext(), R.id.tv_destination_link_Message, countryLinks);

                    lv.setAdapter(countryLinkAdapter);
                }


            } catch (Exception e) {
                // Any failure is logged and the inflated view is still returned, possibly without
                // a filled list.
                Logger.logError(getActivity(), "An error occurred on CountryLinksFragment.onCreateView.", e);
            }
        }

        // Runs on every call, cached view or not.
        ViewCrawler.setFontToAll(container, CustomTypeface.getInstance(getActivity()));

        return this.mRootView;
    }


    @Override
    public void onResume() {
        super.onResume();

    }


}
