/*
 * Robolectric tests of the search on HomeActivity. SearchScreen's helpers start Home, pick a
 * destination and nationality, and run the search. The tests check the rule ids shown, the GetApp_
 * requests recorded by WebServiceStandIn and the rows stored in the database. Clearing the
 * recorded requests before a search limits ruleRequests to that search, and a repeated search for
 * a destination already searched must send no rule request.
 */
package com.syrivex.traveldoc.gui.activities;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.WebServiceStandIn;

import static com.syrivex.traveldoc.SearchScreen.ids;
import static com.syrivex.traveldoc.SearchScreen.pick;
import static com.syrivex.traveldoc.SearchScreen.search;
import static com.syrivex.traveldoc.SearchScreen.startHome;
import static com.syrivex.traveldoc.SearchScreen.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/** HomeActivity's Search: the destination's rules downloaded once, stored and listed on the Rules tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeSearchTest {

    @Test
    public void searchDownloadsTheRulesOnceAndListsThemSortedWithHeadings() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "gbr");
        pick(home, R.id.tv_nationality, "usa");
        // Requests from startup and from the picks are dropped, so only the search's requests are
        // counted.
        WebServiceStandIn.clear();

        assertEquals(Arrays.asList("Accepted documents", "Visa requirement", "Document validity", "Onward travel", "UK-ETA"), ids(search(home)));
        // One call each for visa requirements, constraints and extended country data, all for
        // destination id 1, the id the picked gbr carries here.
        assertEquals(Arrays.asList("GetApp_VisaRequirements 1", "GetApp_Constraints 1", "GetApp_ExtendedCountryData 1"), ruleRequests());
        assertEquals(2, TestDevice.tableRows("VisaRequirement", "DestinationCountryID = 1"));
        assertEquals(2, TestDevice.tableRows("Constraints", null));
        // The UK-ETA row shows no heading, so headings() gives "" for it.
        assertEquals(Arrays.asList("Accepted documents", "Visa requirement", "Document validity", "Onward travel", ""), headings(home));

        // Searching another destination in between and then clearing shows that returning to gbr
        // is served from the stored rules, with no new GetApp_ request.
        pick(home, R.id.tv_destination, "fra");
        search(home);
        WebServiceStandIn.clear();
        pick(home, R.id.tv_destination, "gbr");
        assertEquals(Arrays.asList("Accepted documents", "Visa requirement", "Document validity", "Onward travel", "UK-ETA"), ids(search(home)));
        assertEquals(new ArrayList<String>(), ruleRequests());
    }

    @Test
    public void searchWithoutDestinationAsksForOne() throws Exception {
        HomeActivity home = startHome();
        // Search is found by its label within the search fragment and clicked with no destination
        // picked.
        withText(home.findViewById(R.id.fragment_search), home.getString(R.string.search)).performClick();

        TextView destination = home.findViewById(R.id.tv_destination);
        assertEquals(home.getString(R.string.select_destination), destination.getText().toString());
        // The destination field itself carries the warning: its text becomes the
        // select-destination prompt in the warning colour.
        assertEquals(home.getColor(R.color.color_warning), destination.getCurrentTextColor());
        assertNull(GlobalLookups.getSelectedDestination());
    }

    /** The GetApp_* rule requests the stand-in received, each with its destination. */
    private static List<String> ruleRequests() throws Exception {
        List<String> calls = new ArrayList<>();
        for (String request : WebServiceStandIn.requests()) {
            // Each recorded request is the path, one space, then the JSON body; a request without
            // a space makes indexOf return -1, and substring then throws.
            String path = request.substring(0, request.indexOf(' '));
            if (path.startsWith("/LibraryAppService.svc/GetApp_")) {
                // substring(23) drops "/LibraryAppService.svc/", which is 23 characters, so
                // "/LibraryAppService.svc/GetApp_Constraints {"DestinationCountryID":1}" becomes
                // "GetApp_Constraints 1".
                calls.add(path.substring(23) + " " + new JSONObject(request.substring(path.length() + 1)).getInt("DestinationCountryID"));
            }
        }
        return calls;
    }

    /** Each row's heading, "" where the row shows none. */
    private static List<String> headings(HomeActivity home) {
        ListView list = home.findViewById(R.id.lv_main_rules);
        ListAdapter adapter = list.getAdapter();
        List<String> headings = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // getView is asked for a fresh row at each position instead of reading the ListView's
            // children, so rows that are off screen are covered too.
            TextView heading = adapter.getView(i, null, list).findViewById(R.id.tv_heading);
            // A hidden heading counts as "", whatever text it holds.
            headings.add(heading.getVisibility() == View.VISIBLE ? heading.getText().toString() : "");
        }
        return headings;
    }
}
