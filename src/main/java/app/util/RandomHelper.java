/*
 * Scales Math.random into a double range given by a base and a span.
 */
package app.util;

public final class RandomHelper {

    /**
     * A value from base up to, but not including, base + span.
     */
    public static double random(double span, double base) {
        return Math.random() * span + base;
    }
}
