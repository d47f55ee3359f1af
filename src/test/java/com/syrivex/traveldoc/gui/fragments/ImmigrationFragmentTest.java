/*
 * With FRA, DEU and an identity card picked, the search lists three rules. The test narrows them
 * with the tag dialog alone, with the text search alone, and with both together, reading the shown
 * list through listed. Dialog check boxes are found by their label inside ll_dialog_filter.
 */
package com.syrivex.traveldoc.gui.fragments;

import android.widget.CheckBox;
import android.widget.EditText;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.syrivex.traveldoc.SearchScreen.ids;
import static com.syrivex.traveldoc.SearchScreen.listed;
import static com.syrivex.traveldoc.SearchScreen.pick;
import static com.syrivex.traveldoc.SearchScreen.search;
import static com.syrivex.traveldoc.SearchScreen.startHome;
import static com.syrivex.traveldoc.SearchScreen.withText;
import static org.junit.Assert.assertEquals;

/** The Rules tab's tag filter and text search. */
@RunWith(RobolectricTestRunner.class)
public class ImmigrationFragmentTest {

    @Test
    public void tagFilterAndTextSearchNarrowTheRulesAloneAndTogether() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "fra");
        pick(home, R.id.tv_nationality, "deu");
        pick(home, R.id.tv_documenttype, "card");
        assertEquals(Arrays.asList("Accepted Documents", "FR-HEALTH", "FR-ID-CARD"), ids(search(home)));

        home.findViewById(R.id.fab_filtertags).performClick();
        // The same visa reference is unchecked after the dialog is reopened, so the test expects
        // the dialog's check boxes to persist between openings.
        CheckBox visa = (CheckBox) withText(home.findViewById(R.id.ll_dialog_filter), "Visa");
        visa.setChecked(true);
        home.findViewById(R.id.btn_submit_filtertags).performClick();
        // Checking only Visa keeps FR-ID-CARD alone.
        assertEquals(Arrays.asList("FR-ID-CARD"), ids(listed(home)));

        home.findViewById(R.id.fab_filtertags).performClick();
        visa.setChecked(false);
        home.findViewById(R.id.btn_submit_filtertags).performClick();
        // With no tag checked, the text "FR-" keeps the two rules whose ids contain it and drops
        // Accepted Documents.
        home.findViewById(R.id.fab_searchtext).performClick();
        ((EditText) home.findViewById(R.id.edt_searchtext)).setText("FR-");
        home.findViewById(R.id.btn_searchtext).performClick();
        assertEquals(Arrays.asList("FR-HEALTH", "FR-ID-CARD"), ids(listed(home)));

        home.findViewById(R.id.fab_filtertags).performClick();
        ((CheckBox) withText(home.findViewById(R.id.ll_dialog_filter), "Health")).setChecked(true);
        home.findViewById(R.id.btn_submit_filtertags).performClick();
        assertEquals(Arrays.asList("FR-HEALTH"), ids(listed(home)));
    }
}
