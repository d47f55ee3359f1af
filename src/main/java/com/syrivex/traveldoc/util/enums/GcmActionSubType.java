/*
 * Lists the kinds of data a GCM action can target and converts them to and from integers. getInt
 * returns the ordinal, and valueOf(int) maps 1 through 9 back to the constants in declaration
 * order, so the two round-trip; any other number, including 0 or a negative, gives None.
 */
package com.syrivex.traveldoc.util.enums;

public enum GcmActionSubType {
    /**
     * Declaration order matters, because getInt uses the ordinal and must agree with the numbers
     * in valueOf.
     */
    None, Airlines, Airports, Clients, Countries, DocAlerts, DocumentTypes, Profiles, Users, VisaRequirements;

    public static int getInt(GcmActionSubType value) {
        return value.ordinal();
    }

    public static GcmActionSubType valueOf(int value) {

        GcmActionSubType result;

        switch (value) {
            case 1:
                result = Airlines;
                break;
            case 2:
                result = Airports;
                break;
            case 3:
                result = Clients;
                break;
            case 4:
                result = Countries;
                break;
            case 5:
                result = DocAlerts;
                break;
            case 6:
                result = DocumentTypes;
                break;
            case 7:
                result = Profiles;
                break;
            case 8:
                result = Users;
                break;
            case 9:
                result = VisaRequirements;
                break;
            default:
                result = None;
                break;
        }

        return result;
    }
}
