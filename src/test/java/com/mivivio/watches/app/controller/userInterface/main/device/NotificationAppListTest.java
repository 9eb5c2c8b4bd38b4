/*
 * Checks that the notification app list opened from the Device tab shows launcher apps, and that
 * switching one off records its package in BlockList. Three launcher entries are registered with
 * the package manager; the list must show two of them, leaving out com.android.systemui. The watch
 * is linked directly with setModel and connect, not through LinkedWatch. After the test, the app's
 * server sync is awaited before the watch is disconnected and the server stopped.
 */
package com.mivivio.watches.app.controller.userInterface.main.device;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.App;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;
import com.mivivio.watches.mediatek.controller.tools.BlockList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.SimulatedWatch;
import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The per-app notification list, from the linked watch's screen: an app switched off goes into BlockList. */
@RunWith(RobolectricTestRunner.class)
public class NotificationAppListTest {
    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = StandInServer.start(18080);
    }

    @After
    public void stop() {
        // The sync must end before the server it talks to is stopped.
        await(() -> !m().isSyncingGetProcess());
        AppDeviceManager.getInstance().disconnect();
        server.stop();
    }

    /**
     * Registers an app with a launcher activity, so queries for MAIN with the LAUNCHER category
     * return it under the given label.
     */
    static void install(String pkg, String label) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        // For example, com.whatsapp gives the activity com.whatsapp.Main.
        info.activityInfo.name = pkg + ".Main";
        info.activityInfo.applicationInfo = new ApplicationInfo();
        info.activityInfo.applicationInfo.packageName = pkg;
        // The list's nameTV shows this label.
        info.activityInfo.applicationInfo.nonLocalizedLabel = label;
        shadowOf(App.getInstance().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), info);
    }

    @Test
    public void switchingAnAppOffBlocksIt() {
        install("org.telegram.messenger", "Telegram");
        install("com.whatsapp", "WhatsApp");
        install("com.android.systemui", "Sistema");
        session();
        MainActivity main = main();
        // Set before connect, so the app can choose its watch SDK from the serial.
        AppDeviceManager.getInstance().setModel("96300001");
        AppDeviceManager.getInstance().connect(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(SimulatedWatch.get().address));
        // Runs the looper until state 3 is reached, for at most 30 seconds.
        await(() -> AppDeviceManager.getInstance().getConnectState() == 3);

        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigation_device);
        shadowOf(Looper.getMainLooper()).idle();
        View row = main.findViewById(R.id.notificationLL);
        assertEquals(View.VISIBLE, row.getVisibility());
        row.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(current(main) instanceof NotificationAppListFragment);

        ListView apps = main.findViewById(R.id.appsLV);
        // Three apps were registered, but only two are listed.
        assertEquals(2, apps.getAdapter().getCount());
        // getView with no recycled view builds fresh rows, so they show the adapter's state at the
        // moment of the call.
        View telegram = apps.getAdapter().getView(0, null, apps), whatsapp = apps.getAdapter().getView(1, null, apps);
        assertEquals("Telegram", ((TextView) telegram.findViewById(R.id.nameTV)).getText().toString());
        assertEquals("WhatsApp", ((TextView) whatsapp.findViewById(R.id.nameTV)).getText().toString());
        Switch send = whatsapp.findViewById(R.id.sendS);
        // The switch starts on, because nothing is in BlockList yet.
        assertTrue(send.isChecked());
        send.performClick();
        // The click adds only the switched app's package.
        assertTrue(BlockList.getInstance().getBlockList().contains("com.whatsapp"));
        assertFalse(BlockList.getInstance().getBlockList().contains("org.telegram.messenger"));
        // A freshly built WhatsApp row now shows its switch off.
        assertFalse(((Switch) apps.getAdapter().getView(1, null, apps).findViewById(R.id.sendS)).isChecked());
    }
}
