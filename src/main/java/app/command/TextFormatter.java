/*
 * Builds a string by plain concatenation of two strings, a number and a suffix.
 */
package app.command;

public final class TextFormatter {

    /**
     * concat("a", "b", 5, "c") gives "ab5c".
     */
    public static String concat(String first, String second, int number, String suffix) {
        return first + second + number + suffix;
    }
}
