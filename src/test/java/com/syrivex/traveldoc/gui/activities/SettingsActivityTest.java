/*
 * Checks the Wi-Fi only and roaming check boxes of SettingsActivity against the preferences they
 * write and against Utils.hasCorrectConnectivity, which the tests expect to follow both those
 * preferences and the active network. The network is set through Robolectric's ConnectivityManager
 * shadow. Each test starts with TestDevice.fresh. Setting changes are logged to the LogEntry table
 * on background threads, so each test ends by polling until the expected number of those rows
 * appears.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.CheckBox;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.TestDevice;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.util.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The data-usage settings and what the app's connectivity check allows with them. */
@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void wifiOnlyControlsRoamingAndBothAreKept() throws Exception {
        TestDevice.fresh();
        Context context = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        CheckBox wifiOnly = activity.findViewById(R.id.cb_settings_data_usage_wifi_only);
        CheckBox roaming = activity.findViewById(R.id.cb_settings_data_usage_roaming);
        // The state string reads: Wi-Fi only checked, roaming checked, roaming enabled.
        assertEquals("wifi only on, roaming off and disabled", "true false false", state(activity));

        // With Wi-Fi only set, a roaming mobile network fails the check. Unchecking Wi-Fi only
        // enables roaming so it can be clicked, and once both preferences are saved the same
        // network passes.
        onMobile(true);
        assertFalse(Utils.hasCorrectConnectivity(context));
        wifiOnly.performClick();
        roaming.performClick();
        assertEquals("true true", wifiOnly.isEnabled() + " " + roaming.isEnabled());
        SharedPreferences preferences = Preferences.getSharedPreferences(context);
        // Each getBoolean default is the opposite of the expected value, so a key that was never
        // written fails the assertion.
        assertEquals("false true", preferences.getBoolean(Preferences.PreferencesKeys.DataUsage_Wifi_Only.name(), true) + " "
                + preferences.getBoolean(Preferences.PreferencesKeys.DataUsage_Roaming.name(), false));
        assertTrue(Utils.hasCorrectConnectivity(context));
        // A second activity built from the same preferences must show the saved state.
        assertEquals("kept for the next visit", "false true true",
                state(Robolectric.buildActivity(SettingsActivity.class).setup().get()));

        // Checking Wi-Fi only again also unchecks and disables roaming and writes roaming as
        // false, so the roaming network fails again.
        wifiOnly.performClick();
        assertEquals("true false false", state(activity));
        assertFalse(preferences.getBoolean(Preferences.PreferencesKeys.DataUsage_Roaming.name(), true));
        assertFalse(Utils.hasCorrectConnectivity(context));
        // Exactly two Setting Changed rows are expected, one for each Wi-Fi only click, so the
        // roaming click adds none.
        TestDevice.idleUntil("both Wi-Fi only changes logged", () -> settingChangesLogged() == 2);
    }

    @Test
    public void connectivityFollowsTheSettingsAndTheNetwork() throws Exception {
        TestDevice.fresh();
        Context context = RuntimeEnvironment.getApplication();
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

        // Wi-Fi passes while Wi-Fi only is on.
        TestDevice.onWifi();
        assertTrue("wifi with wifi only", Utils.hasCorrectConnectivity(context));

        ((CheckBox) activity.findViewById(R.id.cb_settings_data_usage_wifi_only)).performClick();
        // After unchecking Wi-Fi only, mobile data at home passes. Roaming still fails because
        // roaming was never checked, and no network fails in any case.
        onMobile(false);
        assertTrue("mobile data at home", Utils.hasCorrectConnectivity(context));
        onMobile(true);
        assertFalse("roaming not allowed", Utils.hasCorrectConnectivity(context));
        TestDevice.offline();
        assertFalse("no network", Utils.hasCorrectConnectivity(context));
        TestDevice.idleUntil("the change logged", () -> settingChangesLogged() == 1);
    }

    /** The log entries of setting changes, which the app writes on background threads. */
    private static long settingChangesLogged() {
        DataBaseHelper.getInstance(RuntimeEnvironment.getApplication());
        return TestDevice.tableRows("LogEntry", "Message = ?", "Setting Changed");
    }

    /** Wi-Fi only checked, roaming checked, roaming enabled. */
    private static String state(SettingsActivity activity) {
        CheckBox roaming = activity.findViewById(R.id.cb_settings_data_usage_roaming);
        // The roaming label's enabled state must match its check box, so both are disabled and
        // enabled together.
        assertEquals(roaming.isEnabled(), activity.findViewById(R.id.tv_settings_data_usage_roaming).isEnabled());
        return ((CheckBox) activity.findViewById(R.id.cb_settings_data_usage_wifi_only)).isChecked() + " " + roaming.isChecked() + " " + roaming.isEnabled();
    }

    /** The device is on a connected mobile network, roaming or at home. */
    private static void onMobile(boolean roaming) {
        // A connected, available mobile network; the roaming flag is set on it before it is made
        // the active network.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        mobile.setRoaming(roaming);
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
    }
}
