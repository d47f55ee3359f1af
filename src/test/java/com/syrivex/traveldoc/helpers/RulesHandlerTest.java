/*
 * Each test picks fields on HomeActivity and compares the ordered rule list that
 * SearchScreen.search returns. RulesHandler is thus tested through the activity, not called
 * directly. Rules are compared by id, or through texts by message where the message holds what is
 * under test, such as a visa requirement's "Applies when" clause. The tests cover departure
 * airport and country limits, countries without airports, merging of equal requirements, and the
 * no-requirements message variants.
 */
package com.syrivex.traveldoc.helpers;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.activities.HomeActivity;
import com.syrivex.traveldoc.objects.models.rules.Rule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static com.syrivex.traveldoc.SearchScreen.ids;
import static com.syrivex.traveldoc.SearchScreen.pick;
import static com.syrivex.traveldoc.SearchScreen.search;
import static com.syrivex.traveldoc.SearchScreen.startHome;
import static org.junit.Assert.assertEquals;

/**
 * The rules RulesHandler computes for a search, through HomeActivity's search with the stand-in's
 * rules.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesHandlerTest {

    @Test
    public void aRequirementForOneDepartureAirportAppliesOnlyWhenDepartingThere() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "lfpg");
        pick(home, R.id.tv_nationality, "ind");
        // The no-requirements text is read from resources so the expected list matches the message
        // the rule carries.
        String noRequirements = home.getString(R.string.Library_Rules_NoRules);

        // With no departure, LFPG for an IND national gives only the no-requirements rule and
        // FR-HEALTH. Departing from KJFK drops FR-HEALTH as well. Departing from VIDP brings in
        // the visa requirement, whose clause names VIDP and LFPG.
        assertEquals(Arrays.asList(noRequirements, "FR-HEALTH"), texts(search(home)));
        pick(home, R.id.tv_departure, "kjfk");
        assertEquals(Arrays.asList(noRequirements), texts(search(home)));
        pick(home, R.id.tv_departure, "vidp");
        assertEquals(Arrays.asList("Accepted documents", "A visa is required to enter France. A transit visa is also required."
                        + "<br/>Applies when departing from <i>VIDP</i> and arriving at <i>LFPG</i>.", "Document validity", "Onward travel", "FR-HEALTH"),
                texts(search(home)));
    }

    @Test
    public void aRequirementForOneDepartureCountryAppliesOnlyWhenDepartingFromIt() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "egll");
        pick(home, R.id.tv_nationality, "ind");
        pick(home, R.id.tv_departure, "vidp");
        // From VIDP to EGLL only UK-TRANSIT shows, while from VHHH the full requirement set
        // appears. That second list is compared by id, so the visa message is not checked there.
        assertEquals(Arrays.asList(home.getString(R.string.Library_Rules_NoRules), "UK-TRANSIT"), texts(search(home)));
        pick(home, R.id.tv_departure, "vhhh");
        assertEquals(Arrays.asList("Accepted documents", "Visa requirement", "Document validity", "Onward travel", "UK-TRANSIT"), ids(search(home)));
    }

    @Test
    public void aCountryWithoutAirportsIsADestinationAndDepartureLikeAnyOther() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "mco");
        pick(home, R.id.tv_nationality, "ind");
        pick(home, R.id.tv_departure, "vidp");
        // Monaco's visa message lists the included departure VIDP and the excluded DEU and LFPG.
        // Picking MCO as the departure gives the very same list.
        List<String> rules = Arrays.asList("Accepted documents", "A visa is required to enter Monaco. A transit visa is not required.<br/>"
                        + "Applies when departing from <i>VIDP</i> only, not from <i>DEU</i>, and not arriving at <i>LFPG</i>.",
                "Document validity", "Onward travel", "MC-NO-AIRPORT");
        assertEquals(rules, texts(search(home)));

        pick(home, R.id.tv_departure, "mco");
        assertEquals(rules, texts(search(home)));
    }

    @Test
    public void requirementsWithEqualValuesValidityOrOnwardTravelShowAsOneRuleEachWithTheirAirports() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "mco");
        pick(home, R.id.tv_nationality, "usa");

        List<String> visaRules = new ArrayList<>();
        List<String> rules = new ArrayList<>();
        // Visa messages and validity or onward-travel messages are collected separately, each
        // matched by a rule id taken from string resources. Every other rule is ignored.
        for (Rule rule : search(home)) {
            if (rule.getRuleID().equals(home.getString(R.string.RuleName_VisaRequirement))) {
                visaRules.add(rule.getMessage());
            } else if (rule.getRuleID().equals(home.getString(R.string.RuleName_DocumentValidity))
                    || rule.getRuleID().equals(home.getString(R.string.RuleName_OnwardTravel))) {
                rules.add(rule.getMessage());
            }
        }
        // Two visa rules with different stay lengths are expected, and the one limited to LFPG and
        // LFPO names both airports in one clause, so equal requirements for several airports
        // appear as one rule. A rule without limits may still end in an empty "<br/>".
        assertEquals(Arrays.asList("A visa is not required for Monaco for stays of up to 3 months.",
                "A visa is not required for Monaco for stays of up to 90 days.<br/>Applies when arriving at <i>LFPG, LFPO</i>."), visaRules);
        assertEquals(Arrays.asList("The Passport must be valid on arrival in Monaco.<br/>",
                "The Passport must be valid for at least 3 months after departure from Monaco.<br/>Applies when arriving at <i>LFPG, LFPO</i>.",
                "An onward or return ticket may be required.",
                "An onward or return ticket may be required.<br/>Applies when arriving at <i>LFPG, LFPO</i>."), rules);
    }

    @Test
    public void aConstraintWhoseLastFieldEqualsAnotherValueIsNotShown() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "fra");
        pick(home, R.id.tv_nationality, "deu");
        // FR-ID-CARD is missing until the identity card is picked as the document type.
        assertEquals(Arrays.asList("Accepted Documents", "FR-HEALTH"), ids(search(home)));
        pick(home, R.id.tv_documenttype, "card");
        assertEquals(Arrays.asList("Accepted Documents", "FR-HEALTH", "FR-ID-CARD"), ids(search(home)));
    }

    @Test
    public void withoutRequirementsTheMessageComparesNationalityAndIssuingCountry() throws Exception {
        HomeActivity home = startHome();
        pick(home, R.id.tv_destination, "gbr");
        pick(home, R.id.tv_nationality, "deu");
        pick(home, R.id.tv_issuingcountry, "deu");
        // When nationality and issuing country match, the first rule carries the plain
        // no-requirements message. When they differ, it carries the IncorrectPassport variant.
        assertEquals(home.getString(R.string.Library_Rules_NoRules), search(home).get(0).getMessage());

        pick(home, R.id.tv_issuingcountry, "fra");
        assertEquals(home.getString(R.string.Library_Rules_NoRules_IncorrectPassport), search(home).get(0).getMessage());
    }

    /** Each rule as its id, but a visa requirement or a no-requirements rule as its message. */
    private static List<String> texts(List<Rule> rules) {
        // The list starts as the ids and swaps in the message at each matching index, so its order
        // stays the order of the rules.
        List<String> texts = ids(rules);
        for (int i = 0; i < rules.size(); i++) {
            if (texts.get(i).equals("Visa requirement") || rules.get(i).getPriority() == 1000000) {
                texts.set(i, rules.get(i).getMessage());
            }
        }
        return texts;
    }
}
