package com.bridetra.platform.single.util;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Encoding of text sent in requests.
 */
public class StringUtil {

    /**
     * The text URL-encoded in UTF-8; "" for null.
     */
    public static String encode(String text) {
        if (text == null) {
            return "";
        }
        try {
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always supported.
            throw new IllegalStateException(e);
        }
    }
}
