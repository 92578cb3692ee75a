/*
 * Joins two strings by plain concatenation into a new string.
 */
package app.text;

public final class TextJoiner {

    /**
     * Plain concatenation: a("ab", "c") gives "abc".
     */
    public static String a(String text, String suffix) {
        return text + suffix;
    }
}
