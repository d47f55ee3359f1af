/*
 * Represents one logged event, with type, level, message, extra data, a session delta and a
 * creation time, and writes it to JSON. Enum values are stored as integers through
 * EventType.getInt and LogLevel.getInt, and the creation time goes through
 * JSONHelper.calendarToJSON. It also implements the pooling contract, with a reset that clears the
 * fields for reuse.
 */
package com.syrivex.traveldoc.objects.models;

import com.syrivex.traveldoc.objects.enums.EventType;
import com.syrivex.traveldoc.objects.enums.LogLevel;
import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;
import com.syrivex.traveldoc.objects.interfaces.IPoolable;
import com.syrivex.traveldoc.util.Utils;
import com.syrivex.traveldoc.web.JSONHelper;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LogEntry implements IJSONSerializable, IJSONDeserializable, IPoolable {

    private long LogEntryId;
    private String EventData = null;
    private long SessionDelta = 0;
    private EventType eventType = null;
    private LogLevel logLevel = null;
    private String Message = "";
    /**
     * Set when the entry is constructed, from Utils.getCurrentDateTimeUTC, so each new entry
     * carries its own creation time unless setCreationDate replaces it.
     */
    private Calendar CreationDate = Utils.getCurrentDateTimeUTC();

    /**
     * *********************************************
     * Getters and setters
     * **********************************************
     */

    public long getLogEntryId() {
        return LogEntryId;
    }
    public void setLogEntryId(long logEntryId) {
        LogEntryId = logEntryId;
    }
    public String getEventData() {
        return EventData;
    }
    public void setEventData(String eventData) {
        EventData = eventData;
    }
    public LogLevel getLogLevel() {
        return logLevel;
    }
    public void setLogLevel(LogLevel logLevel) {
        this.logLevel = logLevel;
    }
    public long getSessionDelta() {
        return SessionDelta;
    }
    public void setSessionDelta(long sessionDelta) {
        SessionDelta = sessionDelta;
    }
    public EventType getEventType() {
        return eventType;
    }
    public void setEventType(EventType eventType) {
        this.eventType = eventType;
    }
    public String getMessage() {
        return Message;
    }
    public void setMessage(String message) {
        Message = message;
    }
    public Calendar getCreationDate() {
        return CreationDate;
    }
    public void setCreationDate(Calendar creationDate) {
        CreationDate = creationDate;
    }


    /**
     * *****************************************************
     * JSON conversion
     * *************************************************
     */
    @Override
    public JSONObject toJSON() throws JSONException {
        // Writes six keys; LogEntryId is not included, so the identifier does not travel in this
        // JSON.
        JSONStringer jsonString = new JSONStringer().object()
                .key("EventData").value(EventData)
                .key("SessionDelta").value(SessionDelta)
                .key("EventType").value(EventType.getInt(eventType))
                .key("LogLevel").value(LogLevel.getInt(logLevel))
                .key("Message").value(Message)
                .key("CreationDate").value(JSONHelper.calendarToJSON(CreationDate))
                .endObject();
        // The JSONStringer text is parsed back into a JSONObject so the method can return the
        // object type its interface requires.
        return new JSONObject(jsonString.toString());
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException {
        return new LogEntry();
    }


    /**
     * **************************************************
     * Pooling
     * **************************************************
     */

    @Override
    public Object createObject() {
        return null;
    }

    @Override
    public Object reset() {
        // Sets the id to zero, the event type and log level to Undefined and None, and the
        // creation date, event data and message to null; SessionDelta is left as it was.
        this.LogEntryId = 0;
        this.CreationDate = null;
        this.eventType = EventType.Undefined;
        this.logLevel = LogLevel.None;
        this.EventData = null;
        this.Message = null;
        return null;
    }
}
