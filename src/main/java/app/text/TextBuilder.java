/*
 * Starts a new StringBuilder from two strings and returns it unfinished, ready for more appends.
 */
package app.text;

public final class TextBuilder {

    /**
     * A new builder holding text followed by label, for the caller to go on appending to.
     */
    public static StringBuilder append(String text, String label) {
        return new StringBuilder(text).append(label);
    }
}
