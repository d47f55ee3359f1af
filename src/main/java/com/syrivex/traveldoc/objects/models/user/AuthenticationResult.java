/*
 * Holds the outcome of an authentication: a session reference, its expiry, a device shutdown time
 * and a registration status, plus an error flag and an Android context. The constructor gives
 * every data field a default, so an instance can be used before any server data arrives. toJSON
 * writes the four data fields under SessionGuid, SessionExpiry, DeviceShutdown and
 * RegistrationStatus, and fromJSON reads those keys into a fresh instance, keeping the defaults
 * for any of the first three that are null or absent.
 */
package com.syrivex.traveldoc.objects.models.user;

import android.content.Context;

import com.syrivex.traveldoc.objects.JSONHelper;
import com.syrivex.traveldoc.objects.enums.RegistrationStatus;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;
import com.syrivex.traveldoc.util.Utils;

import java.util.Calendar;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class AuthenticationResult implements IJSONSerializable, IJSONDeserializable {

    //region Fields

    private Context mContext;
    /**
     * Neither written by toJSON nor read by fromJSON.
     */
    private boolean error;

    private String sessionReference;
    private Calendar sessionExpiry;
    private Calendar deviceShutdown;

    /**
     * toJSON dereferences this field, so it must not be null when serializing.
     */
    public RegistrationStatus registrationStatus;

    //endregion Fields

    //region Getters/Setters

    public boolean isError() {
        return error;
    }

    public void setError(boolean error) {
        this.error = error;
    }

    public Context getmContext() {
        return mContext;
    }

    public void setmContext(Context mContext) {
        this.mContext = mContext;
    }

    public String getSessionReference() {
        return sessionReference;
    }

    public AuthenticationResult(Context context) {
        mContext = context;
        sessionReference = "";
        // Set the default expiry dates to 1 February 2000, 00:00:00 UTC
        TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");
        sessionExpiry = Utils.getCurrentDateTimeUTC();
        // The time zone is set before set(...) so the given fields are taken as UTC values.
        sessionExpiry.setTimeZone(utcTimeZone);
        sessionExpiry.set(2000, 1, 1, 0, 0, 0);
        deviceShutdown = Utils.getCurrentDateTimeUTC();
        deviceShutdown.setTimeZone(utcTimeZone);
        deviceShutdown.set(2000, 1, 1, 0, 0, 0);
        // Set the default registration status to UnknownDevice
        registrationStatus = RegistrationStatus.UnknownDevice;
    }

    public void setSessionReference(String sessionReference) {
    }

    public Calendar getSessionExpiry() {
        return sessionExpiry;
    }

    public void setSessionExpiry(Calendar sessionExpiry) {
    }

    public Calendar getDeviceShutdown() {
        return deviceShutdown;
    }

    public void setDeviceShutdown(Calendar deviceShutdown) {
    }

    public RegistrationStatus getRegistrationStatus() {
        return registrationStatus;
    }

    public void setRegistrationStatus(RegistrationStatus registrationStatus) {
    }

    //endregion Getters/Setters

    //region Implementations for the IJSONSerializable and IJSONDeserializable interfaces

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONStringer jsonString = new JSONStringer()
                .object()

                .key("SessionGuid")
                .value(sessionReference)

                .key("SessionExpiry")
                .value(JSONHelper.calendarToJSON(sessionExpiry))

                .key("DeviceShutdown")
                .value(JSONHelper.calendarToJSON(deviceShutdown))

                .key("RegistrationStatus")
                .value(registrationStatus.ordinal())

                .endObject();
        // The text is built with JSONStringer and then reparsed, so the caller gets a JSONObject.
        // The registration status travels as its enum ordinal; for example, the first constant
        // becomes 0.
        return new JSONObject(jsonString.toString());
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException {
        // Returns a new instance that shares this object's context instead of filling this one, so
        // callers must cast the IJSONDeserializable result.
        AuthenticationResult result = new AuthenticationResult(mContext);
        if (!json.isNull("SessionGuid"))
            result.sessionReference = json.getString("SessionGuid");
        if (!json.isNull("SessionExpiry"))
            result.sessionExpiry = JSONHelper.JSONToCalendar(json.getString("SessionExpiry"));
        if (!json.isNull("DeviceShutdown"))
            result.deviceShutdown = JSONHelper.JSONToCalendar(json.getString("DeviceShutdown"));
        // Unlike the other keys, this one is read without a null check, so a missing or null
        // RegistrationStatus makes getInt throw JSONException. The integer is passed to
        // RegistrationStatus.valueOf.
        result.registrationStatus = RegistrationStatus.valueOf(json.getInt("RegistrationStatus"));
        return result;
    }

    //endregion Implementations for the IJSONSerializable and IJSONDeserializable interfaces

}
