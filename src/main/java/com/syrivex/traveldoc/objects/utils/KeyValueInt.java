package com.syrivex.traveldoc.objects.utils;

/**
 * A read-only pair of ints: a key (the id) and its value.
 */
public class KeyValueInt {

    private final int id;
    private final int value;

    public KeyValueInt(int id, int value) {
        this.id = id;
        this.value = value;
    }

    public int getId() {
        return id;
    }

    public int getValue() {
        return value;
    }
}
