/* Stand-in for the Dialog SUOTA library's SuotaManager (com.dialog.suota.bluetooth): sends a firmware image over GATT. */
package com.dialog.suota.bluetooth;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;

import com.dialog.suota.data.Statics;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

/**
 * The update service (found beside the memory-information characteristic) has a control characteristic taking
 * start [1, type, block size (2 bytes), image length (4 bytes)], end [2] and reboot [3], and a data characteristic
 * taking the image block by block; each write's acknowledgement moves on. After the end the memory information
 * is read and logged, and the update has succeeded.
 */
public class SuotaManager extends BluetoothManager {
    private static final UUID CONTROL = UUID.fromString("5a0e0002-0000-4000-8000-00000000d1a1");
    private static final UUID DATA = UUID.fromString("5a0e0003-0000-4000-8000-00000000d1a1");
    private static final int IDLE = 0, START = 1, SENDING = 2, END = 3;
    private final Context context;
    private final SpiUpdateUtil util;
    private int phase = IDLE, block;

    public SuotaManager(Context context, SpiUpdateUtil util) {
        this.context = context;
        this.util = util;
    }

    @Override
    public void setSPIUpdateWayParams() { type = 1; }

    @Override
    public void processStep(Intent intent) {
        String uuid = intent.getStringExtra("characteristic");
        if (uuid != null) {
            byte[] value = intent.getByteArrayExtra("value");
            if (phase == END && Statics.SPOTA_MEM_INFO_UUID.toString().equals(uuid) && value != null && value.length >= 4) {
                util.logMemInfoValue(ByteBuffer.wrap(value).order(ByteOrder.LITTLE_ENDIAN).getInt());
                finished = true;
                phase = IDLE;
                util.onUpdateSuccess();
            } else {
                util.log(uuid + ": " + (value == null ? "" : new String(value)));
                readNextCharacteristic();
            }
            return;
        }
        int step = intent.getIntExtra("step", -1);
        if (step == 0 && phase == IDLE && !finished) util.initMainScreen();
        else if (step == 1) start();
        else if (step == 2 && phase != IDLE) {
            if (intent.getIntExtra("status", BluetoothGatt.GATT_SUCCESS) != BluetoothGatt.GATT_SUCCESS) fail("write refused");
            else next();
        }
    }

    private BluetoothGattService service() {
        BluetoothGattCharacteristic info = BluetoothGattSingleton.getSpotaMemInfoCharacteristic();
        return info == null ? null : info.getService();
    }

    private void start() {
        if (file == null || service() == null || service().getCharacteristic(CONTROL) == null) {
            fail("no update service or image");
            return;
        }
        phase = START;
        write(CONTROL, ByteBuffer.allocate(8).put((byte) 1).put((byte) type).putShort((short) file.getBlock(0).length).putInt(file.length()).array());
    }

    private void next() {
        if (phase == END) {
            BluetoothGattSingleton.getGatt().readCharacteristic(BluetoothGattSingleton.getSpotaMemInfoCharacteristic());
        } else if (phase == START || block < file.getNumberOfBlocks()) {
            if (phase == START) block = 0;
            phase = SENDING;
            write(DATA, file.getBlock(block++));
            context.sendBroadcast(new Intent("ProgressUpdate").setPackage(context.getPackageName())
                    .putExtra("progess", block * 100 / Math.max(1, file.getNumberOfBlocks())));
        } else {
            phase = END;
            write(CONTROL, new byte[]{2});
        }
    }

    private void write(UUID uuid, byte[] value) {
        BluetoothGatt gatt = BluetoothGattSingleton.getGatt();
        BluetoothGattCharacteristic c = service() == null ? null : service().getCharacteristic(uuid);
        if (gatt == null || c == null) {
            fail("no update service");
            return;
        }
        c.setValue(value);
        if (!gatt.writeCharacteristic(c)) fail("write failed");
    }

    private void fail(String why) {
        error = why;
        phase = IDLE;
        util.onUpdateError(why);
    }

    @Override
    public void sendRebootSignal() { write(CONTROL, new byte[]{3}); }
}
