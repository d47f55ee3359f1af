/*
 * Supplies the four pages of a pager: immigration, customs, health and country links. Each page is
 * created by its fragment's newInstance, which receives the page position. getItem records each
 * fragment it creates in an array indexed by position. getFragmentAt returns that entry, which
 * stays null until getItem has run for the position. getPageTitle gives the tab text.
 */
package com.syrivex.traveldoc.gui.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.syrivex.traveldoc.gui.fragments.CountryLinksFragment;
import com.syrivex.traveldoc.gui.fragments.CustomsFragment;
import com.syrivex.traveldoc.gui.fragments.HealthFragment;
import com.syrivex.traveldoc.gui.fragments.ImmigrationFragment;

public class SectionsPagerAdapter extends FragmentStatePagerAdapter
{
    /**
     * Sized by calling getCount during field initialisation, before the constructor body runs;
     * this works because getCount returns a constant.
     */
    private Fragment[] fragments = new Fragment[getCount()];

    public Fragment getFragmentAt(int position)
    {
        return fragments != null ? fragments[position] : null;
    }

    public SectionsPagerAdapter(FragmentManager fm)
    {
        super(fm);
    }

    /**
     * A later call for the same position replaces the stored fragment, so the array holds the most
     * recently created fragment for each page.
     */
    @Override
    public Fragment getItem(int position)
    {
        if (position == 0)
        {
            fragments[position] = ImmigrationFragment.newInstance(position);
            return fragments[position];
        }
        else if (position == 1)
        {
            fragments[position] = CustomsFragment.newInstance(position);
            return fragments[position];
        }
        else if (position == 2)
        {
            fragments[position] = HealthFragment.newInstance(position);
            return fragments[position];
        }
        else if (position == 3)
        {
            fragments[position] = CountryLinksFragment.newInstance(position);
            return fragments[position];
        }
        else
        {
            fragments[position] = CountryLinksFragment.newInstance(position);
            return fragments[position];
        }
    }

    @Override
    public int getCount() {
        return 4;
    }

    @Override
    public CharSequence getPageTitle(int position)
    {
    	// Positions outside 0 to 3 get a null title.
    	String title = null;
        switch (position)
        {
            case 0:
                title = "Rules";
                break;
            case 1:
                title = "Customs";
                break;
            case 2:
                title = "Health";
                break;
            case 3:
                title = "Links";
                break;
        }
        return title;
    }
}
