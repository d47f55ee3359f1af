/*
 * Supplies document types to an auto-complete text field. It keeps the full list given at
 * construction and a separate filtered copy, which getCount, getItem and getView read. The Filter
 * built by getFilter matches typed text, ignoring case, as a substring of each description.
 * publishResults then replaces the filtered copy and calls an optional listener. Rows show the
 * description in a custom typeface at 20sp, with the DocumentType stored as the view tag.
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
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class AutoCompleteDocumentTypeAdapter extends ArrayAdapter<DocumentType> implements Filterable {

    private final Object mLock = new Object();
	private List<DocumentType> mFilteredDocumentTypes = new ArrayList<DocumentType>();
	private List<DocumentType> mAllDocumentTypes;
	
	public AutoCompleteDocumentTypeAdapter(Context context,
									 int resource,
									 List<DocumentType> objects) {
		super(context, resource, objects);
		mAllDocumentTypes = objects;
		// The entries are copied into a separate list so that clearing it in publishResults never
		// empties the full list, which the base adapter also holds.
		for (DocumentType docType :  objects) {
			mFilteredDocumentTypes.add(docType);
		}
	}

	/**
	 * Counts the filtered copy rather than the base adapter's list, so the drop-down offers only
	 * the current matches.
	 */
	public int getCount() {
		return mFilteredDocumentTypes != null ? mFilteredDocumentTypes.size() : 0;
	}

    public DocumentType getItem(int position) {
		return mFilteredDocumentTypes != null ? mFilteredDocumentTypes.get(position) : null;
	}

	public Filter getFilter() {
		Filter myFilter = new Filter() {

            // One FilterResults lives in each Filter instance and is reused by every filtering on
            // that instance, so after a logged exception the previous values and count are
            // returned.
            FilterResults results = new FilterResults();

            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                try {
                    // Do the filtering here :
                    if (constraint == null || constraint.length() == 0) {
                        synchronized (mLock) {
                            // Empty input shows everything: the full list itself is published, and
                            // publishResults copies its entries into the filtered list.
                            results.values = mAllDocumentTypes;
                            results.count = mAllDocumentTypes.size();
                        }
                    } else {
                        String constr = constraint.toString().toLowerCase();
                        ArrayList<DocumentType> newFilteredDocumentTypes = new ArrayList<DocumentType>();
                        for (DocumentType documentType : mAllDocumentTypes) {
                            // Both sides are lowercased before the substring test, so typing "DE"
                            // matches a description "Abc def" as well as "Deabc".
                            if (documentType.getDescription().toLowerCase().contains(constr)) {
                                newFilteredDocumentTypes.add(documentType);
                            }
                        }
                        results.values = newFilteredDocumentTypes;
                        results.count = newFilteredDocumentTypes.size();
                    }
                }catch(Exception ex) {
                    Logger.logError(getContext(), "An Error occurred in performFiltering or AutoCompleteDocumentTypeAdapter", ex);
                }
                return results;
            }

            @Override
            protected void publishResults(CharSequence constraint,
                                          FilterResults results) {
                try {
                    // When nothing matches, the filtered list keeps its previous entries and only
                    // invalidation is signalled; the listener is called in both cases.
                    if (results.count > 0) {
                        mFilteredDocumentTypes.clear();
                        mFilteredDocumentTypes.addAll((List<DocumentType>)results.values);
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
                v = li.inflate(R.layout.lookup_document_list_item, parent, false);
                ((TextView) v).setTypeface(CustomTypeface.getInstance(getContext()));
            }

            TextView tv = (TextView) v.findViewById(R.id.tv_document_label_details);
            // The size is set on every bind, not only on inflation, so recycled rows get it too.
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            DocumentType docType = mFilteredDocumentTypes.get(position);

            tv.setText(docType.getDescription());
            tv.setTag(docType);
        } catch(Exception ex) {
            Logger.logError(getContext(), "An Error occurred on getView() of AutoCompleteDocumentTypeAdapter.", ex);
        }

        return v;
    }

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
        return super.getDropDownView(position, convertView, parent);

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
