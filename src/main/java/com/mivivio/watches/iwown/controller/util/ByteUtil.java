package com.mivivio.watches.iwown.controller.util;

import java.util.ArrayList;

public class ByteUtil {

    /**
     * Hex pairs joined by ':', e.g. {0x0A, 0xFF} gives "0A:FF"; a 6-byte address reads as a MAC.
     */
    public static String byteArrayToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (sb.length() > 0) sb.append(':');
            sb.append(String.format("%02X", b & 0xFF));
        }
        return sb.toString();
    }

    /**
     * Unsigned, least significant byte first: {0x34, 0x12} gives 0x1234.
     */
    public static int bytesToInt(byte[] bytes) {
        int value = 0;
        for (int i = bytes.length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[i] & 0xFF);
        }
        return value;
    }

    /**
     * Version bytes, most significant first, so that a later version gives a larger number:
     * {1, 2, 3, 4} gives 0x01020304.
     */
    public static long bytesToIntForVersion(byte[] bytes) {
        long value = 0;
        for (byte b : bytes) {
            value = (value << 8) | (b & 0xFF);
        }
        return value;
    }

    public static byte[] concatByteArrays(ArrayList<byte[]> arrays) {
        int length = 0;
        for (byte[] a : arrays) length += a.length;
        byte[] result = new byte[length];
        int pos = 0;
        for (byte[] a : arrays) {
            System.arraycopy(a, 0, result, pos, a.length);
            pos += a.length;
        }
        return result;
    }

    /**
     * Weekday byte: 128 is the "on" flag, 64 is day 0 (Monday) down to 1 for day 6 (Sunday).
     * 0xC1 (128 + 64 + 1) gives [0, 6].
     */
    public static ArrayList<Integer> getDaysFromByte(Integer weekdays) {
        ArrayList<Integer> days = new ArrayList<>();
        for (int day = 0; day < 7; day++) {
            if (weekdays != null && (weekdays & (64 >> day)) != 0) days.add(day);
        }
        return days;
    }

    public static int getByteFromDays(ArrayList<Integer> days, boolean on) {
        int weekdays = on ? 128 : 0;
        for (int day : days) weekdays |= 64 >> day;
        return weekdays;
    }
}
