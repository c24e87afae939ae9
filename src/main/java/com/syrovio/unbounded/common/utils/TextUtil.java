/*
 * String helpers for request parameters, hashes, shown prices and e-mail checks.
 */
package com.syrovio.unbounded.common.utils;

import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class TextUtil {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    /** URL-encodes a parameter value; null gives an empty value. */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Form encoding: a space becomes "+" and non-ASCII characters become UTF-8 percent
            // escapes.
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }

    /** Lower-case hex MD5 of the UTF-8 text. */
    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest((text == null ? "" : text).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : bytes) {
                // Masking gives the unsigned byte, so -1 prints as "ff" and every byte takes two
                // characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A price in yuan as shown: "¥12,800"; cents only when there are any ("¥12.50"). */
    public static String formatPrice(String price) {
        if (price == null || price.trim().isEmpty()) {
            return "¥0";
        }
        try {
            BigDecimal value = new BigDecimal(price.trim());
            // Cents show only when the stripped value still has a fraction: "12.50" gives
            // "¥12.50", "12.00" gives "¥12", and "1200.00" strips to scale -1, giving "¥1,200".
            DecimalFormat format = new DecimalFormat(value.scale() > 0 && value.stripTrailingZeros().scale() > 0
                    ? "#,##0.00" : "#,##0");
            return "¥" + format.format(value);
        } catch (NumberFormatException e) {
            // Text that is not a number is shown after the sign as it was given.
            return "¥" + price;
        }
    }

    public static boolean isEmail(String text) {
        // Surrounding spaces are ignored; the domain needs at least one dot, so "a@b" fails.
        return text != null && EMAIL.matcher(text.trim()).matches();
    }
}
