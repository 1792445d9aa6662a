package com.tz.util;

import java.util.HashSet;

public class TZCollectionUtil {

    /**
     * True when both sets hold the same values; two nulls count as the same.
     */
    public static boolean s_IsHashSetSameValue(HashSet<Object> a, HashSet<Object> b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.equals(b);
    }
}
