/*
 * Lists rule error kinds, from None to Tag, with no integer conversion helpers.
 */
package com.syrivex.traveldoc.objects.enums;

public enum RuleErrorTypes {
    None,
    Airport,
    Country,
    Document,
    Nationality,
    Tag
}
