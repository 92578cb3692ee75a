/*
 * Finishes a caller's StringBuilder with a number and a suffix; e.g. builder "x", 3, "y" returns
 * "x3y", and the builder itself now holds "x3y" too.
 */
package app.format;

public final class TextFormat {

    /**
     * Appends the number and then the suffix to the builder and returns its full text.
     */
    public static String format(StringBuilder builder, int value, String suffix) {
        return builder.append(value).append(suffix).toString();
    }
}
