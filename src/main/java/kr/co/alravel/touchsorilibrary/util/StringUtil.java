/*
 * Checks strings for emptiness and for being a single letter or digit; null counts as empty for
 * isEmpty and gives false for the other two.
 */
package kr.co.alravel.touchsorilibrary.util;

public class StringUtil {

    public static boolean isEmpty(String value) {
        // trim removes leading and trailing whitespace, so a string of only spaces is empty too.
        return value == null || value.trim().isEmpty();
    }

    /**
     * True for one Latin letter, A to Z in either case.
     */
    public static boolean isEnglish(String value) {
        return value != null && value.matches("[A-Za-z]");
    }

    /**
     * True for one digit, 0 to 9.
     */
    public static boolean isNumber(String value) {
        return value != null && value.matches("[0-9]");
    }
}
