/*
 * Collects travel search parameters (destination, departure, nationality, issuing country,
 * document type and document format) into the static GlobalLookups state, then loads the
 * destination's rules into GlobalDestinationRules and shows them on tabbed pages. On every resume
 * it checks a stored timestamp. If lookup data was never downloaded, it starts the lookup worker
 * fragment; otherwise it fills the GlobalLookups lists and maps from the local database. A search
 * reads rule summaries from the database and either loads the rules locally or starts the rules
 * worker fragment, whose callbacks drive a progress dialog and, on success, run the same local
 * load. Each parameter is picked in ParameterActivity, launched for result with the parameter type
 * as request code. A search overlay, a navigation drawer and confirm dialogs answered through
 * confirm/cancel complete the flow.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.firebase.messaging.FirebaseMessaging;
import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.gui.adapters.SectionsPagerAdapter;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment;
import com.syrivex.traveldoc.gui.dialogs.ConfirmDialogFragment;
import com.syrivex.traveldoc.gui.dialogs.IndeterminateProgressDialogFragment;
import com.syrivex.traveldoc.gui.fragments.ImmigrationFragment;
import com.syrivex.traveldoc.objects.enums.DocumentFormat;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.global.LookupMaps;
import com.syrivex.traveldoc.objects.models.lookups.CountrySubType;
import com.syrivex.traveldoc.objects.models.lookups.DocumentType;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.util.ConnectivityInfoProvider;
import com.syrivex.traveldoc.util.CustomTypeface;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.workerfragments.FragmentMainWorker;
import com.syrivex.traveldoc.workerfragments.LookupDownloadWorkerFragment;
import com.syrivex.traveldoc.workerfragments.RulesDownloadWorkerFragment;

import java.util.Arrays;
import java.util.List;

/**
 * The main activity of the application. Used to:
 * 1. Ask for search parameters to search for data.
 * 2. Show the results in the Immigration and on separate tabs.
 */
public class HomeActivity
        extends BaseActivity
        implements LookupDownloadWorkerFragment.ILookupDownloadAsyncTaskCallback, RulesDownloadWorkerFragment.IRulesDownloadAsyncTaskCallback, NavigationView.OnNavigationItemSelectedListener, ConfirmDialogFragment.IConfirmable {
    /**
     * Whether the search overlay is currently shown. It is static, so its value is shared by every
     * instance of this activity. It is read by the floating button, closeSearch and onBackPressed,
     * which pass it to changeSearchOverlayState to toggle the overlay.
     */
    private static boolean mMainSearchOverlayVisible = false;
    /**
     * Set when the user clears the document type, so setSelectedParams does not put back the
     * default Passport type. onCreate resets it so a fresh screen gets the default again.
     */
    private static boolean isDocumentTypeRemoved = false;
    private DrawerLayout mDrawer;
    /**
     * Intent extra key under which goToParamActivity passes the parameter type to
     * ParameterActivity.
     */
    public static final String PARAMETERTYPE = "aero.traveldoc.traveldocandroidapp.PARAMETERTYPE";
    /**
     * Tag used to find an existing main worker fragment, so that createFragmentMainWorker adds it
     * only once per fragment manager.
     */
    private static final String STR_WORKER_FRAGMENT_NAME =
            "com.syrivex.traveldoc.gui.activities.HomeActivity.RegisterWorkerFragment";

    /**
     * Tag used to reattach an existing lookup download worker after recreation instead of adding a
     * second one.
     */
    private static final String STR_LOOKUP_DOWNLOAD_WORKER_FRAGMENT_NAME =
            "com.syrivex.traveldoc.gui.activities.LookupDataDownloadActivity.LOOKUP_DOWNLOAD_WORKER_FRAGMENT";
    /**
     * Downloads lookup data and reports back through this activity's
     * ILookupDownloadAsyncTaskCallback methods. It must be assigned before downloadInitialData
     * runs.
     */
    private LookupDownloadWorkerFragment mLookupDownloadWorkerFragment;

    /**
     * Tag used to reattach an existing rules download worker after recreation.
     */
    private static final String STR_RULES_DOWNLOAD_WORKER_FRAGMENT_NAME =
            "com.syrivex.traveldoc.gui.activities.RulesDataDownloadActivity.RULES_DOWNLOAD_WORKER_FRAGMENT";
    /**
     * Downloads rules for a destination and reports back through this activity's
     * IRulesDownloadAsyncTaskCallback methods.
     */
    private RulesDownloadWorkerFragment mRulesDownloadWorkerFragment;
    /**
     * Created in onCreate at the partial level, which keeps the CPU running while the screen may
     * turn off.
     */
    private PowerManager.WakeLock mWakeLock;

    /**
     * This method is called when the activity is created. Prepares the layout of the activity.
     *
     * @param savedInstanceState used to pass back instance data.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Records the first-launch timestamp before any layout or data work.
        setDownloadDate();

        // The content view must be set first, because setupLayout and every later findViewById
        // call look up views in it.
        setContentView(R.layout.activity_home);
        setupLayout();

        // Both download workers are found or created here, before onResume runs
        // downloadInitialData, which calls runAsync on the lookup worker.
        getLookupDownloadWorkerFragment();
        createFragmentMainWorker();

        // A new screen starts with the default document type allowed again.
        isDocumentTypeRemoved = false;

        // Passing the destination request code makes setSelectedParams show the destination text
        // and, if no document type is chosen yet, apply the default Passport type.
        setSelectedParams(ParameterActivity.INT_PARAMTYPE_DESTINATION);

        setDocumentFormat();

        // The wake lock is only created here, at the partial level; the tag text identifies it.
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        mWakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "Keep Awake for long updates");
    }

    /**
     * Writes the current UTC time in milliseconds under AppDownloadDate, but only when the stored
     * value is 0. Because 0 is also the default when the key is missing, this happens on first
     * launch only. commit writes synchronously.
     */
    private void setDownloadDate() {
        SharedPreferences sharedPreferences = Preferences.getSharedPreferences(HomeActivity.this);
        long appDownloadDate = sharedPreferences.getLong(Preferences.PreferencesKeys.AppDownloadDate.name(), 0);
        if (appDownloadDate == 0) {
            SharedPreferences.Editor editor = Preferences.getSharedPreferences(getApplicationContext()).edit();
            editor.putLong(Preferences.PreferencesKeys.AppDownloadDate.name(), Utils.getCurrentDateTimeUTC().getTimeInMillis());
            editor.commit();
        }
    }

    /**
     * This method is used to resume the activity and load the initial data.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen (from ParameterActivity, Settings and so on).
        // Lookups are therefore re-checked each time, but selectLookupData only queries for lists
        // that are still empty.
        resumeApp();
    }

    private void resumeApp() {
        downloadInitialData();
    }

    private void debugFunction() {
        SharedPreferences.Editor editor = Preferences.getSharedPreferences(getApplicationContext()).edit();
        editor.putString(Preferences.PreferencesKeys.Session_GUID.name(), "00000000-0000-0000-0000-000000000000");
        editor.commit();
    }

    /**
     * Called when a launched activity returns. Refreshes the displayed search parameters,
     * except for request code 1000.
     *
     * @param requestCode request code for the activity that was launched.
     * @param resultCode result code to be used.
     * @param data any data to be returned.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes other than 1000 are the parameter types sent by goToParamActivity.
        // setSelectedParams uses the code only to decide whether to refresh the destination label.
        // resultCode and data are ignored, and the labels are rebuilt from GlobalLookups.
        if (requestCode != 1000) {
            setSelectedParams(requestCode);
        }
    }

    /**
     * Called when the Search button is pressed. Try to get rules for the given destination country to display rules,
     * documents and etc in the tabs.
     *
     * @param v the clicked view.
     */
    public void submitSearchParameters(View v) {
        try {
            // Clears the free-text search, so new results are unfiltered and the search value
            // logged below is empty.
            GlobalDestinationRules.setSearch("");

            TextView tvDestination = (TextView) findViewById(R.id.tv_destination);
            // Without a destination no search runs; the else branch turns the destination label
            // into a warning.
            if (GlobalLookups.getSelectedDestination() != null) {
                tvDestination.setTextColor(ContextCompat.getColor(this, R.color.fontColorMain));
                // Passing true hides the overlay, because changeSearchOverlayState treats its flag
                // as the current visibility.
                changeSearchOverlayState(true, true);

                // Rules are reloaded only when GlobalLookups reports changed parameters or no
                // display rules are held. Otherwise the current tabs stay as they are.
                if (GlobalLookups.isDifferent() || GlobalDestinationRules.getDisplayRules().size() == 0) {
                    //reload rules according to the destination selected.
                    GlobalDestinationRules.setDisplayRules(null);

                    // Missing nationality, issuing country or document type are logged as the text
                    // "null".
                    Logger.logRulesQueried(getApplicationContext(), String.format("%s - %s", GlobalLookups.getSelectedDestination().getCountryICAO(), GlobalLookups.getSelectedDestination().getLocationICAO()),
                            GlobalLookups.getSelectedNationality() != null ? GlobalLookups.getSelectedNationality().getLocationICAO() : "null",
                            GlobalLookups.getSelectedDeparture() != null ? String.format("%s - %s",GlobalLookups.getSelectedDeparture().getCountryICAO(), GlobalLookups.getSelectedDeparture().getLocationICAO()) : null,
                            GlobalLookups.getSelectedIssuingCountry() != null ? GlobalLookups.getSelectedIssuingCountry().getLocationICAO() : "null",
                            GlobalLookups.getSelectedDocumentType() != null ? GlobalLookups.getSelectedDocumentType().getName() : "null",
                            GlobalLookups.getSelectedDocumentFormat().toString(), GlobalDestinationRules.getDisplayTags(),
                            GlobalDestinationRules.getSearch());

                    GlobalDestinationRules.setFilteredRules(null);
                        // Compares object references, so the local load below runs unless the
                        // selected destination is the same instance loaded last time. For the same
                        // instance, the rules are already in GlobalDestinationRules and only the
                        // tabs are rebuilt.
                        if (GlobalLookups.getSelectedDestination() != GlobalLookups.getPreviousDestination()) {
                            DataBaseHelper dbh = DataBaseHelper.getInstance(getApplicationContext());
                            // Summary rows for the destination country id; they give the counts of
                            // stored constraints and visa requirements.
                            List<DataRuleSummary> dataRuleSummaries = dbh.dataRuleSummarySelectByCountryID(GlobalLookups.getSelectedDestination().getCountryId());

                            // Downloads when there is no summary row or the first row shows zero
                            // constraints or zero visa requirements. Example: a row with 5
                            // constraints and 0 visa requirements still triggers a download.
                            if (dataRuleSummaries.size() == 0 || dataRuleSummaries.get(0).getConstraintsCount() == 0
                                    || dataRuleSummaries.get(0).getVisaRequirementsCount() == 0) {
                                // Builds a summary from the selected destination's id, ICAO code
                                // and name and appends it, so the list given to the worker always
                                // holds an entry for this destination. If a row with zero counts
                                // existed, the list then holds two entries.
                                DataRuleSummary dataRuleSummary = new DataRuleSummary();
                                dataRuleSummary.setDestinationCountryID(GlobalLookups.getSelectedDestination().getCountryId());
                                dataRuleSummary.setCountryICAO(GlobalLookups.getSelectedDestination().getCountryICAO());
                                dataRuleSummary.setCountryName(GlobalLookups.getSelectedDestination().getCountryDescription());

                                dataRuleSummaries.add(dataRuleSummary);
                                //data for the selected destination is not in the DB, lets download.
                                if (Utils.hasCorrectConnectivity(this)) {
                                    mRulesDownloadWorkerFragment.runAsync(getApplicationContext(), dataRuleSummaries);
                                } else {
                                    // The Wi-Fi-only preference defaults to true when unset, so
                                    // with no Wi-Fi the user is offered the Settings screen.
                                    if (!ConnectivityInfoProvider.hasWiFiConnection(this) && Preferences.getSharedPreferences(this).getBoolean(Preferences.PreferencesKeys.DataUsage_Wifi_Only.name(), true)) {
                                        createConfirmDialog(ConfirmDialogFragment.ConfirmDialogRequestCodes.NoConnectivity_OpenSettings, getString(R.string.no_connectivity_title),
                                                getString(R.string.no_connectivity_rules_message_wifi), getString(R.string.title_activity_settings), getString(R.string.cancel), R.drawable.ic_network_wifi);
                                    } else if (ConnectivityInfoProvider.isRoaming(this) && !Preferences.getSharedPreferences(this).getBoolean(Preferences.PreferencesKeys.DataUsage_Roaming.name(), false)) {
                                        createConfirmDialog(ConfirmDialogFragment.ConfirmDialogRequestCodes.NoConnectivity_OpenSettings, getString(R.string.no_connectivity_title),
                                                getString(R.string.no_connectivity_rules_message_roaming), getString(R.string.title_activity_settings), getString(R.string.cancel), R.drawable.ic_network_wifi);
                                    } else {
                                        // Any other lack of connectivity gets a plain alert with
                                        // no Settings shortcut.
                                        createAlertDialog(getString(R.string.no_connectivity_title), getString(R.string.no_connectivity_rules_message));
                                    }
                                }
                            } else {
                                // Stored rules are complete, so they are read from the database
                                // without a download.
                                loadDestinationRules();
                            }
                        } else {
                            // Same destination instance as the last load, so the tabs are rebuilt
                            // from the rules already held.
                            loadNavigation();
                        }
                    }
            } else {
                // Shows a warning in place of the destination.
                tvDestination.setText(getString(R.string.select_destination));
                tvDestination.setTextColor(ContextCompat.getColor(this, R.color.color_warning));
            }
        } catch (Exception ex) {
            // Any exception is logged and the screen stays as it was when the exception was
            // thrown.
            Logger.logError(this, "Error occurred in HomeActivity.submitSearchParameters()", ex);
        }
    }

    public void closeSearch(View v) {
        // Passes the current flag, so this toggles the overlay; when it is open, it is hidden.
        changeSearchOverlayState(mMainSearchOverlayVisible, true);
    }

    /**
     * This method inflates the options menu defined in XML.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    /**
     * Finishes the activity or starts the chosen screen, then closes the drawer after a short
     * delay. Returning false means the NavigationView does not mark the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        switch (id)
        {
            case R.id.nav_exit:
                finish();
                break;
            case R.id.nav_data:
                goToDataActivity();
                break;
            case R.id.nav_settings:
                goToSettingsActivity();
                break;
            case R.id.nav_about:
                goToAboutActivity();
                break;
        }

        try {
            // The sleep runs on a background thread so the UI thread is not blocked. The drawer is
            // then closed through runOnUiThread, because views may only be changed on the UI
            // thread.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    // Short delay before closing the drawer
                    try { Thread.sleep(300); } catch (Exception e) {}

                    HomeActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
                            drawerLayout.closeDrawer(Gravity.LEFT);
                        }
                    });
                }
            }).start();
        } catch (Exception ex)  {

        }

        return false;
    }

    /**
     * Click listener when a search parameter TextView is touched. It is used to navigate the user to the separate
     * screens of Destination, Nationality, Issuing country and document type selection.
     *
     * @param v The view where the listener is created.
     */
    public void selectParameter(View v) {
        // Each label's id maps to a parameter type constant. That constant also becomes the
        // request code returned in onActivityResult.
        switch (v.getId()) {
            case R.id.documentFormat: {
                goToParamActivity(ParameterActivity.INT_PARAMTYPE_DOCUMENTFORMAT);
            } break;
            case R.id.tv_destination: {
                goToParamActivity(ParameterActivity.INT_PARAMTYPE_DESTINATION);
            } break;
            case R.id.tv_nationality: {
                goToParamActivity(ParameterActivity.INT_PARAMTYPE_NATIONALITY);
            } break;
            case R.id.tv_issuingcountry: {
                goToParamActivity(ParameterActivity.INT_PARAMTYPE_ISSUINGCOUNTRY);
            } break;
            case R.id.tv_documenttype: {
                goToParamActivity(ParameterActivity.INT_PARAMTYPE_DOCUMENTTYPE);
            } break;
            case R.id.tv_departure: {
                goToParamActivity(ParameterActivity.INT_PARAMTYPE_DEPARTURE);
            } break;
        }
    }

    /**
     * Empties the matching label and clears the selection in GlobalLookups, then hides the clear
     * button that was pressed.
     */
    public void clearParameter(View v) {
        switch (v.getId()) {
            case R.id.btn_clear_nationality: {
                TextView source = (TextView) findViewById(R.id.tv_nationality);
                source.setText("");
                GlobalLookups.setSelectedNationality(null);
            }
            break;
            case R.id.btn_clear_issuingcountry: {
                TextView source = (TextView) findViewById(R.id.tv_issuingcountry);
                source.setText("");
                GlobalLookups.setSelectedIssuingCountry(null);
            }
            break;
            case R.id.btn_clear_documenttype: {
                TextView source = (TextView) findViewById(R.id.tv_documenttype);
                source.setText("");
                // Remembers the user's removal, so setSelectedParams will not restore the default
                // Passport type.
                isDocumentTypeRemoved = true;
                GlobalLookups.setSelectedDocumentType(null);
            }
            break;
            case R.id.btn_clear_departure: {
                TextView source = (TextView) findViewById(R.id.tv_departure);
                source.setText("");
                GlobalLookups.setSelectedDeparture(null);
            }
            break;
        }

        // Hides the clicked view whatever its id, including ids not matched above.
        v.setVisibility(View.GONE);
    }

    /**
     * This method prepares the layout of the activity.
     */
    private void setupLayout() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // A null tint list keeps each menu icon's own colours.
        navigationView.setItemIconTintList(null);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        mDrawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // Ties the toolbar's navigation button to the drawer's open and close state; syncState
        // sets the initial indicator.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawer.addDrawerListener(toggle);
        toggle.syncState();

        // Replaces the toggle's default indicator with a custom menu icon.
        changeHamburgerWhite(toggle);

        // The title and subtitle are wrapped in HTML font tags so they render in white.
        getSupportActionBar().setTitle(Utils.fromHtml_Versioned("<font color=\"#ffffff\">" + getString(R.string.app_name) + "</font>"));
        getSupportActionBar().setSubtitle(Utils.fromHtml_Versioned("<font color=\"#ffffff\">Please select search parameters</font>"));

        setupSearchActionButton();
    }

    /**
     * Disabling the drawer indicator makes the toggle show the home-as-up icon, ic_menu. Because
     * the toggle then no longer opens the drawer itself, this listener opens or closes the drawer
     * on each click.
     */
    private void changeHamburgerWhite(ActionBarDrawerToggle toggle) {
        toggle.setDrawerIndicatorEnabled(false);

        toggle.setHomeAsUpIndicator(R.drawable.ic_menu);
        toggle.setToolbarNavigationClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });
    }

    private void setupSearchActionButton() {
        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_searchfilters);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the search overlay according to its current visibility.
                changeSearchOverlayState(mMainSearchOverlayVisible, true);
            }
        });
    }

    /**
     * The visible argument is the overlay's current state, not the desired one: false shows the
     * overlay, true hides it. Example: with mMainSearchOverlayVisible false, a call with that flag
     * slides the overlay in, hides the floating buttons, dims the content and sets the flag to
     * true.
     */
    public void changeSearchOverlayState(boolean visible, boolean animate) {
        final LinearLayout llOverlay = (LinearLayout) findViewById(R.id.rl_fragment_search);

        try {
            if (!visible) {
                if (animate) {
                    // Slides the overlay in from the top; the listener does nothing. The
                    // visibility is set right after the animation starts, so the animating view
                    // appears.
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_in_from_top);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation a) {
                        }

                        public void onAnimationRepeat(Animation a) {
                        }

                        public void onAnimationEnd(Animation a) {
                        }
                    });

                    llOverlay.startAnimation(anim);
                }

                llOverlay.setVisibility(View.VISIBLE);

                // Reveals a clear button for each optional parameter that currently has a value.
                displayCancelButtons();

                // Each floating button is null-checked, so a view missing from the current
                // hierarchy is skipped.
                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_searchfilters);
                if (fab != null) {
                    fab.setVisibility(View.GONE);
                }

                fab = (FloatingActionButton) findViewById(R.id.fab_filtertags);
                if (fab != null) {
                    fab.setVisibility(View.GONE);
                }

                fab = (FloatingActionButton) findViewById(R.id.fab_searchtext);
                if (fab != null) {
                    fab.setVisibility(View.GONE);
                }

                // The dim panel covers the content behind the open overlay.
                findViewById(R.id.ll_dim_panel).setVisibility(View.VISIBLE);

                mMainSearchOverlayVisible = true;
            } else {
                // Resets the search content height to wrap its content before the overlay is
                // hidden.
                View contentLayout = findViewById(R.id.fragment_search);
                ViewGroup.LayoutParams contentParams = contentLayout.getLayoutParams();

                contentParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentLayout.setLayoutParams(contentParams);


                if (animate) {
                    Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_out_to_top);
                    anim.setAnimationListener(new Animation.AnimationListener() {
                        public void onAnimationStart(Animation a) {
                        }

                        public void onAnimationRepeat(Animation a) {
                        }

                        // With animation, GONE is applied only when the slide-out ends, so the
                        // motion stays visible.
                        public void onAnimationEnd(Animation a) {
                            llOverlay.setVisibility(View.GONE);
                        }
                    });

                    llOverlay.startAnimation(anim);
                }

                findViewById(R.id.ll_dim_panel).setVisibility(View.GONE);

                FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab_searchfilters);
                if (fab != null) {
                    fab.setVisibility(View.VISIBLE);
                }

                fab = (FloatingActionButton) findViewById(R.id.fab_filtertags);
                if (fab != null) {
                    fab.setVisibility(View.VISIBLE);
                }

                fab = (FloatingActionButton) findViewById(R.id.fab_searchtext);
                if (fab != null) {
                    fab.setVisibility(View.VISIBLE);
                }

                // The flag is updated last, after the views change; if an exception is thrown
                // earlier, it keeps its old value.
                mMainSearchOverlayVisible = false;
            }
        } catch (Exception ex) {
            Logger.logError(this, "Error occurred in HomeActivity.changeSearchOverlayState()", ex);
        }
    }

    /**
     * Shows clear buttons for the filled parameters but never hides any; hiding is done by
     * clearParameter. The destination has no clear button here.
     */
    private void displayCancelButtons() {
        //display cancel buttons.
        if (GlobalLookups.getSelectedNationality() != null) {
            Button btn = (Button) findViewById(R.id.btn_clear_nationality);
            btn.setVisibility(View.VISIBLE);
        }

        if (GlobalLookups.getSelectedDeparture() != null) {
            Button btn = (Button) findViewById(R.id.btn_clear_departure);
            btn.setVisibility(View.VISIBLE);
        }

        if (GlobalLookups.getSelectedIssuingCountry() != null) {
            Button btn = (Button) findViewById(R.id.btn_clear_issuingcountry);
            btn.setVisibility(View.VISIBLE);
        }

        if (GlobalLookups.getSelectedDocumentType() != null) {
            Button btn = (Button) findViewById(R.id.btn_clear_documenttype);
            btn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds a new SectionsPagerAdapter on each call, so the pages are recreated from the current
     * GlobalDestinationRules. It then links the tabs to the pager, gives each tab a custom label
     * with the app typeface and hides the initial text.
     */
    private void loadNavigation()
    {
        LinearLayout ll = (LinearLayout) findViewById(R.id.initial_text);

        ViewPager mViewPager = (ViewPager) findViewById(R.id.container);
        FragmentStatePagerAdapter adapterViewPager = new SectionsPagerAdapter(getSupportFragmentManager());
        mViewPager.setAdapter(adapterViewPager);
        adapterViewPager.notifyDataSetChanged();

        TabLayout tabLayout = (TabLayout) findViewById(R.id.tabs);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setupWithViewPager(mViewPager);

        // Runs after setupWithViewPager, because that call creates the tabs counted here.
        for (int i=0;i<tabLayout.getTabCount();i++) {
            TextView tv = (TextView) LayoutInflater.from(this).inflate(R.layout.custom_tab, null);
            tv.setTypeface(CustomTypeface.getInstance(getApplicationContext()));
            tabLayout.getTabAt(i).setCustomView(tv);
        }

        ll.setVisibility(View.GONE);
    }

    /**
     * The parameter type is sent both as an intent extra and as the request code, so
     * onActivityResult receives it back.
     */
    private void goToParamActivity(int paramInt)
    {
        Intent intent = new Intent(this, ParameterActivity.class);
        intent.putExtra(PARAMETERTYPE, paramInt);

        try {
            startActivityForResult(intent, paramInt);
        } catch (Exception ex) {
            Logger.logError(this, "Error occurred in HomeActivity.goToParamActivity()", ex);
        }
    }

    /**
     * A failure to start the screen is logged and reported to the user in an error dialog.
     */
    private void goToDataActivity() {
        Intent intent = new Intent(this, DataActivity.class);

        try {
            startActivity(intent);
        } catch (Exception ex) {
            Logger.logError(this, "Error occurred in HomeActivity.goToDataActivity()", ex);
            createAlertDialog(getString(R.string.error_occurred), getString(R.string.error_goto_data));
        }
    }

    /**
     * A failure to start the screen is logged and reported to the user in an error dialog.
     */
    private void goToAboutActivity() {
        Intent intent = new Intent(this, AboutActivity.class);

        try {
            startActivity(intent);
        } catch (Exception ex) {
            Logger.logError(this, "Error occurred in HomeActivity.goToAboutActivity()", ex);
            createAlertDialog(getString(R.string.error_occurred), getString(R.string.error_goto_about));
        }
    }

    /**
     * Shows an error-styled alert through the support fragment manager, with a fixed icon.
     */
    private void createAlertDialog(String title, String message) {
        AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
        alertDialogFragment.setArguments(title, message, AlertDialogFragment.States.Error, R.drawable.rule_type_description_button_constraint_high_normal);
        alertDialogFragment.show(getSupportFragmentManager(), "alertError");
    }

    /**
     * Passes this activity as the IConfirmable target, so the dialog's buttons call confirm or
     * cancel here with the same request code. Unlike the alert, it uses the framework fragment
     * manager.
     */
    private void createConfirmDialog(ConfirmDialogFragment.ConfirmDialogRequestCodes requestCode, String title, String body,
                                     String okText, String cancelText, int imageResId) {
        ConfirmDialogFragment confirmDialogFragment = new ConfirmDialogFragment();
        confirmDialogFragment.setArguments(HomeActivity.this, requestCode, title, body, okText, cancelText, imageResId);
        confirmDialogFragment.show(getFragmentManager(), "confirmDialog");
    }
    
    /**
     * A failure to start the screen is logged and reported to the user in an error dialog.
     */
    private void goToSettingsActivity() {
        Intent intent = new Intent(this, SettingsActivity.class);

        try {
            startActivity(intent);
        } catch (Exception ex) {
            Logger.logError(this, "Error occurred in HomeActivity.gotoSettingsActivity()", ex);
            createAlertDialog(getString(R.string.error_occurred), getString(R.string.error_goto_settings));
        }
    }

    /**
     * Loads lookups from the local database once they are known to be downloaded.
     */
    private void loadData() {
        selectLookupData();
    }

    /**
     * The spinner lists every DocumentFormat value in declaration order. A position is turned into
     * a format with DocumentFormat.valueOf, and a format back into a position with
     * DocumentFormat.getInt.
     */
    private void setDocumentFormat() {
        final Spinner spinner = (Spinner) findViewById(R.id.spnr_zone);
        List<DocumentFormat> documentFormats = Arrays.asList(DocumentFormat.values());
        ArrayAdapter<DocumentFormat> adapterDocumentFormat = new ArrayAdapter<DocumentFormat>(getApplicationContext(), R.layout.spinner_item, documentFormats);
        adapterDocumentFormat.setDropDownViewResource(R.layout.spinner_dropdown);
        spinner.setAdapter(adapterDocumentFormat);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // While no format is stored yet, a selection event stores Biometric. After that,
                // each selection stores the format at the chosen position.
                if (GlobalLookups.getSelectedDocumentFormat() == null) {
                    GlobalLookups.setSelectedDocumentFormat(DocumentFormat.Biometric);
                } else {
                    GlobalLookups.setSelectedDocumentFormat(DocumentFormat.valueOf(position));
                }

                spinner.setSelection(position);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Makes sure a format is stored before the initial selection is set, so getInt receives a
        // value.
        if (GlobalLookups.getSelectedDocumentFormat() == null) {
            GlobalLookups.setSelectedDocumentFormat(DocumentFormat.Biometric);
        }

        spinner.setSelection(DocumentFormat.getInt(GlobalLookups.getSelectedDocumentFormat()));
    }

    /**
     * LastUpdateCheck_Lookups is 0 when the key is missing, which marks lookup data as never
     * downloaded. In that case the download is started, or Settings are offered when connectivity
     * does not allow it. Otherwise the data is read locally.
     */
    private void downloadInitialData() {
        SharedPreferences sharedPreferences = Preferences.getSharedPreferences(HomeActivity.this);
        long initialDownloadDate = sharedPreferences.getLong(Preferences.PreferencesKeys.LastUpdateCheck_Lookups.name(), 0);
        if (initialDownloadDate == 0) {
            //lookup data was not downloaded yet, let's try to download.
            if (Utils.hasCorrectConnectivity(this)) {
                // Passes null where the rules worker is given a summary list.
                mLookupDownloadWorkerFragment.runAsync(getApplicationContext(), null);
            } else {
                createConfirmDialog(ConfirmDialogFragment.ConfirmDialogRequestCodes.NoConnectivity_OpenSettings, getString(R.string.no_connectivity_title),
                        getString(R.string.no_connectivity_lookups_message), getString(R.string.title_activity_settings), getString(R.string.cancel), R.drawable.ic_network_wifi);
            }
        } else {
            loadData();
        }
    }

    /**
     * Fills each GlobalLookups list or map from the database only when it is null or empty, so
     * repeated resumes do not query again once loaded. An exception is logged, and whatever was
     * filled before it stays.
     */
    private void selectLookupData() {
        try {
            DataBaseHelper dbh = DataBaseHelper.getInstance(getApplicationContext());

            if (GlobalLookups.getDestinations() == null || GlobalLookups.getDestinations().size() == 0) {
                GlobalLookups.setDestinations(dbh.locationsSelectDestinations());
            }

            if (GlobalLookups.getNationalities() == null || GlobalLookups.getNationalities().size() == 0) {
                GlobalLookups.setNationalities(dbh.countrySelectByCountryType(CountrySubType.NATIONALITY));
            }

            if (GlobalLookups.getIssuingCountries() == null || GlobalLookups.getIssuingCountries().size() == 0) {
                GlobalLookups.setIssuingCountries(dbh.countrySelectByCountryType(CountrySubType.ISSUINGCOUNTRY));
            }

            if (GlobalLookups.getDocumentTypes() == null || GlobalLookups.getDocumentTypes().size() == 0) {
                GlobalLookups.setDocumentTypes(dbh.documentTypeSelectAll());
            }

            // The airport maps are rebuilt together when either one is empty.
            if (GlobalLookups.getLookupMaps().getAirportsByCountryIdMap().isEmpty() || GlobalLookups.getLookupMaps().getAirportsByIdMap().isEmpty()) {
                GlobalLookups.getLookupMaps().setAirportMaps(dbh.airportsSelectAll());
            }

            if (GlobalLookups.getLookupMaps().getCountryByCountryICAOMap().isEmpty()) {
                GlobalLookups.getLookupMaps().setCountryByCountryICAOMap(dbh.countrySelectAll());
            }

            // The two country group maps are likewise rebuilt together when either one is empty.
            if (GlobalLookups.getLookupMaps().getCountryGroupByNameMap().isEmpty() || GlobalLookups.getLookupMaps().getCountryGroupsByCountryIdMap().isEmpty()) {
                GlobalLookups.getLookupMaps().setCountryGroups(dbh.countryGroupSelectAll());
            }

            if (GlobalLookups.getLookupMaps().getDocumentTypesByIdMap().isEmpty()) {
                GlobalLookups.getLookupMaps().setDocumentTypesByIdMap(dbh.documentTypeSelectAll());
            }

            if (GlobalLookups.getLookupMaps().getTagByIdMap().isEmpty()) {
                GlobalLookups.getLookupMaps().setTagByIdMap(dbh.tagSelectAll());
            }
        } catch (Exception ex) {
            Logger.logError(this, "Error occurred in HomeActivity.selectLookupData()", ex);
        }
    }

    /**
     * Requires a selected destination. Reads constraints, visa requirements and extended country
     * data for its country id into GlobalDestinationRules.
     */
    private void loadDestinationRules() {
        int destinationId = GlobalLookups.getSelectedDestination().getCountryId();

        DataBaseHelper dbh = DataBaseHelper.getInstance(getApplicationContext());
        GlobalDestinationRules.setConstraints(dbh.constraintSelectByDestinationCountryId(destinationId));
        GlobalDestinationRules.setVisaRequirements(dbh.visaRequirementSelectByDestinationCountryId(destinationId));
        GlobalDestinationRules.setExtendedCountryData(dbh.extendedCountryDataSelectByDestinationCountryId(destinationId));

        // Copies every current selection to its previous value. The destination copy is what
        // submitSearchParameters compares against to skip a reload for the same destination.
        GlobalLookups.setPreviousDestination(GlobalLookups.getSelectedDestination());
        GlobalLookups.setPreviousDocumentFormat(GlobalLookups.getSelectedDocumentFormat());
        GlobalLookups.setPreviousDocumentType(GlobalLookups.getSelectedDocumentType());
        GlobalLookups.setPreviousDeparture(GlobalLookups.getSelectedDeparture());
        GlobalLookups.setPreviousNationality(GlobalLookups.getSelectedNationality());
        GlobalLookups.setPreviousIssuingCountry(GlobalLookups.getSelectedIssuingCountry());

        // The tabs are rebuilt only after the new rules are stored.
        loadNavigation();
    }

    /**
     * Refreshes every parameter label from GlobalLookups. The request code only affects the
     * destination branch, which runs for the destination type alone.
     */
    private void setSelectedParams(int requestCode) {
        //set destination values
        TextView tv = (TextView) findViewById(R.id.tv_destination);

        // With no destination, the label shows the required text in the warning colour.
        if (GlobalLookups.getSelectedDestination() == null) {
            tv.setText(getString(R.string.required));
            tv.setTextColor(ContextCompat.getColor(this, R.color.color_warning));
        } else if (requestCode == ParameterActivity.INT_PARAMTYPE_DESTINATION
                && GlobalLookups.getSelectedDestination() != null) {
            tv.setText(GlobalLookups.getSelectedDestination().getLocationText());
            tv.setTextColor(ContextCompat.getColor(this, R.color.fontColorMain));

            // Example: on the first destination pick with no document type chosen and none
            // removed, a Passport type with id 1 is selected and its label shows "Passport".
            if (GlobalLookups.getSelectedDocumentType() == null && !isDocumentTypeRemoved) {
                DocumentType documentType = new DocumentType();
                documentType.setId(1);
                documentType.setName("Passport");
                documentType.setDescription("Passport");
                GlobalLookups.setSelectedDocumentType(documentType);
            }
        }

        if (GlobalLookups.getSelectedDocumentType() != null) {
            TextView tvDocumentType = (TextView) findViewById(R.id.tv_documenttype);
            tvDocumentType.setText(GlobalLookups.getSelectedDocumentType().getDescription());
        }

        if (GlobalLookups.getSelectedNationality() != null) {
            TextView tvNationality = (TextView) findViewById(R.id.tv_nationality);

            tvNationality.setText(GlobalLookups.getSelectedNationality().getLocationText());
            tvNationality.setTextColor(ContextCompat.getColor(this, R.color.fontColorMain));
        } else {
            // With neither nationality nor destination, both labels are marked: destination as
            // required and nationality as recommended. With a destination but no nationality, the
            // nationality label is left untouched.
            if (GlobalLookups.getSelectedDestination() == null) {
                tv.setText(getString(R.string.required));
                tv.setTextColor(ContextCompat.getColor(this, R.color.color_warning));

                TextView tvNationality = (TextView) findViewById(R.id.tv_nationality);
                tvNationality.setText(getString(R.string.recommended));
                tvNationality.setTextColor(ContextCompat.getColor(this, R.color.colorLightGrey_Lighter));
            }
        }

        if (GlobalLookups.getSelectedIssuingCountry() != null) {
            TextView tvIssuingCountry = (TextView) findViewById(R.id.tv_issuingcountry);

            tvIssuingCountry.setText(GlobalLookups.getSelectedIssuingCountry().getLocationText());
        }

        if (GlobalLookups.getSelectedDeparture() != null) {
            // Reuses the tv variable for the departure label.
            tv = (TextView) findViewById(R.id.tv_departure);
            tv.setText(GlobalLookups.getSelectedDeparture().getLocationText());
        }

        displayCancelButtons();
    }

    /**
     * Adds the main worker fragment only when none is found under its tag, so recreation does not
     * add a duplicate.
     */
    private void createFragmentMainWorker() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentMainWorker fragmentMainWorker = (FragmentMainWorker) fm.findFragmentByTag(STR_WORKER_FRAGMENT_NAME);

        if (fragmentMainWorker == null) {
            FragmentMainWorker newFragmentMainWorker = new FragmentMainWorker();
            fm.beginTransaction().add(newFragmentMainWorker, STR_WORKER_FRAGMENT_NAME).commit();
        }
    }

    /**
     * Finds each download worker by tag or adds a new one, keeping both in fields for later
     * runAsync calls. The fields are set directly even while the add transaction is still pending.
     */
    private void getLookupDownloadWorkerFragment() {
        FragmentManager fm = getSupportFragmentManager();

        mLookupDownloadWorkerFragment = (LookupDownloadWorkerFragment) fm.findFragmentByTag(STR_LOOKUP_DOWNLOAD_WORKER_FRAGMENT_NAME);
        if (mLookupDownloadWorkerFragment == null) {
            mLookupDownloadWorkerFragment = new LookupDownloadWorkerFragment();
            fm.beginTransaction().add(mLookupDownloadWorkerFragment, STR_LOOKUP_DOWNLOAD_WORKER_FRAGMENT_NAME).commit();
        }

        mRulesDownloadWorkerFragment = (RulesDownloadWorkerFragment) fm.findFragmentByTag(STR_RULES_DOWNLOAD_WORKER_FRAGMENT_NAME);
        if (mRulesDownloadWorkerFragment == null) {
            mRulesDownloadWorkerFragment = new RulesDownloadWorkerFragment();
            fm.beginTransaction().add(mRulesDownloadWorkerFragment, STR_RULES_DOWNLOAD_WORKER_FRAGMENT_NAME).commit();
        }
    }

    @Override
    public void onPreExecuteLookupDownload(boolean isFirstLoad) {
        // Blocks the screen with a progress dialog while lookups download.
        IndeterminateProgressDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.loading_lookups_from_server));
    }

    @Override
    public void onProgressUpdateLookupDownload(String progress) {

    }

    @Override
    public void onCancelledLookupDownload() {
        // A cancelled download only removes the progress dialog.
        IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());
    }

    /**
     * Subscribes to a topic built from the destination's country id before the download starts;
     * for country id 42 the topic is "rules-42". It requires a selected destination.
     */
    @Override
    public void onPreExecuteRulesDownload() {
        // Subscribe to the destination's rules topic.
        FirebaseMessaging.getInstance().subscribeToTopic(
                String.format("rules-%s", String.valueOf(GlobalLookups.getSelectedDestination().getCountryId())));

        IndeterminateProgressDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.loading_destination_rules_from_server));
    }

    @Override
    public void onProgressUpdateRulesDownload(String progress) {
        // Each progress report shows the dialog again with the same message.
        IndeterminateProgressDialogFragment.showDialog(getSupportFragmentManager(), getString(R.string.loading_destination_rules_from_server));
    }

    @Override
    public void onCancelledRulesDownload() {

    }

    /**
     * OK loads the downloaded rules from the database and logs the download. Error and
     * NoConnectivity show alerts, the Error alert naming the destination. The finally block
     * dismisses the progress dialog in every case, including when an exception is thrown.
     */
    @Override
    public void onPostExecuteRulesDownload(RulesDownloadWorkerFragment.RulesDownloadWorkerFragmentClass result) {
        try {
            if (result.getRulesDownloadWorkerFragmentResult().equals(RulesDownloadWorkerFragment.RulesDownloadWorkerFragmentResult.OK)) {
                loadDestinationRules();

                Logger.logRulesDownloaded(this, GlobalLookups.getSelectedDestination().getCountryICAO());
            } else if (result.getRulesDownloadWorkerFragmentResult().equals(RulesDownloadWorkerFragment.RulesDownloadWorkerFragmentResult.Error)) {
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setArguments(getResources().getString(R.string.error_occurred), String.format(getResources().getString(R.string.error_getting_rules_destination), GlobalLookups.getSelectedDestination().getLocationDescription()), AlertDialogFragment.States.Error, 0);
                alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");
            } else if (result.getRulesDownloadWorkerFragmentResult().equals(RulesDownloadWorkerFragment.RulesDownloadWorkerFragmentResult.NoConnectivity)) {
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setArguments(getResources().getString(R.string.error_occurred), getResources().getString(R.string.error_getting_rules_no_connectivity), AlertDialogFragment.States.Error, 0);
                alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");
            }
        } finally {
            IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void onPostExecuteLookupDownload(LookupDownloadWorkerFragment.LookupDownloadWorkerFragmentResult result) {
        try {
            // The progress dialog is dismissed first, so a following alert is not left behind it.
            IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());

            if (result == LookupDownloadWorkerFragment.LookupDownloadWorkerFragmentResult.OK) {
                // A successful download fills the in-memory lookups from the database.
                loadData();
            } else if (result == LookupDownloadWorkerFragment.LookupDownloadWorkerFragmentResult.Error) {
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setArguments(getResources().getString(R.string.error_occurred), getResources().getString(R.string.error_getting_lookups), AlertDialogFragment.States.Error, 0);
                alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");
            } else if (result == LookupDownloadWorkerFragment.LookupDownloadWorkerFragmentResult.NoConnectivity) {
                AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
                alertDialogFragment.setArguments(getResources().getString(R.string.error_occurred), getResources().getString(R.string.error_getting_rules_no_connectivity), AlertDialogFragment.States.Error, 0);
                alertDialogFragment.show(getSupportFragmentManager(), "alertDialog");
            }
        } finally {
            IndeterminateProgressDialogFragment.dismissDialog(getSupportFragmentManager());
        }
    }

    @Override
    public void finish() {
        // Clears the static lookup, rule and map state before finishing, so the next launch starts
        // empty and reloads from the database.
        GlobalLookups.nullifyLookups();
        GlobalDestinationRules.nullifyRules();
        LookupMaps.nullifyLookupMaps();

        super.finish();
    }

    /**
     * With no overlay or drawer open, back asks to confirm leaving the app. Otherwise it closes
     * only the first open item in this order: the search overlay, the filter tags overlay, the
     * text search overlay, then the drawer.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        boolean isNavigationVisible = drawer.isDrawerOpen(GravityCompat.START);

        if (!mMainSearchOverlayVisible && !ImmigrationFragment.mFilterTagsOverlayVisible && !ImmigrationFragment.mSearchTextOverlayVisible && !isNavigationVisible) {
            createConfirmDialog(ConfirmDialogFragment.ConfirmDialogRequestCodes.ApplicationExit, getString(R.string.confirm_exit), getString(R.string.confirm_exit_message),
                    getString(R.string.yes), getString(R.string.no), R.drawable.ic_exit_light);
        } else {
            if (mMainSearchOverlayVisible) {
                changeSearchOverlayState(mMainSearchOverlayVisible, true);
            } else if (ImmigrationFragment.mFilterTagsOverlayVisible) {
                ViewPager viewPager = (ViewPager) findViewById(R.id.container);
                if (viewPager != null) {
                    SectionsPagerAdapter sectionsPagerAdapter = (SectionsPagerAdapter) viewPager.getAdapter();
                    // The immigration page is taken from adapter position 0. It may be null when
                    // no such fragment exists, hence the check.
                    ImmigrationFragment showImmigrationFragment = (ImmigrationFragment) sectionsPagerAdapter.getFragmentAt(0);

                    if (showImmigrationFragment != null) {
                        // Passes the fragment's current visibility flag to its overlay method.
                        showImmigrationFragment.changeFilterTagsOverlayState(ImmigrationFragment.mFilterTagsOverlayVisible);
                    }
                }
            } else if (ImmigrationFragment.mSearchTextOverlayVisible) {
                ViewPager viewPager = (ViewPager) findViewById(R.id.container);
                if (viewPager != null) {
                    SectionsPagerAdapter sectionsPagerAdapter = (SectionsPagerAdapter) viewPager.getAdapter();
                    ImmigrationFragment showImmigrationFragment = (ImmigrationFragment) sectionsPagerAdapter.getFragmentAt(0);

                    if (showImmigrationFragment != null) {
                        showImmigrationFragment.changeSearchTextOverlayState(ImmigrationFragment.mSearchTextOverlayVisible);
                    }
                }
            } else if (isNavigationVisible) {
                drawer.closeDrawers();
            }
        }
    }

    @Override
    public void confirm(ConfirmDialogFragment.ConfirmDialogRequestCodes requestCode) {
        switch (requestCode) {
            // Opens Settings so the user can change data usage or connectivity options.
            case NoConnectivity_OpenSettings: {
                Intent intent = new Intent(this, SettingsActivity.class);
                startActivity(intent);
                break;
            }
            case ApplicationExit: {
                // The exit dialog's positive answer finishes the activity, which also clears the
                // static state.
                finish();
                break;
            }
        }
    }

    /**
     * Cancelling either known dialog does nothing; any other request code finishes the activity.
     */
    @Override
    public void cancel(ConfirmDialogFragment.ConfirmDialogRequestCodes requestCode) {
        switch (requestCode) {
            case NoConnectivity_OpenSettings:
                break;
            case ApplicationExit: {
                break;
            }
            default: {
                finish();
                break;
            }
        }
    }
}
