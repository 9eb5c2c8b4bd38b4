/*
 * Reads the supported-sports reply frame into a list of unsigned type bytes.
 */
package com.mivivio.watches.iwown.model;

import java.util.ArrayList;

/**
 * The sports the wristband supports: byte 4 is their count, then one type byte each.
 */
public class SportType extends Result {
    private ArrayList<Integer> types = new ArrayList<>();

    public static SportType parse(byte[] buffer) {
        SportType sportType = new SportType();
        int count = buffer[4] & 0xFF;
        // The count byte is followed only as far as the frame reaches: a count of 5 in an 8-byte
        // frame yields three types.
        for (int i = 0; i < count && 5 + i < buffer.length; i++) {
            sportType.types.add(buffer[5 + i] & 0xFF);
        }
        return sportType;
    }

    public ArrayList<Integer> getTypes() {
        return types;
    }

    @Override
    public String toString() {
        return "SportType {\n" +
                "    types = " + types + "\n" +
                '}';
    }
}
