package com.syrivex.traveldoc.objects.interfaces;

/* Implement this class to use the toString() from this class */
public interface IStringable {

    /**
     * Redeclaring toString adds no real requirement, since every Java object already has one.
     */
    @Override
    String toString();

}
