/*
 * A rule matches if its rule ID contains the text, compared case-sensitively, or if its message
 * contains the text, ignoring case. Matches come back in input order in a new list. Empty text
 * matches every rule.
 */
package com.syrivex.traveldoc.helpers;

import com.syrivex.traveldoc.objects.models.rules.Rule;

import java.util.ArrayList;
import java.util.List;

public class TextSearchHelper
{
    public static synchronized List<Rule> filterDisplayRules(List<Rule> displayRules, String text)
    {
        List<Rule> returnRules = new ArrayList<>();

        for (Rule displayRule : displayRules)
        {
            // A null text, rule ID or message throws here.
            if (displayRule.getRuleID().contains(text))
                returnRules.add(displayRule);
            else if (displayRule.getMessage().toLowerCase().contains(text.toLowerCase()))
                returnRules.add(displayRule);
        }

        return returnRules;
    }
}
