package com.syrivex.traveldoc.objects.interfaces;

/**
 * Objects that implement the IClonable interface are able to get a copy of themselves
 */
public interface IClonable {
    /**
     * Returns a CLONED version of the object
     */
    public IClonable Clone();
}
