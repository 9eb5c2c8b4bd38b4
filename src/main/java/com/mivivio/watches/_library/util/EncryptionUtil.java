/*
 * Computes an HMAC-SHA1 of value keyed with clave and returns it as 40 lowercase hex characters.
 * Both strings are converted with the platform default charset, and any failure is printed and
 * yields an empty string.
 */
package com.mivivio.watches._library.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {
    public static String sha1WithKey(String value, String clave) {
        String output = "";
        try {

            Mac m = Mac.getInstance("HmacSHA1");

            m.init(new SecretKeySpec(clave.getBytes(), "HmacSHA1"));
            byte[] bytes = m.doFinal(value.getBytes());
            for (byte b : bytes) {
                output += String.format("%02x", b);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return output;

    }
}
