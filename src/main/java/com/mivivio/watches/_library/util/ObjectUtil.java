/*
 * Null-tolerant equality: two nulls are equal, one null is not, otherwise equals decides.
 */
package com.mivivio.watches._library.util;

public class ObjectUtil {


    public static boolean equal(Object o1, Object o2) {
        return o1 != null && o2 != null ? o1.equals(o2) : (o1 == null && o2 == null);
    }

}
