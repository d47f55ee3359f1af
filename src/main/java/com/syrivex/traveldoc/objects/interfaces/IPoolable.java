package com.syrivex.traveldoc.objects.interfaces;

/**
 * E is the pooled object type; an implementer using the raw type returns Object instead.
 */
public interface IPoolable<E> {

    /**
     * Creates the Object that needs to be pooled
     */
    public E createObject();

    /**
     * Resets the Object that is in the pool for reuse.
     *
     * @return  Object that is still in the pool
     */
    public E reset();

}
