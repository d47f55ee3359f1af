/*
 * Shows the current destination's health information as HTML in a WebView, wrapped in a page that
 * links the shared asset stylesheet. The inner try logs any failure while setting up or loading
 * that page and shows a fixed message page instead. The outer catch takes any Throwable, including
 * one thrown by the fallback load itself, so onCreateView still returns the inflated view and
 * applies fonts.
 */
package com.syrivex.traveldoc.gui.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.ViewCrawler;

public class HealthFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static HealthFragment newInstance(int sectionNumber) {
        HealthFragment fragment = new HealthFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public HealthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view is inflated on every call; nothing is cached.
        View rootView = inflater.inflate(R.layout.fragment_health, container, false);

        WebView wv_health=(WebView) rootView.findViewById(R.id.wv_health);
        try {
            try {
                // The layer setting is inside the inner try, so a failure here also leads to the
                // fallback page.
                wv_health.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

                // Relative css/styles.css resolves against the asset base URL given here.
                wv_health.loadDataWithBaseURL("file:///android_asset/",
                        String.format("%s%s%s", "<html><head><link rel='stylesheet' type='text/css' href='css/styles.css' /></head><body>",
                                GlobalDestinationRules.getExtendedCountryData().getHealthHTML(),
                                "</body></html>"), "text/html", "UTF-8", null);
            } catch (Exception ex) {
                Logger.logError(getContext(), "Error in HealthFragment.onCreateView(...)", ex);
                // Fixed message page with the same stylesheet, shown when the health HTML cannot
                // be read or loaded.
                wv_health.loadDataWithBaseURL("file:///android_asset/",
                            String.format("%s%s%s", "<html><head><link rel='stylesheet' type='text/css' href='css/styles.css' /></head><body>",
                                    "<p>An error occurred when getting the health information. Please reload the destination to view this.</p>",
                                    "</body></html>"), "text/html", "UTF-8", null);
            }
        } catch (Throwable e) {
            // Any remaining failure is swallowed so the view is still returned
        }

        // Applies the custom typeface to views under container on every call, after either page
        // has been loaded.
        ViewCrawler.setFontToAll(container, CustomTypeface.getInstance(getActivity()));

        return rootView;
    }

}
