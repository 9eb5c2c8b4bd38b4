package com.mivivio.watches.app.controller;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SleepQualityTest {
    private static final long HOUR = 3600000L;

    /** Deep sleep counts whole, light sleep half and awake time nothing, over all the time; a week's totals too. */
    @Test
    public void qualityIsTheShareOfGoodSleep() {
        assertEquals(100, AppUtil.getQualityPercentage(8 * HOUR, 0, 0), 0);
        assertEquals(50, AppUtil.getQualityPercentage(0, 8 * HOUR, 0), 0);
        assertEquals(62.5, AppUtil.getQualityPercentage(4 * HOUR, 2 * HOUR, 2 * HOUR), 1e-9);
        assertEquals(0, AppUtil.getQualityPercentage(0, 0, HOUR), 0);
        assertEquals(0, AppUtil.getQualityPercentage(0, 0, 0), 0);
        assertEquals(75, AppUtil.getQualityPercentage(35 * HOUR, 35 * HOUR, 0), 1e-9);
    }
}
