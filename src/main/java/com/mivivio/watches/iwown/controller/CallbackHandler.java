/*
 * Android Handler that unpacks each message by its what flag and forwards it to one of the empty
 * hook methods, which subclasses such as BluetoothDataParser override. Every flag except
 * CHARACTIC_FLAG expects msg.obj to be an Object[] holding the callback's arguments in order.
 */
package com.mivivio.watches.iwown.controller;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Message;

public class CallbackHandler extends Handler {

    public static final int SCAN_FLAG = 1;
    public static final int CHARACTIC_FLAG = 2;
    public static final int CONNECT_FLAG = 3;
    public static final int DATA_FLAG = 4;
    public static final int HEART_RATE_FLAG = 5;

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        Object[] obj = null;
        // A what value that matches no flag is ignored.
        switch (msg.what) {
            case SCAN_FLAG:
                obj = (Object[]) msg.obj;
                onWristBandFindNewAgreement((BluetoothDevice) obj[0]);
                break;
            case CHARACTIC_FLAG:
                onCharacteristicWriteData();
                break;
            case CONNECT_FLAG:
                obj = (Object[]) msg.obj;
                connectStatue((boolean) obj[0]);
                break;
            case DATA_FLAG:
                obj = (Object[]) msg.obj;
                try {
                    // obj[0] must be a boxed Byte, which is widened to the int TYPE. A wrong
                    // element type is caught and printed here, while the other flags let a
                    // ClassCastException propagate.
                    dataFromWristband((byte) obj[0], (byte[]) obj[1]);
                } catch (ClassCastException e) {
                    e.printStackTrace();
                }
                break;
            case HEART_RATE_FLAG:
                obj = (Object[]) msg.obj;
                heartTotalAndCur((int) obj[0], (int) obj[1]);
                break;
        }
    }

    public void heartTotalAndCur(int curNum, int totalNum) {

    }

    public void onWristBandFindNewAgreement(BluetoothDevice device) {
    }

    public void onCharacteristicWriteData() {

    }

    public void dataFromWristband(int TYPE, byte[] data) {

    }

    public void connectStatue(boolean isWristBandLost) {

    }
}
