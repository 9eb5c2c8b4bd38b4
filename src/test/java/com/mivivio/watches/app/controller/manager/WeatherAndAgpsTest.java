package com.mivivio.watches.app.controller.manager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.mivivio.watches.app.controller.userInterface.main.device.Linked;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.ExternalResource;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.nio.file.Paths;

import standin.SimulatedWatch;

/** At the end of a sync the watch (an IDO Boost) gets the weather where the phone is, from Yahoo's forecast, and the day's A-GPS file. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Linked.Located.class, instrumentedPackages = "com.google.android.gms.location")
public class WeatherAndAgpsTest {
    @Rule
    public final ExternalResource server = Linked.server();

    @Test
    public void theSyncSendsTheWeatherAndTheAgpsFile() throws Exception {
        Linked.open("SPC Boost", "9634000001");
        SimulatedWatch w = SimulatedWatch.get();

        // Madrid: today sunny (the watch's type 1), 24 degrees, 16 to 26, humidity 38 %; then three days
        StringBuilder weather = new StringBuilder();
        for (SimulatedWatch.Weather day : w.weather)
            weather.append(day.type).append(' ').append(day.temp).append(' ').append(day.min).append('-').append(day.max).append(' ').append(day.humidity).append(", ");
        assertEquals("1 24 16-26 38, 4 0 14-25 0, 2 0 18-25 0, 1 0 18-25 0, ", weather.toString());
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/host/data/agps.dat")), Files.readAllBytes(Paths.get(w.agpsFile)));
    }
}
