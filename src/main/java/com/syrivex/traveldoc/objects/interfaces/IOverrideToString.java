/*
 * Contract for objects that return a CharSequence from OverrideToString.
 */
package com.syrivex.traveldoc.objects.interfaces;

public interface IOverrideToString {

    public CharSequence OverrideToString();
}
