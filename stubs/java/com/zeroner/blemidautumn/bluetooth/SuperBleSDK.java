/* Stand-in for the Zeroner SDK's entry point SuperBleSDK (com.zeroner.blemidautumn.bluetooth); only the MTK flavour is simulated. */
package com.zeroner.blemidautumn.bluetooth;

import android.content.Context;

import com.zeroner.blemidautumn.bluetooth.cmdimpl.BaseSendBluetoothCmdImpl;
import com.zeroner.blemidautumn.bluetooth.impl.AbsBle;
import com.zeroner.blemidautumn.bluetooth.impl.MTKBle;

import java.util.ArrayList;
import java.util.List;

public class SuperBleSDK {
    public static final int SDK_Mtk = 2;
    private static final List<IDataReceiveHandler> listeners = new ArrayList<>();
    private static MTKBle ble;
    private static BaseSendBluetoothCmdImpl sender;

    /** The watch family to talk to; every family is answered by the MTK link here. */
    public static void switchSDKTYpe(Context context, int type) {}

    public static synchronized AbsBle createInstance(Context context) {
        if (ble == null) ble = new MTKBle(context.getApplicationContext());
        return ble;
    }

    public static synchronized BaseSendBluetoothCmdImpl getSDKSendBluetoothCmdImpl(Context context) {
        if (sender == null) sender = new BaseSendBluetoothCmdImpl((MTKBle) createInstance(context));
        return sender;
    }

    public static synchronized void addBleListener(Context context, IDataReceiveHandler handler) {
        if (!listeners.contains(handler)) listeners.add(handler);
    }

    public static synchronized List<IDataReceiveHandler> listeners() { return new ArrayList<>(listeners); }
}
