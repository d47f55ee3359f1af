/*
 * Classifies a network connection as 2G, 3G, 4G, Wifi or Unknown, with integer conversion both
 * ways and a display name. getInt uses the ordinal and valueOf(int) maps 1 to 4 back in
 * declaration order, so reordering the constants would change the numbers; anything else becomes
 * Unknown.
 */
package com.syrivex.traveldoc.util.enums;

public enum NetworkConnectionCategory {
    Unknown, _2G, _3G, _4G, Wifi;

    public static int getInt(NetworkConnectionCategory value) {
        return value.ordinal();
    }

    public static NetworkConnectionCategory valueOf(int value) {

        NetworkConnectionCategory result;

        switch (value) {
            case 1:
                result = _2G;
                break;
            case 2:
                result = _3G;
                break;
            case 3:
                result = _4G;
                break;
            case 4:
                result = Wifi;
                break;
            default:
                result = Unknown;
                break;
        }

        return result;
    }

    @Override
    public String toString() {

        String result;

        // The constant names carry a leading underscore because Java identifiers cannot start with
        // a digit; this switch drops it, so _3G prints as 3G.
        switch (this) {
            case _2G:
                result = "2G";
                break;
            case _3G:
                result = "3G";
                break;
            case _4G:
                result = "4G";
                break;
            case Wifi:
                result = "Wifi";
                break;
            default:
                result = "Unknown";
                break;
        }

        return result;
    }
}
