/*
 * Declares the contract for the app's calls to a remote web service: path constants for each
 * remote method, parameter key names for the lookups call, and one Java method per call. The
 * account calls authenticate and register return typed results. The two update checks take a date
 * and return lists. The upload calls push feedback, session logs and device details. The
 * get...Action methods all take a session GUID plus the current and last-updated dates and return
 * void, so callers get no fetched data back through their return values.
 */
package com.syrivex.traveldoc.web.interfaces;

import com.syrivex.traveldoc.objects.enums.RegistrationStatus;
import com.syrivex.traveldoc.objects.models.feedback.FeedbackMessage;
import com.syrivex.traveldoc.objects.models.user.AuthenticationResult;
import com.syrivex.traveldoc.objects.models.user.DeviceInfo;
import com.syrivex.traveldoc.objects.models.user.SessionLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public interface IWebService
{
    /**
     * Every path value here starts with a slash, so code that builds a request has to append it to
     * a base address without a trailing slash, or the URL gets a double slash.
     */
    public static final String STR_WEB_METHOD_NAME_AUTHENTICATE                  = "/Authenticate";
    public static final String STR_WEB_METHOD_NAME_REGISTER                      = "/Register";
    public static final String STR_WEB_METHOD_NAME_UPLOAD_LOGENTRIES             = "/UploadLogEntries";
    public static final String STR_WEB_METHOD_NAME_SUBMIT_FEEDBACK               = "/SubmitFeedback";
    public static final String STR_WEB_METHOD_NAME_UPDATE_LOOKUPS                = "/CheckLookupUpdates";
    public static final String STR_WEB_METHOD_NAME_UPDATE_DESTINATIONS           = "/CheckDestinationUpdates";
    public static final String STR_WEB_METHOD_NAME_UPDATE_DEVICEINFO             = "/UpdateDeviceInfo";

    /**
     * These names line up with the get...Action methods below, for example GetApp_Locations with
     * getLocationsAction, but nothing in this interface links a constant to a method.
     */
    public static final String STR_WEB_METHOD_NAME_CONSTRAINTS_ACTION            = "/GetApp_Constraints";
    public static final String STR_WEB_METHOD_NAME_COUNTRYGROUPS_ACTION          = "/GetApp_CountryGroups";
    public static final String STR_WEB_METHOD_NAME_DOCUMENTGROUPS_ACTION         = "/GetApp_DocumentGroups";
    public static final String STR_WEB_METHOD_NAME_DOCUMENTTYPES_ACTION          = "/GetApp_DocumentTypes";
    public static final String STR_WEB_METHOD_NAME_LOCATIONS_ACTION              = "/GetApp_Locations";
    public static final String STR_WEB_METHOD_NAME_TAGS_ACTION                   = "/GetApp_Tags";
    public static final String STR_WEB_METHOD_NAME_VISAREQUIREMENTS_ACTION       = "/GetApp_VisaRequirements";
    public static final String STR_WEB_METHOD_NAME_EXTENDEDCOUNTRYDATA_ACTION    = "/GetApp_ExtendedCountryData";


    /**
     * The three LOOKUPS_PARAM strings are key names grouped with this path. They are compared as
     * exact, case-sensitive text, so they must not be reformatted.
     */
    public static final String STR_WEB_METHOD_NAME_LOOKUPS                       = "/GetLookups";
    public static final String STR_WEB_METHOD_LOOKUPS_PARAM_DEVICE_GUID          = "DeviceGUID";
    public static final String STR_WEB_METHOD_LOOKUPS_PARAM_SESSION_GUID         = "SessionGUID";
    public static final String STR_WEB_METHOD_LOOKUPS_PARAM_LAST_UPDATED         = "LastUpdated";


    /**
     * The device is identified only by its IMEI string; unlike register, no user name or password
     * is passed.
     */
    public AuthenticationResult authenticate(String strIMEI) throws Exception;
    /**
     * All eight arguments are plain Strings, so swapping two of them still compiles; callers have
     * to keep this exact order.
     */
    public RegistrationStatus register(String strUserName, String strPassword, String strPassportNo, String strFirstName, String strLastName, String strEMail, String strPhone, String strIMEI) throws Exception;
    /**
     * The two update checks take the same date but return different types: names as strings here,
     * and integer IDs from checkDestinationUpdates.
     */
    public List<String> checkLookupUpdates(Calendar currentDate) throws Exception;
    public void submitFeedback(List<FeedbackMessage> messages) throws Exception;
    public void uploadLogEntries(String sessionReference, List<SessionLog> entries) throws Exception;
    /**
     * This method requires an ArrayList rather than any List, so a caller holding another List
     * type must copy it into an ArrayList first.
     */
    public void updateDeviceInfo(String sessionReference, ArrayList<DeviceInfo> deviceInfo) throws Exception;
    public List<Integer> checkDestinationUpdates(Calendar currentDate) throws Exception;


    public void getCountryGroupsAction(String sessionGUID, Calendar currentDate, Calendar lastUpdated) throws Exception;
    public void getDocumentTypesAction(String sessionGUID, Calendar currentDate, Calendar lastUpdated) throws Exception;
    public void getDocumentGroupsAction(String sessionGUID, Calendar currentDate, Calendar lastUpdated) throws Exception;
    public void getTagsAction(String sessionGUID, Calendar currentDate, Calendar lastUpdated) throws Exception;
    /**
     * Only this action adds an int location type to the common session and date arguments.
     */
    public void getLocationsAction(String sessionGUID, Calendar currentDate, Calendar lastUpdated, int locType) throws Exception;

    public void getVisaRequirementsAction(String sessionGUID, Calendar currentDate, Calendar lastUpdated, int destinationCountryID) throws Exception;
    /**
     * This call takes the destination both as a numeric country ID and as an ICAO code string.
     */
    public void getExtendedCountryData(String sessionGUID, Calendar currentDate, Calendar lastUpdated, int destinationCountryID, String destinationICAO) throws Exception;

    public void getConstraintsAction(String sessionGUID, Calendar currentDate, Calendar lastUpdated, int destinationCountryID) throws Exception;
}
