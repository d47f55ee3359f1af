/*
 * Makes the app's calls to a JSON web service, each as an HTTP POST. Lookup and rule downloads
 * build their body through getLookupParams, which first re-authenticates if the stored session has
 * expired. They send it through callServiceDataReader and hand the open response stream to a model
 * parser that writes into the shared DataBaseHelper. Account, feedback, logging and update-check
 * calls go through callService, which returns the reply as a string that is parsed here. The
 * Context is used to read session and timestamp values from shared preferences and to log
 * failures.
 */
package com.syrivex.traveldoc.web;

import android.app.ActionBar;
import android.content.Context;
import android.util.JsonReader;

import com.syrivex.traveldoc.BuildConfig;
import com.syrivex.traveldoc.Preferences;
import com.syrivex.traveldoc.database.DataBaseHelper;
import com.syrivex.traveldoc.objects.enums.RegistrationStatus;
import com.syrivex.traveldoc.objects.models.feedback.FeedbackMessage;
import com.syrivex.traveldoc.objects.models.lookups.CountryGroupsAction;
import com.syrivex.traveldoc.objects.models.lookups.DocumentGroupsAction;
import com.syrivex.traveldoc.objects.models.lookups.DocumentTypesAction;
import com.syrivex.traveldoc.objects.models.lookups.LocationsAction;
import com.syrivex.traveldoc.objects.models.lookups.TagsAction;
import com.syrivex.traveldoc.objects.models.rules.ConstraintsAction;
import com.syrivex.traveldoc.objects.models.rules.DataRuleSummary;
import com.syrivex.traveldoc.objects.models.rules.DestinationsList;
import com.syrivex.traveldoc.objects.models.rules.ExtendedCountryData;
import com.syrivex.traveldoc.objects.models.rules.VisaRequirementsAction;
import com.syrivex.traveldoc.objects.models.user.AuthenticationResult;
import com.syrivex.traveldoc.objects.models.user.DeviceInfo;
import com.syrivex.traveldoc.objects.models.user.SessionLog;
import com.syrivex.traveldoc.util.Constants;
import com.syrivex.traveldoc.util.Logger;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.web.interfaces.IWebService;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebService implements IWebService {

    // region Fields

    private static final int INT_BUFFER_SIZE = 10000;
    /**
     * Timeouts are in milliseconds: 10 seconds to connect and 20 seconds between reads, applied to
     * every request.
     */
    private static final int INT_CONNECT_TIMEOUT_DURATION = 10000;
    private static final int INT_READ_TIMEOUT_DURATION = 20000;

    private static final String STR_HTTP_HEADER_ACCEPT_KEY = "Accept";
    private static final String STR_HTTP_HEADER_ACCEPT_VALUE = "application/json; charset=utf-8";
    private static final String STR_HTTP_HEADER_ACCEPT_ENCODING_KEY = "Accept-Encoding";
    private static final String STR_HTTP_HEADER_ACCEPT_ENCODING_VALUE = "gzip";
    private static final String STR_HTTP_HEADER_CONTENT_ENCODING_KEY = "Content-Encoding";
    private static final String STR_HTTP_HEADER_CONTENT_ENCODING_VALUE = "gzip";

    /**
     * Both base URLs can be overridden through JVM system properties; otherwise the build-time
     * values are used. Lookups, rules, device info and update checks go to the first;
     * authentication, registration, feedback and log uploads go to the user URL.
     */
    private static final String STR_WEB_SERVICE_URL = System.getProperty("traveldoc.server.url", BuildConfig.SERVER_URL);
    private static final String STR_WEB_SERVICE_URL_USER = System.getProperty("traveldoc.server.url.user", BuildConfig.SERVER_URL_USER);

    /**
     * The Context is needed for shared preferences, re-authentication and error logging; the
     * database helper receives every parsed lookup and rule download.
     */
    private Context mContext;
    private DataBaseHelper mdbh;
    private ActionBar mActionBar;
    private Integer exceptionCount;

    // endregion

    // region Constructors

    public WebService(Context context, DataBaseHelper dataBaseHelper) {
        mContext = context;
        mdbh = dataBaseHelper;
    }

    // endregion

    // region Methods

    @Override
    public void getCountryGroupsAction(String SessionGUID, Calendar currentDate, Calendar lastUpdated) throws Exception {

        // Each lookup download follows the same steps: build the session and date body, POST it,
        // and stream the JSON straight into the parser rather than buffering it as a string. The
        // SessionGUID argument is not sent; the GUID comes from preferences.
        InputStreamReader isr = callServiceDataReader("/GetApp_CountryGroups", getLookupParams(currentDate, lastUpdated));
        CountryGroupsAction cga = new CountryGroupsAction();
        // INT_BUFFER_SIZE is handed to the parser, which reads from the stream this call opened;
        // the reader is not closed in this method.
        cga.parseJsonReader(new JsonReader(isr), mdbh, INT_BUFFER_SIZE);
    }

    @Override
    public void getDocumentTypesAction(String SessionGUID, Calendar currentDate, Calendar lastUpdated) throws Exception {

        InputStreamReader isr = callServiceDataReader("/GetApp_DocumentTypes", getLookupParams(currentDate, lastUpdated));
        DocumentTypesAction dta = new DocumentTypesAction();
        dta.parseJsonReader(new JsonReader(isr), mdbh, INT_BUFFER_SIZE);
    }


    @Override
    public void getLocationsAction(String sessionGUID, Calendar currentDate, Calendar lastUpdated, int locType) throws Exception {

        JSONObject postDataParams = getLookupParams(currentDate, lastUpdated);
        // The location type goes both into the request body and to the parser, so the parser
        // receives the same type that was requested.
        postDataParams.put("LocationType", locType);
        InputStreamReader isr = callServiceDataReader("/GetApp_Locations", postDataParams);
        LocationsAction la = new LocationsAction();
        la.parseJsonReader(new JsonReader(isr), mdbh, INT_BUFFER_SIZE, locType);
    }

    @Override
    public void getDocumentGroupsAction(String SessionGUID, Calendar currentDate, Calendar lastUpdated) throws Exception {

        InputStreamReader isr = callServiceDataReader("/GetApp_DocumentGroups", getLookupParams(currentDate, lastUpdated));
        DocumentGroupsAction dga = new DocumentGroupsAction();
        dga.parseJsonReader(new JsonReader(isr), mdbh, INT_BUFFER_SIZE);
    }

    @Override
    public void getTagsAction(String SessionGUID, Calendar currentDate, Calendar lastUpdated) throws Exception {

        InputStreamReader isr = callServiceDataReader("/GetApp_Tags", getLookupParams(currentDate, lastUpdated));
        TagsAction ta = new TagsAction();
        ta.parseJsonReader(new JsonReader(isr), mdbh, INT_BUFFER_SIZE);
    }

    @Override
    public void getVisaRequirementsAction(String SessionGUID, Calendar currentDate, Calendar lastUpdated, int DestinationCountryID) throws Exception {

        // Both catch blocks rethrow the same exception unchanged, so callers see the request or
        // parser failure exactly as it was raised.
        try {
            JSONObject postDataParams = getLookupParams(currentDate, lastUpdated);
            postDataParams.put("DestinationCountryID", DestinationCountryID);
            InputStreamReader isr = callServiceDataReader("/GetApp_VisaRequirements", postDataParams);
            VisaRequirementsAction vra = new VisaRequirementsAction();
            vra.parseJsonReader(new JsonReader(isr), mdbh, INT_BUFFER_SIZE);

        } catch (java.io.IOException ioex) {
            throw ioex;
        } catch (Exception ex) {
            throw ex;
        }
    }

    @Override
    public void getConstraintsAction(String SessionGUID, Calendar currentDate, Calendar lastUpdated, int DestinationID) throws Exception {

        JSONObject postDataParams = getLookupParams(currentDate, lastUpdated);
        // The server field is DestinationCountryID even though the parameter here is named
        // DestinationID.
        postDataParams.put("DestinationCountryID", DestinationID);
        InputStreamReader isr = callServiceDataReader("/GetApp_Constraints", postDataParams);
        ConstraintsAction ca = new ConstraintsAction();
        ca.parseJsonReader(new JsonReader(isr), mdbh, INT_BUFFER_SIZE);
    }

    @Override
    public void getExtendedCountryData(String SessionGUID, Calendar currentDate, Calendar lastUpdated, int DestinationID, String DestinationICAO) throws Exception {

        JSONObject postDataParams = getLookupParams(currentDate, lastUpdated);
        postDataParams.put("DestinationCountryID", DestinationID);
        postDataParams.put("DestinationCountryICAO", DestinationICAO);
        InputStreamReader isr = callServiceDataReader("/GetApp_ExtendedCountryData", postDataParams);
        ExtendedCountryData ecd = new ExtendedCountryData();
        // Unlike the other parsers, this one takes the destination id instead of a buffer size.
        ecd.parseJsonReader(new JsonReader(isr), mdbh, DestinationID);
    }

    @Override
    public AuthenticationResult authenticate(String IMEI) throws Exception {

        // The device identifier is the only field sent; the reply object is turned into an
        // AuthenticationResult built with the Context.
        JSONObject params = new JSONObject();
        params.put("IMEI", IMEI);

        String strJSON = callService("/Authenticate", params, STR_WEB_SERVICE_URL_USER);
        JSONObject authenticationResultJSONObject = new JSONObject(strJSON);
        AuthenticationResult authenticationResult = (AuthenticationResult) new AuthenticationResult(mContext).fromJSON(authenticationResultJSONObject);

        return authenticationResult;
    }

    @Override
    public RegistrationStatus register(String email, String password, String firstName, String lastName, String company, String airport, String IMEI, String deviceName) throws Exception {

        // Blank or whitespace-only names, company and airport are sent as JSON null; non-blank
        // values go out untrimmed, so " Bob " stays as typed. A null value for any of these four
        // throws a NullPointerException at trim.
        JSONObject params = new JSONObject()
                .put("Email", email)
                .put("Password", password)
                .put("FirstName", firstName.trim().length() <= 0 ? JSONObject.NULL : firstName)
                .put("LastName", lastName.trim().length() <= 0 ? JSONObject.NULL : lastName)
                .put("Company", company.trim().length() > 0 ? company : JSONObject.NULL)
                .put("Airport", airport.trim().length() <= 0 ? JSONObject.NULL : airport)
                .put("IMEI", IMEI)
                .put("DeviceName", deviceName);

        String strJSON = callService("/Register", params, STR_WEB_SERVICE_URL_USER);
        // The reply is a bare integer mapped through RegistrationStatus.valueOf; a non-numeric
        // body throws NumberFormatException.
        RegistrationStatus registrationStatus = RegistrationStatus.valueOf(Integer.valueOf(strJSON).intValue());

        return registrationStatus;
    }


    @Override
    public void submitFeedback(List<FeedbackMessage> feedbackMessages) throws Exception {

        JSONArray jsonFeedbackList = new JSONArray();
        for (FeedbackMessage message : feedbackMessages) {
            // Messages recorded without a session get the current session GUID from preferences,
            // which sets it on the caller's message objects as well as in the JSON.
            if (message.getSessionReference().equals(Constants.STR_EMPTY_GUID)) {
                message.setSessionReference(Preferences.getSharedPreferences(mContext).getString(Preferences.PreferencesKeys.Session_GUID.name(), Constants.STR_EMPTY_GUID));
            }

            JSONObject jsonFeedback = new JSONObject();
            jsonFeedback.put("Session", message.getSessionReference());
            // A missing rule is sent as an explicit JSON null, so the Rule key is still present.
            jsonFeedback.put("Rule", message.getRule() == null ? JSONObject.NULL : message.getRule().toJSON());
            jsonFeedback.put("Message", message.getMessage());
            jsonFeedback.put("Parameters", message.getParameters());

            jsonFeedbackList.put(jsonFeedback);
        }

        JSONObject params = new JSONObject().put("Feedback", jsonFeedbackList);
        callService("/SubmitFeedback", params, STR_WEB_SERVICE_URL_USER);
    }


    @Override
    public void updateDeviceInfo(String sessionReference, ArrayList<DeviceInfo> deviceInfo) throws Exception {

        JSONArray jsonDeviceInfos = new JSONArray();
        for (DeviceInfo deviceInfoItem : deviceInfo) {
            jsonDeviceInfos.put(deviceInfoItem.toJSON());
        }

        // Unlike the log upload, this call includes the session reference and goes to the main
        // service URL.
        JSONObject params = new JSONObject().put("Session", sessionReference).put("DeviceInfo", jsonDeviceInfos);
        callService("/UpdateDeviceInfo", params, STR_WEB_SERVICE_URL);
    }

    @Override
    public void uploadLogEntries(String sessionReference, List<SessionLog> entries) throws Exception {

        JSONArray jsonSessionLogs = new JSONArray();
        for (SessionLog sessionLog : entries) {
            jsonSessionLogs.put(sessionLog.toJSON());
        }

        // The sessionReference argument is not sent; each SessionLog's own JSON is all the body
        // holds.
        JSONObject params = new JSONObject().put("Entries", jsonSessionLogs);
        callService("/UploadLogEntries", params, STR_WEB_SERVICE_URL_USER);
    }

    @Override
    public List<Integer> checkDestinationUpdates(Calendar currentDate) throws Exception {

        // The baseline is the last rules check, or the app download date when no check has been
        // stored; if neither is stored, both reads give 0 and the baseline is the epoch.
        Long lastUpdatedLong = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.LastUpdateCheck_Rules.name(), 0);
        Calendar lastUpdated = new GregorianCalendar();
        if (lastUpdatedLong == 0) {
            lastUpdated.setTimeInMillis(Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.AppDownloadDate.name(), 0));
        } else {
            lastUpdated.setTimeInMillis(lastUpdatedLong);
        }

        // get the current list of dest ids in the db
        DestinationsList destinationsList = new DestinationsList();
        // Ids of every stored data rule summary are appended to whatever list a new
        // DestinationsList starts with, and that combined list is sent.
        List<Integer> destList = destinationsList.getDestinationCountryIDList();
        List<DataRuleSummary> dataRules = mdbh.dataRuleSummarySelectAll();
        for (DataRuleSummary dataRuleSummary : dataRules) {
            destList.add(dataRuleSummary.getDestinationCountryID());
        }
        destinationsList.setDestinationCountryIDList(destList);

        // Dates go out in the /Date(milliseconds)/ form from JSONHelper; for example, a calendar
        // at 1500 ms after the epoch becomes /Date(1500)/.
        JSONObject params = new JSONObject()
                .put("SessionGuid", Preferences.getSharedPreferences(mContext).getString(Preferences.PreferencesKeys.Session_GUID.name(), Constants.STR_EMPTY_GUID))
                .put("CurrentDate", JSONHelper.calendarToJSON(currentDate))
                .put("LastDownloaded", JSONHelper.calendarToJSON(lastUpdated))
                .put("DestinationCountryIds", new JSONArray(destList));

        String strJSON = callService("/CheckDestinationUpdates", params, STR_WEB_SERVICE_URL);

        // The reply is a JSON array of destination ids, parsed back through a new DestinationsList
        // and returned.
        JSONArray jsonArray = new JSONArray(strJSON);
        DestinationsList dl = new DestinationsList();
        dl.setDestinationCountryIDList(dl.fromJSONArray(jsonArray));
        return dl.getDestinationCountryIDList();
    }

    @Override
    public List<String> checkLookupUpdates(Calendar currentDate) throws Exception {

        // Same baseline rule as the destination check, but using the lookup timestamp.
        Long lastUpdatedLong = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.LastUpdateCheck_Lookups.name(), 0);
        Calendar lastUpdated = new GregorianCalendar();
        if (lastUpdatedLong == 0) {
            lastUpdatedLong = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.AppDownloadDate.name(), 0);
        }
        lastUpdated.setTimeInMillis(lastUpdatedLong);

        List<String> lookupTypes = new ArrayList<String>();
        // The server is asked only when the baseline is strictly earlier than currentDate; if both
        // are the same instant, no request is made and an empty list is returned.
        if (lastUpdated.getTimeInMillis() < currentDate.getTimeInMillis()) {
            JSONObject params = new JSONObject()
                    .put("SessionGuid", Preferences.getSharedPreferences(mContext).getString(Preferences.PreferencesKeys.Session_GUID.name(), Constants.STR_EMPTY_GUID))
                    .put("CurrentDate", JSONHelper.calendarToJSON(currentDate))
                    .put("LastDownloaded", JSONHelper.calendarToJSON(lastUpdated));

            String strJSON = callService("/CheckLookupUpdates", params, STR_WEB_SERVICE_URL);

            JSONArray jsonArray = new JSONArray(strJSON);
            if (jsonArray != null) {
                int len = jsonArray.length();
                for (int i = 0; i < len; i++) {
                    // Each array element is turned into its string form, so numbers in the reply
                    // come back as text.
                    lookupTypes.add(jsonArray.get(i).toString());
                }
            }
        }

        return lookupTypes;
    }

    // endregion

    // region Private Methods

    private JSONObject getLookupParams(Calendar currentDate, Calendar lastUpdated) throws Exception {

        JSONObject postDataParams = new JSONObject();
        // A missing expiry reads as 0, which is earlier than any current time, so a device with no
        // stored expiry authenticates before its first lookup request.
        Long sessionExpiry = Preferences.getSharedPreferences(mContext).getLong(Preferences.PreferencesKeys.SessionExpiry.name(), 0);
        Calendar calNow = Utils.getCurrentDateTimeUTC();
        if (sessionExpiry < calNow.getTimeInMillis()) {
            Utils.authenticate(mContext, Utils.getAndroidId(mContext));
        }
        // The GUID is read after the expiry check, so it reflects what preferences hold once any
        // re-authentication has run.
        postDataParams.put("SessionGuid", Preferences.getSharedPreferences(mContext).getString(Preferences.PreferencesKeys.Session_GUID.name(), Constants.STR_EMPTY_GUID));
        // With org.json, putting a null value removes the key, so a null date is left out of the
        // body rather than sent as null.
        postDataParams.put("CurrentDate", currentDate == null ? null : JSONHelper.calendarToJSON(currentDate));
        postDataParams.put("LastDownloaded", lastUpdated == null ? null : JSONHelper.calendarToJSON(lastUpdated));
        return postDataParams;
    }


    /**
     * Sends postDataParams as a UTF-8 JSON POST to web_url plus the method name and returns the
     * reply as a string.
     */
    private String callService(String webMethodName, JSONObject postDataParams, String web_url) throws Exception {

        exceptionCount = 0;
        String postDataParamsString = "";
        try {
            URL url = new URL(web_url + webMethodName);

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setReadTimeout(INT_READ_TIMEOUT_DURATION);
            conn.setConnectTimeout(INT_CONNECT_TIMEOUT_DURATION);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/JSON; charset=UTF-8");

            // Getting the output stream connects, so every request setter above has to run before
            // this line.
            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            postDataParamsString = postDataParams.toString();
            writer.write(postDataParamsString);

            // The body is flushed and the stream closed before getResponseCode, which completes
            // the request and waits for the status.
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            // Any status other than 200 becomes a plain Exception, which skips the IOException
            // handler and lands in the general catch below.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception();
            }

            BufferedReader in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            StringBuffer sb = new StringBuffer("");
            // Only the first line of the body is read, so the reply is expected on one line; an
            // empty body gives an empty string.
            String line = in.readLine();

            if (line != null) {
                sb.append(line);
            }

            in.close();
            exceptionCount = 0;
            return sb.toString();
        } catch (IOException ex) {

            // Network and stream failures are wrapped in a new IOException and are not logged.
            throw new java.io.IOException(ex);
        } catch (Exception ex) {
            // This compares references, which matches here because the callers pass string
            // literals and Java interns them. Feedback and log-upload failures are not logged and
            // are rethrown as a plain Exception; all other methods log and rethrow as IOException.
            if (webMethodName != "/SubmitFeedback" && webMethodName != "/UploadLogEntries") {
                // the request body may hold credentials, so only the method name is logged
                Logger.logError(mContext, String.format("An IOException occurred in WebService.CallService()2 for %s.", webMethodName), ex);
                throw new java.io.IOException(ex);
            } else {
                throw new Exception(ex);
            }
        }
    }

    /**
     * Like callService, but it always targets the main URL and returns an open reader over the
     * reply instead of a string; reading and closing it is left to the caller. The reader uses the
     * platform default charset.
     */
    private InputStreamReader callServiceDataReader(String webMethodName, JSONObject postDataParams) throws Exception {

        exceptionCount = 0;
        try {
            URL url = new URL(STR_WEB_SERVICE_URL + webMethodName);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setDoInput(true);
            conn.setReadTimeout(INT_READ_TIMEOUT_DURATION);
            conn.setConnectTimeout(INT_CONNECT_TIMEOUT_DURATION);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/JSON; charset=UTF-8");

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            String postDataParamsString = postDataParams.toString();
            writer.write(postDataParamsString);
            writer.flush();
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            // Non-200 replies throw here and are logged and rewrapped by the second catch.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                throw new Exception();
            }
            // The connection stays open, since the returned reader still reads from it.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            exceptionCount = 0;
            return in;
        } catch (IOException ex) {
            // Unlike callService, both kinds of failure are logged here, and the original message
            // is kept on the wrapper.
            Logger.logError(mContext, String.format(
                    "An IOException occurred in WebService.callServiceDataReader() for %s", webMethodName), ex);
            throw new IOException(ex.getMessage(), ex);
        } catch (Exception ex) {
            Logger.logError(mContext, String.format(
                    "An IOException occurred in WebService.callServiceDataReader() for %s", webMethodName), ex);
            throw new Exception(ex.getMessage(), ex);
        }
    }

    // endregion
}
