package com.dramerel.aceband.ble.util;

public class Helper {

    /**
     * Upper-case hex of every byte, space separated: {0x0F, 0xA0} gives "0F A0".
     */
    public static String bytesToHexString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) {
                sb.append(' ');
            }
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * The band's id: its six address bytes as upper-case hex without separators.
     */
    public static String bytesToDeviceId(byte[] mac) {
        return bytesToHexString(mac).replace(" ", "");
    }
}
