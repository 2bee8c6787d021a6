package com.bridetra.platform.single.util;

/**
 * Checks of the values typed in the quick-pay forms.
 */
public class ValidationUtil {

    /**
     * true unless the text is a mainland mobile number: 11 digits starting with 1.
     */
    public static boolean isInvalidPhone(String phone) {
        return phone == null || !phone.matches("1\\d{10}");
    }
}
