/*
 * Maps document formats to the integer codes 0 to 5, in declaration order, and back. It also turns
 * a code into a descriptive label.
 */
package com.syrivex.traveldoc.objects.enums;

public enum DocumentFormat {

    Unknown,
    Any,
    Photo,
    MRZ,
    DigitalPhoto,
    Biometric;

    public static int getInt(DocumentFormat value) {
        switch (value) {
            case Unknown:
                return 0;
            case Any:
                return 1;
            case Photo:
                return 2;
            case MRZ:
                return 3;
            case DigitalPhoto:
                return 4;
            case Biometric:
                return 5;
        }
        // No constant reaches this line; a null argument throws at the switch.
        return 0;
    }

    public static DocumentFormat valueOf(int value) {
        // Codes outside 0–5 give Unknown.
        DocumentFormat result = Unknown;
        switch (value) {
            case 0:
                result = Unknown;
                break;
            case 1:
                result = Any;
                break;
            case 2:
                result = Photo;
                break;
            case 3:
                result = MRZ;
                break;
            case 4:
                result = DigitalPhoto;
                break;
            case 5:
                result = Biometric;
                break;
        }
        return result;
    }

    /**
     * Decodes the code the same way valueOf does, then picks a label; every non-empty label ends
     * with a space.
     */
    public static String stringOf(int value) {
        DocumentFormat result = Unknown;
        switch (value) {
            case 0:
                result = Unknown;
                break;
            case 1:
                result = Any;
                break;
            case 2:
                result = Photo;
                break;
            case 3:
                result = MRZ;
                break;
            case 4:
                result = DigitalPhoto;
                break;
            case 5:
                result = Biometric;
                break;
        }
        // Example: 3 gives "Machine Readable ", while 1 (Any), 0 and out-of-range codes such as 9
        // all give "".
        switch (result) {
            case MRZ:
                return "Machine Readable ";
            case Photo:
                return "Photograph ";
            case DigitalPhoto:
                return "Digital Photograph ";
            case Biometric:
                return "Biometric ";
            default:
                return "";
        }
    }
}
