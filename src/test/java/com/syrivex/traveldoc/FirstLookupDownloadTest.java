package com.syrivex.traveldoc;

import android.app.Fragment;
import android.widget.TextView;

import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.datasync.LookupSyncHandler;
import com.syrivex.traveldoc.gui.activities.HomeActivity;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.lookups.CountryGroup;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.lookups.Location;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.WebServiceStandIn;

import static org.junit.Assert.assertEquals;

/**
 * First lookup download: HomeActivity, started behind the licence check, asks to open the settings
 * while offline, and on Wi-Fi fetches the seven lookup tables from the stand-in; the stored country
 * groups.
 */
@RunWith(RobolectricTestRunner.class)
public class FirstLookupDownloadTest {

    @Test
    public void homeDownloadsTheLookupsFromTheStandInOnWifi() throws Exception {
        TestDevice.fresh();
        TestDevice.offline();
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // The dialog can appear only after queued main-looper work, so the test runs the looper
        // until the fragment tagged confirmDialog exists instead of looking right after setup.
        TestDevice.idleUntil("the confirm dialog", () -> home.get().getFragmentManager().findFragmentByTag("confirmDialog") != null);
        Fragment confirm = home.get().getFragmentManager().findFragmentByTag("confirmDialog");
        assertEquals(home.get().getString(R.string.no_connectivity_lookups_message),
                ((TextView) confirm.getView().findViewById(R.id.tv_message)).getText().toString());
        assertEquals(0, WebServiceStandIn.requests().size());

        TestDevice.onWifi();
        // Pausing and resuming makes the activity act on the network again, and on Wi-Fi this
        // starts the download.
        home.pause().resume();
        TestDevice.idleUntil("the lookups", () -> GlobalLookups.getDocumentTypes() != null && !GlobalLookups.getDocumentTypes().isEmpty());

        List<String> calls = new ArrayList<>();
        for (String request : WebServiceStandIn.requests()) {
            if (request.startsWith("/LibraryAppService.svc/")) {
                JSONObject body = new JSONObject(request.substring(request.indexOf(' ') + 1));
                // Each recorded request is the path, a space, then the JSON body, and 23 is the
                // length of "/LibraryAppService.svc/", so the substring is the method name. For
                // example, a GetApp_Locations call with LocationType 1 becomes "GetApp_Locations
                // 1/Date(0)/". optString gives an empty string when a body has no LocationType.
                calls.add(request.substring(23, request.indexOf(' ')) + " " + body.optString("LocationType") + body.getString("LastDownloaded"));
            }
        }
        // Locations are requested once per location type, 1 to 3, before the other four tables,
        // and every call sends /Date(0)/ as LastDownloaded on this fresh device.
        assertEquals(Arrays.asList("GetApp_Locations 1/Date(0)/", "GetApp_Locations 2/Date(0)/", "GetApp_Locations 3/Date(0)/",
                "GetApp_CountryGroups /Date(0)/", "GetApp_DocumentTypes /Date(0)/", "GetApp_DocumentGroups /Date(0)/", "GetApp_Tags /Date(0)/"), calls);

        List<String> rows = new ArrayList<>();
        for (String table : new String[]{"Country", "CountryAlias", "Airport", "CountryGroup", "DocumentType", "DocumentGroup", "Tag"}) {
            // A null where clause counts every row of the table.
            rows.add(table + " " + TestDevice.tableRows(table, null));
        }
        assertEquals(Arrays.asList("Country 8", "CountryAlias 2", "Airport 8", "CountryGroup 2", "DocumentType 3", "DocumentGroup 2", "Tag 3"), rows);

        // The joined codes check both which locations each list holds and their order.
        assertEquals("FRA HKG MCO GBR USA EGLL EGKK LFPG LFPO KJFK EDDF VIDP VHHH", codes(GlobalLookups.getDestinations()));
        assertEquals("GBR FRA USA DEU IND", codes(GlobalLookups.getNationalities()));
        assertEquals("GBR FRA USA DEU IND HKG UNO", codes(GlobalLookups.getIssuingCountries()));
        List<String> documentTypes = new ArrayList<>();
        for (DocumentType documentType : GlobalLookups.getDocumentTypes()) {
            documentTypes.add(documentType.getId() + " " + documentType.getName());
        }
        // The asserted order is the list's own order, here ids 3, 2, 1.
        assertEquals(Arrays.asList("3 Emergency passport", "2 Identity card", "1 Passport"), documentTypes);
    }

    @Test
    public void theGroupsOfACountryListAllTheirMembers() throws Exception {
        TestDevice.fresh();
        TestDevice.onWifi();
        // The database is read right after this call with no wait, so syncLookups must have stored
        // the lookups before it returns.
        new LookupSyncHandler(RuntimeEnvironment.getApplication()).syncLookups(false);
        List<String> groups = new ArrayList<>();
        for (CountryGroup group : DataBaseHelper.getInstance(RuntimeEnvironment.getApplication()).countryGroupSelectByCountryId(2)) {
            groups.add(group.getName() + " " + group.getCountries());
        }
        // Country 2 belongs to both groups, and getCountries prints the member ids: EU has 2 and
        // 4, G7 has 1 to 4.
        assertEquals(Arrays.asList("EU [2, 4]", "G7 [1, 2, 3, 4]"), groups);
    }

    private static String codes(List<Location> locations) {
        StringBuilder codes = new StringBuilder();
        for (Location location : locations) {
            // An empty builder means the first code, so no leading space is added. split(" ")[0]
            // keeps the text before the first space, or the whole text when it has no space.
            codes.append(codes.length() == 0 ? "" : " ").append(location.getLocationText().split(" ")[0]);
        }
        return codes.toString();
    }
}
