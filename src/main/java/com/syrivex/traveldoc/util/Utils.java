/*
 * Static helpers for UTC time, HTML-to-Spanned conversion, sorting, random strings, e-mail checks,
 * cached date formats, connectivity checks and server authentication. The connectivity checks
 * combine ConnectivityInfoProvider results with data-usage preferences; authenticate runs
 * WebService calls one at a time under a shared semaphore and then stores the session in
 * SharedPreferences. Errors in the connectivity and e-mail checks are logged through Logger and
 * give a false result.
 */
package com.syrivex.traveldoc.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.text.Spanned;

import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.R;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.gui.dialogs.AlertDialogFragment;
import com.syrivex.traveldoc.helpers.UlTagHandler;
import com.syrivex.traveldoc.objects.enums.RegistrationStatus;
import com.syrivex.traveldoc.objects.models.lookups.Location;
import com.syrivex.traveldoc.objects.models.user.AuthenticationResult;
import com.syrivex.traveldoc.web.WebService;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Random;
import java.util.TimeZone;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressWarnings("deprecation")
public class Utils {

	private static Random random = new Random();
	/**
	 * 63 characters: digits, upper- and lower-case letters and "!"; generateRandomString picks
	 * each one uniformly by index.
	 */
	private final static String RANGE = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz!";
	
	private static SimpleDateFormat sdf;
	private static SimpleDateFormat sdfLocal;
	/**
	 * Returns a new Calendar for the current instant in UTC on each call.
	 */
	public static Calendar getCurrentDateTimeUTC() {
		final TimeZone timeZone = TimeZone.getTimeZone("UTC");
	    return Calendar.getInstance(timeZone);
	}

	public static Spanned fromHtml_Versioned(String html)
	{
		// Only when the SDK level equals N (24) exactly is the four-argument call used; every
		// other level takes the three-argument form.
		if (Build.VERSION.SDK_INT == Build.VERSION_CODES.N)
			return fromHtmlNougat(html);
		else
			return fromHtmlLessNougat(html);
	}

	@TargetApi(24)
	public static Spanned fromHtmlNougat(String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_COMPACT, null, new UlTagHandler());
	}

	@TargetApi(23)
	public static Spanned fromHtmlLessNougat(String html) {
		return Html.fromHtml(html, null, new UlTagHandler());
	}

	public static List<String> sortStrings(List<String> stringList ){
		// Sorts the given list in place, ignoring case, and returns that same list.
		Collections.sort(stringList, new Comparator<String>() {

			@Override
			public int compare(String string1, String string2) {
				return string1.compareToIgnoreCase(string2);
			}
		});
		return stringList;

	}	
	public static void sortLocations(List<Location> LocationList){
		Collections.sort(LocationList, new Comparator<Location>() {

			@Override
			public int compare(Location lhs, Location rhs) {
				// Uses compareTo, so the order is case-sensitive.
				return lhs.getLocationDescription().compareTo(rhs.getLocationDescription());
			}
		});

	}
	/**
	 * Returns the device model, prefixed with the manufacturer unless the model already starts with it.
	 */
	public static String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		// startsWith is case-sensitive, so the manufacturer is added unless the model begins with
		// exactly the same text.
		if (model.startsWith(manufacturer)) {
			return model;
		} else {
			return manufacturer + " " + model;
		}
	}
	/**
	 * Generates a random string with fixed character set.
	 * @param len length of string
	 */
	public static String generateRandomString(int len) {
		// A length of 0 gives ""; a negative length makes the StringBuilder constructor throw.
		StringBuilder sb = new StringBuilder(len);
		
		for(int i=0; i < len; i++) {
			sb.append(RANGE.charAt(random.nextInt(RANGE.length())));
		}
		
		return sb.toString();
	}
	
	private static final Pattern emailPattern = Pattern.compile(
		"\\w+([-+.']\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*"
	);
	
	/**
	 * Checks if string is an e-mail-address. An empty string is accepted.
	 */
	public static boolean isValidEmailAddress(Context context, String emailAddress) {
		boolean ret = true;
		if (emailAddress.length() > 0){
			try { 
				Matcher matcher = emailPattern.matcher(emailAddress);
				// matches() needs the whole string to fit. Example: "a.b@c-d.org" passes, while
				// "a@b" fails because a dot followed by word characters must come after the @.
				ret = matcher.matches();
			} catch(Exception ex) {
				ret = false;
				Logger.logError(context, "Error in isValidEmailAddress", ex);
			}
		}
		
		return ret;
	}
	/**
	 * Notify the user that the device appears to have no connectivity.
	 */    
	public static void notifyUserNoConnectivity(Context context, FragmentManager fragMan){
		AlertDialogFragment alertDialogFragment = new AlertDialogFragment();
		alertDialogFragment.setArguments(
				context.getResources().getString(R.string.no_connectivity_title), 
				context.getResources().getString(R.string.no_connectivity_message),
				AlertDialogFragment.States.Warning,
				R.drawable.ic_network_wifi
			);
        alertDialogFragment.show(fragMan, "alertDialog");
	}
	public static SimpleDateFormat getDateTimeFormat(Context context) {
		// Built once from the string resource on first call and shared after that, so later
		// contexts are ignored; set to UTC.
		if(sdf == null) {
			sdf = new SimpleDateFormat(context.getResources().getString(R.string.date_time_format), Locale.ENGLISH);
			sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
		}
		return sdf;
	}
	public static SimpleDateFormat getLocalDateTimeFormat(Context context){
		if(sdfLocal == null) {
			// Same pattern as getDateTimeFormat but left in the device's default time zone.
			sdfLocal = new SimpleDateFormat(context.getResources().getString(R.string.date_time_format), Locale.ENGLISH);
		}
		return sdfLocal;

	}

	/**
	 * Gets the session reference.
	 */
	 public static String getSessionReference(Context context){
    	SharedPreferences pref = Preferences.getSharedPreferences(context);
		return pref.getString(Preferences.PreferencesKeys.SessionReference.name(), Constants.STR_EMPTY_GUID);
    }
	 
	/**
	 * Checks if the device appears to have internet connectivity.
	 */
	public static boolean hasConnectivity(Context context) {
		boolean blnConnectivity = false;
		
		try {
			blnConnectivity = (ConnectivityInfoProvider.hasWiFiConnection(context) ||
					ConnectivityInfoProvider.hasMobileConnection(context)
			);
		} catch(Exception ex) {
			Logger.logError(context, "An error occurred on Utils.hasConnectivity", ex);
		}
		
		return blnConnectivity;
	}

	/**
	 * WiFi always counts. Without WiFi, mobile data counts only when WiFi-only is off and either
	 * not roaming or roaming is allowed. Example: no WiFi, WiFi-only off, mobile up, roaming,
	 * roaming not allowed gives false.
	 */
	public static boolean hasCorrectConnectivity(Context context) {
		boolean blnCorrectConnectivity = false;

		try {
			if (ConnectivityInfoProvider.hasWiFiConnection(context)){
				blnCorrectConnectivity = true;
			} else {
				// The WiFi-only setting defaults to true, so with no stored preference mobile data
				// is never used.
				if (Preferences.getSharedPreferences(context).getBoolean(Preferences.PreferencesKeys.DataUsage_Wifi_Only.name(), true)) {
					//WiFi only is selected, but wifi is not available
					blnCorrectConnectivity = false;
				} else if (ConnectivityInfoProvider.hasMobileConnection(context)){
					//WiFi is not available, but we're allowed to check Mobile Data Network:
					if (   !Preferences.getSharedPreferences(context).getBoolean(Preferences.PreferencesKeys.DataUsage_Roaming.name(), false)
						&& ConnectivityInfoProvider.isRoaming(context)) {
						//Roaming, but not allowed to use roaming data
						blnCorrectConnectivity = false;
					} else {
						//Not roaming, or allowed to use roaming data
						blnCorrectConnectivity = true;
					}
				} else {
					// Neither WiFi nor mobile data is available
				}
			}

		} catch(Exception ex) {
			Logger.logError(context, "An error occurred on Utils.hasCorrectConnectivity", ex);
		}
		return blnCorrectConnectivity;
	}

	public static String getAndroidId(Context context){
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}


	/**
	 * Synchronized block to authenticate the application with the server.
	 * @throws Exception 
	 */
	public static final Semaphore logSyncSemaphore = new Semaphore(1);
	/**
	 * The permit keeps authentication calls one at a time; if webService.authenticate throws, the
	 * permit is still released and the exception propagates, so nothing is saved.
	 */
	public static AuthenticationResult authenticate(Context context, String imei) throws Exception {
		AuthenticationResult authenticationResult;
		try {
			logSyncSemaphore.acquireUninterruptibly();


			DataBaseHelper dataBaseHelper = DataBaseHelper.getInstance(context);
			WebService webService = new WebService(context, dataBaseHelper);

			authenticationResult = webService.authenticate(imei);

		} finally {
			logSyncSemaphore.release();
		}

		//And save to preferences
		saveAuthenticationDetails(authenticationResult, context);
		
		return authenticationResult;
	}
	/**
	 * Writes the session only when the status is Trial or Enabled; other statuses leave the stored
	 * session as it was.
	 */
	public static void saveAuthenticationDetails(AuthenticationResult ar, Context context) {
		//Save session details only for trial or enabled registrations
		if(ar.getRegistrationStatus().equals(RegistrationStatus.Trial) ||
				ar.getRegistrationStatus().equals(RegistrationStatus.Enabled)) {
			Calendar calNow = Utils.getCurrentDateTimeUTC();
			final SharedPreferences pref = Preferences.getSharedPreferences(context);
			SharedPreferences.Editor edit = pref.edit();
			edit.putString(Preferences.PreferencesKeys.SessionReference.name(), ar.getSessionReference());
			// The same session reference is stored under both SessionReference and Session_GUID.
			edit.putString(Preferences.PreferencesKeys.Session_GUID.name(), ar.getSessionReference());
			// Expiry and shutdown times are stored as epoch milliseconds taken from their Calendar
			// values.
			edit.putLong(Preferences.PreferencesKeys.SessionExpiry.name(), ar.getSessionExpiry().getTime().getTime());
			edit.putLong(Preferences.PreferencesKeys.ApplicationShutdown.name(), ar.getDeviceShutdown().getTime().getTime());
			// Records when this authentication was saved, as UTC epoch milliseconds.
			edit.putLong(Preferences.PreferencesKeys.AuthenticateTime.name(), calNow.getTimeInMillis());
			edit.commit();
		}
	}
}
