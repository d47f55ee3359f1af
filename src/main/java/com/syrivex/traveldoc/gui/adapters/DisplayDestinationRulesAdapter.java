/*
 * Binds a list of Rule objects to list rows, one inflated rules_list_item row per rule. getView
 * reuses a recycled row when it gets one. Otherwise it inflates a row, sets the custom typeface on
 * the row's message group, and caches the two text views in a view holder stored as the row's tag.
 * Each bind picks a heading and a background from the rule's category; Constraint rules instead
 * hide the heading and take their background from the priority. The rule's message is then
 * rendered as HTML.
 */
package com.syrivex.traveldoc.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.viewholders.DisplayDestinationRuleViewHolder;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.util.ViewCrawler;

import java.util.HashMap;
import java.util.List;

public class DisplayDestinationRulesAdapter extends ArrayAdapter<Rule>
{
    /**
     * The same list handed to the base adapter; getView reads each row's rule from it by position.
     */
    public List<Rule> mItems;
    ListView mListView;
    HashMap<String, Integer> mIdMap = new HashMap<>();
    View.OnClickListener mClickListener;

    public DisplayDestinationRulesAdapter(Context context, int resource, List<Rule> rules)
    {
        super(context, resource, rules);
        mItems = rules;
    }

    @Override
    public boolean hasStableIds()
    {
        // getItemId is the base adapter's position, which is no stable id.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {

        View v = convertView;

        try
        {
            // Only new rows are inflated and set up; a recycled row already has its typeface and
            // its view holder tag, so those steps are skipped.
            if (v == null)
            {
                LayoutInflater vi;
                vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.rules_list_item, parent, false);

                ViewGroup vg = (ViewGroup) v.findViewById(R.id.ll_Rule_Message);
                ViewCrawler.setFontToAll(vg, CustomTypeface.getInstance(getContext()));

                // Setup the configuration objects
                DisplayDestinationRuleViewHolder viewHolder = new DisplayDestinationRuleViewHolder();
                viewHolder.setTvHeading((TextView) v.findViewById(R.id.tv_heading));
                viewHolder.setTvMessage(((TextView) v.findViewById(R.id.tv_message)));

                v.setTag(viewHolder);
                v.forceLayout();
            }

            // A null entry at this position skips all binding.
            final Rule rule = mItems.get(position);

            if (rule != null)
            {
                DisplayDestinationRuleViewHolder viewHolder = (DisplayDestinationRuleViewHolder) v.getTag();

                viewHolder.setDisplayRule(rule);
                // Reset on every bind because Constraint rows hide the heading, and a recycled row
                // may have been one.
                viewHolder.getTvHeading().setVisibility(View.VISIBLE);

                //Set the backgrounds etc.
                switch(rule.getCategory())
                {
                    // DocumentRequired and VisaWaiver both get the visa requirement heading; all
                    // five top-rule categories share one background.
                    case DocumentRequired:
                        v.setBackgroundResource(R.drawable.rule_list_item_toprules_background);
                        viewHolder.getTvHeading().setText(getContext().getResources().getString(R.string.RuleName_VisaRequirement));
                        break;
                    case PassportValidity:
                        v.setBackgroundResource(R.drawable.rule_list_item_toprules_background);
                        viewHolder.getTvHeading().setText(getContext().getResources().getString(R.string.RuleName_DocumentValidity));
                        break;
                    case VisaWaiver:
                        v.setBackgroundResource(R.drawable.rule_list_item_toprules_background);
                        viewHolder.getTvHeading().setText(getContext().getResources().getString(R.string.RuleName_VisaRequirement));
                        break;
                    case AcceptedDocuments:
                        v.setBackgroundResource(R.drawable.rule_list_item_toprules_background);
                        viewHolder.getTvHeading().setText(getContext().getResources().getString(R.string.RuleName_AcceptedDocuments));
                        // Flattens the HTML list into bullet lines, and the order matters: the
                        // opening <ul><li class="lib-doc"> pair must become a bare bullet before
                        // the bare <ul> is stripped, or the first item would get a leading break.
                        // Example: <ul><li class="lib-doc">Passport</li><li
                        // class="lib-doc">Visa</li></ul> becomes •Passport<br/> •Visa. The result
                        // is written back into the rule, and the rewritten text contains none of
                        // the patterns, so rebinding leaves it unchanged.
                        rule.setMessage(rule.getMessage().replace("<ul><li class=\"lib-doc\">", "•").replace("<li class=\"lib-doc\">", "<br/> •").replace("</li>", "").replace("<ul>", "").replace("</ul>", ""));
                        break;
                    case OnwardTravel:
                        v.setBackgroundResource(R.drawable.rule_list_item_toprules_background);
                        viewHolder.getTvHeading().setText(getContext().getResources().getString(R.string.RuleName_OnwardTravel));
                        break;
                    case Constraint:

                        viewHolder.getTvHeading().setVisibility(View.GONE);

                        // Priorities 0, 1 and 2 map to the standard, medium and high constraint
                        // backgrounds.
                        switch(rule.getPriority())
                        {
                            case 0:
                                v.setBackgroundResource(R.drawable.rule_list_item_constraint_standard_background);
                                break;
                            case 1:
                                v.setBackgroundResource(R.drawable.rule_list_item_constraint_medium_background);
                                break;
                            case 2:
                                v.setBackgroundResource(R.drawable.rule_list_item_constraint_high_background);
                                break;
                        }

                        break;
                }

                // Runs after the category handling, so the AcceptedDocuments rewrite is already in
                // the message.
                viewHolder.getTvMessage().setText(Utils.fromHtml_Versioned(rule.getMessage()));
            }

        }

        catch(Exception ex)
        {
            // Any failure while binding is logged, and the row is returned as far as it got.
            Logger.logError(getContext(), "An Error occurred on getView() of DisplayDestinationRulesAdapter.", ex);
        }

        return v;
    }

	@Override
	public void remove(Rule object) {
		
		super.remove(object);
		
	}


}
