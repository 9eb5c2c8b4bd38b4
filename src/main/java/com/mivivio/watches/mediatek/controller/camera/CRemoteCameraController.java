/*
 * Provides the singleton wearable controller for command type 7. It reports camera state and
 * pictures to the peer as space-separated text built by RemoteCameraCommand. Incoming commands
 * become action codes for a static CRemoteCameraEventListener. RemoteCameraListener calls the send
 * methods. The event listener is static, so it is shared no matter which code set it.
 */
package com.mivivio.watches.mediatek.controller.camera;

import android.util.Log;

import com.mediatek.wearable.Controller;

public class CRemoteCameraController extends Controller {

    private static final String CONTROLLER_NAME = "RemoteCameraController";

    private static CRemoteCameraController instance;

    /**
     * Static and possibly null, so every notification below checks it before use.
     */
    private static CRemoteCameraEventListener listener;

    private static final String TAG = "AppManager/Camera/Controller";

    /**
     * To make Utility a Singleton class.
     */
    private CRemoteCameraController() {
        super(CONTROLLER_NAME, 7);
    }

    /**
     * Get singleton object of this class.
     *
     * @return RemoteCameraController's unique instance.
     */
    public static CRemoteCameraController getInstance() {
        if (instance != null) {
            return instance;
        } else {
            return (instance = new CRemoteCameraController());
        }
    }

    @Override
    protected void onConnectionStateChange(final int connectionState) {
        super.onConnectionStateChange(connectionState);
        // Connection state 5 is turned into ACTION_EXIT_ACTIVITY for the listener.
        if (connectionState == 5) {
            if (listener != null) {
                listener.notifyRemoteCameraEvent(CRemoteCameraEventListener.ACTION_EXIT_ACTIVITY);
            }
        }
    }

    /**
     * Send onStart command.
     *
     * @param isMtkApOpened whether MtkCameraAp is open.
     */
    public void sendOnStart(boolean isMtkApOpened) {
        // An opened camera sends "1 0 " and a failed one sends "-1 0 ". No data length is added
        // because it stays at the unset marker.
        if (isMtkApOpened) {
            RemoteCameraCommand cmd = new RemoteCameraCommand();
            cmd.setPosition(RemoteCameraCommand.POSITION_START);
            cmd.setParameter(RemoteCameraCommand.PARAM_NONE);
            send(cmd.toString(), null, false, false, 0);
        } else {
            RemoteCameraCommand cmd = new RemoteCameraCommand();
            cmd.setPosition(-1);
            cmd.setParameter(RemoteCameraCommand.PARAM_NONE);
            send(cmd.toString(), null, false, false, 0);
        }
    }

    /**
     * Send onDestory command.
     */
    public void sendOnDestory() {
        RemoteCameraCommand cmd = new RemoteCameraCommand();
        // Sends "3 0 " to the peer, then notifies the local listener with ACTION_EXIT_FROM_SP.
        cmd.setPosition(RemoteCameraCommand.POSITION_EXIT);
        cmd.setParameter(RemoteCameraCommand.PARAM_NONE);
        this.send(cmd.toString(), null, false, false, 0);
        if (listener != null) {
            listener.notifyRemoteCameraEvent(CRemoteCameraEventListener.ACTION_EXIT_FROM_SP);
        }
    }

    /**
     * Send taked picture.
     *
     * @param previewData The data array
     */
    public void sendPicture(byte[] previewData) {
        // A 1000-byte picture becomes the command "2 1 1000 " with the bytes attached. A null
        // array fails at .length before anything is sent.
        RemoteCameraCommand cmd = new RemoteCameraCommand();
        cmd.setPosition(RemoteCameraCommand.POSITION_PICTURE);
        cmd.setParameter(RemoteCameraCommand.PARAM_TAKE);
        cmd.setDataLength(previewData.length);
        this.send(cmd.toString(), previewData, false, false, 0);
    }

    /**
     * Called if MtkAp crashed exceptional, notifies the listener.
     */
    public void sendOnApCrashed() {
        // Nothing is sent to the peer here; only the local listener hears of the crash.
        if (listener != null) {
            listener.notifyRemoteCameraEvent(CRemoteCameraEventListener.ACTION_EXIT_FROM_SP);
        }
    }

    @Override
    public void send(final String command, final byte[] data,
                     final boolean isEncrypt, final boolean isJoinWakeLock, final int option) {
        // Library exceptions are printed and swallowed, so callers always return normally.
        try {
            super.send(command, data, isEncrypt, isJoinWakeLock, option);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onReceive(byte[] command) {
        super.onReceive(command);
        String commandString = new String(command);
        Log.i("CRemoteCameraController", "onReceive, command = " + commandString);
        // Only the first token is used, as the action code. For example, "2 ..." yields
        // ACTION_TAKE_PICTURE. A non-numeric first token makes Integer.valueOf throw, but only
        // when a listener is set.
        String[] segments = commandString.split(" ");
        // Check listener.
        if (listener != null) {
            // Notify the listener of the received action.
            listener.notifyRemoteCameraEvent(Integer.valueOf(segments[0]));
        }
    }


    /**
     * Replaces the one shared listener. Passing null silences all notifications.
     */
    public static void setListener(CRemoteCameraEventListener actionHandler) {
        listener = actionHandler;
    }

    public static CRemoteCameraEventListener getListener() {
        return listener;
    }
}
