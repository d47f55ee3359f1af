/*
 * Names the kind of network link and maps it to and from an integer: getInt returns the ordinal,
 * and valueOf(int) turns 1, 2 and 3 into Wifi, Mobile and Roaming and anything else into Unknown.
 */
package com.syrivex.traveldoc.util.enums;

public enum NetworkConnectionType {
    Unknown, Wifi, Mobile, Roaming;

    public static int getInt(NetworkConnectionType value) {
        return value.ordinal();
    }

    public static NetworkConnectionType valueOf(int value) {

        NetworkConnectionType result;

        switch (value) {
            case 1:
                result = Wifi;
                break;
            case 2:
                result = Mobile;
                break;
            case 3:
                result = Roaming;
                break;
            default:
                result = Unknown;
                break;
        }

        return result;
    }
}
