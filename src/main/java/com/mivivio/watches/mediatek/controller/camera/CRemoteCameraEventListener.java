/*
 * Defines action codes for remote-camera events. CRemoteCameraController forwards incoming codes
 * unchanged and raises 3 and 5 itself.
 */
package com.mivivio.watches.mediatek.controller.camera;

public interface CRemoteCameraEventListener {
    public static final int ACTION_START_ACTIVITY = 1;
    public static final int ACTION_TAKE_PICTURE = 2;
    public static final int ACTION_EXIT_ACTIVITY = 3;
    public static final int ACTION_PREVIEW = 4;
    public static final int ACTION_EXIT_FROM_SP = 5;

    void notifyRemoteCameraEvent(int action);
}
