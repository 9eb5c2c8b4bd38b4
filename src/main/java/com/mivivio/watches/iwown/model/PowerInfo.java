/*
 * Parses a battery reply frame into its level and charging state.
 */
package com.mivivio.watches.iwown.model;

/**
 * Byte 4 is the battery level in percent, byte 5 is 1 while charging.
 */
public class PowerInfo extends Result {
    private int power;
    private boolean charging;

    public static PowerInfo parse(byte[] buffer) {
        PowerInfo info = new PowerInfo();
        info.power = buffer[4] & 0xFF;
        // In a frame of only 5 bytes, charging stays false instead of reading past the end.
        info.charging = buffer.length > 5 && buffer[5] != 0;
        return info;
    }

    public int getPower() {
        return power;
    }

    @Override
    public String toString() {
        return "PowerInfo {\n" +
                "    power    = " + power + "\n" +
                "    charging = " + charging + "\n" +
                '}';
    }
}
