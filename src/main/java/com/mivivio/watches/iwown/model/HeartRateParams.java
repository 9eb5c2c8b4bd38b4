package com.mivivio.watches.iwown.model;

/**
 * Byte 4 switches the automatic heart-rate measure on, byte 5 is its interval in minutes.
 */
public class HeartRateParams extends Result {
    private boolean enabled;
    private int interval;

    public static HeartRateParams parse(byte[] buffer) {
        HeartRateParams params = new HeartRateParams();
        params.enabled = buffer[4] != 0;
        params.interval = buffer[5] & 0xFF;
        return params;
    }

    @Override
    public String toString() {
        return "HeartRateParams {\n" +
                "    enabled  = " + enabled + "\n" +
                "    interval = " + interval + "\n" +
                '}';
    }
}
