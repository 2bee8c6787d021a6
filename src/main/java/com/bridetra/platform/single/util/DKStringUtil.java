package com.bridetra.platform.single.util;

/**
 * Text checks of the download code.
 */
public class DKStringUtil {

    /** true for null or "". */
    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }
}
