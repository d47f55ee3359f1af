/*
 * Hands out one SharedPreferences file, opened in private mode and cached in a static field, and
 * lists the key names for entries in it. The first context passed to getSharedPreferences decides
 * the instance that every later caller receives.
 */
package com.syrivex.traveldoc;

import android.content.Context;
import android.content.SharedPreferences;

public class Preferences
{
    private static SharedPreferences mSharedPreferences;
    private static final String TRAVELDOC_PREFERENCES = "TravelDocPref";


    /**
     * Opens the file only on the first call. Later calls never read their context and return the
     * cached instance, so the context matters only on that first call.
     */
    public static SharedPreferences getSharedPreferences(Context context) {
        if (mSharedPreferences == null) {
            mSharedPreferences = context.getSharedPreferences(TRAVELDOC_PREFERENCES, Context.MODE_PRIVATE);
        }
        return mSharedPreferences;
    }


    public enum PreferencesKeys
    {
        UserId,
        PreviousAppVersion,
        LastUpdate_Airports,
        LastUpdate_Countries,
        LastUpdate_CountryAliases,
        LastUpdate_CountryGroupCountries,
        LastUpdate_CountryGroups,
        LastUpdate_DocumentGroups,
        LastUpdate_DocumentGroupTypes,
        LastUpdate_DocumentTypes,
        LastUpdate_Locations,
        LastUpdate_VisaRequirements,
        LastUpdate_Constraints,
        LastUpdate_ExtendedCountryData,
        LastUpdate_Tags,
        FCMStarted_Flag,
        Device_GUID,
        Session_GUID,
        SessionReference,
        SessionExpiry,
        LastUpdateCheck_Lookups,
        LastUpdateCheck_Rules,
        DeviceLogLevel,
        Downloaded_Destinations_Cons,
        Downloaded_Destinations_Vrs,
        Downloaded_Destinations_Ext,
        Download_Started_Flag,
        DataUsage_Wifi_Only,
        DataUsage_Roaming,
        ApplicationShutdown,
        AuthenticateTime,
        AppDownloadDate,
        IsUpgrade
    }
}
