/*
 * Builds two rules by hand: one with a null tag and the Visa tag, one with only a null tag. It
 * checks that FiltersHelper offers a single check box, so null tags produce none. It then checks
 * that ticking Visa, with empty search text, keeps only the rule that carries Visa.
 */
package com.syrivex.traveldoc.helpers;

import android.content.Context;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.objects.models.lookups.Tag;
import com.syrivex.traveldoc.objects.models.rules.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The tag filter over rules, where a tag the lookups lack is a null entry in a rule's tags. */
@RunWith(RobolectricTestRunner.class)
public class FiltersHelperTest {

    @Test
    public void aCheckedTagKeepsTheRulesCarryingItBesideAMissingTag() throws Exception {
        TestDevice.fresh();
        Context app = RuntimeEnvironment.getApplication();
        Tag visa = new Tag();
        visa.setId(1);
        visa.setName("Visa");
        Rule eta = new Rule("UK-ETA");
        // The null comes before Visa, so the helper must step past a null entry to reach the real
        // tag.
        eta.setTags(new ArrayList<>(Arrays.asList(null, visa)));
        Rule transit = new Rule("UK-TRANSIT");
        // The cast makes the varargs call build a one-element list holding null instead of passing
        // a null array.
        transit.setTags(new ArrayList<>(Arrays.asList((Tag) null)));
        List<Rule> rules = Arrays.asList(eta, transit);

        List<CheckBox> boxes = FiltersHelper.getFilterCheckBoxes(new LinearLayout(app), app, rules);
        assertEquals(1, boxes.size());
        boxes.get(0).setChecked(true);
        // The empty third argument applies no text search, so only the tag filter decides.
        assertEquals(Arrays.asList(eta), FiltersHelper.filterDisplayRules(boxes, rules, ""));
    }
}
