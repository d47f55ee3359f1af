package com.syrivex.traveldoc;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.syrivex.traveldoc.gui.activities.HomeActivity;
import com.syrivex.traveldoc.gui.activities.ParameterActivity;
import com.syrivex.traveldoc.objects.models.global.GlobalDestinationRules;
import com.syrivex.traveldoc.objects.models.global.GlobalLookups;
import com.syrivex.traveldoc.objects.models.rules.Rule;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import static org.robolectric.Shadows.shadowOf;

/**
 * The traveller's part on HomeActivity's search overlay, as the program joins the screens: a field
 * tap starts ParameterActivity for a result, its result goes back to HomeActivity, and Search lists
 * the rules on the Rules tab.
 */
public final class SearchScreen {

    private SearchScreen() {
    }

    /** A fresh device on Wi-Fi starts HomeActivity, which downloads the lookups from the stand-in. */
    public static HomeActivity startHome() throws InterruptedException {
        TestDevice.fresh();
        TestDevice.onWifi();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestDevice.idleUntil("the lookups", () -> !GlobalLookups.getLookupMaps().getTagByIdMap().isEmpty());
        return home;
    }

    /** Opens the search overlay with its button. */
    public static void openSearch(HomeActivity home) {
        home.findViewById(R.id.fab_searchfilters).performClick();
    }

    /** Taps the field, types into ParameterActivity's list filter and returns that screen. */
    public static ParameterActivity openParameter(HomeActivity home, int field, String typed) throws InterruptedException {
        home.findViewById(field).performClick();
        ShadowActivity.IntentForResult started = shadowOf(home).peekNextStartedActivityForResult();
        ParameterActivity parameters = Robolectric.buildActivity(ParameterActivity.class, started.intent).setup().get();
        type(parameters, typed);
        return parameters;
    }

    /** Types the text into ParameterActivity's filter field and waits for the filtered list. */
    public static void type(ParameterActivity parameters, String typed) throws InterruptedException {
        AtomicBoolean published = new AtomicBoolean();
        ((ListView) parameters.findViewById(R.id.lv_parameterlist)).getAdapter().registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                published.set(true);
            }

            @Override
            public void onInvalidated() {
                published.set(true);
            }
        });
        ((EditText) parameters.findViewById(R.id.actv_parameterslist)).setText(typed);
        TestDevice.idleUntil("the filtered list", published::get);
    }

    /** Taps the row of ParameterActivity's list and hands its result back to HomeActivity. */
    public static void tapRow(HomeActivity home, ParameterActivity parameters, int row) {
        ShadowActivity.IntentForResult started = shadowOf(home).getNextStartedActivityForResult();
        shadowOf((ListView) parameters.findViewById(R.id.lv_parameterlist)).performItemClick(row);
        shadowOf(home).receiveResult(started.intent, shadowOf(parameters).getResultCode(), shadowOf(parameters).getResultIntent());
    }

    /** Picks the first row listed for the typed text. */
    public static void pick(HomeActivity home, int field, String typed) throws InterruptedException {
        tapRow(home, openParameter(home, field, typed), 0);
    }

    /** Taps Search and waits until the Rules tab lists the rules; returns the listed rules. */
    public static List<Rule> search(HomeActivity home) throws InterruptedException {
        withText(home.findViewById(R.id.fragment_search), home.getString(R.string.search)).performClick();
        TestDevice.idleUntil("the rules", () -> GlobalDestinationRules.getDisplayRules() != null);
        return listed(home);
    }

    /** The rules the Rules tab's list shows now. */
    public static List<Rule> listed(HomeActivity home) {
        ListView list = home.findViewById(R.id.lv_main_rules);
        List<Rule> rules = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rules.add((Rule) list.getAdapter().getItem(i));
        }
        return rules;
    }

    /** The ids of the rules, in list order. */
    public static List<String> ids(List<Rule> rules) {
        List<String> ids = new ArrayList<>();
        for (Rule rule : rules) {
            ids.add(rule.getRuleID());
        }
        return ids;
    }

    /** The first view under root that shows the text. */
    public static View withText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
