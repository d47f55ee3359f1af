/*
 * Plain holder that pairs a rule row's heading and message text views with the Rule shown in that
 * row, so code holding the row can reach both; it has nothing beyond getters and setters.
 */
package com.syrivex.traveldoc.gui.viewholders;

import android.widget.TextView;

import com.syrivex.traveldoc.objects.models.rules.Rule;

public class DisplayDestinationRuleViewHolder
{
	private TextView tvHeading;
	private TextView tvMessage;
	private Rule displayRule;

	public TextView getTvHeading()
	{
		return tvHeading;
	}

	public void setTvHeading(TextView tvHeading)
	{
		this.tvHeading = tvHeading;
	}

	public TextView getTvMessage()
	{
		return tvMessage;
	}

	public void setTvMessage(TextView tvMessage)
	{
		this.tvMessage = tvMessage;
	}

	public Rule getDisplayRule()
	{
		return displayRule;
	}

	public void setDisplayRule(Rule displayRule)
	{
		this.displayRule = displayRule;
	}
}
