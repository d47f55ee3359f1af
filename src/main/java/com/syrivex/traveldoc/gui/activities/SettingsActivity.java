/*
 * Shows two data-usage checkboxes backed by shared preferences: Wi-Fi only, which defaults to on,
 * and roaming, which defaults to off. While Wi-Fi only is on, the roaming checkbox and its label
 * are disabled and shown unchecked. onCreate sets up the toolbar with an up arrow and loads the
 * stored states into the checkboxes. Only then does it attach the change listeners, which write
 * each change straight back to the preferences.
 */
package com.syrivex.traveldoc.gui.activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.util.Logger;

/**
 * Responsible for the settings page.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //Set the checkboxes
        prepareGUI();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    //Sets the status of the checkboxes and adds a checkboxlistener
    private void prepareGUI() {
        // Order matters: the checkbox states are set before any listener exists, so loading them
        // does not write preferences or log a setting change.
        setCheckboxState();
        addCheckboxCheckedChangeListeners();
    }

    /**
     * Sets the status of the checkboxes based on shared preferences
     */
    private void setCheckboxState() {
        // Defaults to true when the key is absent, so a fresh install starts in Wi-Fi only mode.
        boolean bWifiChecked = Preferences
                .getSharedPreferences(getApplicationContext())
                .getBoolean(
                        Preferences.PreferencesKeys.DataUsage_Wifi_Only.name(),true);
        ((CheckBox)findViewById(R.id.cb_settings_data_usage_wifi_only)).setChecked(bWifiChecked);
        findViewById(R.id.cb_settings_data_usage_roaming).setEnabled(!bWifiChecked); // Disable the roaming setting when wifi is checked
        findViewById(R.id.tv_settings_data_usage_roaming).setEnabled(!bWifiChecked);
        // With Wi-Fi only on, roaming is shown unchecked whatever its stored value, and that
        // stored value is not changed here.
        if (bWifiChecked) {
            ((CheckBox)findViewById(R.id.cb_settings_data_usage_roaming)).setChecked(false); // Wifi only so definitely not roaming :)
        } else {
            ((CheckBox)findViewById(R.id.cb_settings_data_usage_roaming)).setChecked(
                    Preferences
                            .getSharedPreferences(getApplicationContext())
                            .getBoolean(
                                    Preferences.PreferencesKeys.DataUsage_Roaming.name(),
                                    false));
        }
    }

    /**
     * Adds event listeners which listens for changes in the checkbox values/states
     * so we always store the correct states
     */
    private void addCheckboxCheckedChangeListeners() {
        ((CheckBox)findViewById(R.id.cb_settings_data_usage_wifi_only)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // If roaming was checked, unchecking it here fires the roaming listener, which
                // saves roaming as false as well.
                if (isChecked) {
                    ((CheckBox)findViewById(R.id.cb_settings_data_usage_roaming)).setChecked(false);
                }
                findViewById(R.id.cb_settings_data_usage_roaming).setEnabled(!isChecked); // Disable roaming when wifi only is checked
                findViewById(R.id.tv_settings_data_usage_roaming).setEnabled(!isChecked);
                SharedPreferences.Editor editor = Preferences
                        .getSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean(
                        Preferences.PreferencesKeys.DataUsage_Wifi_Only
                                .name(), isChecked);
                // commit writes the preference synchronously before the listener returns.
                editor.commit();

                // Only the Wi-Fi only change is logged; the roaming listener saves without
                // logging.
                Logger.logSettingChanged(SettingsActivity.this, "Wifi Only", isChecked);
            }
        });

        ((CheckBox)findViewById(R.id.cb_settings_data_usage_roaming)).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                SharedPreferences.Editor editor = Preferences
                        .getSharedPreferences(getApplicationContext()).edit();
                editor.putBoolean(
                        Preferences.PreferencesKeys.DataUsage_Roaming
                                .name(), isChecked);
                editor.commit();
            }
        });
    }


    @Override
    public void finish() {
        super.finish();

    }

    @Override
    public void onBackPressed() {
        // Back goes through finish, the same path as the up arrow.
        finish();
    }
}
