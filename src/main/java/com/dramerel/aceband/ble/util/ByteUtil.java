package com.dramerel.aceband.ble.util;

public class ByteUtil {

    /**
     * The eight bits of a byte, highest first: 0x96 gives "10010110".
     */
    public static String byteToBitString(byte b) {
        StringBuilder sb = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            sb.append((b >> i) & 1);
        }
        return sb.toString();
    }

    /**
     * The bits of a reply frame after its command byte, byte by byte, each highest bit first:
     * {0x0F, 0xA0} gives "10100000".
     */
    public static String byteArrayToBitString(byte[] frame) {
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < frame.length; i++) {
            sb.append(byteToBitString(frame[i]));
        }
        return sb.toString();
    }
}
