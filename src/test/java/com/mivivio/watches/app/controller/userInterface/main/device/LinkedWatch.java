package com.mivivio.watches.app.controller.userInterface.main.device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.mivivio.watches.R;
import com.mivivio.watches.app.controller.manager.AppDeviceManager;
import com.mivivio.watches.app.controller.userInterface.main.MainActivity;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.SimulatedWatch;
import standin.aceband.AceBandPeer;
import standin.fitness.FitnessPeer;
import standin.iwown.IwownPeer;
import standin.mediatek.MediatekPeer;
import standin.server.StandInServer;

import static com.mivivio.watches.app.controller.manager.WatchSyncTest.freshProcess;
import static com.mivivio.watches.app.controller.userInterface.StartTest.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The program as the watch screens' tests start it: a session, a linked and connected watch, the Device tab. */
public final class LinkedWatch {
    private LinkedWatch() {}

    /** Links the simulated watch by its Bluetooth name and serial as the linking screens do, waits for the connection and the first sync, and opens the Device tab. */
    public static MainActivity deviceTab(String name, String serial) throws ReflectiveOperationException {
        session();
        connect(name, serial);
        MainActivity main = main();
        ((BottomNavigationView) main.findViewById(R.id.navigationBNV)).setSelectedItemId(R.id.navigation_device);
        idle();
        return main;
    }

    /** Unlinks the watch there is (as on a fresh install), then links and connects a fresh simulated watch of that name with its family's peer in place; returns when its first sync is over. */
    public static SimulatedWatch connect(String name, String serial) throws ReflectiveOperationException {
        freshProcess();
        AppDeviceManager m = AppDeviceManager.getInstance();
        SimulatedWatch w = SimulatedWatch.reset();
        w.name = name;
        // A watch that has been worn: some families' syncs end only once its heart rate has come.
        w.heart.add(new SimulatedWatch.HeartSample(System.currentTimeMillis() - 3600000, 70));
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(w.address);
        shadowOf(device).setName(name);
        m.setModel(serial);
        switch (m.getSDK()) {
            case AppDeviceManager.SDK_IWOWN: new IwownPeer().attach(); break;
            case AppDeviceManager.SDK_FITNESS: new FitnessPeer().attach(); break;
            case AppDeviceManager.SDK_ACEBAND: AceBandPeer.install(RuntimeEnvironment.getApplication()); break;
            case AppDeviceManager.SDK_MEDIATEK: MediatekPeer.install(); break;
        }
        m.connect(device);
        // Up to a minute of the phone's time for the link and the first sync.
        for (int i = 0; i < 600 && (m.getConnectState() != 3 || m.isSyncing()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try { Thread.sleep(5); } catch (InterruptedException e) { throw new AssertionError(e); }
        }
        assertEquals(name + " connected", 3, m.getConnectState());
        return w;
    }

    /** Ends a test as the next one needs: the watch unlinked, the servers' answers in, the server stopped. */
    public static void stop(StandInServer server) {
        AppDeviceManager.getInstance().disconnect();
        await(() -> !m().isSyncingGetProcess());
        server.stop();
    }

    public static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    /** Taps a row of the Device tab (it must be shown) and returns the screen it opens. */
    @SuppressWarnings("unchecked")
    public static <T> T open(MainActivity main, int row) {
        View view = main.findViewById(row);
        assertEquals(View.VISIBLE, view.getVisibility());
        view.performClick();
        idle();
        return (T) current(main);
    }

    /** The Save item of the screen's menu. */
    public static void save(MainActivity main) {
        shadowOf(main).clickMenuItem(R.id.saveI);
        idle();
    }

    /** Chooses the item of the popup menu just shown. */
    public static void pick(int itemId) {
        ListView list = list(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == itemId) list.performItemClick(null, i, i);
        idle();
    }

    private static ListView list(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The row of a list at the position, scrolled to and laid out. */
    public static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Taps the accept option of the dialog in front. */
    public static void accept() {
        ShadowDialog.getLatestDialog().findViewById(R.id.firstButtonTV).performClick();
        idle();
    }

    /** The message of the dialog in front. */
    public static String message() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.messageTV)).getText().toString();
    }
}
