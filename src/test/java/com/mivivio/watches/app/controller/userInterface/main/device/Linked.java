package com.mivivio.watches.app.controller.userInterface.main.device;

import static com.mivivio.watches.app.controller.userInterface.StartTest.m;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import standin.SimulatedWatch;
import standin.server.StandInServer;

/**
 * What the tests of the watch's jobs add to LinkedWatch: the servers' stand-in around each test, the app's clock run
 * until the watch is quiet, the services the system starts, and where the phone is.
 */
public class Linked {
    /**
     * Play services' fused location, which can't run here, with the phone in Madrid (tests that need the weather
     * name it in @Config(shadows, instrumentedPackages = "com.google.android.gms.location")).
     */
    @Implements(LocationServices.class)
    public static class Located {
        @Implementation
        public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
            Location madrid = new Location("fused");
            madrid.setLatitude(40.4);
            madrid.setLongitude(-3.69);
            return (FusedLocationProviderClient) Proxy.newProxyInstance(Located.class.getClassLoader(), new Class<?>[]{FusedLocationProviderClient.class},
                    (client, method, args) -> method.getName().equals("getLastLocation") ? Tasks.forResult(madrid) : null);
        }
    }

    /** The servers' stand-in, running for each test (use as a @Rule); a new simulated watch after it. */
    public static ExternalResource server() {
        return new ExternalResource() {
            private StandInServer server;

            @Override
            protected void before() throws Exception {
                server = StandInServer.start(18080);
            }

            @Override
            protected void after() {
                try {
                    await(() -> !m().isSyncingGetProcess());
                } finally {
                    server.stop();
                    SimulatedWatch.reset();
                }
            }
        };
    }

    /** Runs the main looper, its clock moving on, until done. */
    public static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle(100);
        }
    }

    private static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try { Thread.sleep(10); } catch (InterruptedException e) { throw new AssertionError(e); }
    }

    /** Runs until the watch has received nothing new for ten seconds of the app's clock and one of the watch's and the server's. */
    public static void settle(SimulatedWatch w) {
        for (long quiet = System.currentTimeMillis(), idled = 0, n = -1; idled < 10000 || System.currentTimeMillis() - quiet < 1000; idled += 500) {
            if (n != w.received.size()) {
                n = w.received.size();
                quiet = System.currentTimeMillis();
                idled = 0;
            }
            idle(500);
        }
    }

    /** Creates and starts the services the app has asked for, as the system does. */
    public static void startServices() {
        for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null; ) {
            if (i.getComponent() == null)
                continue;
            try {
                Robolectric.buildService(Class.forName(i.getComponent().getClassName()).asSubclass(Service.class), i).create().startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Links the watch (LinkedWatch.connect), the location permission granted, and lets the watch settle; answers it. */
    public static SimulatedWatch link(String name, String serial) throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        SimulatedWatch w = LinkedWatch.connect(name, serial);
        startServices();
        settle(w);
        return w;
    }

    /** The program started with a session and the watch linked, on the Device tab (LinkedWatch.deviceTab), the watch settled. */
    public static MainActivity open(String name, String serial) throws ReflectiveOperationException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = LinkedWatch.deviceTab(name, serial);
        startServices();
        settle(SimulatedWatch.get());
        return main;
    }
}
