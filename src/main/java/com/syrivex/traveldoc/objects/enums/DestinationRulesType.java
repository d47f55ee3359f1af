/*
 * Lists the kinds of destination rule data, with no integer conversion helpers.
 */
package com.syrivex.traveldoc.objects.enums;

public enum  DestinationRulesType{
    None,
    Constraints,
    ExtendedCountryData,
    VisaRequirements
}
