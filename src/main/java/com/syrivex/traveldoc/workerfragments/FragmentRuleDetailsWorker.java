/*
 * Retained fragment that keeps one public Rule across activity recreation; the field starts as
 * null and callers set it.
 */
package com.syrivex.traveldoc.workerfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrivex.traveldoc.objects.models.rules.Rule;

public class FragmentRuleDetailsWorker extends Fragment {
    public Rule Rule;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
    }

}
