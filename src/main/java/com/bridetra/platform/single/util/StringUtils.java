package com.bridetra.platform.single.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Text helpers of the pay views.
 */
public class StringUtils {

    /** true when the text has a non-blank character. */
    public static boolean haveContent(String text) {
        return text != null && text.trim().length() > 0;
    }

    /**
     * The price after the discount rate, with two decimals: "10" at "0.85" gives "8.50".
     */
    public static String discoutPrice(String price, String discount) {
        return new BigDecimal(price).multiply(new BigDecimal(discount))
                .setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    /**
     * The discount rate as Chinese shoppers read it, in tenths: "0.85" gives "8.5折" and "0.80"
     * gives "8折".
     */
    public static String changeDiscontName(String discount) {
        BigDecimal tenths = new BigDecimal(discount).multiply(BigDecimal.TEN).stripTrailingZeros();
        return tenths.toPlainString() + "折";
    }

    /**
     * The text as a field of exactly width characters: left-padded with '0' when shorter, its
     * last width characters when longer.
     */
    public static String format(String text, int width) {
        StringBuilder field = new StringBuilder(text);
        while (field.length() < width) {
            field.insert(0, '0');
        }
        return field.substring(field.length() - width);
    }

    /** true when the text is not empty and every character is a Chinese (CJK) character. */
    public static boolean isAllChineseString(String text) {
        return text != null && text.matches("[\\u4e00-\\u9fa5]+");
    }

    /**
     * Writes the text to the file in the directory, or in the app's files directory when dir is
     * null.
     */
    public static void writeStringtoFile(String text, String fileName, String dir) {
        File directory = dir != null ? new File(dir) : CommonUtil.appContext().getFilesDir();
        directory.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(directory, fileName));
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
