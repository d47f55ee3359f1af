/*
 * Maps registration states to the codes 0 to 4 and back, using explicit switches in both
 * directions.
 */
package com.syrivex.traveldoc.objects.enums;

public enum RegistrationStatus {
    New,
    Trial,
    Enabled,
    Disabled,
    UnknownDevice;

    public static RegistrationStatus valueOf(int registrationStatus) {
        RegistrationStatus result;
        switch (registrationStatus) {
            case 0:
                result = RegistrationStatus.New;
                break;
            case 1:
                result = RegistrationStatus.Trial;
                break;
            case 2:
                result = RegistrationStatus.Enabled;
                break;
            case 3:
                result = RegistrationStatus.Disabled;
                break;
            // Any code other than 0–3, including 4 and negatives, gives UnknownDevice, so the 4
            // that getInt returns for UnknownDevice decodes back to it.
            default:
                result = RegistrationStatus.UnknownDevice;
                break;
        }
        return result;
    }

    public static int getInt(RegistrationStatus registrationStatus) {
        switch (registrationStatus) {
            case New:
                return 0;
            case Trial:
                return 1;
            case Enabled:
                return 2;
            case Disabled:
                return 3;
            case UnknownDevice:
                return 4;
        }
        // No constant reaches this line; a null argument throws at the switch instead of returning
        // -1.
        return -1;
    }
}
