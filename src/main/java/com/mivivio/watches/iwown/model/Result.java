package com.mivivio.watches.iwown.model;

/**
 * Base of the models parsed from the wristband's frames. A frame starts with a 4-byte header (start
 * byte, data type, payload length low and high byte); the models read their fields from byte 4 on.
 */
public abstract class Result {

    @Override
    public abstract String toString();
}
