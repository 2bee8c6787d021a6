package com.bridetra.platform.single.util;

import java.security.SecureRandom;

/**
 * Makes order ids.
 */
public class OrderIdGenerator {

    private static final SecureRandom RANDOM = new SecureRandom();

    /**
     * A random id of length decimal digits, e.g. 15 for a payment order.
     */
    public static String generate(int length) {
        StringBuilder id = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            id.append(RANDOM.nextInt(10));
        }
        return id.toString();
    }
}
