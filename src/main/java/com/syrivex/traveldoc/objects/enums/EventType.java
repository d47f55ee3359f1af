package com.syrivex.traveldoc.objects.enums;

public enum EventType {
    Undefined,
    DeviceError,
    RulesQueried,
    RuleSelected,
    RulesDownloaded,
    RulesFiltered,
    SettingChanged,
    DeviceWarning,
    DeviceInformation,
    DeviceVerbose,
    FirebaseReceived;

    /**
     * Uses the ordinal, so inserting or reordering constants changes the codes; for example,
     * FirebaseReceived is 10.
     */
    public static int getInt(EventType eventTypes) {
        return eventTypes.ordinal();
    }

    /**
     * Undoes getInt: the code is the ordinal; every other code gives Undefined.
     */
    public static EventType valueOf(int eventTypes) {
        return (eventTypes >= 0 && eventTypes < values().length) ? values()[eventTypes] : Undefined;
    }
}
