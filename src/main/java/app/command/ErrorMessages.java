/*
 * Builds error text by appending an exception's string form to a message.
 */
package app.command;

public final class ErrorMessages {
    public static String format(String message, Exception exception) {
        // Concatenation adds no separator, and a null exception appends "null".
        return message + exception;
    }
}
