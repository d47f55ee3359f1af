/*
 * Integer code constants; the non-zero values are distinct powers of two, each using its own bit.
 */
package com.syrivex.traveldoc.objects.models.lookups;

public class CountrySubType {

    public static final int NONE = 0;
    public static final int DESTINATION = 1;
    public static final int NATIONALITY = 2;
    public static final int ISSUINGCOUNTRY = 4;

}
