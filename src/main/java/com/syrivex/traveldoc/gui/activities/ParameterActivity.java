/*
 * Lets the user pick one value for a search parameter by typing into a filter box above a list: a
 * location (destination, departure, nationality or issuing country) or a document type. onCreate
 * reads the type code from an intent extra and sets the field hint. onResume then builds the
 * matching adapter and registers the click and text listeners. Typed text goes to the adapter's
 * filter, and each published result scrolls the list to its top. A click stores the chosen item
 * through a GlobalLookups setter and finishes with RESULT_OK and an empty intent, so the caller
 * reads the choice from GlobalLookups, not from the result.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.adapters.AutoCompleteDocumentTypeAdapter;
import com.syrivex.traveldoc.gui.adapters.AutoCompleteLocationAdapter;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.util.Logger;

import java.util.List;

public class ParameterActivity extends BaseActivity {
    /**
     * Type codes sent by the caller. Each code also indexes R.array.parameter_names in
     * getParamTypeString, so that array needs an entry at every code's position.
     */
    public static int INT_PARAMTYPE_DESTINATION = 0;
    public static int INT_PARAMTYPE_NATIONALITY = 1;
    public static int INT_PARAMTYPE_ISSUINGCOUNTRY = 2;
    public static int INT_PARAMTYPE_DEPARTURE = 3;
    public static int INT_PARAMTYPE_DOCUMENTTYPE = 4;
    public static int INT_PARAMTYPE_DOCUMENTFORMAT = 5;
    /**
     * Set once in onCreate, then read by list loading and by the click handler to decide which
     * GlobalLookups setter receives the choice.
     */
    private int ParamType;

    /**
     * Filter input for every parameter type, not only destinations; its text drives the adapter
     * filter.
     */
    private EditText mactv_Destinations;
    private ListView lv_ParameterList;

    private TextView msp_DocumentFormat;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent i = getIntent();
        // With no extra, the code falls back to 0, the destination type.
        ParamType = i.getIntExtra(HomeActivity.PARAMETERTYPE, 0);
        setContentView(R.layout.activity_parametersearch);
        mactv_Destinations = (EditText) findViewById(R.id.actv_parameterslist);
        // Keeps the keyboard from taking over the screen with its full-screen extract editor, so
        // the list under the field stays in view.
        mactv_Destinations.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);

        getParamTypeString();

        // Opens the keyboard along with the screen so typing can start at once.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    /**
     * Configures the hint on the field
     */
    private void getParamTypeString() {
        Resources res = getResources();
        String[] names = res.getStringArray(R.array.parameter_names);
        // Throws if ParamType is past the end of the array; for example ParamType 2 takes the
        // third name.
        String fieldSpecName = names[ParamType];
        String hintFormat = res.getString(R.string.parameter_hint);
        // The hint reads as the parameter_hint text, a space, then the parameter name.
        mactv_Destinations.setHint(String.format("%s %s", hintFormat, fieldSpecName));
    }

    /**
     * Select the parameter list type and fill the list
     */
    private void getLocationParameterList() {
        List<Location> loaded;
        // Every code other than nationality and issuing country falls through to the destinations
        // list, including departure and document format.
        if (ParamType == INT_PARAMTYPE_NATIONALITY) {
            loaded = GlobalLookups.getNationalities();
        } else if (ParamType == INT_PARAMTYPE_ISSUINGCOUNTRY) {
            loaded = GlobalLookups.getIssuingCountries();
        } else {
            loaded = GlobalLookups.getDestinations();
        }
        try {
            mactv_Destinations.setVisibility(View.VISIBLE);
            mactv_Destinations.setTextColor(ContextCompat.getColor(this,
                    R.color.fontColorMain));
            lv_ParameterList = (ListView) findViewById(R.id.lv_parameterlist);
            AutoCompleteLocationAdapter adapter = new AutoCompleteLocationAdapter(
                    getApplicationContext(), android.R.id.text1, loaded);
            // Each time a filter pass publishes, the list jumps back to its first row, so the new
            // first match is not left scrolled out of view.
            adapter.setOnPublishResultsListener(new AutoCompleteLocationAdapter.OnPublishResultsListener() {
                @Override
                public void published() {
                    ((ListView) findViewById(R.id.lv_parameterlist)).setSelection(0);
                }
            });
            lv_ParameterList.setAdapter(adapter);
            // The click handler reads items from this same adapter, so a clicked position refers
            // to the filtered list on screen.
            getOnClickLocationListener(adapter);
            editTextLocationOnClick();
        } catch (Exception ex) {
            // Any failure while building the list is only logged; the activity stays open.
            Logger.logError(this, "An error occurred in getLocationParameterList()", ex);
        }
    }


    /**
     * When user types in the locationlist
     */
    private void editTextLocationOnClick() {
        //Add text changed listener
        mactv_Destinations.addTextChangedListener(new TextWatcher() {

            // Only afterTextChanged does work; the other two callbacks are empty because
            // TextWatcher requires them.
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ListView lv = ((ListView) findViewById(R.id.lv_parameterlist));
                // The adapter is fetched from the ListView on each change, so this cast holds only
                // while getLocationParameterList has set a location adapter.
                AutoCompleteLocationAdapter adapter = (AutoCompleteLocationAdapter) lv.getAdapter();
                // Filter location list based on entered text
                adapter.getFilter().filter(s.toString());
            }
        });
    }


    /**
     * When user types in the  type documentlist
     */
    private void editTextDocumentTypeOnClick() {
        //Add text changed listener
        mactv_Destinations.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ListView lv = ((ListView) findViewById(R.id.lv_parameterlist));
                // Same pattern as the location watcher, but this cast expects the document type
                // adapter set in getDocumentTypeParameterList.
                AutoCompleteDocumentTypeAdapter adapter = (AutoCompleteDocumentTypeAdapter) lv.getAdapter();
                // Filter document type list based on entered text
                adapter.getFilter().filter(s.toString());
            }
        });
    }

    /**
     * When the user clicks in the listview, the selected document type is returned to the prevous activity.
     *
     * @param adapter
     */
    private void getOnClickDocumentTypeListener(final AutoCompleteDocumentTypeAdapter adapter) {
        ((ListView) findViewById(R.id.lv_parameterlist))
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // The choice is kept in GlobalLookups; the result intent carries no data.
                        GlobalLookups.setSelectedDocumentType(adapter.getItem(position));
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();

                    }
                });
    }


    /**
     * When the user clicks in the listview, the selected items are returned to the prevous activity.
     *
     * @param adapter
     */
    private void getOnClickLocationListener(final AutoCompleteLocationAdapter adapter) {
        ((ListView) findViewById(R.id.lv_parameterlist))
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> arg0, View arg1,
                                            int position, long arg3) {
                        // The type decides which selection is stored; a code that no branch
                        // matches stores nothing but still returns RESULT_OK.
                        if (ParamType == INT_PARAMTYPE_DESTINATION) {
                            GlobalLookups.setSelectedDestination(adapter.getItem(position));
                        } else if (ParamType == INT_PARAMTYPE_DEPARTURE) {
                            GlobalLookups.setSelectedDeparture(adapter.getItem(position));
                        } else if (ParamType == INT_PARAMTYPE_NATIONALITY) {
                            GlobalLookups.setSelectedNationality(adapter.getItem(position));
                            // Choosing a nationality also presets the issuing country to the same
                            // location.
                            GlobalLookups.setSelectedIssuingCountry(adapter.getItem(position));
                        } else if (ParamType == INT_PARAMTYPE_ISSUINGCOUNTRY) {
                            // The issuing country is stored only when contains finds the clicked
                            // item, read through the AdapterView, in the issuing-countries list;
                            // otherwise the screen closes without changing it.
                            if (GlobalLookups.getIssuingCountries().contains(arg0.getItemAtPosition(position))) {
                                GlobalLookups.setSelectedIssuingCountry(adapter.getItem(position));
                            }
                        }
                        Intent returnIntent = new Intent();
                        setResult(RESULT_OK, returnIntent);
                        finish();
                    }
                });
    }


    /**
     * Fills the listview with DocumentTypes
     */
    private void getDocumentTypeParameterList() {
        try {
            mactv_Destinations.setVisibility(View.VISIBLE);
            lv_ParameterList = (ListView) findViewById(R.id.lv_parameterlist);
            // Same setup as the location list, but over GlobalLookups.getDocumentTypes() and with
            // the document type click and text listeners.
            AutoCompleteDocumentTypeAdapter adapter = new AutoCompleteDocumentTypeAdapter(
                    getApplicationContext(), android.R.id.text1, GlobalLookups.getDocumentTypes());
            adapter.setOnPublishResultsListener(new AutoCompleteDocumentTypeAdapter.OnPublishResultsListener() {
                @Override
                public void published() {
                    ((ListView) findViewById(R.id.lv_parameterlist)).setSelection(0);
                }
            });
            lv_ParameterList.setAdapter(adapter);
            getOnClickDocumentTypeListener(adapter);
            editTextDocumentTypeOnClick();
        } catch (Exception ex) {
            Logger.logError(this, "An error occurred in getDocumentTypeParameterList()", ex);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list and its listeners are set up here rather than in onCreate, so they are built
        // again on every resume.
        if (ParamType == INT_PARAMTYPE_DOCUMENTTYPE) {
            getDocumentTypeParameterList();
        } else {
            getLocationParameterList();
        }
        switch (ParamType) {
            case 5:
                break;
            default:

                break;
        }
    }

    /**
     * When the user presses on back arrow, return to the previous activity
     *
     * @param view
     */
    public void finishActivity(View view) {
        // Public with a View parameter so a layout onClick attribute can call it; no result is
        // set, so the caller receives RESULT_CANCELED.
        super.finish();
    }
}
