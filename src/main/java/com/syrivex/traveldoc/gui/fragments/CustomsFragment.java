/*
 * Shows the current destination's customs rules as HTML in a WebView. The HTML from
 * GlobalDestinationRules is wrapped in a page that links css/styles.css and is loaded with the
 * asset folder as the base URL. If reading or loading that HTML throws, the error is logged and a
 * fixed message page with the same stylesheet is loaded instead. Unlike the links fragment, this
 * one inflates a fresh view on each onCreateView call.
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

public class CustomsFragment extends Fragment {
    private static final String ARG_SECTION_NUMBER = "section_number";

    public static CustomsFragment newInstance(int sectionNumber) {
        CustomsFragment fragment = new CustomsFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public CustomsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // A new view on every call; nothing is cached between calls.
        View rootView = inflater.inflate(R.layout.fragment_customs, container, false);

        WebView wv_customs = (WebView) rootView.findViewById(R.id.wv_customs);
        wv_customs.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        try {
            String mimeType = "text/html";
            String encoding = "UTF-8";
            String historyUrl = null;
            wv_customs.loadDataWithBaseURL("file:///android_asset/",
                    String.format("%s%s%s", "<html><head><link rel='stylesheet' type='text/css' href='css/styles.css' /></head><body>",
                            GlobalDestinationRules.getExtendedCountryData().getCustomsHTML(),
                            "</body></html>"), mimeType, encoding, historyUrl);

        } catch (Exception ex) {
            // The fallback page keeps the same frame and stylesheet, so the tab still shows a
            // readable message instead of a blank WebView.
            Logger.logError(getContext(), "Error in CustomsFragment.onCreateView(...)", ex);
            wv_customs.loadDataWithBaseURL("file:///android_asset/",
                    String.format("%s%s%s", "<html><head><link rel='stylesheet' type='text/css' href='css/styles.css' /></head><body>",
                            "<p>An error occurred when getting the customs information. Please reload the destination to view this.</p>",
                            "</body></html>"), "text/html", "UTF-8", null);
        }

        // Applies the app typeface to views under container after the page has been loaded.
        ViewCrawler.setFontToAll(container, CustomTypeface.getInstance(getActivity()));

        return rootView;
    }

}
