/*
 * A single-method callback with no arguments and no result, so it can be written as a lambda.
 */
package app.utils;

/**
 * What a payment runs once the member has paid.
 */
public interface BotTask {
    void start();
}
