/*
 * Concatenates a prefix, a value and a suffix into one string; e.g. "a", "b", "c" gives "abc".
 */
package app.format;

public final class StringFormatter {

    /**
     * Joins the three parts in order with no separator.
     */
    public static String format(String prefix, String value, String suffix) {
        return prefix + value + suffix;
    }
}
