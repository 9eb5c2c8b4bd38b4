package com.mivivio.watches.iwown.model;

/**
 * A key pressed on the wristband, byte 4: 1 takes a photo, 2 looks for the phone.
 */
public class KeyModel extends Result {
    private int keyCode;

    public static KeyModel parse(byte[] buffer) {
        KeyModel key = new KeyModel();
        key.keyCode = buffer[4] & 0xFF;
        return key;
    }

    public int getKeyCode() {
        return keyCode;
    }

    @Override
    public String toString() {
        return "KeyModel {\n" +
                "    keyCode = " + keyCode + "\n" +
                '}';
    }
}
