/*
 * Checks that a string is made only of ASCII digits; null and empty strings fail, and so do
 * non-ASCII digits.
 */
package app.validation;

public final class NumberValidator {

    /**
     * True for a non-empty text of ASCII digits only, such as a QQ number.
     */
    public static boolean isFullyNumeric(String text) {
        return text != null && !text.isEmpty() && text.chars().allMatch(c -> c >= '0' && c <= '9');
    }
}
