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
     * Only codes 1–6 map to a constant, as listed below; 0 and every other code give Undefined.
     */
    public static EventType valueOf(int eventTypes) {
        EventType type;
        switch (eventTypes) {
            case 1:
                type = DeviceError;
                break;
            case 2:
                type = RulesQueried;
                break;
            case 3:
                type = RuleSelected;
                break;
            case 4:
                type = DeviceWarning;
                break;
            case 5:
                type = DeviceInformation;
                break;
            case 6:
                type = DeviceVerbose;
                break;
            default:
                type = Undefined;
        }
        return type;
    }
}
