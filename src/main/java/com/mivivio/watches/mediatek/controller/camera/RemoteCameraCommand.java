/*
 * Builds the text header for remote-camera commands: up to three space-separated integers for
 * position, parameter and data length. Any field still at -999 is left out.
 */
package com.mivivio.watches.mediatek.controller.camera;

/**
 * Send command for camera.
 */
class RemoteCameraCommand {

    // Position 0 is init, 1 is start, 2 is picture, 3 is exit, 4 is preview.
    // DataLength is the size of the attached data.
    public static final int POSITION_INIT = 0;
    public static final int POSITION_START = 1;
    public static final int POSITION_PICTURE = 2;
    public static final int POSITION_EXIT = 3;
    public static final int POSITION_PREVIEW = 4;
    public static final int PARAM_NONE = 0;
    /**
     * PARAM_STOP shares the value 0 with PARAM_NONE.
     */
    public static final int PARAM_STOP = 0;
    public static final int PARAM_TAKE = 1;

    /**
     * -999 marks a field as unset. Explicitly setting -999 is the same as never setting it.
     */
    private int position = -999;
    private int parameter = -999;
    private int dataLength = -999;

    public int getDataLength() {
        return dataLength;
    }

    public void setDataLength(int dataLength) {
        this.dataLength = dataLength;
    }


    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getParameter() {
        return parameter;
    }

    public void setParameter(int parameter) {
        this.parameter = parameter;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        // For example, position 2, parameter 1 and length 5 give "2 1 5 ". Each number keeps a
        // trailing space, and an empty command yields "".
        if (this.position != -999) {
            stringBuilder.append(position + " ");
        }

        if (this.parameter != -999) {
            stringBuilder.append(parameter + " ");
        }

        if (this.dataLength != -999) {
            stringBuilder.append(dataLength + " ");
        }
        return stringBuilder.toString();
    }


}
