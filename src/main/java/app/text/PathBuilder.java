/*
 * Appends two strings to a StringBuilder the caller owns and returns its whole text; build only
 * forwards to path, so both behave the same.
 */
package app.text;

public final class PathBuilder {

    /**
     * Appends both parts to the caller's builder, which keeps them, and returns its full text.
     */
    public static String path(StringBuilder builder, String first, String second) {
        return builder.append(first).append(second).toString();
    }

    public static String build(StringBuilder builder, String first, String second) {
        return path(builder, first, second);
    }
}
