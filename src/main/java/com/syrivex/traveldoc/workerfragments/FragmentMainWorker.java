/*
 * Holds the main screen's state in a retained fragment so it survives activity recreation. The
 * state covers the chosen destination, nationality, issuing country, document type, search text
 * and selected tags, plus the home texts, two overlay flags and three autocomplete adapters. All
 * fields are public, so callers read and assign them directly.
 */
package com.syrivex.traveldoc.workerfragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.syrivex.traveldoc.gui.adapters.AutoCompleteLocationAdapter;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.lookups.Tag;

import java.util.ArrayList;

public class FragmentMainWorker extends Fragment {

    public Location Destination;
    public Location Nationality;
    public Location IssuingCountry;
    public DocumentType DocumentType;
    public String SearchText;
    public ArrayList<Tag> SelectedTags;


    /**
     * PreviousDestination, HomeTop and HomeBottom, like SearchText, get no default and stay null
     * until assigned.
     */
    public Location PreviousDestination;
    public String HomeTop;
    public String HomeBottom;

    public boolean MainSearchOverlayOpen;
    public boolean MainFilterOverlayOpen;

    /**
     * The three adapters are stored here but never created by this class, so each is null until a
     * caller sets it.
     */
    public AutoCompleteLocationAdapter DestinationsAdapter;
    public AutoCompleteLocationAdapter NationalitiesAdapter;
    public AutoCompleteLocationAdapter IssuingCountriesAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);
        // Runs after retaining is enabled; because onCreate is not repeated on a configuration
        // change, the defaults below apply once per fragment instance.
        initVariables();
    }

    /**
     * Only null fields receive defaults, so values already set are kept. Both overlay flags,
     * however, are always reset to false.
     */
    private void initVariables() {
        if(Destination == null){
            Destination = new Location();
        }
        if(Nationality == null){
            Nationality = new Location();
        }
        if(IssuingCountry == null){
            IssuingCountry = new Location();
        }
        if(DocumentType == null){
            DocumentType = new DocumentType();
        }
        if(SelectedTags == null){
            SelectedTags = new ArrayList<>();
        }
        MainSearchOverlayOpen = false;
        MainFilterOverlayOpen = false;
    }


}
