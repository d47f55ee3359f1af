/*
 * Round-trips a CountryLink through toJSON and fromJSON on a fresh instance and checks that both
 * the name and the URL come back. The cast shows that fromJSON returns the populated object.
 */
package com.syrivex.traveldoc.objects.models;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A country link written with toJSON reads back with fromJSON. */
@RunWith(RobolectricTestRunner.class)
public class CountryLinkTest {

    @Test
    public void aLinkReadsBackItsNameAndUrl() throws Exception {
        CountryLink read = (CountryLink) new CountryLink().fromJSON(new CountryLink("Visas", "https://example.org/visas").toJSON());
        assertEquals("Visas", read.GetName());
        assertEquals("https://example.org/visas", read.GetLink());
    }
}
