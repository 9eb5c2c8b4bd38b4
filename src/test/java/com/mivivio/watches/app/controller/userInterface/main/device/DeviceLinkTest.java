package com.mivivio.watches.app.controller.userInterface.main.device;

import static com.mivivio.watches.app.controller.userInterface.StartTest.await;
import static com.mivivio.watches.app.controller.userInterface.StartTest.current;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.CompoundBarcodeView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.AppDialog;
import com.mivivio.watches.app.controller.AppManager;
import com.mivivio.watches.app.controller.AppParameters;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.manager.EntityManager;
import com.mivivio.watches.app.controller.manager.FitnessManager;
import com.mivivio.watches.app.controller.manager.WatchSyncTest;
import com.mivivio.watches.app.controller.userInterface.StartTest;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches._library.httpConnection.ConnCallback;
import com.mivivio.watches._library.util.SharedPreferencesUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.HashMap;

import standin.SimulatedWatch;
import standin.iwown.IwownPeer;
import standin.server.StandInServer;

/** Linking a watch: the code scanned, the Bluetooth list of that model, the connection; the rules that pick the model. */
@RunWith(RobolectricTestRunner.class)
public class DeviceLinkTest {
    private StandInServer server;
    private MainActivity main;

    @Before
    public void start() throws Exception {
        // The server starts first because session() below registers on it.
        server = StandInServer.start(18080);
        WatchSyncTest.freshProcess();
        StartTest.session();
        // Permission and location are set before main(), so the device screens can scan once
        // opened.
        shadowOf(App.getInstance()).grantPermissions(AppParameters.PERMISION_BLUETOOTH_SCAN);
        shadowOf((LocationManager) App.getInstance().getSystemService(Context.LOCATION_SERVICE)).setLocationEnabled(true);
        main = StartTest.main();
    }

    @After
    public void stop() {
        // Disconnects first, then waits for any sync to end, so the server outlives the watch's
        // last requests.
        AppDeviceManager.getInstance().disconnect();
        StartTest.await(() -> !StartTest.m().isSyncingGetProcess());
        server.stop();
    }

    @Test
    public void scannedCodeListsThatModelsWatchesAndLinksTheChosenOne() throws Exception {
        // A fresh simulated watch; the name and address set here are what the scan reports for it.
        SimulatedWatch w = SimulatedWatch.reset();
        w.name = "Bracel15-5A";
        w.address = "C0:FF:EE:00:96:22";
        new IwownPeer().attach();
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        // A second device named "SPC Feel" is added to the scan, so the later count of 1 shows
        // that other models' names are filtered out.
        BluetoothDevice other = adapter.getRemoteDevice("C0:FF:EE:00:96:30");
        shadowOf(other).setName("SPC Feel");
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(other, null, -70, SystemClock.elapsedRealtimeNanos()));

        // Device tab, new connection, scan: the camera reads the watch's code, which the server turns into its SKU
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigation_device);
        shadowOf(Looper.getMainLooper()).idle();
        current(main).getView().findViewById(R.id.newConnectionB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        current(main).getView().findViewById(R.id.scanB).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        CompoundBarcodeView camera = current(main).getView().findViewById(R.id.barcode_scanner);
        // The scanner's private resultHandler is read through reflection, so a decode-succeeded
        // message with the code can be posted as if the camera had read it.
        Field results = camera.getBarcodeView().getClass().getDeclaredField("resultHandler");
        results.setAccessible(true);
        ((Handler) results.get(camera.getBarcodeView())).obtainMessage(com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result("296220000012345", null, null, BarcodeFormat.CODE_128), null)).sendToTarget();
        // The server turns the code into SKU 9622 (as kept below), which selects SDK_IWOWN.
        await(() -> current(main) instanceof DeviceListFragment);
        assertEquals(AppDeviceManager.SDK_IWOWN, AppDeviceManager.getInstance().getSDK());

        // The Bluetooth list shows the Active only, under its model's name
        ListView list = current(main).getView().findViewById(R.id.scannedDevicesLV);
        await(() -> list.getAdapter().getCount() > 0);
        // After the first entry, a further second of looper time lets any later scan result arrive
        // before the count is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, list.getAdapter().getCount());
        View line = list.getAdapter().getView(0, null, list);
        // Listed under the model's display name, not its Bluetooth name "Bracel15-5A".
        assertEquals("SPC SMARTEE ACTIVE", ((TextView) line.findViewById(R.id.device_name)).getText().toString());
        assertEquals(w.address, ((TextView) line.findViewById(R.id.device_address)).getText().toString());

        // Chosen, it connects, and the device screen shows the model connected
        list.performItemClick(line, 0, 0);
        // Advances the looper clock three seconds, so connection work posted with delays runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        await(() -> current(main) instanceof DeviceFragment);
        assertTrue(w.connected);
        View device = current(main).getView();
        assertEquals("Active", ((TextView) device.findViewById(R.id.deviceNameTV)).getText().toString());
        assertEquals(main.getString(R.string.B_connected), ((TextView) device.findViewById(R.id.connectionStateTV)).getText().toString());

        // Kept among the previously connected devices, here and on the server, where the model is registered
        assertEquals("9622", EntityManager.getInstance().previouslyConnectedDeviceRepository
                .getPreviouslyConnectedDevice(AppManager.getInstance().realm, w.address).getSerialNumber());
        // The access token stored at login, or "" when none, is sent with both server calls.
        String key = SharedPreferencesUtil.get(App.getInstance(), "accessToken", "").toString();
        JSONObject[] answer = {null, null};
        FitnessManager.getInstance().getPreviouslyConnectedDevices(key, into(answer, 0));
        // Posting another SKU makes the server answer with all the account's models, which shows
        // the link had already registered 9622.
        FitnessManager.getInstance().postDeviceSKU(key, "9630", into(answer, 1)); // answers the account's models
        await(() -> answer[0] != null && answer[1] != null);
        assertTrue(answer[0].toString(), answer[0].toString().contains(w.address) && answer[0].toString().contains("9622"));
        // The linked model comes first, then the one just posted.
        assertEquals("[\"9622\",\"9630\"]", answer[1].getJSONArray("devices").toString());
    }

    /** A typed code that the server looks up after the screen was left: the answer changes nothing. */
    @Test
    public void codeLookedUpAfterTheScreenWasLeft() {
        // Opens the code-entry screen directly, without going through the device tab.
        main.openFragment(DeviceEnterCodeFragment.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        View screen = current(main).getView();
        ((EditText) screen.findViewById(R.id.codeET)).setText("296220000012345");
        screen.findViewById(R.id.checkCodeB).performClick();
        // Leaves the screen before the lookup answers; the dialog closing below marks that the
        // answer has arrived.
        main.getSupportFragmentManager().popBackStackImmediate();
        await(() -> !AppDialog.getAlertDialog().isShowing());
        // The late answer must not navigate to the device list.
        assertFalse(current(main) instanceof DeviceListFragment);
    }

    /**
     * Each callback writes only its own slot, so two requests in flight can be awaited together;
     * status and params are ignored.
     */
    private static ConnCallback into(JSONObject[] answers, int i) {
        return new ConnCallback() {
            public void callback(int status, HashMap<String, String> params, JSONObject json) {
                answers[i] = json;
            }
        };
    }

    /** The serial picks the model (its SKU, the first 4 characters or 9621SM1) and so the vendor; the list keeps that model's names. */
    @Test
    public void modelIsChosenBySkuAndTheListByBluetoothName() {
        AppDeviceManager devices = AppDeviceManager.getInstance();
        // Each row gives a serial, the expected model name and the expected SDK. The first, padded
        // and lower-case, still picks the 9621SM1 model "Circle Tigre" rather than plain 9621's
        // "Circle Max".
        String[][] serials = {{" 9621sm1-0001 ", "Circle Tigre", AppDeviceManager.SDK_MEDIATEK}, {"96210001", "Circle Max", AppDeviceManager.SDK_MEDIATEK},
                {"96230001", "Active HR", AppDeviceManager.SDK_IWOWN}, {"96040001", "Fit Pulse", AppDeviceManager.SDK_FITNESS},
                {"96240001", "Fit", AppDeviceManager.SDK_ACEBAND}, {"96290001", "Sport 4", AppDeviceManager.SDK_ZERONER_MEDIATEK},
                {"96270001", "Go", AppDeviceManager.SDK_UTE}, {"96300001", "Feel", AppDeviceManager.SDK_CRP}, {"96340001", "Boost", AppDeviceManager.SDK_IDO}};
        for (String[] s : serials) {
            assertEquals(s[0], s[1], devices.setModel(s[0]).getName());
            assertEquals(s[0], s[2], devices.getSDK());
        }
        // An unknown SKU gives null and leaves the SDK chosen before it (SDK_IDO, from the last
        // row) in place.
        assertNull(devices.setModel("96990001"));
        assertEquals(AppDeviceManager.SDK_IDO, devices.getSDK());

        // MediaTek watches found by the scan (the Sport's name must match whole, the others' be contained)
        Object[][] found = {{"9610", "SPC SPORT", 1}, {"9610", "SPC SPORT 2", 0}, {"9612", "SPC SPORT 2", 1},
                {"9621", "spc circle max", 1}, {"9621", "SPC Smartee Pop", 0}};
        // The adapter is enabled so that each list opened below scans.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Rows give SKU, Bluetooth name and expected count: "SPC SPORT 2" is rejected for 9610 but
        // listed for 9612, and 9621 lists "spc circle max" but not "SPC Smartee Pop".
        for (Object[] f : found) {
            SimulatedWatch w = SimulatedWatch.reset();
            w.name = (String) f[1];
            // The shadow device takes the watch's name, so the scan reports it under that name.
            shadowOf(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address)).setName(w.name);
            // Each row opens a new list for its model, and the idle that follows lets its scan
            // fill the list.
            main.openFragment(DeviceListFragment.newInstance(devices.setModel((String) f[0])));
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = current(main).getView().findViewById(R.id.scannedDevicesLV);
            assertEquals(f[0] + " " + f[1], f[2], list.getAdapter().getCount());
        }
    }
}
