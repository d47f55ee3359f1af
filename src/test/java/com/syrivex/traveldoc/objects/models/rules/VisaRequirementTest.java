/*
 * Round-trips a VisaRequirement through toJSON and then fromJSON on a new instance. One test
 * covers the three byte location types and the integer summary lists. The other covers the
 * IsInclude airport and country lists. Every list is handed over as a mutable ArrayList.
 */
package com.syrivex.traveldoc.objects.models.rules;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/** A visa requirement written with toJSON reads back with fromJSON. */
@RunWith(RobolectricTestRunner.class)
public class VisaRequirementTest {

    @Test
    public void aRequirementReadsBackItsLocationTypesAndDocumentTypeAndNationalitySummaries() throws Exception {
        VisaRequirement written = new VisaRequirement();
        written.setLocationAAType((byte) 1);
        written.setLocationDCType((byte) 2);
        written.setLocationDAType((byte) 1);
        written.setLstVRDocumentTypeSummary(new ArrayList<>(Arrays.asList(1, 3)));
        written.setLstVRNationalitySummary(new ArrayList<>(Arrays.asList(5)));

        VisaRequirement read = (VisaRequirement) new VisaRequirement().fromJSON(written.toJSON());
        // The bytes are widened to int so they compare with an Integer list. DC's value 2 differs
        // from the other two, so swapping it with AA or DA would fail.
        assertEquals(Arrays.asList(1, 2, 1), Arrays.asList((int) read.getLocationAAType(), (int) read.getLocationDCType(), (int) read.getLocationDAType()));
        assertEquals(Arrays.asList(1, 3), read.getLstVRDocumentTypeSummary());
        assertEquals(Arrays.asList(5), read.getLstVRNationalitySummary());
    }

    @Test
    public void aRequirementReadsBackItsAirportAndCountryLists() throws Exception {
        VisaRequirement written = new VisaRequirement();
        written.setLstVRAAirport(new ArrayList<>(Arrays.asList(new IsInclude(3, true))));
        written.setLstVRDCountry(new ArrayList<>(Arrays.asList(new IsInclude(4, false))));
        written.setLstVRDAirport(new ArrayList<>(Arrays.asList(new IsInclude(7, true))));

        VisaRequirement read = (VisaRequirement) new VisaRequirement().fromJSON(written.toJSON());
        // Only the ids are asserted, and each list has a distinct id (3, 4 and 7), so lists
        // swapped during reading would fail. The include flags are not checked.
        assertEquals(3, read.getLstVRAAirport().get(0).getId());
        assertEquals(4, read.getLstVRDCountry().get(0).getId());
        assertEquals(7, read.getLstVRDAirport().get(0).getId());
    }
}
