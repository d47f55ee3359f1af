/*
 * Drives HomeActivity through the SearchScreen helpers to check how each search field is filled
 * from a ParameterActivity list, how one pick fills other fields, and how a field is cleared. Each
 * selection is checked twice: in the field's text and in the static GlobalLookups state the
 * activity writes. The assertions therefore rely on that shared state being set as soon as a row
 * is tapped. The last test checks that refiltering a parameter list scrolls it back to its first
 * row.
 */
package com.syrivex.traveldoc.gui.activities;

import android.os.Looper;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.lookups.Location;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.syrivex.traveldoc.SearchScreen.openParameter;
import static com.syrivex.traveldoc.SearchScreen.openSearch;
import static com.syrivex.traveldoc.SearchScreen.pick;
import static com.syrivex.traveldoc.SearchScreen.startHome;
import static com.syrivex.traveldoc.SearchScreen.tapRow;
import static com.syrivex.traveldoc.SearchScreen.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Picking and clearing the search parameters: HomeActivity's fields and ParameterActivity. */
@RunWith(RobolectricTestRunner.class)
public class SearchParametersTest {

    @Test
    public void fieldsPickAndClearTheSearchParameters() throws Exception {
        HomeActivity home = startHome();
        openSearch(home);

        // The query "lfpo paris" matches two airports with LFPO listed first, so row 0 is Orly.
        // Tapping it also fills the document type with Passport, which shows that picking a
        // destination sets a default document type.
        ParameterActivity destinations = openParameter(home, R.id.tv_destination, "lfpo paris");
        assertEquals(Arrays.asList("LFPO", "LFPG"), codes(listOf(destinations)));
        tapRow(home, destinations, 0);
        assertEquals("LFPO - Paris Orly (FRA)", text(home, R.id.tv_destination));
        assertEquals("Passport", text(home, R.id.tv_documenttype));

        // Picking only the nationality also fills the issuing country. assertSame checks that both
        // GlobalLookups selections are the very same object, not just equal ones.
        pick(home, R.id.tv_nationality, "deu");
        assertEquals("DEU - Germany", text(home, R.id.tv_nationality));
        assertEquals("DEU - Germany", text(home, R.id.tv_issuingcountry));
        assertSame(GlobalLookups.getSelectedNationality(), GlobalLookups.getSelectedIssuingCountry());

        // The list row shows the short name "Identity card" while the field shows "National
        // identity card". The row label and the field text therefore come from different
        // properties, and codes reads getName.
        ParameterActivity documentTypes = openParameter(home, R.id.tv_documenttype, "card");
        assertEquals(Arrays.asList("Identity card"), codes(listOf(documentTypes)));
        tapRow(home, documentTypes, 0);
        assertEquals(2, GlobalLookups.getSelectedDocumentType().getId());
        assertEquals("National identity card", text(home, R.id.tv_documenttype));

        // Clearing empties the field text, resets the GlobalLookups selection to null and hides
        // the clear button itself.
        home.findViewById(R.id.btn_clear_nationality).performClick();
        assertEquals("", text(home, R.id.tv_nationality));
        assertNull(GlobalLookups.getSelectedNationality());
        assertEquals(View.GONE, home.findViewById(R.id.btn_clear_nationality).getVisibility());

        ((Spinner) home.findViewById(R.id.spnr_zone)).setSelection(DocumentFormat.getInt(DocumentFormat.MRZ));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DocumentFormat.MRZ, GlobalLookups.getSelectedDocumentFormat());
    }

    @Test
    public void aDocumentTypePickedBeforeTheDestinationShowsInItsOwnField() throws Exception {
        // No destination has been picked here, so the destination field shows the required string
        // in the warning colour while the document type still shows its own pick.
        HomeActivity home = startHome();
        pick(home, R.id.tv_documenttype, "card");

        assertEquals("National identity card", text(home, R.id.tv_documenttype));
        assertEquals(home.getString(R.string.required), text(home, R.id.tv_destination));
        assertEquals(home.getColor(R.color.color_warning), ((TextView) home.findViewById(R.id.tv_destination)).getCurrentTextColor());
    }

    @Test
    public void eachFilterPassBringsTheListBackToItsFirstRow() throws Exception {
        HomeActivity home = startHome();
        ParameterActivity departures = openParameter(home, R.id.tv_departure, "a");
        ListView list = listOf(departures);
        // Scrolling to the last row first makes the later check meaningful, because the first
        // visible position must be above zero before the refilter.
        list.setSelection(list.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(list.getFirstVisiblePosition() > 0);

        // Typing "a " with a trailing space narrows the list to 11 rows, and the list must then
        // start at row 0.
        type(departures, "a ");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getCount());
        assertEquals(0, list.getFirstVisiblePosition());
    }

    private static ListView listOf(ParameterActivity parameters) {
        return parameters.findViewById(R.id.lv_parameterlist);
    }

    /**
     * Location items give their ICAO code and every other item is cast to DocumentType and gives
     * its name. Any other item type would throw ClassCastException.
     */
    private static List<String> codes(ListView list) {
        List<String> codes = new ArrayList<>();
        Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            codes.add(item instanceof Location ? ((Location) item).getLocationICAO() : ((DocumentType) item).getName());
        }
        return codes;
    }

    private static String text(HomeActivity home, int field) {
        return ((TextView) home.findViewById(field)).getText().toString();
    }
}
