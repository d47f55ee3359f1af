/*
 * Maps log levels from None to Verbose to the codes 0 to 4 and back.
 */
package com.syrivex.traveldoc.objects.enums;

public enum LogLevel {
    None,
    Error,
    Warning,
    Information,
    Verbose;

    public static int getInt(LogLevel value) {
        // Codes are ordinals, so reordering the constants changes them.
        return value.ordinal();
    }

    public static LogLevel valueOf(int value) {
        LogLevel level;
        switch (value) {
            case 1:
                level = Error;
                break;
            case 2:
                level = Warning;
                break;
            case 3:
                level = Information;
                break;
            case 4:
                level = Verbose;
                break;
            // Code 0 and any unknown code, such as 7 or -1, give None.
            default:
                level = None;
                break;
        }
        return level;
    }
}
