/*
 * Lists per-destination rule summaries with a delete icon on each row, using a view holder stored
 * as the row tag so child views are looked up only once. Item ids come from a map of country code
 * to the position each summary had at construction, and hasStableIds reports them as stable. Every
 * delete icon shares one click listener built with the list view and this adapter. remove notifies
 * an optional ItemRemovedListener after the base adapter drops the item.
 */
package com.syrivex.traveldoc.gui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.listener.DataRuleSummaryListViewDeleteOnClickListener;
import com.syrivex.traveldoc.gui.viewholders.DataRuleSummaryViewHolder;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.ViewCrawler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.TimeZone;

public class DataRuleSummaryAdapter extends ArrayAdapter<DataRuleSummary> {

    public interface ItemRemovedListener {
        public abstract void onItemRemoved(DataRuleSummary item);
    }

    /**
     * Optional; while it is null, remove notifies no one.
     */
    private ItemRemovedListener mItemRemovedListener;

    public void setItemRemovedListener(ItemRemovedListener itemRemovedListener) {
        this.mItemRemovedListener = itemRemovedListener;
    }

    /**
     * Filled once in the constructor. A repeated country code keeps the later position, and items
     * added afterwards have no entry.
     */
    HashMap<String, Integer> mIdMap = new HashMap<>();
    /**
     * The same list the base adapter holds, so removals made through remove are visible when
     * getView reads by position.
     */
    public ArrayList<DataRuleSummary> mItems;
    ListView mListView;
    View.OnClickListener mClickListener;

    public DataRuleSummaryAdapter(Context context, int textViewResourceId, ArrayList<DataRuleSummary> items, ListView listView) {
        super(context, textViewResourceId, items);
        mItems = items;
        mListView = listView;
        // One listener instance is shared by every row's delete icon.
        mClickListener = new DataRuleSummaryListViewDeleteOnClickListener(mListView, this);
        for (int i = 0; i < mItems.size(); ++i) {
            mIdMap.put(mItems.get(i).getCountryICAO(), i);
        }
    }

    @Override
    public long getItemId(int position) {
        // Ids follow the item rather than its position. With A at 0 and B at 1, after A is removed
        // B sits at position 0 but still returns id 1. An item with no map entry makes the
        // unboxing throw, which is logged and yields -1.
        long itemId = -1l;
        try {
            DataRuleSummary ddr = getItem(position);
            itemId = mIdMap.get(ddr.getCountryICAO());
        }catch(Exception ex){
            Logger.logError(getContext(),"Error in getItemId(int position)", ex);
        }
        return itemId;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;

        try {
            if (v == null) {
                LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.database_display_destination_rule_list_item, parent, false);
                ViewCrawler.setFontToAll((ViewGroup) v, CustomTypeface.getInstance(getContext()));

                // The holder is built only for freshly inflated rows; recycled rows reuse the one
                // already stored in their tag.
                DataRuleSummaryViewHolder viewHolder = new DataRuleSummaryViewHolder();
                viewHolder.setTvCountryName(((TextView) v.findViewById(R.id.tv_CountryName)));
                viewHolder.setTvCountryICAO(((TextView) v.findViewById(R.id.tv_CountryICAO)));
                viewHolder.setTvConstCountValue((TextView) v.findViewById(R.id.tv_ConstCountValue));
                viewHolder.setImDelete(((ImageView) v.findViewById(R.id.iv_Delete)));
                v.setTag(viewHolder);
            }

            DataRuleSummary dataRuleSummary = mItems.get(position);

            if (dataRuleSummary != null) {
                DataRuleSummaryViewHolder viewHolder = (DataRuleSummaryViewHolder) v.getTag();
                viewHolder.setDestinationCountryId(dataRuleSummary.getDestinationCountryID());
                // Each slot is written only when the holder returns a view for it; the inflation
                // branch here assigns the name, code, date and delete views.
                if (viewHolder.getTvCountryName() != null) {
                    viewHolder.getTvCountryName().setText(dataRuleSummary.getCountryName());
                }

                if (viewHolder.getTvCountryICAO() != null) {
                    viewHolder.getTvCountryICAO().setText(dataRuleSummary.getCountryICAO());
                    // The code view also carries the destination country ID as its tag.
                    viewHolder.getTvCountryICAO().setTag(dataRuleSummary.getDestinationCountryID());
                }

                if (viewHolder.getTvVRCountValue() != null) {
                    viewHolder.getTvVRCountValue().setText(Integer.toString(dataRuleSummary.getVisaRequirementsCount()));
                }

                if (viewHolder.getTvConstCountValue() != null) {
                    // Shown as day/month/four-digit year with 24-hour time, in the device's
                    // default time zone. setTimeZone changes the summary's own Calendar object. A
                    // destination whose constraints were never downloaded shows no date.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm");
                    Calendar constraintsLastUpdated = dataRuleSummary.getConstraintsLastUpdated();
                    if (constraintsLastUpdated != null) {
                        constraintsLastUpdated.setTimeZone(TimeZone.getDefault());
                        viewHolder.getTvConstCountValue().setText(dateFormat.format(constraintsLastUpdated.getTime()));
                    } else {
                        viewHolder.getTvConstCountValue().setText("");
                    }
                }

                if (viewHolder.getTvExtendedCountView() != null) {
                    viewHolder.getTvExtendedCountView().setText(Integer.toString(dataRuleSummary.getExtendedCountryDataCount()));
                }

                if (viewHolder.getImDelete() != null) {
                    // The delete icon's tag is the whole row and the holder records the current
                    // position, so both can be reached from the clicked icon.
                    viewHolder.getImDelete().setTag(v);
                    viewHolder.setPosition(position);
                    viewHolder.getImDelete().setOnClickListener(mClickListener);
                }
            }

        }catch(Exception ex){
            Logger.logError(getContext(), "Error in DataRuleSummaryAdapter.getView(...)", ex);
        }

        return v;
    }

    @Override
    public void remove(DataRuleSummary object) {
        // The listener is called after the base removal whether or not the object was in the list.
        // The id map is left unchanged, so the remaining items keep their ids.
        super.remove(object);
        if (mItemRemovedListener != null) {
            mItemRemovedListener.onItemRemoved(object);
        }
    }
}
