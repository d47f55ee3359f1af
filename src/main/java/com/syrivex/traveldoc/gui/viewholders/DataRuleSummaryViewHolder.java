/*
 * Holds a data rule summary row's views together with the row's destination country id and
 * position. The views are the country name and ICAO text, three count text views and the delete
 * icon. The holder has only getters and setters. The delete listener finds it as the row view's
 * tag and reads the country id from it.
 */
package com.syrivex.traveldoc.gui.viewholders;

import android.widget.ImageView;
import android.widget.TextView;

public class DataRuleSummaryViewHolder
{
	/**
	 * Chooses which country's data is deleted and which push topic is left when the row's delete
	 * icon is tapped. A value left over from an earlier binding would delete that earlier country.
	 */
	private int destinationCountryId;
	private TextView tvConstCountValue;
	private TextView tvCountryICAO;
	private TextView tvCountryName;
	private TextView tvExtendedCountView;
	private TextView tvVRCountValue;
	private ImageView imDelete;
	private int position;

	public TextView getTvConstCountValue()
	{
		return tvConstCountValue;
	}

	public void setTvConstCountValue(TextView tvConstCountValue)
	{
		this.tvConstCountValue = tvConstCountValue;
	}

	public TextView getTvCountryICAO()
	{
		return tvCountryICAO;
	}

	public void setTvCountryICAO(TextView tvCountryICAO)
	{
		this.tvCountryICAO = tvCountryICAO;
	}

	public TextView getTvCountryName()
	{
		return tvCountryName;
	}

	public void setTvCountryName(TextView tvCountryName)
	{
		this.tvCountryName = tvCountryName;
	}

	public TextView getTvExtendedCountView()
	{
		return tvExtendedCountView;
	}

	public void setTvExtendedCountView(TextView tvExtendedCountView)
	{
		this.tvExtendedCountView = tvExtendedCountView;
	}

	public TextView getTvVRCountValue()
	{
		return tvVRCountValue;
	}

	public void setTvVRCountValue(TextView tvVRCountValue)
	{
		this.tvVRCountValue = tvVRCountValue;
	}

	public ImageView getImDelete()
	{
		return imDelete;
	}

	public void setImDelete(ImageView imDelete)
	{
		this.imDelete = imDelete;
	}

	public int getPosition()
	{
		return position;
	}

	public void setPosition(int position)
	{
		this.position = position;
	}

	public int getDestinationCountryId()
	{
		return destinationCountryId;
	}

	public void setDestinationCountryId(int destinationCountryId)
	{
		this.destinationCountryId = destinationCountryId;
	}
}
