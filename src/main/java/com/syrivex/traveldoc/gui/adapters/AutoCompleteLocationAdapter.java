/*
 * Supplies lookup locations to an auto-complete field by filtering the full list given at
 * construction into a separate list, which getCount, getItem, getView and getItems read. Typed
 * text is split on spaces. Each location goes into one of eight buckets, chosen by its type and by
 * whether a part equals its code exactly or only appears in its description or code. The buckets
 * are joined with exact matches first, then partial ones, each group ordered countries, aliases,
 * airports, then others. publishResults swaps in the joined list and calls an optional listener,
 * and rows show a type icon, a details line and, for airports, the code beside the name.
 */
package com.syrivex.traveldoc.gui.adapters;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.LocationType;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.ViewCrawler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AutoCompleteLocationAdapter extends ArrayAdapter<Location> implements Filterable {

    private final Object mLock = new Object();
    private List<Location> mFilteredLocations = new ArrayList<Location>();
    private List<Location> mAllLocations;

    public AutoCompleteLocationAdapter(Context context,
                                       int resource,
                                       List<Location> objects) {
        super(context, resource, objects);
        mAllLocations = objects;
        // Copied into a separate list so that clearing it in publishResults leaves the full list
        // untouched.
        for (Location loc : objects) {
            mFilteredLocations.add(loc);
        }
    }

    public int getCount() {
        return mFilteredLocations != null ? mFilteredLocations.size() : 0;
    }

    public Location getItem(int position) {
        return mFilteredLocations != null ? mFilteredLocations.get(position) : null;
    }

    public Filter getFilter() {
        Filter myFilter = new Filter() {

            // Shared by every filtering on this Filter instance, so if an exception is logged, the
            // values from the previous run are returned.
            FilterResults results = new FilterResults();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<Location> newFilteredLocationsResults;
                try {
                    // Do the filtering here :
                    if (constraint == null || constraint.length() == 0) {
                        synchronized (mLock) {
                            // Empty input gives zero results, so publishResults keeps the current
                            // rows. This empty list is never cast to locations because its count
                            // is zero.
                            ArrayList<String> emptyList = new ArrayList<String>();
                            results.values = emptyList;
                            results.count = emptyList.size();
                        }
                    } else {
                        // Locale.ENGLISH makes lowercasing the same on every device; for example,
                        // it avoids the dotted and dotless i rules of a Turkish locale.
                        String constr = constraint.toString().toLowerCase(Locale.ENGLISH);
                        // A leading or doubled space yields an empty part, and every string
                        // contains the empty string, so such input matches every location as a
                        // partial hit.
                        String[] parts = constr.split(" ");
                        ArrayList<Location> newFilteredExactLocations = new ArrayList<Location>();
                        ArrayList<Location> newFilteredLocations = new ArrayList<Location>();
                        ArrayList<Location> newCountriesExactLocations = new ArrayList<Location>();
                        ArrayList<Location> newCountriesLocations = new ArrayList<Location>();
                        ArrayList<Location> newAliasesExactLocations = new ArrayList<Location>();
                        ArrayList<Location> newAliasesLocations = new ArrayList<Location>();
                        ArrayList<Location> newAirportsExactLocations = new ArrayList<Location>();
                        ArrayList<Location> newAirportsLocations = new ArrayList<Location>();
                        for (Location location : mAllLocations) {
                            // Parts are tried in order, and the first part that hits decides the
                            // bucket; the break ensures each location is added at most once. For
                            // "abc x", a location with code "ABC" goes to an exact bucket on the
                            // first part, while one whose name only contains "x" goes to a partial
                            // bucket. A substring hit on an earlier part wins over an exact code
                            // hit on a later part.
                            for (int i = 0; i < parts.length; i++) {
                                // An exact hit needs the whole code to equal the part, ignoring
                                // case; a part that is only a prefix of the code falls through to
                                // the substring test below.
                                if (location.getLocationICAO().equalsIgnoreCase(parts[i])) {
                                    if (location.getLocationType() == LocationType.COUNTRY) {
                                        newCountriesExactLocations.add(location);
                                    }else if (location.getLocationType() == LocationType.COUNTRY_ALIAS) {
                                        newAliasesExactLocations.add(location);
                                    }else if (location.getLocationType() == LocationType.AIRPORT) {
                                        newAirportsExactLocations.add(location);
                                    }else
                                        newFilteredExactLocations.add(location);
                                    break;
                                } else if (location.getLocationDescription().toLowerCase(Locale.ENGLISH).contains(parts[i]) ||
                                        location.getLocationICAO().toLowerCase(Locale.ENGLISH).contains(parts[i])) {
                                    if (location.getLocationType() == LocationType.COUNTRY) {
                                        newCountriesLocations.add(location);
                                    }else if (location.getLocationType() == LocationType.COUNTRY_ALIAS) {
                                        newAliasesLocations.add(location);
                                    }else if (location.getLocationType() == LocationType.AIRPORT) {
                                        newAirportsLocations.add(location);
                                    }else
                                        newFilteredLocations.add(location);
                                    break;
                                }
                            }
                        }
                        // The concatenation order sets the drop-down order. All exact code hits
                        // come before all partial ones, each group runs country, alias, airport,
                        // then other, and each bucket keeps the order of the full list.
                        newFilteredLocationsResults = new ArrayList<Location>();
                        newFilteredLocationsResults.addAll(newCountriesExactLocations);
                        newFilteredLocationsResults.addAll(newAliasesExactLocations);
                        newFilteredLocationsResults.addAll(newAirportsExactLocations);
                        newFilteredLocationsResults.addAll(newFilteredExactLocations);
                        newFilteredLocationsResults.addAll(newCountriesLocations);
                        newFilteredLocationsResults.addAll(newAliasesLocations);
                        newFilteredLocationsResults.addAll(newAirportsLocations);
                        newFilteredLocationsResults.addAll(newFilteredLocations);
                        results.values = newFilteredLocationsResults;
                        results.count = newFilteredLocationsResults.size();
                    }
                }catch(Exception ex) {
                    Logger.logError(getContext(), "Error occurred in AutoCompleteLocationAdapter.performFiltering()", ex);
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                try {
                    // With no results, the previous rows stay and only invalidation is signalled;
                    // the listener is called either way.
                    if (results.count > 0) {
                        mFilteredLocations.clear();
                        mFilteredLocations.addAll((List<Location>)results.values);
                        notifyDataSetChanged();
                    } else {
                        notifyDataSetInvalidated();
                    }
                    if (mOnPublishResultsListener != null) {
                        mOnPublishResultsListener.published();
                    }
                } catch (Exception ex) {
                    Logger.logError(getContext(), "An Error occurred on publishResults() of AutoCompleteDocumentTypeAdapter. Constraint is " + constraint.toString() ,ex);
                }
            }
        };
        return myFilter;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // first check to see if the view is null. if so, we have to inflate it.
            // to inflate it basically means to render, or show, the view.
            if (v == null) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.lookup_location_list_item, parent, false);
                // Applies the typeface to every view in the row, because this layout's root is a
                // group rather than a single TextView.
                ViewCrawler.setFontToAll((ViewGroup) v, CustomTypeface.getInstance(getContext()));
            }

            TextView tv = (TextView) v.findViewById(R.id.tv_location_label);
            // Set on every bind, so recycled rows also get the 20sp size.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            Location loc = mFilteredLocations.get(position);
            getSelectedLocation(loc, v, tv);
        } catch(Exception ex) {
            Logger.logError(getContext(), "An Error occurred on getView() of AutoCompleteDocumentTypeAdapter.", ex);
        }

        return v;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);

    }

    /**
     * Binds one location into a row. The label gets the description and keeps the Location as its
     * tag, the details line always gets the location text, and the icon is chosen by type.
     */
    private void getSelectedLocation(Location loc, View v, TextView tv) {
        try {
            tv.setText(loc.getLocationDescription());
            tv.setTag(loc);
            ImageView iv = (ImageView)v.findViewById(R.id.iv_location_type);
            TextView tvDetails = (TextView) v.findViewById(R.id.tv_location_label_details);
            // Made visible first because a recycled row may have hidden the icon for an earlier
            // location of another type.
            iv.setVisibility(View.VISIBLE);
            if (loc.getLocationType() == LocationType.COUNTRY) {
                iv.setImageResource(R.drawable.ic_world);
                tvDetails.setText(loc.getLocationText());
            } else
                if (loc.getLocationType() == LocationType.COUNTRY_ALIAS) {
                iv.setImageResource(R.drawable.ic_world);
                tvDetails.setText(loc.getLocationText());
            } else
                if (loc.getLocationType() == LocationType.AIRPORT) {
                iv.setImageResource(R.drawable.ic_plane);
                tvDetails.setText(loc.getLocationText());
                    // Airports show the code after the name; description "Abc" with code "XYZ"
                    // becomes "Abc (XYZ)".
                    tv.setText(String.format("%s (%s)", loc.getLocationDescription(), loc.getLocationICAO()));
            }else
            {
                iv.setVisibility(View.GONE);
                tvDetails.setText(loc.getLocationText());
            }
        }catch(Exception ex) {
            Logger.logError(getContext(), "An Error occurred on getSelectedLocation() of AutoCompleteDocumentTypeAdapter. Location: " + loc.getLocationDescription() ,ex);
        }
    }

    /**
     * Returns the live filtered list rather than a copy, so it always reflects the adapter's
     * current rows, and changes to it affect them.
     */
    public List<Location> getItems() {
        return mFilteredLocations;
    }

    public interface OnPublishResultsListener {
        public void published();
    }

    /**
     * Optional; while it is null, publishResults notifies no one.
     */
    private OnPublishResultsListener mOnPublishResultsListener;

    public void setOnPublishResultsListener(OnPublishResultsListener onPublishResultsListener) {
        this.mOnPublishResultsListener = onPublishResultsListener;
    }
}
