/*
 * A Robolectric test searches gbr for a usa national on HomeActivity, taps the UK-ETA rule and
 * follows the intents that get started. The first leads to RuleDetailsActivity, built from the
 * intent Home recorded, and the second to FeedbackActivity. The details screen's title, message,
 * nationalities and tags are checked against the rule's data.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.Intent;
import android.os.Looper;
import android.text.method.LinkMovementMethod;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.models.rules.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static com.syrivex.traveldoc.SearchScreen.ids;
import static com.syrivex.traveldoc.SearchScreen.pick;
import static com.syrivex.traveldoc.SearchScreen.search;
import static com.syrivex.traveldoc.SearchScreen.startHome;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A rule tapped on the Rules tab, shown by RuleDetailsActivity. */
@RunWith(RobolectricTestRunner.class)
public class RuleDetailsActivityTest {

    @Test
    public void aTappedRuleShowsItsDetailsAndLeadsToFeedbackOnIt() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "gbr");
        pick(home, R.id.tv_nationality, "usa");
        // The row index comes from the search's ids, so the tap follows the rule's position in the
        // sorted list.
        int etaRow = ids(search(home)).indexOf("UK-ETA");
        ListView rules = home.findViewById(R.id.lv_main_rules);
        // setSelection scrolls the row into the laid-out children, and the idle lets layout run.
        rules.setSelection(etaRow);
        shadowOf(Looper.getMainLooper()).idle();
        // getChildAt takes an index among the visible children, hence the position minus
        // getFirstVisiblePosition; for example, row 4 with row 2 first visible is child 2.
        rules.performItemClick(rules.getChildAt(etaRow - rules.getFirstVisiblePosition()), etaRow, rules.getItemIdAtPosition(etaRow));

        Intent shown = shadowOf(home).getNextStartedActivity();
        assertEquals(RuleDetailsActivity.class.getName(), shown.getComponent().getClassName());
        // Home's recorded intent is built into a real activity to check what it shows.
        RuleDetailsActivity details = Robolectric.buildActivity(RuleDetailsActivity.class, shown).setup().get();
        assertEquals("UK-ETA", details.getSupportActionBar().getTitle().toString());
        TextView message = details.findViewById(R.id.tv_rule_details_message);
        assertEquals("An Electronic Travel Authorisation (ETA) is required before travel.", message.getText().toString().trim());
        // LinkMovementMethod makes links in the message tappable.
        assertTrue(message.getMovementMethod() instanceof LinkMovementMethod);
        assertEquals(details.getString(R.string.rule_details_applies_to), text(details, R.id.tv_rule_details_nationalities_label));
        assertEquals("European Union, United States.", text(details, R.id.tv_rule_details_nationalities));
        assertEquals("Visa and entry authorisation.", text(details, R.id.tv_rule_details_tags));

        details.findViewById(R.id.fab_feedback).performClick();
        Intent feedback = shadowOf(details).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), feedback.getComponent().getClassName());
        // The Rule travels as a parcelable extra named Rule and must carry the same rule id.
        assertEquals("UK-ETA", ((Rule) feedback.getParcelableExtra("Rule")).getRuleID());
    }

    private static String text(RuleDetailsActivity details, int view) {
        return ((TextView) details.findViewById(view)).getText().toString();
    }
}
