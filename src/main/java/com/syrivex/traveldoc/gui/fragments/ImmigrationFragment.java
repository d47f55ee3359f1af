/*
 * Shows the immigration rules for the selected destination in a list, with two slide-in overlays,
 * one for filter tags and one for text search, each opened by a floating action button. When the
 * view is first built, it either reuses the rules and filter checkboxes already held in
 * GlobalDestinationRules or asks a child RulesHandlerWorkerFragment to load them. When the load
 * finishes, onPostExecuteRulesHandler sorts the rules, stores them globally, builds the tag
 * checkboxes and records the current lookups as the previous ones. Child search and filter
 * fragments call back through ICloseListener and IRuleDisplayUpdater to close their overlay or
 * re-filter the list. Overlay visibility is kept in static flags so onCreateView can reapply it.
 */
package com.syrivex.traveldoc.gui.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.gui.activities.HomeActivity;
import com.syrivex.traveldoc.gui.activities.RuleDetailsActivity;
import com.syrivex.traveldoc.gui.adapters.DisplayDestinationRulesAdapter;
import com.syrivex.traveldoc.gui.dialogs.IndeterminateProgressDialogFragment;
import com.syrivex.traveldoc.gui.viewholders.DisplayDestinationRuleViewHolder;
import com.syrivex.traveldoc.helpers.FiltersHelper;
import com.syrivex.traveldoc.helpers.TextSearchHelper;
import com.syrivex.traveldoc.objects.enums.RuleCategory;
import com.syrivex.traveldoc.objects.interfaces.ICloseListener;
import com.syrivex.traveldoc.objects.interfaces.IRuleDisplayUpdater;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.rules.Rule;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.util.ViewCrawler;
import com.syrivex.traveldoc.workerfragments.RulesHandlerWorkerFragment;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImmigrationFragment extends Fragment
    implements ICloseListener, IRuleDisplayUpdater, AdapterView.OnItemClickListener, RulesHandlerWorkerFragment.IRulesHandlerWorkerFragment {

    /**
     * Static, so they outlive this instance; the change...OverlayState methods set them and
     * onCreateView reads them to restore each overlay's visibility.
     */
    public static boolean
        mSearchTextOverlayVisible = false,
        mFilterTagsOverlayVisible = false;
    /**
     * Panel shown behind an open overlay; tapping it closes both overlays. Being static, it refers
     * to the panel of the most recently inflated view.
     */
    private static LinearLayout ll_panel;

    /**
     * Child worker that loads the rules and reports back through the IRulesHandlerWorkerFragment
     * callbacks near the end of this class.
     */
    private RulesHandlerWorkerFragment mRulesHandlerWorkerFragment;
    /**
     * Tag used to find an existing worker in the child fragment manager, so a recreated fragment
     * reuses it rather than adding a second one.
     */
    private static final String STR_RULES_HANDLER_WORKER_FRAGMENT_NAME = "com.syrivex.traveldoc.gui.activities.RulesHandlerActivity.STR_RULES_HANDLER_WORKER_FRAGMENT";

    /**
     * Cached root view; onCreateView inflates and wires it only while this is null, so a returning
     * fragment keeps its list and listeners.
     */
    private View mRootView;

    /**
     * The fragment argument representing the section number for this
     * fragment.
     */
    private static final String ARG_SECTION_NUMBER = "section_number";

    /**
     * Returns a new instance of this fragment for the given section
     * number.
     */
    public static ImmigrationFragment newInstance(int sectionNumber) {
        ImmigrationFragment fragment = new ImmigrationFragment();
        Bundle args = new Bundle();
        // Kept in the arguments bundle, which the framework restores when it recreates the
        // fragment.
        args.putInt(ARG_SECTION_NUMBER, sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The worker is found or created here, before onCreateView may call runAsync on it.
        getRulesHandlerWorkerFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(mRootView == null) {

            // Inflated without attaching to container; the framework adds the returned view
            // itself.
            mRootView = inflater.inflate(R.layout.fragment_immigration, container, false);
            ll_panel = (LinearLayout)mRootView.findViewById(R.id.ll_panel);
            ll_panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each method takes the overlay's current state, so passing true sends both
                    // into their closing branch.
                    changeFilterTagsOverlayState(true);
                    changeSearchTextOverlayState(true);
                }
            });
            setupSearchTextActionButton();
            setupFilterTagsActionButton();

            // Reuse the rules held globally when some exist and the refresh flag is not 1;
            // otherwise fetch them again through the worker.
            if (GlobalDestinationRules.getDisplayRules() != null && GlobalLookups.getRefreshRules() != 1) {
                updateRulesListDisplay(GlobalDestinationRules.getFilteredRules());

                LinearLayout ll_dialog_filter = (LinearLayout) mRootView.findViewById(R.id.ll_dialog_filter);

                try {
                    // The stored checkboxes may still sit in the layout of an earlier view, and a
                    // view can have only one parent, so each is detached first; adding a view that
                    // still has a parent throws IllegalStateException.
                    for (CheckBox ch: GlobalDestinationRules.getDisplayTags()) {
                        if(ch.getParent() != null){
                            ((LinearLayout) ch.getParent()).removeView(ch);
                        }
                        ll_dialog_filter.addView(ch);
                    }
                } catch (Exception ex) {
                    // A failure here is only logged, so the rule list still shows, possibly
                    // without some of its tags.
                    Logger.logError(getActivity(), "An error occurred on ImmigrationFragment.onCreateView Checkboxes", ex);
                }
            }
            else
                // Load rules asynchronously, update gui on post execute
                mRulesHandlerWorkerFragment.runAsync(getContext());
        }
        // Reapplied on every call, including when the cached view is returned, so an overlay left
        // open stays open.
        if (!mFilterTagsOverlayVisible) {
            LinearLayout llOverlay = (LinearLayout)mRootView.findViewById(R.id.ll_filtertags);
            llOverlay.setVisibility(View.GONE);
        } else
        {
            LinearLayout llOverlay = (LinearLayout)mRootView.findViewById(R.id.ll_filtertags);
            llOverlay.setVisibility(View.VISIBLE);
        }

        if (!mSearchTextOverlayVisible) {
            RelativeLayout llOverlay = (RelativeLayout)mRootView.findViewById(R.id.rl_fragment_searchtext);
            llOverlay.setVisibility(View.GONE);
        } else
        {
            RelativeLayout llOverlay = (RelativeLayout)mRootView.findViewById(R.id.rl_fragment_searchtext);
            llOverlay.setVisibility(View.VISIBLE);
        }
        // Applies the custom typeface to every view under the container passed in by the
        // framework.
        ViewCrawler.setFontToAll(container, CustomTypeface.getInstance(getActivity()));

        return mRootView;

    }

    @Override
    public void onResume(){
        super.onResume();

    }

    @Override
    public void onCloseFilter() {
        changeFilterTagsOverlayState(mFilterTagsOverlayVisible);
    }

    @Override
    public void onCloseSearchText() {
        changeSearchTextOverlayState(mSearchTextOverlayVisible);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DisplayDestinationRuleViewHolder holder = (DisplayDestinationRuleViewHolder) view.getTag();
        Rule rule = holder.getDisplayRule();
        goToRuleDetailsActivity(rule);
    }

    /**
     * Sets the action bar title to the destination's location text in white, sets the subtitle,
     * then binds the given list to the rules ListView through a new adapter on each call. Row taps
     * go to onItemClick.
     */
    private void updateRulesListDisplay(List<Rule> dr) {
        Toolbar toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar);

        if (toolbar == null) {
            ((HomeActivity) getActivity()).setSupportActionBar(toolbar);
        }
        // With location text "Spain" this yields <font color="#ffffff">Spain</font>, which
        // fromHtml_Versioned turns into styled text.
        String sStatus = String.format("<font color=\"%s\">%s</font>", "#ffffff", GlobalLookups.getSelectedDestination().getLocationText());
        // Display from html
        ((HomeActivity) getActivity()).getSupportActionBar().setTitle(Utils.fromHtml_Versioned(sStatus));

        // An empty list gets a placeholder rule with ID "No Rules", priority 10000 and the
        // no-rules message, so the list shows one message row. This changes the caller's list,
        // which may be the global filtered list.
        if (dr.size() == 0)
        {
            dr.add(new Rule("No Rules", RuleCategory.Constraint, getResources().getString(R.string.Rules_No_Rules), 10000));
            ((HomeActivity) getActivity()).getSupportActionBar().setSubtitle(Utils.fromHtml_Versioned("<font color=\"#ffffff\">No Rules</font>"));
        }else {
            // A list whose only rule has the "No Rules" literal as its ID, compared by reference,
            // keeps the No Rules subtitle; any other non-empty list clears the subtitle.
            if (dr.size() == 1 && dr.get(0).getRuleID() == "No Rules")
                ((HomeActivity) getActivity()).getSupportActionBar().setSubtitle(Utils.fromHtml_Versioned("<font color=\"#ffffff\">No Rules</font>"));
            else
                ((HomeActivity) getActivity()).getSupportActionBar().setSubtitle(Utils.fromHtml_Versioned(""));
        }

        ListView lv = (ListView)mRootView.findViewById(R.id.lv_main_rules);
        // The adapter gets the tv_message id as its resource argument and the list itself.
        DisplayDestinationRulesAdapter rulesAdapter = new DisplayDestinationRulesAdapter(
                getContext(),
                R.id.tv_message,
                dr);
        lv.setAdapter(rulesAdapter);
        // Set OnClickListener to Listview that displays rules, so we can display full rule text
        lv.setOnItemClickListener(this);
    }

    /**
     * Sorts the rules by descending priority, then by descending ordinal
     * @param dr the rules to sort in place
     * @return The sorted rules
     */
    private List<Rule> sortRules(List<Rule> dr){
        // Sorts the given list in place and returns that same list object.
        Collections.sort(dr, new Comparator<Rule>() {

            @Override
            public int compare(Rule rule1, Rule rule2) {
                // Higher priority comes first: for priorities 5 and 3, rule2 - rule1 gives 3 - 5 =
                // -2, so the rule with 5 sorts ahead. Equal priorities fall through to the same
                // descending test on the ordinal.
                int result = rule2.getPriority() - rule1.getPriority();
                if (result == 0)
                    result = rule2.getOrdinal() - rule1.getOrdinal();
                return result;
            }
        });
        return dr;
    }
    /**
     * Sets up the onclick method of the filter tags action button
     **/
    private void setupFilterTagsActionButton(){
        // The current flag is passed, so the button toggles: closed opens, open closes.
        FloatingActionButton fab = (FloatingActionButton) mRootView.findViewById(R.id.fab_filtertags);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeFilterTagsOverlayState(mFilterTagsOverlayVisible);
            }
        });
    }
    private void setupSearchTextActionButton(){
        // Same toggle pattern as the filter tags button, for the search overlay.
        FloatingActionButton fab = (FloatingActionButton) mRootView.findViewById(R.id.fab_searchtext);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeSearchTextOverlayState(mSearchTextOverlayVisible);
            }
        });
    }

    /**
     * visible is the overlay's current state: false opens it and true closes it. The three action
     * buttons are looked up in the activity, not in this fragment's view, and are hidden while the
     * overlay is open and shown again when it closes.
     */
    public void changeSearchTextOverlayState(boolean visible){
        final RelativeLayout llOverlay = (RelativeLayout)mRootView.findViewById(R.id.rl_fragment_searchtext);
        final EditText edt = (EditText)llOverlay.findViewById(R.id.edt_searchtext);
        if (!visible) {
            // Focus and the soft keyboard go to the search box so the user can type at once;
            // SHOW_IMPLICIT lets the system decline to show the keyboard.
            edt.setEnabled(true);
            edt.requestFocus();
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(edt, InputMethodManager.SHOW_IMPLICIT);

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            // The panel appears under the overlay so a tap outside the overlay closes it.
            ll_panel.setVisibility(View.VISIBLE);
            llOverlay.startAnimation(anim);
            // On opening, the overlay is made visible at once so the slide-in can be seen. The
            // closing branch instead hides it in onAnimationEnd, so the slide-out can play first.
            llOverlay.setVisibility(View.VISIBLE);

            FloatingActionButton fabSearchFilters = (FloatingActionButton) getActivity().findViewById(R.id.fab_searchfilters);
            fabSearchFilters.setVisibility(View.GONE);
            FloatingActionButton fabFilterTags = (FloatingActionButton) getActivity().findViewById(R.id.fab_filtertags);
            fabFilterTags.setVisibility(View.GONE);
            FloatingActionButton fabSearchText = (FloatingActionButton) getActivity().findViewById(R.id.fab_searchtext);
            fabSearchText.setVisibility(View.GONE);

            mSearchTextOverlayVisible = true;
        } else
        {
            // Resets the height of the embedded search fragment's container to wrap_content before
            // it slides out.
            View v = mRootView.findViewById(R.id.fragment_searchtext);
            ViewGroup.LayoutParams lop = v.getLayoutParams();
            lop.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setLayoutParams(lop);
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard using the search box's window token, since the box is about to
            // leave the screen.
            imm.hideSoftInputFromWindow(edt.getWindowToken(), 0);

            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_bottom);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hiding waits for the end of the animation; setting GONE earlier would cut
                    // off the slide.
                    llOverlay.setVisibility(View.GONE);
                }
            });
            llOverlay.startAnimation(anim);

            // Cleared when the slide-out starts, not when it ends, so a tap during the animation
            // goes to the opening branch.
            mSearchTextOverlayVisible = false;

            FloatingActionButton fabSearchFilters = (FloatingActionButton) getActivity().findViewById(R.id.fab_searchfilters);
            fabSearchFilters.setVisibility(View.VISIBLE);
            FloatingActionButton fabFilterTags = (FloatingActionButton) getActivity().findViewById(R.id.fab_filtertags);
            fabFilterTags.setVisibility(View.VISIBLE);
            FloatingActionButton fabSearchText = (FloatingActionButton) getActivity().findViewById(R.id.fab_searchtext);
            fabSearchText.setVisibility(View.VISIBLE);
            ll_panel.setVisibility(View.GONE);
        }
    }

    /**
     * Same open/close contract as changeSearchTextOverlayState: false opens and true closes. This
     * overlay slides from the left and needs no keyboard.
     */
    public void changeFilterTagsOverlayState(boolean visible){
        final LinearLayout llOverlay = (LinearLayout)mRootView.findViewById(R.id.ll_filtertags);
        if (!visible) {
            ll_panel.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_left);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {

                }
            });
            llOverlay.startAnimation(anim);
            llOverlay.setVisibility(View.VISIBLE);
            FloatingActionButton fabSearchFilters = (FloatingActionButton) getActivity().findViewById(R.id.fab_searchfilters);
            fabSearchFilters.setVisibility(View.GONE);
            FloatingActionButton fabFilterTags = (FloatingActionButton) getActivity().findViewById(R.id.fab_filtertags);
            fabFilterTags.setVisibility(View.GONE);
            FloatingActionButton fabSearchText = (FloatingActionButton) getActivity().findViewById(R.id.fab_searchtext);
            fabSearchText.setVisibility(View.GONE);

            mFilterTagsOverlayVisible = true;
        } else
        {
            // Resets the height of the embedded filter fragment's container to wrap_content before
            // it slides out.
            View v = mRootView.findViewById(R.id.fragment_filtertags);
            ViewGroup.LayoutParams lop = v.getLayoutParams();
            lop.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            v.setLayoutParams(lop);
            Animation anim = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_out_to_left);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the overlay only after the slide-out finishes, as with the search
                    // overlay.
                    llOverlay.setVisibility(View.GONE);
                }
            });
            llOverlay.startAnimation(anim);


            FloatingActionButton fabSearchFilters = (FloatingActionButton) getActivity().findViewById(R.id.fab_searchfilters);
            fabSearchFilters.setVisibility(View.VISIBLE);
            FloatingActionButton fabFilterTags = (FloatingActionButton) getActivity().findViewById(R.id.fab_filtertags);
            fabFilterTags.setVisibility(View.VISIBLE);
            FloatingActionButton fabSearchText = (FloatingActionButton) getActivity().findViewById(R.id.fab_searchtext);
            fabSearchText.setVisibility(View.VISIBLE);
            // The panel and the three action buttons are updated at once, while the overlay is
            // still sliding out.
            ll_panel.setVisibility(View.GONE);
            mFilterTagsOverlayVisible = false;

        }
    }
    /**
     * Open the RuleDetailsActivity passing in which rule to be displayed
     *
     * @param rule the rule to display
     */
    public void goToRuleDetailsActivity(Rule rule){
        // Opens the details screen for the rule passed in, which goes into the intent as a
        // Parcelable under the "Rule" key.
        Intent intent = new Intent(getActivity(), RuleDetailsActivity.class);
        try {
            // If the cast or the activity start throws, the exception is caught and ignored, so
            // the tap has no effect.
            intent.putExtra("Rule", (Parcelable)rule);
            startActivity(intent);
        }
        catch(Exception ex){}
    }

    @Override
    public void UpdateDisplay() {
        // First stores the text-only filter result. That result is then replaced by the
        // FiltersHelper result, which receives the tags, all display rules and the search text,
        // and that final list is what is shown.
        GlobalDestinationRules.setFilteredRules(
                TextSearchHelper.filterDisplayRules(
                        GlobalDestinationRules.getDisplayRules(),
                        GlobalDestinationRules.getSearch()
                )
        );

        GlobalDestinationRules.setFilteredRules(
                FiltersHelper.filterDisplayRules(GlobalDestinationRules.getDisplayTags()
                        ,GlobalDestinationRules.getDisplayRules()
                        ,GlobalDestinationRules.getSearch()));

        updateRulesListDisplay(GlobalDestinationRules.getFilteredRules());
    }

    @Override
    public List<Integer> SelectedTag() {
        return null;
    }

    // CheckBox event handlers
    @Override
    public void onFilterSelected(CheckBox checkbox, boolean checked) {
    }


    @Override
    public void onPreExecuteRulesHandler() {

    }

    @Override
    public void onProgressUpdateLookupDownload(String percent) {

    }

    @Override
    public void onCancelledLookupDownload() {

    }

    /**
     * The worker marks a failed load with a first rule whose ID is "Error occurred" (compared by
     * reference). In that case nothing is stored and only the progress dialog is dismissed. An
     * empty list throws on get(0) and is handled by the catch block, which logs the error and
     * dismisses the dialog.
     */
    @Override
    public void onPostExecuteRulesHandler(List<Rule> rules) {
        try {
            if (rules.get(0).getRuleID() != "Error occurred") {
                // Sorted in place; both global fields below then refer to this same list object.
                rules = sortRules(rules);

                GlobalDestinationRules.setDisplayRules(rules);
                GlobalDestinationRules.setFilteredRules(rules);

                updateRulesListDisplay(rules);

                LinearLayout ll_dialog_filter = (LinearLayout) mRootView.findViewById(R.id.ll_dialog_filter);

                // Builds one checkbox per tag found in the rules, placed in the filter layout. The
                // list is stored globally so a later onCreateView can move them into a new view.
                List<CheckBox> checkBoxes = FiltersHelper.getFilterCheckBoxes(ll_dialog_filter, getActivity(), GlobalDestinationRules.getDisplayRules());

                GlobalDestinationRules.setDisplayTags(checkBoxes);

                for (CheckBox checkBox : checkBoxes) {
                    // Each checkbox asks FiltersHelper to re-filter, passing all tags, all display
                    // rules and the current search text.
                    checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                            FiltersHelper.filterDisplayRules(
                                    GlobalDestinationRules.getDisplayTags(),
                                    GlobalDestinationRules.getDisplayRules(),
                                    GlobalDestinationRules.getSearch()
                            );
                        }
                    });
                }

                // Snapshots the selections used for this load as the previous ones. The failure
                // branch skips this, so those values stay as they were.
                GlobalLookups.setPreviousDestination(GlobalLookups.getSelectedDestination());
                GlobalLookups.setPreviousDocumentFormat(GlobalLookups.getSelectedDocumentFormat());
                GlobalLookups.setPreviousDocumentType(GlobalLookups.getSelectedDocumentType());
                GlobalLookups.setPreviousDeparture(GlobalLookups.getSelectedDeparture());
                GlobalLookups.setPreviousNationality(GlobalLookups.getSelectedNationality());
                GlobalLookups.setPreviousIssuingCountry(GlobalLookups.getSelectedIssuingCountry());
            }

            // Dismissed on both the success and the failure path, so the progress dialog never
            // stays open after the callback.
            IndeterminateProgressDialogFragment.dismissDialog(getFragmentManager());
        }
        catch(Exception ex){
            Logger.logError(getActivity(), "An error occurred on ImmigrationFragment.onPostExecuteRulesHandler", ex);
            IndeterminateProgressDialogFragment.dismissDialog(getFragmentManager());
        }
    }
    private void getRulesHandlerWorkerFragment() {
        // find the retained fragment on activity restarts
        FragmentManager fm = getChildFragmentManager();
        mRulesHandlerWorkerFragment =
                (RulesHandlerWorkerFragment) fm.findFragmentByTag(STR_RULES_HANDLER_WORKER_FRAGMENT_NAME);

        // create the fragment the first time
        if (mRulesHandlerWorkerFragment == null) {
            // add the fragment
            mRulesHandlerWorkerFragment = new RulesHandlerWorkerFragment();
            // commit() is asynchronous, so the worker is not yet attached when this returns, but
            // the field already holds it for runAsync.
            fm.beginTransaction().add(mRulesHandlerWorkerFragment, STR_RULES_HANDLER_WORKER_FRAGMENT_NAME).commit();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detaches the globally held checkboxes from this view's filter layout when the view is
        // torn down.
        if(mRootView != null) {
            LinearLayout ll_dialog_filter = (LinearLayout) mRootView.findViewById(R.id.ll_dialog_filter);
            ll_dialog_filter.removeAllViews();
        }
    }
}
