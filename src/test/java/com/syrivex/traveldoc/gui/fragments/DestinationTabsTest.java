/*
 * Searches with GBR as the destination, then selects each result tab and checks what it shows. The
 * Customs and Health tabs show HTML loaded into WebViews, read back from the shadow's last
 * loadDataWithBaseURL call. The Links tab shows a list whose row click starts a view intent.
 */
package com.syrivex.traveldoc.gui.fragments;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.activities.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.syrivex.traveldoc.SearchScreen.pick;
import static com.syrivex.traveldoc.SearchScreen.search;
import static com.syrivex.traveldoc.SearchScreen.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Customs, Health and Links tabs of a searched destination. */
@RunWith(RobolectricTestRunner.class)
public class DestinationTabsTest {

    @Test
    public void tabsShowTheDestinationsCustomsHealthAndLinks() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "gbr");
        search(home);

        assertTrue(page(home, 1, R.id.wv_customs).contains("<p>Duty-free allowance from outside the UK: 200 cigarettes,"));
        assertTrue(page(home, 2, R.id.wv_health).contains("<p>No vaccinations are required for entry.</p>"));

        select(home, 3);
        ListView links = home.findViewById(R.id.lv_countrylinks);
        // The Links tab holds one row. Clicking it starts an ACTION_VIEW intent for the link's
        // URL, which the activity shadow records instead of launching.
        assertEquals(1, links.getChildCount());
        assertEquals("Check if you need a UK visa", ((TextView) links.getChildAt(0).findViewById(R.id.tv_destination_link_Message)).getText().toString());
        links.getChildAt(0).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://www.gov.uk/check-uk-visa", view.getDataString());
    }

    private static void select(HomeActivity home, int tab) {
        ((TabLayout) home.findViewById(R.id.tabs)).getTabAt(tab).select();
        // Idling lets the selected tab's fragment lay out its views before findViewById looks for
        // them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The HTML the tab's WebView was given. */
    private static String page(HomeActivity home, int tab, int webView) {
        select(home, tab);
        // Only the data of the most recent load is returned, so an earlier load into the same
        // WebView is not seen.
        return shadowOf((WebView) home.findViewById(webView)).getLastLoadDataWithBaseURL().data;
    }
}
