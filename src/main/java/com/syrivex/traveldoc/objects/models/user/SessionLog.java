/*
 * Groups log entries under a session reference so they can be sent as one JSON object. toJSON
 * converts each LogEntry through its own toJSON and places the results in a Logs array beside
 * SessionGuid. fromJSON reverses this, building each entry with a fresh LogEntry's fromJSON.
 */
package com.syrivex.traveldoc.objects.models.user;

import com.syrivex.traveldoc.objects.interfaces.IJSONDeserializable;
import com.syrivex.traveldoc.objects.interfaces.IJSONSerializable;
import com.syrivex.traveldoc.objects.models.LogEntry;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class SessionLog implements IJSONSerializable, IJSONDeserializable {

    public String SessionGuid;

    /**
     * The two-argument constructor stores whatever list it is given, and toJSON iterates it, so it
     * must be non-null when serializing.
     */
    public List<LogEntry> LogEntries;

    public String getSessionGuid() {
        return SessionGuid;
    }

    public void setSessionGuid(String sessionGuid) {
        SessionGuid = sessionGuid;
    }

    public List<LogEntry> getLogEntries() {
        return LogEntries;
    }

    /**
     * Accepts only an ArrayList even though the field is typed as List.
     */
    public void setLogEntries(ArrayList<LogEntry> logEntries) {
        LogEntries = logEntries;
    }

    /**
     * Public constructor with initialization
     */
    public SessionLog() {
        SessionGuid = "";
        LogEntries = new ArrayList<>();
    }

    /**
     * Public constructor with parameters
     *
     * @param sessionGuid  the session reference
     * @param logEntries   the session log entries
     */
    public SessionLog(String sessionGuid, List<LogEntry> logEntries) {
        SessionGuid = sessionGuid;
        LogEntries = logEntries;
    }

    @Override
    public JSONObject toJSON() throws JSONException {
        JSONArray jsonLogEntries = new JSONArray();
        // Entries keep their list order in the array, and an empty list yields "Logs":[].
        for (LogEntry logEntry : LogEntries) {
            jsonLogEntries.put(logEntry.toJSON());
        }
        JSONStringer jsonString = new JSONStringer()
                .object()
                .key("SessionGuid")
                .value(SessionGuid)
                .key("Logs")
                .value(jsonLogEntries)
                .endObject();
        return new JSONObject(jsonString.toString());
    }

    @Override
    public IJSONDeserializable fromJSON(JSONObject json) throws JSONException {
        // Starts empty, so a null or missing Logs key yields a log with no entries rather than a
        // null list.
        ArrayList<LogEntry> logEntries = new ArrayList<>();
        if (!json.isNull("Logs")) {
            JSONArray logEntriesJSONArray = json.getJSONArray("Logs");
            for (int index = 0; index < logEntriesJSONArray.length(); index++) {
                // Each array element must be a JSON object, or getJSONObject throws JSONException.
                // The cast depends on LogEntry.fromJSON returning a LogEntry.
                logEntries.add((LogEntry) new LogEntry().fromJSON(logEntriesJSONArray.getJSONObject(index)));
            }
        }
        SessionLog result = new SessionLog();
        if (!json.isNull("SessionGuid")) result.SessionGuid = json.getString("SessionGuid");
        result.LogEntries = logEntries;
        return result;
    }

}
