package com.mivivio.watches.iwown.controller.util;

public class Util {

    /**
     * ASCII bytes to text, ending at the first zero byte.
     */
    public static String ascii2String(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            if (b == 0) break;
            sb.append((char) (b & 0x7F));
        }
        return sb.toString();
    }
}
