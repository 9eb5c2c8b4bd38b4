package com.mivivio.watches.app.controller.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import com.zeroner.blemidautumn.bluetooth.SuperBleSDK;
import com.zeroner.blemidautumn.bluetooth.impl.AbsBle;
import com.zeroner.blemidautumn.bluetooth.impl.MTKBle;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * Installs a firmware file on the connected Zeroner watch (FotaFragment starts it with the watch's
 * address and name and the file's path). The file goes to the watch over the SDK's link in packets of
 * PACKET bytes, on a worker thread. The percentage sent is broadcast as BROADCAST_PROGRESS with
 * EXTRA_DATA, then PROGRESS_COMPLETED once all is sent; a failure (no such file, another or no watch
 * connected, the link failing) as BROADCAST_ERROR. Stopping the service stops the transfer.
 */
public class ZeronerFotaService extends Service {
    private static final String TAG = ZeronerFotaService.class.getSimpleName();

    private static final String EXTRA_DEVICE_ADDRESS = "Fota_Service_EXTRA_DEVICE_ADDRESS";
    private static final String EXTRA_FILE_PATH = "Fota_Service_EXTRA_FILE_PATH";
    private static final String EXTRA_DATA = "Fota_Service_EXTRA_DATA";
    private static final String BROADCAST_PROGRESS = "Fota_Service_BROADCAST_PROGRESS";
    private static final String BROADCAST_ERROR = "Fota_Service_BROADCAST_ERROR";
    private static final int PROGRESS_COMPLETED = -6;

    private static final int PACKET = 512;

    private Thread worker;

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        final String address = intent == null ? null : intent.getStringExtra(EXTRA_DEVICE_ADDRESS);
        final String path = intent == null ? null : intent.getStringExtra(EXTRA_FILE_PATH);
        if (worker != null)
            worker.interrupt();
        worker = new Thread(() -> {
            install(address, path);
            stopSelf(startId);
        }, "zeroner-fota");
        worker.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        if (worker != null)
            worker.interrupt();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private void install(String address, String path) {
        AbsBle ble = SuperBleSDK.createInstance(this);
        File file = new File(path == null ? "" : path);
        try (InputStream in = new FileInputStream(file)) {
            if (!ble.isConnected() || ble.getWristBand() == null || !ble.getWristBand().getAddress().equalsIgnoreCase(address))
                throw new IOException("El reloj " + address + " no está conectado");
            byte[] packet = new byte[PACKET];
            long sent = 0;
            int percentage = -1;
            for (int read; (read = in.read(packet)) > 0; ) {
                if (Thread.currentThread().isInterrupted())
                    return;
                ((MTKBle) ble).writeDataToWristBand(Arrays.copyOf(packet, read));
                sent += read;
                if (sent * 100 / file.length() != percentage)
                    progress(percentage = (int) (sent * 100 / file.length()));
            }
            progress(PROGRESS_COMPLETED);
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "No se pudo instalar el firmware", e);
            sendBroadcast(new Intent(BROADCAST_ERROR));
        }
    }

    private void progress(int value) {
        sendBroadcast(new Intent(BROADCAST_PROGRESS).putExtra(EXTRA_DATA, value));
    }
}
