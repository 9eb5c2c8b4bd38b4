package com.mivivio.watches.app.controller.userInterface.main.device;

import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static com.mivivio.watches.app.controller.userInterface.StartTest.m;
import static com.mivivio.watches.app.controller.userInterface.StartTest.main;
import static com.mivivio.watches.app.controller.userInterface.StartTest.session;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Looper;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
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
import standin.aceband.AceBandPeer;
import standin.fitness.FitnessPeer;
import standin.iwown.GattPeer;
import standin.iwown.IwownPeer;
import standin.mediatek.MediatekPeer;
import standin.server.StandInServer;

/** A watch linked and connected as DeviceFragment links it, and the program started with a session on the watch's screen. */
public class Linked {
    /**
     * Play services' fused location, which can't run here, knowing the phone in Madrid (tests that need the weather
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

    /** Moves the main looper's clock on, with a short real wait for the watch's and the server's threads. */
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

    /** A new simulated watch of the model (one of its Bluetooth names), with a serial of its SKU. */
    public static SimulatedWatch watch(String sku, String name) {
        SimulatedWatch w = SimulatedWatch.reset();
        w.name = name;
        w.address = "C0:FF:EE:00:" + sku.substring(0, 2) + ":" + sku.substring(2, 4);
        w.serial = sku + "000001";
        return w;
    }

    /** The watch's peer on the air, for the families that have one. */
    public static Object peer;

    /** Links the watch (the location permission granted) and waits until it is connected. */
    public static void link(SimulatedWatch w) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        peer = null;
        switch (AppDeviceManager.getInstance().setModel(w.serial).getSDK()) {
            case AppDeviceManager.SDK_ACEBAND: peer = AceBandPeer.install(RuntimeEnvironment.getApplication()); break;
            case AppDeviceManager.SDK_IWOWN: peer = new IwownPeer(); break;
            case AppDeviceManager.SDK_FITNESS: peer = new FitnessPeer(); break;
            case AppDeviceManager.SDK_MEDIATEK: MediatekPeer.install(); break;
        }
        if (peer instanceof GattPeer)
            ((GattPeer) peer).attach();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address);
        shadowOf(device).setName(w.name);
        AppDeviceManager.getInstance().connect(device);
        await(() -> AppDeviceManager.getInstance().getConnectState() == 3);
        startServices();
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

    /** A new session, the watch linked, the program started and the watch's screen open. */
    public static MainActivity open(SimulatedWatch w) {
        session();
        link(w);
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null)
            ; // what earlier screens started
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigation_device);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof DeviceFragment);
        return main;
    }
}
