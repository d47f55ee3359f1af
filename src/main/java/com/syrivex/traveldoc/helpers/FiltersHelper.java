/*
 * Builds tag filter checkboxes for a list of rules and narrows that list by the checked tags and a
 * search text. getFilterCheckBoxes gathers the distinct non-null tags across the rules and sorts
 * them by name, ignoring case. It makes one CheckBox per tag, stores the Tag as the box's view tag
 * and adds the box to the parent. filterDisplayRules first applies the text search, then keeps a
 * rule only if it carries every checked tag. It then disables each box whose tag appears in no
 * remaining rule. The static mContext is written by getFilterCheckBoxes and used only for error
 * logging. Every method except sortTags is static synchronized, so calls lock on the class.
 */
package com.syrivex.traveldoc.helpers;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.syrivex.traveldoc.objects.models.lookups.Tag;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FiltersHelper
{
    /**
     * Holds the context from the last getFilterCheckBoxes call. It is null until that method first
     * runs, so errors logged before then get a null context.
     */
    private static Context mContext;

    // Returns a list of checkboxes that represents the list of tags from the rules
    public static synchronized List<CheckBox> getFilterCheckBoxes(ViewGroup parent, Context context, List<Rule> displayRules)
    {
        List<CheckBox> checkBoxes = new ArrayList<>();
        // Set before any setCheckBoxText call so that failures in this pass log against the
        // current context.
        mContext = context;

        List<Tag> distinctTags = getDistinctTags(displayRules);

        for (Tag tag : distinctTags)
        {
            CheckBox checkBox = new CheckBox(context);
            // filterDisplayRules and setCheckBoxText cast this tag back to Tag, so the checkboxes
            // passed to them must be ones built here.
            checkBox.setTag(tag);

			try
			{
				// Also sets the box's enabled state from how many rules carry the tag.
				setCheckBoxText(checkBox, displayRules);
			}
			catch (Exception ex)
			{
				// Not added to list since the checkbox could not be set up.
				continue;
			}
            checkBoxes.add(checkBox);
            parent.addView(checkBox);
        }

        return checkBoxes;
    }

    // Returns list of rules based on selected checkboxes and search text
    public static synchronized List<Rule> filterDisplayRules(List<CheckBox> checkBoxes, List<Rule> displayRules, String searchText)
    {
        boolean bAnyChecked = false;
        for (CheckBox checkBox : checkBoxes)
        {
            if (checkBox.isChecked())
            {
                bAnyChecked = true;
                break;
            }
        }

        // Resets every box against the full rule list before narrowing. Failures are already
        // logged inside setCheckBoxText, and the box is kept.
        for (CheckBox checkBox : checkBoxes)
        {
            checkBox.setEnabled(true);
            try
			{
				setCheckBoxText(checkBox, displayRules);
			}
			catch (Exception ex)
			{
			}
        }

        List<Rule> filteredRules;

        // With nothing checked and an empty or null search, the input list itself is returned, and
        // the boxes keep the state set by the pass above.
        if (bAnyChecked || (searchText != null && !searchText.isEmpty()))
        {
            filteredRules = new ArrayList<>();

            // The text search narrows first; tag matching then runs only over its result.
            List<Rule> searchRules = searchText != null && !searchText.isEmpty() ? TextSearchHelper.filterDisplayRules(displayRules, searchText) : displayRules;

            for (Rule searchRule : searchRules)
            {
                boolean bFound = false;
				// Inside this branch the condition is true only when some box is checked; a search
				// with no checked box keeps every search hit.
				if (bAnyChecked || (searchText == null || searchText.isEmpty()))
				{
					for (CheckBox checkBox : checkBoxes)
					{
						if (checkBox.isChecked())
						{
							// Example: with tags A and B checked, a rule tagged {A, C} finds A,
							// misses B and stops there, so it is dropped. A rule tagged {A, B}
							// passes both and is kept.
							bFound = false;
							Tag checkedTag = (Tag) checkBox.getTag();
							for (Tag checkedRuleTag : searchRule.getTags())
							{
								if (checkedRuleTag != null && checkedTag.getId() == checkedRuleTag.getId())
								{
									bFound = true;
									break;
								}
							}

							// If checkedTag was not found then no further filtering required
							if (!bFound) break;
						}
					}
				}
				else
					bFound = true;	// No other filtering required on checked tags so ignore

                if (bFound)
                    filteredRules.add(searchRule);
            }

            // Now work out which checkboxes will remain enabled
            for (CheckBox checkBox : checkBoxes)
            {
                boolean bFound = false;

                for (Rule filteredRule : filteredRules)
                {
                    for (Tag ruleTag : filteredRule.getTags())
                    {
                        if (ruleTag != null && ruleTag.getId() == ((Tag) checkBox.getTag()).getId())
                        {
                            bFound = true;
                            break;
                        }
                    }
                    if (bFound)
                        break;
                }

                if (bFound)
                    checkBox.setEnabled(true);
                else
                    checkBox.setEnabled(false);

				try
				{
					// Sets enabled again from the count over filteredRules, which matches the test
					// just above.
					setCheckBoxText(checkBox, filteredRules);
				}
				catch (Exception ex)
				{
				}
            }
        }
        else
            filteredRules = displayRules;

        return filteredRules;
    }

    /**
     * The label is only the tag name; the rule count decides whether the box is enabled. Errors
     * are logged with mContext and rethrown, wrapped in a plain Exception.
     */
    private static synchronized void setCheckBoxText(CheckBox checkBox, List<Rule> displayRules) throws Exception
    {
		try
		{
			Tag tag = (Tag) checkBox.getTag();
			int ruleCount = countRulesForTag(tag, displayRules);
			checkBox.setText(String.format("%s", tag.getName()));
			checkBox.setEnabled(ruleCount > 0);
		}
		catch (Exception ex)
		{
			Logger.logError(mContext, "An error occurred on FiltersHelper.setCheckBoxText", ex);
			throw new Exception("An error occurred on FiltersHelper.setCheckBoxText", ex);
		}
    }

    /**
     * Counts rules, not tag occurrences: the break means a rule tagged {A, A} adds 1. Example:
     * rules {A, B}, {A, A} and {C} give 2 for A.
     */
    private static synchronized int countRulesForTag(Tag tag, List<Rule> displayRules)
    {
        int ruleCount = 0;
        for (Rule displayRule : displayRules)
        {
            for (Tag ruleTag : displayRule.getTags())
            {
                if (ruleTag != null && tag.getId() == ruleTag.getId())
                {
                    ruleCount++;
                    break;
                }
            }
        }

        return ruleCount;
    }

    /**
     * Duplicates are removed by the set using Tag's own equality. Null tags go into the set and
     * are dropped when it is copied out. The set's order is arbitrary, hence the sort.
     */
    private static synchronized List<Tag> getDistinctTags(List<Rule> displayRules)
    {
        Set<Tag> tagSet = Collections.synchronizedSet(new HashSet<Tag>());     // Set so each tag is only contained once

        for (Rule displayRule : displayRules)
        {
            for (Tag ruleTag : displayRule.getTags())
                    tagSet.add(ruleTag);
        }

        List<Tag> tags = new ArrayList<>();

        for (Tag tag : tagSet)
        {
            if (tag != null)
                tags.add(tag);
        }

        sortTags(tags);

        return tags;
    }

    private static void sortTags(List<Tag> tags)
    {
        Collections.sort(tags, new Comparator<Tag>()
        {
            @Override
            public int compare(Tag lhs, Tag rhs)
            {
                // Each tag's name must be non-null, or compareToIgnoreCase throws.
                return lhs.getName().compareToIgnoreCase(rhs.getName());
            }
        });
    }
}
