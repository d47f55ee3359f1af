/*
 * Shows country links as rows of description text. Tapping a row opens the link's URL with an
 * ACTION_VIEW intent started from the adapter's context. The link is stored as the row's tag, and
 * the click handler reads it back from the clicked view.
 */
package com.syrivex.traveldoc.gui.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.models.rules.CountryLink;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;

import java.util.List;

public class CountryLinkAdapter extends ArrayAdapter<CountryLink> {

    /**
     * The same list passed to the base adapter; getView reads each row's link from it by position.
     */
    private List<CountryLink> items;

    public CountryLinkAdapter(Context context,
                              int resource,
                              List<CountryLink> items) {
        super(context, resource, items);
        this.items = items;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // first check to see if the view is null. if so, we have to inflate it.
            // to inflate it basically means to render, or show, the view.
            if (v == null) {
                LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = li.inflate(R.layout.countrylink_list_item, parent, false);
                ((TextView) v).setTypeface(CustomTypeface.getInstance(getContext()));
            }

            final CountryLink link = items.get(position);

            // A null entry skips binding, so a recycled row keeps its earlier text, tag and click
            // handler.
            if (link != null) {

                TextView tv = (TextView) v.findViewById(R.id.tv_destination_link_Message);

                tv.setText(link.getDescription());

                v.setTag(link);

                // A new listener is set on every bind and reads the URL from the tag, which always
                // holds the link bound most recently to this row.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Any failure here, such as a URL that no installed app can open, is
                        // ignored and the tap does nothing.
                        try {
                            Intent i = new Intent(Intent.ACTION_VIEW);
                            i.setData(Uri.parse(((CountryLink) v.getTag()).getUrl()));
                            getContext().startActivity(i);
                        } catch (Exception ex) {
                        }

                    }
                });
            }
        } catch(Exception ex) {
            Logger.logError(getContext(), "An Error occurred on getView() of AutoCompleteDocumentTypeAdapter.", ex);
        }

        return v;
    }
}
